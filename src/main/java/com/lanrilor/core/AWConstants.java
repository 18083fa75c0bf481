/*
 * Collects shared constants: names of app-private data files used for capture caches, application
 * lists and notification ids, the SMS content URI, and a list of device manufacturer names.
 */
package com.lanrilor.core;

public class AWConstants
{
    /**
     * These file names are public and non-final, so any class can reassign them at run time.
     */
    public static String callCaptureCacheFile = "callcapturecache.dat";
    public static String mobileDataCaptureCacheFile = "mobiledatacapturecache.dat";
    public static String nonMobileDataCaptureCacheFile = "nonmobiledatacapturecache.dat";
    public static String smsContentUri = "content://sms";
    public static String installedApplicationsFile = "installedapplications.dat";
    public static String blacklistedApplicationsFile = "blacklistedapplications.dat";
    public static String whitelistedApplicationsFile = "whitelistedapplications.dat";
    public static String whitelistBackupApplicationsFile = "whitelistbackupapplications.dat";
    public static String requiredApplicationsFile = "requiredapplications.dat";
    public static String certNotificationIdsFile = "certnotificationids.dat";
    public static String enabledSystemAppsFile = "enabledsystemapps.dat";


    /**
     * Only the array reference is final, so its elements can still be overwritten. Entries are
     * lowercase and include two spellings of one maker, so a comparison has to lowercase its input
     * to match.
     */
    public static final String[] manufacturers = {
    		"foxconn",
    		"bluebird",
    		"intermec",
    		"motorola solutions inc",
    		"pegatron",
    		"honeywell",
    		"sonimtech",
    		"cube",
    		"hewlett-packard",
    		"rockchip",
    		"archos",
    		"minix",
            "xplore technologies",
            "xplore_technologies",
            "bq"
    };
}
