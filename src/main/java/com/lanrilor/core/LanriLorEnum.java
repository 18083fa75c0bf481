/*
 * Enum with no constants, acting only as a namespace for the nested status enums.
 */
package com.lanrilor.core;

import android.os.Build;

public enum LanriLorEnum {
    ;

    public enum CredStoreState {UNLOCKED, LOCKED, UNINITIALIZED, UNLOCK_STARTED}

    public enum InstallStatus {
        installFail(0),
        credPasswordFail(1),
        installSuccess(2),
        NotDefined(3),
        MarketAppMissing(4),
        PassWordMissing(5);

        /**
         * Each InstallStatus code equals its declaration order, from 0 to 5.
         */
        public final int code;

        InstallStatus(int code) {
            this.code = code;
        }
    }

    /**
     * Codes skip 6, so from MotorolaMXMC40 onwards a code is one more than the constant's ordinal.
     */
    public enum OemId {
        NotDefined(-1),
        SAFE(0, true),
        Motorola(1, true),
        LG(2,true),
        HTC(3,true),
        Lenovo(4, true),
        /**
         * Evaluated once when the enum class initializes: enhanced is false when the device model
         * name contains t40, ignoring case.
         */
        Panasonic(5, !Build.MODEL.toLowerCase().contains("t40")),
        MotorolaMXMC40(7, true),
        KNOX(8,true),
        MotorolaMXET1(9, true),
        Intel(10),
        Amazon(11, true),
        Nook(12),
        Bluebird(13),
        Sony(14, true),
        Concierge(15),
        Asus(16),
        Gigabyte(17),
        Rugged(18),
        Aoc(19),
        Unitech(20),
        KNOXELM(21,true),
        SAFEELM(22,true),
        OEM(23),
        KYOCERA(24),
        Huawei(25, true),
        Honeywell(26, true),
        MSI(27);

        /**
         * Constants built with the one-argument constructor keep false; the field is public and
         * not final, so other code can reassign it for every user of that constant.
         */
        public boolean enhanced = false;
        public final int code;

        OemId(int code) {
            this.code = code;
        }

        OemId(int code, boolean enhanced) {
            this.code = code;
            this.enhanced = enhanced;
        }
    }
}
