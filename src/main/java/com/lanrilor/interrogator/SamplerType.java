/*
 * Lists the sampler types, each tied to a fixed short code that is exposed through the public code
 * field.
 */
package com.lanrilor.interrogator;

/**
 * Enum to hold the sampler types.
 * 
 */
public enum SamplerType {
	
    GPS((short) 10),
    WIFISTATE((short) 13),
    WIFICONFIGLIST((short) 14),
    ACCOUNTS((short) 15),
    CONTACTS((short) 16),
    MOBILEDATAUSAGE((short) 17),
    POWER((short) 20), 
    MEMORY((short) 21), 
    SYSTEM((short) 25), 
    CELL_SIGNAL_QUALITY((short) 32),
    CELL_TOWER_INFORMATION((short) 33),
    CELL_INFORMATION((short) 34),
    NETWORK_ADAPTER((short) 40), 
    NETWORK_WLAN((short) 41),     
    CALL_LOGS((short) 50), 
    /**
     * A versioned variant has a code of its own rather than sharing the base code: CALL_LOGS is
     * 50, CALL_LOGS_V2 is 102.
     */
    CALL_LOGS_V2((short) 102),
    SMS_LOGS((short) 55),
    SMS_LOGS_V2((short) 103),
    BLUETOOTHBASIC((short) 60),
    BLUETOOTHPEERLIST((short) 61),
    BLUETOOTHSTATE((short) 62),
    CERTIFICATE_LIST((short) 70),
    APPLICATION_LIST((short) 75),

    MANAGED_APP_LIST((short) 76),
  
    PROFILE_LIST((short) 80),
    JOB_LIST((short) 119),
    FILE_ACTION_LIST((short) 120),
    ATTRIBUTE_LIST((short) 122),
    DATA_COLLECTION_LIST((short) 123),
    /**
     * Declaration order does not follow code order: SECURITY, coded 90, comes after entries coded
     * up to 123.
     */
    SECURITY((short) 90),
    BROWSER_HISTORY((short) 91),
    NETWORK_WLANV2((short) 101),
    TELECOM((short) 110),
    APPLICATION_LIST_V2((short) 106),
    SYSTEM_V5((short) 111),
    DEVICECAPABILITY((short) 114),
    PASSWORDPOLICY_PRE_API11((short) 115),
    PASSWORDPOLICY((short) 116),
    ANALYTICS((short) 112),  
    CELL_INFORMATIONV2((short) 123),	
    CONTAINER((short) 117),
    APPLICATION_LIST_V4((short) 124),
    SYSTEM_V6((short) 127),
    HARDWARE((short) 130),
    EFOTA_SAMPLE((short) 131);

    /**
     * Ordinals and codes are unrelated: GPS has ordinal 0 but code 10.
     */
    public final short code;

    SamplerType(short code) {
		this.code = code;
	}

}
