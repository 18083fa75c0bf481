package app.keys;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IntegrityChecker {
    public static int status;
    public static boolean failed;
    public static Map<DigestKey, Integer> resourceDigests;
    private static Map<DigestKey, Integer> knownDigests;
    public static Map<DigestKey, Integer> classDigests;
    public static int resourceResult;
    public static int expectedResult;
    public static int resultMask;
    public static byte[] digestSalt;
    private static final String digestAlgorithm;
    private static Set<String> dexEntryNames;
    private static int checksEnabled;
    private static int expectedArrayLength;
    public static int entriesErrorCode;
    public static int noSuchFieldCode;
    public static int initialStatus;
    public static int ioErrorCode;
    public static int exceptionCode;
    public static int noEntriesCode;
    public static int fieldMissingCode;
    public static int closeErrorCode;
    public static int enumerationErrorCode;
    public static int illegalStateCode;
    public static int sentinelCode;
    public static int illegalArgumentCode;
    public static int fileNotFoundCode;
    // Values mixed into branch conditions throughout the class; these branches only update each other
    public static int guardA = 1;
    public static int guardB = 1;
    public static int guardModulus = 2;
    public static int guardExpected;

    static {
        initFieldMissingCode();
        initNoSuchFieldCode();
        initEnumerationErrorCode();
        initNoEntriesCode();
        initCloseErrorCode();
        initEntriesErrorCode();
        initSentinelCode();
        initIllegalArgumentCode();
        initIllegalStateCode();
        initStatusOk();
        initFileNotFoundCode();
        initIoErrorCode();
        initExceptionCode();

        initKnownDigests();
        initExpectedResult();
        initResourceResult();
        initClassDigests();
        initResourceDigests();
        enableChecks();
        resetArrayLength();
        initDigestSalt();
        initResultMask();

        status = initialStatus;
        failed = false;

        if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
            guardA = guardValue();
            guardExpected = guardValue();
        }
        if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
            guardA = 58;
            guardExpected = guardValue();
        }

        String algorithm = null;
        try {
            algorithm = StringDecoder.decodeInternedTriple("", '\u00c9', '_', '\u0000');
            algorithm = new String(algorithm);
        }
        catch (Exception e) {
            // ignore
        }
        digestAlgorithm = algorithm;
    }

    private static void enableChecks() {
        checksEnabled = 1;
    }

    private static void resetArrayLength() {
        expectedArrayLength = 0;
    }

    private static void initDigestSalt() {
        byte[] salt = new byte[8];
        fillSaltBytes(salt);
        digestSalt = salt;
    }

    private static void initResultMask() {
        resultMask = 430393440;
    }

    private static int verify(MessageDigest digest, Context ctx) {
        if ((guardValue() + guardB) * guardValue() % guardModulus != guardZero()) {
            guardA = guardValue();
            guardExpected = 27;
        }
        int result = matchDigests(digest, new ContextNameEnumeration(ctx), 0, resourceDigests);
        if ((result & resultMask) == resourceResult) {
            return 1;
        }
        if ((guardA+ guardB) * guardA % guardModulus != guardExpected) {
            guardA = guardValue();
            guardExpected = 18;
        }
        return 0;
    }

    private static int matchDigests(MessageDigest digest, Enumeration<String> names, int seed, Map<DigestKey, Integer> digests) {
        int result = seed;
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            digest.reset();
            digest.update(digestSalt);
            digest.update(name.getBytes());
            byte[] digestBytes = digest.digest();
            if (guardA* (guardB + guardA) % guardModulus != 0) {
                guardA = 92;
                guardB = guardValue();
            }
            Integer value = digests.get(new DigestKey(digestBytes));
            if (value != null) {
                int current = value;
                result = (current & ~result) | (result & ~current);
            }
            if (guardA* (guardB + guardA) % guardModulus != 0) {
                guardA = guardValue();
                guardB = guardValue();
            }
        }
        return result;
    }

    private static int checkEntriesAgainstSet(Enumeration<String> names) {
        int result = 1;
        while (names.hasMoreElements()) {
            if (guardValue() * (guardOne() + guardValue()) % guardModulus != 0) {
                guardA = 64;
                guardB = 22;
            }
            String name = names.nextElement();
            if (guardA * (guardA + guardB) % modulusTwo() != guardExpected) {
                guardA = guardValue();
                guardExpected = 46;
            }
            if (dexEntryNames.contains(name)) {
                result = result != 0 ? 0 : result;
            }
        }
        return result;
    }

    private static void handleStatus(int errorCode) {
        // no-op
    }

    /**
     * Runs all checks. Each check yields 1 when it passes, 0 on a detected mismatch
     * and 2 when it could not complete.
     */
    public static void runChecks(Context context) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(digestAlgorithm);
        } catch (Exception e) {
            // ignore
        }
        int[] results = {1, 1, 1};
        resetStatus();
        try {
            results[0] = checkDexDigest(digest);
        } catch (Exception e) {
            status = exceptionCode;
            results[0] = 2;
        }
        try {
            results[1] = checkResourceState(context);
        } catch (Exception e) {
            status = exceptionCode;
            results[1] = 2;
        }
        try {
            results[2] = verify(digest, context);
        } catch (Exception e) {
            status = exceptionCode;
            results[2] = 2;
        }
        if (results[0] == 0 || results[1] == 0 || results[2] == 0) {
            reportTampering();
        } else {
            boolean dexError = results[0] == 2;
            if (guardA * (guardB + guardA) % modulusTwo() != 0) {
                guardA = guardValue();
                guardExpected = guardValue();
            }
            boolean resourceError = results[1] == 2;
            if (resourceError && (guardA + guardB) * guardA % guardModulus != guardExpected) {
                guardA = guardValue();
                guardExpected = 18;
            }
            if (dexError || resourceError || results[2] == 2) {
                handleStatus(status);
            } else {
                onTamperCleared();
            }
        }
    }

    private static void reportTampering() {
        com.lanrilor.util.DeviceCompromiseUtility.checkTamper();
        if (guardA* (guardA + guardB) % modulusTwo() != 0) {
            guardA = 41;
            guardB = 38;
        }
    }

    private static void onTamperCleared() {
        // no-op
    }

    private static void resetStatus() {
        status = initialStatus;
        failed = false;
        if (guardA* (guardA + guardB) % guardModulus != guardZero()) {
            guardA = 96;
            guardExpected = guardValue();
        }
        if (guardA* (guardB + guardA) % guardModulus != guardExpected) {
            guardA = guardValue();
            guardExpected = 51;
        }
    }

    public static int modulusTwo() {
        return 2;
    }

    private static void initFieldMissingCode() {
        fieldMissingCode = -1191563267;
    }

    private static void initNoSuchFieldCode() {
        noSuchFieldCode = 750117331;
    }

    private static void initEnumerationErrorCode() {
        enumerationErrorCode = 1463324851;
    }

    private static void initNoEntriesCode() {
        noEntriesCode = -640517021;
    }

    private static void initCloseErrorCode() {
        closeErrorCode = 961085059;
    }

    private static void initEntriesErrorCode() {
        entriesErrorCode = -1877204827;
    }

    private static void initSentinelCode() {
        sentinelCode = -976293158;
    }

    private static void initIllegalArgumentCode() {
        illegalArgumentCode = 1377289823;
    }

    private static void initIllegalStateCode() {
        illegalStateCode = 906846322;
    }

    private static void initStatusOk() {
        initialStatus = 1061453424;
    }

    private static void initFileNotFoundCode() {
        fileNotFoundCode = -676352169;
    }

    private static void initIoErrorCode() {
        ioErrorCode = 1152866608;
    }

    private static void initExceptionCode() {
        exceptionCode = -2007537301;
    }

    private static void initKnownDigests() {
        TreeMap<DigestKey, Integer> digests = new TreeMap();
        byte[] digestKey = new byte[32];
        fillKeyA(digestKey);
        digests.put(new DigestKey(digestKey), 0);
        byte[] digestKey2 = new byte[32];
        fillKeyB(digestKey2);
        digests.put(new DigestKey(digestKey2), 0);
        byte[] digestKey3 = new byte[32];
        fillKeyC(digestKey3);
        digests.put(new DigestKey(digestKey3), 0);
        byte[] digestKey4 = new byte[32];
        fillKeyD(digestKey4);
        digests.put(new DigestKey(digestKey4), 0);
        byte[] digestKey5 = new byte[32];
        fillKeyE(digestKey5);
        digests.put(new DigestKey(digestKey5), 0);
        byte[] digestKey6 = new byte[32];
        fillKeyF(digestKey6);
        digests.put(new DigestKey(digestKey6), 0);
        byte[] digestKey7 = new byte[32];
        fillKeyG(digestKey7);
        digests.put(new DigestKey(digestKey7), 0);
        byte[] digestKey8 = new byte[32];
        fillKeyH(digestKey8);
        digests.put(new DigestKey(digestKey8), 0);
        byte[] digestKey9 = new byte[32];
        fillKeyI(digestKey9);
        digests.put(new DigestKey(digestKey9), 0);
        byte[] digestKey10 = new byte[32];
        fillKeyJ(digestKey10);
        digests.put(new DigestKey(digestKey10), 0);
        byte[] digestKey11 = new byte[32];
        fillKeyK(digestKey11);
        digests.put(new DigestKey(digestKey11), 0);
        knownDigests = digests;
    }

    private static void initExpectedResult() {
        expectedResult = 0;
    }

    private static void initResourceResult() {
        resourceResult = 0;
    }

    private static void initClassDigests() {
        classDigests = new TreeMap();
    }

    private static void initResourceDigests() {
        resourceDigests = new TreeMap();
    }

    private static void fillKeyA(byte[] key) {
        key[0] = -113;
        key[1] = -126;
        key[2] = -124;
        key[3] = 18;
        key[4] = 106;
        if (guardA* (guardA + guardB) % guardModulus != guardExpected) {
            guardA = 98;
            guardExpected = guardValue();
        }
        key[5] = -87;
        key[6] = 98;
        key[7] = -40;
        key[8] = 16;
        key[9] = 82;
        key[10] = 2;
        key[11] = 44;
        key[12] = -122;
        key[13] = -58;
        key[14] = -73;
        key[15] = 79;
        key[16] = 108;
        key[17] = -80;
        key[18] = 119;
        key[19] = 115;
        key[20] = -75;
        key[21] = 122;
        key[22] = 24;
        key[23] = -11;
        key[24] = 85;
        key[25] = 118;
        key[26] = -76;
        key[27] = -31;
        key[28] = 66;
        if ((guardValue() + guardB) * guardValue() % guardModulus != guardExpected) {
            guardA = 16;
            guardExpected = guardValue();
        }
        key[29] = -124;
        key[30] = 102;
        key[31] = -80;
    }

    private static void fillKeyB(byte[] key) {
        key[0] = -23;
        key[1] = 3;
        key[2] = 106;
        key[3] = 117;
        key[4] = 103;
        key[5] = -17;
        key[6] = 13;
        key[7] = -77;
        key[8] = -49;
        key[9] = 95;
        key[10] = 19;
        key[11] = 116;
        key[12] = -118;
        key[13] = -13;
        key[14] = -99;
        key[15] = -31;
        key[16] = -11;
        key[17] = 52;
        key[18] = 91;
        if (guardA* (guardB + guardA) % modulusTwo() != 0) {
            guardA = guardValue();
            guardExpected = guardValue();
        }
        key[19] = 72;
        key[20] = 73;
        key[21] = -69;
        key[22] = 97;
        key[23] = 74;
        key[24] = 30;
        key[25] = -40;
        key[26] = 96;
        key[27] = -68;
        if (guardA* (guardA + guardB) % guardModulus != guardExpected) {
            guardA = guardValue();
            guardExpected = guardValue();
        }
        key[28] = -97;
        key[29] = 66;
        key[30] = 113;
        key[31] = 122;
    }

    public static int guardZero() {
        return 0;
    }

    public static int guardOne() {
        return 1;
    }

    public static int guardValue() {
        return 98;
    }

    private static void fillKeyC(byte[] key) {
        if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
            guardA = guardValue();
            guardExpected = guardValue();
        }
        key[0] = -16;
        key[1] = 15;
        key[2] = -71;
        key[3] = 87;
        key[4] = 68;
        key[5] = -90;
        key[6] = -124;
        key[7] = -52;
        key[8] = -79;
        key[9] = -69;
        key[10] = -128;
        key[11] = 53;
        key[12] = -84;
        key[13] = -68;
        key[14] = -35;
        key[15] = 49;
        if (guardA* (guardB + guardA) % guardModulus != 0) {
            guardA = 9;
            guardExpected = 77;
        }
        key[16] = -66;
        key[17] = 116;
        key[18] = -53;
        key[19] = 11;
        key[20] = 5;
        key[21] = 53;
        key[22] = -109;
        key[23] = -116;
        key[24] = -88;
        key[25] = 103;
        key[26] = 8;
        key[27] = -125;
        key[28] = -66;
        key[29] = -125;
        key[30] = 19;
        key[31] = -15;
    }

    private static void fillKeyD(byte[] key) {
        key[0] = 1;
        if (guardA* (guardB + guardA) % modulusTwo() != 0) {
            guardA = 6;
            guardExpected = guardValue();
        }
        key[1] = -98;
        key[2] = -81;
        key[3] = 48;
        key[4] = 88;
        key[5] = 60;
        key[6] = 66;
        key[7] = -89;
        if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
            guardA = guardValue();
            guardExpected = 79;
        }
        key[8] = -105;
        key[9] = -40;
        key[10] = 66;
        key[11] = 88;
        key[12] = 25;
        key[13] = 124;
        key[14] = 90;
        key[15] = -95;
        key[16] = 99;
        key[17] = -36;
        key[18] = -97;
        key[19] = 4;
        key[20] = 43;
        key[21] = -45;
        key[22] = 21;
        key[23] = 72;
        key[24] = 96;
        key[25] = 45;
        key[26] = 95;
        key[27] = 81;
        key[28] = -21;
        key[29] = -2;
        key[30] = 13;
        key[31] = -124;
    }

    private static void fillKeyE(byte[] key) {
        key[0] = 42;
        key[1] = -17;
        key[2] = 31;
        key[3] = -60;
        key[4] = 85;
        key[5] = -75;
        key[6] = -6;
        key[7] = -65;
        key[8] = -111;
        key[9] = -61;
        key[10] = 88;
        key[11] = -49;
        key[12] = -25;
        key[13] = 52;
        key[14] = 125;
        key[15] = -40;
        key[16] = -36;
        key[17] = -58;
        key[18] = -74;
        key[19] = 86;
        key[20] = -49;
        key[21] = -117;
        key[22] = -104;
        if (guardA* (guardB + guardA) % guardModulus != 0) {
            guardA = guardValue();
            guardExpected = 9;
        }
        key[23] = 49;
        key[24] = -19;
        if (guardValue() * (guardB + guardValue()) % guardModulus != 0) {
            guardA = 53;
            guardExpected = 63;
        }
        key[25] = -75;
        key[26] = -27;
        key[27] = 65;
        key[28] = 123;
        key[29] = -40;
        key[30] = 44;
        key[31] = 40;
    }

    private static void fillKeyF(byte[] key) {
        if (guardA* (guardB + guardA) % modulusTwo() != 0) {
            guardA = guardValue();
            guardExpected = 26;
        }
        key[0] = 43;
        key[1] = -108;
        key[2] = -9;
        key[3] = -3;
        key[4] = 40;
        key[5] = -65;
        key[6] = -69;
        key[7] = -37;
        key[8] = 74;
        key[9] = 41;
        key[10] = 45;
        key[11] = 100;
        key[12] = -86;
        key[13] = 88;
        key[14] = -40;
        key[15] = 104;
        key[16] = 2;
        key[17] = 32;
        key[18] = 113;
        key[19] = 111;
        key[20] = 75;
        key[21] = 20;
        if (guardA* (guardOne() + guardA) % guardModulus != 0) {
            guardA = 47;
            guardExpected = 68;
        }
        key[22] = 48;
        key[23] = 3;
        key[24] = -14;
        key[25] = 4;
        key[26] = -73;
        key[27] = -69;
        key[28] = -103;
        key[29] = 34;
        key[30] = 125;
        key[31] = 28;
    }

    private static void fillKeyG(byte[] key) {
        key[0] = 47;
        key[1] = -38;
        key[2] = 86;
        key[3] = 58;
        key[4] = 115;
        key[5] = -127;
        key[6] = -108;
        key[7] = 31;
        key[8] = 84;
        key[9] = 91;
        key[10] = -16;
        key[11] = -18;
        key[12] = -83;
        key[13] = -57;
        key[14] = -19;
        key[15] = 28;
        if (guardA* (guardB + guardA) % guardModulus != 0) {
            guardA = 29;
            guardExpected = 22;
        }
        key[16] = -59;
        key[17] = -63;
        key[18] = 87;
        key[19] = 33;
        key[20] = -4;
        key[21] = 110;
        key[22] = -92;
        key[23] = 68;
        if (guardA* (guardB + guardA) % modulusTwo() != 0) {
            guardA = guardValue();
            guardExpected = 21;
        }
        key[24] = -20;
        key[25] = 30;
        key[26] = -124;
        key[27] = 69;
        key[28] = 29;
        key[29] = 30;
        key[30] = -59;
        key[31] = 10;
    }

    private static void fillKeyH(byte[] key) {
        key[0] = 67;
        key[1] = 95;
        key[2] = 55;
        key[3] = 38;
        key[4] = -22;
        key[5] = -90;
        key[6] = 62;
        key[7] = 97;
        key[8] = 102;
        key[9] = 19;
        key[10] = -3;
        key[11] = 22;
        key[12] = 59;
        key[13] = -55;
        key[14] = -5;
        key[15] = -115;
        key[16] = -61;
        key[17] = -65;
        key[18] = 113;
        key[19] = -98;
        key[20] = 47;
        key[21] = 62;
        key[22] = -114;
        key[23] = 23;
        key[24] = 83;
        key[25] = -106;
        if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
            guardA = 76;
            guardExpected = 89;
        }
        key[26] = -120;
        key[27] = 48;
        key[28] = 109;
        if ((guardValue() + guardB) * guardValue() % guardModulus != guardExpected) {
            guardA = 29;
            guardExpected = 3;
        }
        key[29] = 125;
        key[30] = 48;
        key[31] = -67;
    }

    private static void fillKeyI(byte[] key) {
        key[0] = 70;
        key[1] = 20;
        key[2] = -95;
        key[3] = -45;
        key[4] = 55;
        key[5] = 71;
        key[6] = 65;
        key[7] = 14;
        key[8] = 121;
        key[9] = -105;
        key[10] = -5;
        key[11] = -17;
        key[12] = -29;
        key[13] = -100;
        key[14] = -26;
        key[15] = -69;
        if (guardA* (guardB + guardA) % guardModulus != 0) {
            guardA = 16;
            guardExpected = 52;
        }
        key[16] = 10;
        key[17] = -4;
        key[18] = -49;
        key[19] = -118;
        key[20] = -68;
        key[21] = 32;
        if (guardValue() * (guardB + guardValue()) % guardModulus != 0) {
            guardA = 76;
            guardExpected = 78;
        }
        key[22] = -83;
        key[23] = -101;
        key[24] = -73;
        key[25] = 114;
        key[26] = 104;
        key[27] = -86;
        key[28] = 77;
        key[29] = -30;
        key[30] = -54;
        key[31] = 7;
    }

    private static void fillKeyJ(byte[] key) {
        key[0] = 81;
        key[1] = 97;
        key[2] = 89;
        key[3] = 56;
        key[4] = -79;
        key[5] = -68;
        key[6] = 56;
        key[7] = -19;
        key[8] = 101;
        key[9] = 86;
        key[10] = -20;
        if (guardA* (guardB + guardA) % modulusTwo() != 0) {
            guardA = guardValue();
            guardExpected = guardValue();
        }
        key[11] = 84;
        key[12] = 42;
        if (guardA* (guardA + guardB) % guardModulus != 0) {
            guardA = guardValue();
            guardExpected = guardValue();
        }
        key[13] = -50;
        key[14] = -123;
        key[15] = -59;
        key[16] = -57;
        key[17] = -96;
        key[18] = 49;
        key[19] = 104;
        key[20] = -28;
        key[21] = -52;
        key[22] = -39;
        key[23] = -101;
        key[24] = 71;
        key[25] = -97;
        key[26] = -74;
        key[27] = 97;
        key[28] = 124;
        key[29] = 4;
        key[30] = -68;
        key[31] = 18;
    }

    private static void fillKeyK(byte[] key) {
        key[0] = 122;
        key[1] = -30;
        key[2] = 35;
        key[3] = -106;
        key[4] = -67;
        if (guardA* (guardA + guardB) % guardModulus != 0) {
            guardA = 89;
            guardExpected = guardValue();
        }
        key[5] = 7;
        key[6] = 122;
        key[7] = 126;
        key[8] = 66;
        key[9] = -109;
        key[10] = 35;
        key[11] = -88;
        key[12] = -35;
        key[13] = 42;
        key[14] = 97;
        key[15] = 78;
        key[16] = -61;
        key[17] = 33;
        key[18] = -98;
        if (guardA* (guardB + guardA) % guardModulus != guardExpected) {
            guardA = 37;
            guardExpected = guardValue();
        }
        key[19] = 52;
        key[20] = 86;
        key[21] = 109;
        key[22] = 3;
        key[23] = 51;
        key[24] = -15;
        key[25] = -15;
        key[26] = 72;
        key[27] = 105;
        key[28] = -22;
        key[29] = 45;
        key[30] = 105;
        key[31] = -52;
    }

    private static void fillSaltBytes(byte[] key) {
        if (guardA* (guardB + guardA) % guardModulus != guardExpected) {
            guardA = 71;
            guardExpected = 25;
        }
        key[0] = 0;
        key[1] = 0;
        key[2] = 0;
        key[3] = 0;
        key[4] = 0;
        key[5] = 0;
        if (guardA* (guardB + guardA) % guardModulus != 0) {
            guardA = guardValue();
            guardExpected = 77;
        }
        key[6] = 0;
        key[7] = 0;
    }

    private static int checkResourceState(Context ctx) {
        int result = checkEntryNames(ctx);
        if (result == 2 || result == 0) {
            return result;
        }
        result = checkFieldArrayLength();
        if (guardA* (guardB + guardA) % guardModulus != 0) {
            guardA = 66;
            guardExpected = guardValue();
        }
        if (result == 2) {
            if (guardA* (guardB + guardA) % modulusTwo() != 0) {
                guardA = guardValue();
                guardExpected = guardValue();
            }
        }
        return result;
    }

    public static int checkDexDigest(MessageDigest digest) {
        int result = checkDexEntries(digest, 0);
        if (failed) {
            return 2;
        }
        result = checkKnownDigests(digest, result, StringDecoder.decodeInterned("", '\u00dc', '\u0005'));
        if (failed) {
            return 2;
        }
        result = checkClassDigests(digest, result);
        if (failed) {
            return 2;
        }
        if ((resultMask & result) != expectedResult) {
            if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
                guardA = 3;
                guardExpected = 89;
                switch (guardA * (guardB + guardA) % guardModulus) {
                    case 0:
                        break;
                    default:
                        guardA = 27;
                        guardExpected = guardValue();
                        break;
                }
            }
            return 0;
        }
        return 1;
    }

    public static int checkClassDigests(MessageDigest digest, int baseResult) {
        try {
            ApkFileHasher hasher = new ApkFileHasher();
            if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
                guardA = 7;
                guardExpected = guardValue();
            }
            if (guardA * (guardB + guardA) % modulusTwo() != 0) {
                guardA = guardValue();
                guardExpected = guardValue();
            }
            return matchDigests(digest, hasher, baseResult, classDigests);
        } catch (IllegalArgumentException e) {
            status = enumerationErrorCode;
            failed = true;
            return 2;
        }
    }

    private static int checkKnownDigests(MessageDigest digest, int baseResult, String name) {
        if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
            guardA = 13;
            guardExpected = 55;
        }
        if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
            guardA = guardValue();
            guardExpected = guardValue();
        }
        ClassNameEnumeration names = new ClassNameEnumeration(name, knownDigests, digestSalt, digestAlgorithm);
        if (!names.hasMoreElements()) {
            status = noEntriesCode;
            failed = true;
        }
        return matchDigests(digest, names, baseResult, classDigests);
    }

    private static int checkEntryNames(Context ctx) {
        int result = 2;
        if (checksEnabled > 0) {
            int dexResult = readDexEntries(ctx);
            if (dexResult != 2) {
                try {
                    result = checkEntriesAgainstSet(new ApkEntryEnumeration());
                } catch (IllegalArgumentException e) {
                    status = illegalArgumentCode;
                    failed = true;
                } catch (IllegalStateException e2) {
                    status = illegalStateCode;
                    failed = true;
                    if (guardA * (guardB + guardA) % guardModulus != 0) {
                        guardA = 24;
                        guardExpected = 77;
                        switch (guardValue() * (guardB + guardValue()) % modulusTwo()) {
                            case 0:
                                break;
                            default:
                                guardA = guardValue();
                                guardExpected = 27;
                        }
                    }
                }
            } else {
                result = dexResult;
            }
        } else {
            result = 1;
        }
        return result;
    }

    private static int readDexEntries(Context ctx) {
        int result=2;
                dexEntryNames = new HashSet();
        DexFile dexFile = null;
        try {
            dexFile = new DexFile(ctx.getPackageResourcePath());
            Enumeration<String> entryNames = dexFile.entries();
            while (entryNames.hasMoreElements()) {
                dexEntryNames.add(entryNames.nextElement());
            }
        } catch (IOException e) {
            status = entriesErrorCode;
            failed = true;
            if (guardA * (guardB + guardA) % guardModulus != 0) {
                guardA = 41;
                guardExpected = guardValue();
            }
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException e3) {
                    status = closeErrorCode;
                    failed = true;
                }
            }
            return result;
        } catch (Throwable th) {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException e2) {
                    status = closeErrorCode;
                    failed = true;
                    return result;
                }
                if (guardA* (guardA + guardB) % guardModulus != 0) {
                    guardA = guardValue();
                    guardExpected = 39;
                }
            }
            throw th;
        }
        if (dexFile != null) {
            try {
                dexFile.close();
            } catch (IOException e3) {
                status = closeErrorCode;
                failed = true;
                return result;
            }
        }
        return -1;
    }

    private static int checkDexEntries(MessageDigest digest, int baseResult) {
        try {
            ResourceEntryEnumeration entryNames = new ResourceEntryEnumeration();
            if ((guardA + guardB) * guardA % guardModulus != guardZero()) {
                guardA = guardValue();
                guardExpected = guardValue();
                if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
                    guardA = 94;
                    guardExpected = 64;
                }
            }
            return matchDigests(digest, entryNames, baseResult, classDigests);
        } catch (FileNotFoundException e) {
            failed = true;
            status = fileNotFoundCode;
        } catch (IOException e2) {
            failed = true;
            status = ioErrorCode;
        }
        return 2;
    }

    public static int checkFieldArrayLength() {
        int checkResult = 1;
        if (expectedArrayLength >= 0) {
            try {
                Class<?> targetClass = Class.forName(StringDecoder.decodeInternedTriple("", '\u0007', '_', '\u0002'), false, ClassLoader.getSystemClassLoader());
                Field field = null;
                try {
                    field = targetClass.getDeclaredField(StringDecoder.decodeInterned("", '\u00e6', '\u0000'));
                } catch (NoSuchFieldException e) {
                    if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
                        guardA = guardValue();
                        guardExpected = 49;
                    }
                    if ((guardA + guardB) * guardA % guardModulus != guardExpected) {
                        guardA = guardValue();
                        guardExpected = guardValue();
                    }
                    field = targetClass.getDeclaredField(StringDecoder.decodeInternedTriple("", '\u0082', '\u0004', '\u0002'));
                }
                if (field == null) {
                    status = fieldMissingCode;
                    failed = true;
                } else {
                    field.setAccessible(true);
                    Object holder = field.get(field);
                    Field innerField = holder.getClass().getDeclaredField(StringDecoder.decodeInterned("", 'i', '\u0003'));
                    innerField.setAccessible(true);
                    if (Array.getLength(innerField.get(holder)) != expectedArrayLength) {
                        checkResult = 0;
                    }
                }
            } catch (ClassNotFoundException e) {
                // a missing class leaves the result at 1
            } catch (Exception e2) {
                status = noSuchFieldCode;
                failed = true;
                checkResult = 2;
            }
        }
        return checkResult;
    }
}
