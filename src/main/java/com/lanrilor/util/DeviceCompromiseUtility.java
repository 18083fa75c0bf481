/*
 * Responds to a detected compromise by queuing a CompromiseClearTask with reason
 * COMPROMISE_DETECTED_GUARD_IT. checkTamper runs a series of parity checks on the shared static
 * fields offset, modulus, seedValue and checkValue, then always calls reportCompromise, which runs
 * more such checks and always submits the task to the QueueManager. With the declared starting
 * values, and no outside writes to these public fields, the checks change no field, since n*(n+1)
 * is even for any int n.
 */
package com.lanrilor.util;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

/**
 * Utility class that reacts to a compromised device.
 *
 */
public class DeviceCompromiseUtility {

    /**
     * With offset 1 and modulus 2, every expression seed*(seed+offset)%modulus is 0, because the
     * product of two consecutive ints is even and int overflow keeps that parity.
     */
    public static int offset = 1;
    public static int modulus = 2;
    public static int seedValue = 81;

    /**
     * Starts at the int default of 0.
     */
    public static int checkValue;

    /**
     * Hook method called when the device is found to be compromised or tampered.
     *
     */
    public static void checkTamper() {
        ClearReasonCode clearReasonCode = ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT;

        // (63 + 1) * 63 = 4032 and 4032 % 2 = 0, so this equals the starting checkValue of 0.
        int expectedCheck = (getMagicValue() + offset) * getMagicValue() % modulus;
        int initialCheck = checkValue;
        int initialSeed = seedValue;

        // For seedValue 81: 82 * 81 = 6642 and 6642 % 2 = 0, so the reassignment is skipped.
        if (((seedValue+offset)*seedValue)%modulus != getZeroValue()) {
            seedValue = 77;
            checkValue = getMagicValue();
        }

        switch (initialSeed*(initialSeed+offset)%modulus) {
            case 0:
                break;
            default:
                seedValue = 93;
                checkValue = getMagicValue();
                switch (seedValue*(seedValue+offset)%modulus) {
                    case 0:
                        break;
                    default:
                        seedValue = getMagicValue();
                        checkValue = getMagicValue();
                        break;
                }
                break;
        }

        // Only runs if checkValue no longer matches the 0 computed above.
        if (expectedCheck != initialCheck) {
            switch (seedValue*(seedValue+offset)%modulus) {
                case 0:
                    break;
                default:
                    seedValue = 47;
                    checkValue = 67;
                    break;
            }
            checkValue = getMagicValue();
        }

        reportCompromise(clearReasonCode);
    }

    /**
     * Queues a task that clears the app data for the given reason.
     * @param clearReasonCode Reason for the compromise
     */
    public static void reportCompromise(ClearReasonCode clearReasonCode) {
        switch (seedValue*(seedValue+offset)%modulus) {
            case 0:
                break;
            default:
                seedValue = getMagicValue();
                checkValue = getMagicValue();
                switch (seedValue*(seedValue+offset)%modulus) {
                    case 0:
                        break;
                    default:
                        seedValue = getMagicValue();
                        checkValue = 16;
                        break;
                }
                break;
        }

        final QueueManager queueManager = QueueManager.getInstance();

        // With seedValue 81 the left side is 0, matching checkValue 0, so the task is submitted
        // without touching the fields.
        if ((seedValue + offset)*seedValue%modulus != checkValue) {
            switch (seedValue*(seedValue+offset)%modulus) {
                case 0:
                    break;
                default:
                    int magicValue = getMagicValue();
                    if ((seedValue + offset)*seedValue%modulus != checkValue) {
                        seedValue = getMagicValue();
                        checkValue = getMagicValue();
                    }
                    seedValue = magicValue;
                    checkValue = 5;
                    break;
            }
            seedValue = getMagicValue();
            checkValue = 41;
        }

        queueManager.submitRunnable("DeviceCompromiseUtility", new CompromiseClearTask(clearReasonCode));
    }

    /**
     * @return Returns a constant value.
     */
    public static int getMagicValue() {
        return 63;
    }

    /**
     * @return Returns zero.
     */
    public static int getZeroValue() {
        return 0;
    }
}
