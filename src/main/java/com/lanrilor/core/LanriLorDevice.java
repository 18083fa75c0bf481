package com.lanrilor.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanrilor.keymanagement.KeyUtils;
import com.lanrilor.permission.ServiceLocator;
import com.lanrilor.util.ArrayUtility;
import com.lanrilor.util.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * Device identity, OEM detection and native device checks.
 * This class is to be used to call all native methods of the core device library.
 */
public class LanriLorDevice {

    /**
     * This object is for synchronizing uid creation and saving in preference manager
     */
    private static Object uidLock = new Object();
    /**
     * UID of the device. After the uid is read once it is stored in this static variable
     * to save repeated lookups.
     */
    private static String cachedUid;
    /**
     * Static variable for storing the application version.
     */
    private static String cachedAppVersion;
    /**
     * Loads the native core device library
     */
    static {
        // Every native method here needs this library; if loading fails, class initialization
        // fails and no member of this class is usable.
        System.loadLibrary("coredevice");
    }

    /**
     * Calls native method to get application salt.
     *
     * @param appId logical name for the required value.
     * @return String seed value
     */
    public static native String getSeedValue(String appId);

    /**
     * Calls native method to get device salt which is used in database encryption.
     *
     * @param context Application context
     * @param appId   logical name for the required value.
     * @return String device salt
     */
    public static native String getSeedValueV2(Context context, String appId);

    /**
     * Calls native method to get a device salt.
     */
    public static native String getDeviceSalt(String appId);

    /**
     * Gets a random value from the native library.
     *
     * @param context Application context
     * @return String value provided by the native method.
     */
    public static native String getRandomValueNative(Context context,
            String appId);

    /**
     * Native start method.
     *
     * @param context Application context
     */
    public static native int start(Context context);

    /**
     * Native method returning a string value for the given name.
     */
    public static native String getString(Context context, String appId);

    /**
     * Native method returning a list of values for the given name.
     */
    public static native String[] getValues(String appId);

    /**
     * Native method returning a list of values for the given name.
     */
    public static native String[] getValues2(Context context, String appId);

    /**
     * Native method to do files signature verification from native.
     */
    public static native int compareSignature(byte[] fileBytes, boolean checkSignatureFileNotFound);

    /**
     * Native check whether an application is allowed.
     */
    public static native int isAppAllowed(PackageManager packageManager, String customAppName,
            boolean contextV2);

    // Shared state values; the getters below return fixed numbers.
    public static int state = 85;
    public static int step = 1;
    public static int expected;
    public static int divisor = 2;

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getFiftyNine() {
        return 59;
    }

    /**
     * Gets class from the given class name
     */
    private static Class<?> loadClassOrNull(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.d("Class not found: '" + className + '\'');
        }
        return clazz;
    }

    /**
     * This method returns set of packages that can be handled by launcher application
     *
     * @param context The context to obtain the package manager from.
     */
    @SuppressWarnings("unchecked")
    private static <T> HashSet<String> getLauncherPackageNames(Context context) {

        // The result is the union of packages with launcher activities and packages that publish
        // any content provider.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(launcherIntent, 0);

        HashSet<String> packageNameHashSet = collectPackageNames(resolveInfoList);

        List<ProviderInfo> providerInfoList = packageManager.queryContentProviders(null, 0, 0);
        packageNameHashSet.addAll(collectPackageNames(providerInfoList));

        return packageNameHashSet;
    }

    /**
     * Gets package's names from list of information of launch activities and providers.
     * List of the {@link ResolveInfo} queried by the package manager to query for an
     * intents and list of the {@link ProviderInfo} queried by the package manager
     * to get information about content providers.
     */
    private static <T> HashSet<String> collectPackageNames(List<T> packageList) {

        HashSet<String> packageSet;
        // A null list yields an empty set. Entries that are neither ResolveInfo nor ProviderInfo,
        // or that lack a package name, are skipped.
        if (packageList == null) {
            packageSet = new HashSet<>();
            return packageSet;
        }

        packageSet = new HashSet<>();
        for (T p : packageList) {
            if (p instanceof ResolveInfo) {
                ResolveInfo resInfo = (ResolveInfo) p;
                if (resInfo.activityInfo != null) {
                    String resInfoPackageName = resInfo.activityInfo.packageName;
                    if (resInfoPackageName != null) {
                        packageSet.add(resInfo.activityInfo.packageName);
                    }
                }
            } else if (p instanceof ProviderInfo) {
                ProviderInfo providerInfo = (ProviderInfo) p;
                String providerInfoPackageName = providerInfo.packageName;
                if (providerInfoPackageName != null) {
                    packageSet.add(providerInfo.packageName);
                }
            }
        }
        return packageSet;
    }

    /**
     * Checks whether the device is running android 4.4 or older.
     * On android 4.4 this is only the case if the Fire OS version is not greater than 4.5.99.
     * @return <code>true</code> if the device is running such an older os version
     */
    private static boolean isOlderKitKatRelease() {
        boolean oldAndroidVersion = false;
        // Below KITKAT_WATCH every release counts as old, except KitKat itself, which is old only
        // when its Fire OS version is at most 4.5.99.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                oldAndroidVersion = !isOsVersionGreater("4.5.99");
            } else {
                oldAndroidVersion = true;
            }
        }
        return oldAndroidVersion;
    }
    /**
     * Check if package name exists in device
     * @param packageName package to look for
     * @return <code>true</code> if the package is found
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;

        // Blank names are never installed. The launcher/provider set is checked first, then
        // getPackageInfo as a fallback for packages not in it.
        if (packageName == null || packageName.trim().length() == 0) {
            return installed;
        }

        if (getLauncherPackageNames(context).contains(packageName)) {
            installed = true;
        } else {
            installed = isPackageInstalled(context, packageName);
        }
        return installed;
    }

    /**
     * Checks with the package manager whether the package is present.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (packageName != null && packageName.trim().length() != 0) {
            try {
                // getPackageInfo throws for unknown packages, so reaching the next line means the
                // package exists.
                context.getPackageManager().getPackageInfo(packageName, 0);
                installed = true;
            } catch (Exception e) {
                Logger.v(packageName + " is not present in device");
            }
        }
        return installed;
    }

    /**
     * Deletes a file or a directory with all its contents.
     * Stops at the first child that could not be deleted.
     */
    private static boolean deleteRecursively(File directory) {
        boolean result = true;

        // A null target counts as deleted. A directory is removed only after all its children are
        // gone.
        if (directory == null) {
            result = true;
        } else {
            if (directory.isDirectory()) {
                String[] children = directory.list();

                // The first child that fails ends the walk and returns false, leaving later
                // siblings and the directory itself in place.
                for (int i = 0; i < children.length; i++) {
                    File currentFile = new File(directory, children[i]);
                    boolean childResult = deleteRecursively(currentFile);
                    if (!childResult) {
                        return false;
                    }
                }
            }
            result = directory.delete();
        }
        return result;
    }

    /**
     * clear app data and makes app fresh
     */
    public static void clearApplicationData(Context context) {
        boolean deletedChild = false;
        try {
            if (context == null) {
                return;
            }

            File cacheDirectory = context.getCacheDir();

            if (cacheDirectory == null) {
                return;
            }

            // Keep the device UID so it can be saved again after deletion.
            String lanrilorDeviceUid = getAwDeviceUid(context);

            // The cache directory's parent is the app's data directory. Every top-level entry
            // except lib, databases and reset.flag is removed.
            File file = new File(cacheDirectory.getParent());
            if (file.exists()) {
                String[] fileNames = file.list();
                int fileNameLength = fileNames.length;
                for (int i = 0; i < fileNameLength; ++i) {
                    String fileName = fileNames[i];

                    if (!fileName.equals("lib")
                            && !fileName.equals("databases")
                            && !fileName.equals("reset.flag")) {
                        File child = new File(file, fileName);
                        deleteRecursively(child);
                        deletedChild = true;
                    }
                }
            }

            // The UID is written back only if something was deleted, which recreates the
            // preferences file holding it.
            if (deletedChild) {
                saveDeviceUid(context, lanrilorDeviceUid);
            }
        } catch (Exception e) {
            Logger.e("An unexpected exception occurred while clearing application data.", e);
        }
    }

    /**
     * Formats AW specific UID.
     *
     * @param deviceUid AW specific UID.
     * @return String Formatted AW specific UID, or the given UID if it could not be formatted.
     */
    public static String formatDeviceUid(String deviceUid) {
        String formattedUid = "";
        // Null or empty input gives an empty string. If hashing fails, the input is returned
        // unhashed.
        if (deviceUid != null && deviceUid.length() != 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(deviceUid.getBytes());
                byte[] bytes = messageDigest.digest();
                StringBuilder sb = new StringBuilder(32);
                // MD5 yields 16 bytes, giving a 32-character lowercase hex string. Masking with
                // 0xFF stops negative bytes from widening, so -1 becomes "ff" and not "ffffffff".
                // A byte of 0x0A gives "a", which is padded to "0a".
                for (int i = 0; i < bytes.length; i++) {
                    String tmp = Integer.toHexString(bytes[i] & 0xFF);
                    if (tmp.length() < 2) {
                        sb.append('0');
                    }
                    sb.append(tmp);
                }
                formattedUid = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                Logger.e("Unable to format UID.", e);
                formattedUid = deviceUid;
            } catch (Exception e) {
                Logger.e("Unable format UID.", e);
                formattedUid = deviceUid;
            }
        }
        return formattedUid;
    }

    /**
     * Gets application version.
     *
     * @return String Application version, or an empty string if it is not available.
     */
    public static String getAppVersion(Context context) {
        // A failed lookup caches an empty string, so later calls return "" without retrying.
        if (cachedAppVersion == null) {
            try {
                cachedAppVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .versionName;
            } catch (Exception e) {
                Logger.e("Error in getting application version.", e);
            }
            if (cachedAppVersion == null) {
                cachedAppVersion = "";
            }
        }
        return cachedAppVersion;
    }

    /**
     * Gets AW device UID.
     *
     * @return String AW device UID.
     */
    public static String getAwDeviceUid(Context context) {

        // The lookup order is the cached or saved UID, then IMEI, then ANDROID_ID, then the serial
        // number, then "uid:" plus the model. The first non-empty value is hashed and persisted.
        String deviceId = null;
        deviceId = getCachedDeviceUid(context);

        // A cached or saved value is already hashed and is returned as is; hashing it again would
        // change the device's identity.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId; // return Cached Device ID.
        }

        deviceId = getIMEINumber(context);
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.length() == 0) {
                deviceId = getDeviceSerialNo();
                if ((deviceId == null) || (deviceId.length() == 0)) {
                    deviceId = "uid:" + Build.MODEL;
                }
            }
        }

        // Whichever source is used, the stored UID is always the MD5 hex form, so it is 32
        // characters.
        deviceId = formatDeviceUid(deviceId);
        saveDeviceUid(context, deviceId); // Save UID to preferences

        return deviceId;
    }
    /**
     * Returns the cached Lanrilor device id, or the one saved in preferences. It is returned as stored
     * and not formatted again.
     *
     * @param context
     * @return cached Lanrilor device id(Uuid)
     */
    private static String getCachedDeviceUid(Context context) {

        String deviceId;
        synchronized (uidLock) {
            if (cachedUid != null && cachedUid.length() > 0) { // Return Cached UID if available.
                Logger.d("LanrilorDevice", "sAwDeviceUID not null , returning cached id.");
                deviceId = cachedUid;
            } else { // Else return uid value from preferences.
                deviceId = PreferenceManager.getDefaultSharedPreferences(context).getString("deviceUID", "");
                Logger.d("LanrilorDevice", "sAwDeviceUID is null , fetching preference uuid.");
                if (deviceId.length() > 0) { // Update cache with fetched UID from preferences.
                    Logger.d("LanrilorDevice", "preference is not null , returning  preference uuid.");
                    cachedUid = deviceId;
                } else {
                    Logger.d("LanrilorDevice", "preference is  null.");
                    // At this point the memory copy is null or empty, so callers may receive null
                    // or an empty string.
                    deviceId = cachedUid;
                }
            }
        }
        return deviceId;
    }

    /**
     * Checks whether a device UID is cached or saved in preferences.
     */
    public static final boolean isDeviceUDIDInitialized(Context context) {
        // False when neither memory nor preferences hold a UID. It does not trigger generation.
        return !TextUtils.isEmpty(getCachedDeviceUid(context));
    }

    /**
     * Gets AW device random UID.
     *
     * @return String AW device random UID.
     */
    public static String getAwRandomUid() {
        // A random UUID, hashed to the same 32-character form as getAwDeviceUid. It is not saved.
        String deviceId = UUID.randomUUID().toString();
        if (deviceId == null)
        {
            return null;
        }
        return formatDeviceUid(deviceId);
    }

    /**
     * Gets device serial number.
     *
     * @return String Device serial number.
     */
    public static String getDeviceSerialNo() {
        String deviceId = "";
        try {
            // SystemProperties is hidden from the SDK, so reflection is used; any failure leaves
            // the empty default.
            Class<?> classSystemProperties = Class.forName("android.os.SystemProperties");
            Method methodGet = classSystemProperties.getMethod("get", new Class[] {String.class});
            Object serial = methodGet.invoke(classSystemProperties, new Object[] {"ro.serialno"});
            deviceId = (String) serial;
        } catch (Exception e) {
            // failure result
        }
        // A missing serial or any casing of "unknown" becomes an empty string, so callers can test
        // only for emptiness.
        if (deviceId == null || deviceId.toLowerCase().equals("unknown")) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Gets IMEI.
     *
     * @param context Application context.
     * @return String IMEI.
     */
    public static String getIMEINumber(Context context) {
        String imei = "";
        int phoneType = 0;
        TelephonyManager mTelManager = null;
        mTelManager = (TelephonyManager) ServiceLocator.getPermittedService(context,
                Context.TELEPHONY_SERVICE);
        if (mTelManager != null) {
            phoneType = mTelManager.getPhoneType();
        }
        // With no telephony service the phone type stays PHONE_TYPE_NONE and getDeviceId is not
        // called.
        if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
            imei = mTelManager.getDeviceId();
        }

        // A reported IMEI of "0" is treated as absent. The result is never null.
        if (imei != null && imei.equals("0")) {
            imei = "";
        }

        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * Gets Gservice framework's Android Id.
     *
     * @param context Application context.
     * @return String Unsigned Long Hex value of gservice android ID in String.
     */
    public static String getGsfAndroidId(Context context) {
        Cursor cursor = null;
        final Uri GSERVICES_CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");
        final String GSERVICES_ID_KEY = "android_id";
        String gservicesId = null;
        cursor = context.getContentResolver().query(GSERVICES_CONTENT_URI, null, null,
                new String[] {GSERVICES_ID_KEY}, null);
        // Returns null when the provider is absent, has no row, has fewer than two columns, or
        // holds a non-numeric id.
        if (cursor == null) {
            return gservicesId;
        }
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getColumnCount() >= 2) {
                    // Column 1 holds the id in decimal; it is returned as unsigned hex, so "255"
                    // becomes "ff" and negative values show their two's-complement form.
                    gservicesId = Long.toHexString(Long.parseLong(cursor.getString(1)));
                } else {
                    gservicesId = null;
                }
            } else {
                gservicesId = null;
            }
        } catch (NumberFormatException e) {
            gservicesId = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gservicesId;
    }

    /**
     * Saves AW specific UID.
     *
     * @param context   Application context.
     * @param deviceUid AW specific UID.
     */
    public static void saveDeviceUid(Context context, String deviceUid) {
        try {
            // commit writes synchronously, so the value is on disk before the memory copy changes.
            // If the write throws, the memory copy is left as it was.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
            edit.putString("deviceUID", deviceUid);
            edit.commit();
            cachedUid = deviceUid; // Set memory copy to new value.
        } catch (Exception e) {
            Logger.e("Unable to persist device UID.", e);
        }
    }

    /**
     * Gets device manufacturer.
     *
     * @return String Device manufacturer.
     */
    public static String getOem() {
        LanriLorEnum.OemId oemId;
        String oem = "";
        oemId = getOemId();
        // NotDefined and any unmapped value give an empty string. SAFE and KNOX both map to
        // "samsung".
        switch (oemId) {
            case HTC:
                oem = "htc";
                break;
            case SAFE:
            case KNOX:
                oem = "samsung";
                break;
            case LG:
                oem = "lg";
                break;
            case Motorola:
                oem = "motorola";
                break;
            case MotorolaMXMC40:
                oem = "motorolamxmc40";
                break;
            case MotorolaMXET1:
                oem = "motorolamxet1";
                break;
            case Panasonic:
                oem = "panasonic";
                break;
            case Intel:
                oem = "intel";
                break;
            case Amazon:
                oem = "amazon";
                break;

            case Nook:
                oem = "bn llc";
                break;

            case Sony:
                oem = "sony";
                break;

            case Asus:
                oem = "asus";
                break;

            case Unitech:
                oem = "unitech";
                break;

            case OEM:
                oem = "awoem";
                break;

            case Rugged:
                oem = "rugged";
                break;
            case Bluebird:
                oem = "bluebird";
                break;
            case Aoc:
                oem = "aoc";
                break;
            case KYOCERA:
                oem = "kyocera";
                break;
            case Lenovo:
                oem = "lenovo";
                break;
            case Huawei:
                oem = "huawei";
                break;
            case Honeywell:
                oem = "honeywell";
                break;
            default:
                break;
        }
        return oem;
    }

    /**
     * Gets device manufacturer enum.
     *
     * @return Enum denoting device manufacturer (type of MDM).
     */
    public static LanriLorEnum.OemId getOemId() {
        String manufacturerValue = "";
        LanriLorEnum.OemId oemId = LanriLorEnum.OemId.NotDefined;
        manufacturerValue = Build.MANUFACTURER;

        if ((manufacturerValue == null) || (manufacturerValue.length() == 0)) {
            return oemId;
        }

        manufacturerValue = manufacturerValue.toLowerCase();
        Logger.v("Manufacturer =" + manufacturerValue);
        // Branches match by substring of the lowercased manufacturer, and the first matching
        // branch decides. A match whose check fails falls through to NotDefined, not to later
        // branches.
        if (manufacturerValue.contains("htc")) {
            if (Build.VERSION.SDK_INT > 14) {
                Class<?> c = loadClassOrNull("com.htc.app.admin.mdmapi.HtcMdmApi");
                if (c != null) {
                    try {
                        if (c.getMethod("getEdmVersion") != null) {
                            return LanriLorEnum.OemId.HTC;
                        }
                    } catch (SecurityException e) {
                    } catch (NoSuchMethodException e) {
                    }
                }
            }
        } else if (manufacturerValue.contains("samsung")) {
            Class<?> enterpriseClass = loadClassOrNull(
                    "android.app.enterprise.EnterpriseDeviceManager"); // Used for Safe API check
            Class<?> knoxClass = loadClassOrNull(
                    "com.sec.enterprise.knox.EnterpriseKnoxManager"); // Used for Knox API check
            // The Samsung enterprise class is required; Knox is reported only when both classes
            // load, otherwise SAFE.
            if (enterpriseClass != null) {
                if (knoxClass != null) {
                    return LanriLorEnum.OemId.KNOX;
                } else {
                    return LanriLorEnum.OemId.SAFE;
                }
            }
        } else if (manufacturerValue.contains("lg")) {
            if (loadClassOrNull("com.lge.mdm.LGMDMManager") != null) {
                return LanriLorEnum.OemId.LG;
            }
        } else if (manufacturerValue.contains("motorola") || manufacturerValue.contains("zebra")) {
            // The ET1 check runs before the MC40 model and product tags, so an ET1 build is never
            // reported as MXMC40.
            if (Build.MODEL.toLowerCase().contains("et1n") ||
                    Build.PRODUCT.toLowerCase().contains("et1n")) {
                return LanriLorEnum.OemId.MotorolaMXET1;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.MODEL.toLowerCase().contains("cchub") || Build.MODEL.toLowerCase()
                        .contains("cc50") || Build.PRODUCT.toLowerCase().contains("cchub")) {
                    return LanriLorEnum.OemId.MotorolaMXMC40;
                } else if (Build.PRODUCT.toLowerCase().contains("cc50")) {
                    return LanriLorEnum.OemId.MotorolaMXMC40;
                }
            }

            //list of tags present in MXMC40 builds
            String[] motMXDevices = {"mc40", "tc51", "tc55", "tc56", "tc70", "tc75", "mc67", "mc18",
                    "mc92", "mc32", "tc8000", "wt6000", "vc80", "et5", "falcon", "tc2"};
            // Every tag maps to the same MotorolaMXMC40 value; a tag may match either the model or
            // the product.
            for (String tag : motMXDevices) {
                if (Build.MODEL.toLowerCase().contains(tag) || Build.PRODUCT.toLowerCase()
                        .contains(tag)) {
                    return LanriLorEnum.OemId.MotorolaMXMC40;    //returns same enum value for all the tags
                }
            }
        } else if (manufacturerValue.contains("panasonic")) {
            return LanriLorEnum.OemId.Panasonic;
        } else if (manufacturerValue.contains("intel") ||
                manufacturerValue.toLowerCase().contains("ecs")) {
            return LanriLorEnum.OemId.Intel;
        } else if (manufacturerValue.contains("amazon") && isOlderKitKatRelease()) {
            return LanriLorEnum.OemId.Amazon;
        } else if (manufacturerValue.contains("bn llc")) {
            return LanriLorEnum.OemId.Nook;
        } else if (manufacturerValue.contains("sony")) {
            return LanriLorEnum.OemId.Sony;
        } else if (manufacturerValue.contains("asus")) {
            return LanriLorEnum.OemId.Asus;
        } else if (manufacturerValue.contains("unitech")) {
            return LanriLorEnum.OemId.Unitech;
        } else if (manufacturerValue.contains("gigabyte")) {
            // Gigabyte counts only for TC55 builds, reported as MotorolaMXMC40.
            if (Build.MODEL.toLowerCase().contains("tc55") || Build.PRODUCT.toLowerCase()
                    .contains("tc55")) {
                return LanriLorEnum.OemId.MotorolaMXMC40;
            }
        } else if (manufacturerValue.contains("aoc")) {
            return LanriLorEnum.OemId.Aoc;
        } else if (manufacturerValue.contains("kyocera")) {

            Class<?> c = loadClassOrNull("com.kyocera.mdm.MdmPolicyManager");
            if (c != null) {
                try {
                    if (c.getMethod("getVersion") != null) {
                        return LanriLorEnum.OemId.KYOCERA;
                    }
                } catch (SecurityException e) {
                } catch (NoSuchMethodException e) {
                }
            }
        } else if (manufacturerValue.contains("huawei")) {
            // Either Huawei admin class is enough.
            Class<?> c = loadClassOrNull("com.huawei.android.app.admin.HwDevicePolicyManager");
            Class<?> u = loadClassOrNull("com.huawei.android.app.admin.DeviceApplicationManager");
            if (c != null || u != null) {
                return LanriLorEnum.OemId.Huawei;
            }
        } else if (manufacturerValue.contains("honeywell")) {
            return LanriLorEnum.OemId.Honeywell;
        }
        return oemId;
    }

    /**
     * Get Android version.
     *
     * @return Android version.
     */
    public static String getReleaseVersion() {
        String release = "";

        release = Build.VERSION.RELEASE;

        // On builds newer than M whose release is all letters, the first letter's character code
        // minus 71 gives the major version; 'N' is 78, so 78 - 71 = 7 and the result is "7.0.0".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && StringUtils.isAlpha(release)) {
            // A release given as a letter is mapped to its major version ('N' -> 7, 'O' -> 8, ...).
            release = String.valueOf(release.toUpperCase().charAt(0) - 71) + ".0.0";
        }

        return release;
    }

    /**
     * Gets device state
     *
     * @return Array with error codes of all device info types
     */
    private static native int[] getDeviceState();

    /**
     * Checks if device has been compromised or not using native method
     *
     * @param context Application context
     * @return <code>true</code> if device is compromised else <code>false</code>
     */
    public static synchronized boolean isRooted(Context context) {
        // The native state is a list of error codes; any code at all means the device is treated
        // as compromised.
        return !ArrayUtility.isEmpty(getDeviceState());
    }

    /**
     * These methods share the class lock with isRooted, so native state queries never run
     * concurrently.
     */
    public static synchronized int[] getDeviceStatusCodes() {
        return getDeviceState();
    }

    public static synchronized List<Integer> rootCheckErrorCodes() {
        return Arrays.asList(ArrayUtility.boxIntegers(getDeviceState()));
    }

    /**
     * True if any tag names an installed package; no tags gives false.
     */
    public static boolean isInstalled(Context context, String... tags) {
        for (String tag : tags)
            if (isAppInstalled(context, tag))
                return true;
        return false;
    }

    /**
     * Resets Device UID by clearing the saved value
     */
    public static void resetDeviceUuid(Context context) {
        // Memory and preferences are cleared together under the UID lock, so the next
        // getAwDeviceUid generates and saves a fresh UID.
        synchronized (uidLock){
            Logger.d("LanrilorDevice", "resetting uuid.");
            cachedUid = null;
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPrefs.edit().remove("deviceUID").commit();
            Logger.d("LanrilorDevice", "reset completed.");
        }
    }


    /**
     * Gets device resource based UID.
     *
     * @param process Application context.
     * @return String Device resource based UID.
     */
    @Deprecated
    public static String getAwUniqueUid(Context process) {
        String deviceUid;
        // Returned unformatted, unlike getAwDeviceUid, so the two values are not comparable.
        deviceUid = KeyUtils.getOrCreateDeviceUid(process);
        // Return unformatted UID.
        return deviceUid;
    }

    /**
     * Gets device resource based UID.
     *
     * @param process Application context.
     * @return String Device resource based UID.
     */
    @Deprecated
    public static String getAwUniqueUidV2(Context process) {

        String deviceUid = KeyUtils.generateDeviceKeyId(process);
        // Return unformatted UID.
        return deviceUid;
    }

    /**
     * Gets the device uid saved in preferences.
     *
     * @param context
     * @return saved uid or null
     */
    public static String getSavedDeviceUid(Context context) {
        // Reads preferences directly, bypassing the memory copy. Returns null when no UID was
        // saved or the read fails.
        String uid = null;
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    uid = prefs.getString("deviceUID", null);
                } catch (Exception e) {
                }

        return uid;

    }

    private static String getFireOsVersion() {
        String osVersion = null;
        Class<?> systemPropertiesClass = null;
        Method method = null;

        try {
            // SystemProperties is not part of the public SDK, so it is reached through reflection;
            // null comes back if any reflective step fails.
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            method = systemPropertiesClass.getMethod("get", String.class);
            Object[] params = new Object[1];
            params[0] = "ro.build.version.fireos";
            // The getter is static, so invoke takes a null target.
            osVersion = (String) method.invoke(null, params);

        } catch (ClassNotFoundException e) {
            Logger.e("LanriLorDevice.isOsReleaseVersionGreater(...)", "Class Not Found Exception");
            return osVersion;
        } catch (NoSuchMethodException e) {
            Logger.e("LanriLorDevice.isOsReleaseVersionGreater(...)", "No Such Method Exception");
            return osVersion;
        } catch (IllegalAccessException e) {
            Logger.e("LanriLorDevice.isOsReleaseVersionGreater(...)", "Illegal Access Exception");
            return osVersion;
        } catch (InvocationTargetException e) {
            Logger.e("LanriLorDevice.isOsReleaseVersionGreater(...)",
                    "Invocation Target -Exception");
            return osVersion;
        }

        return osVersion;
    }

    /**
     * Checks if the current Fire OS version is greater than the provided version.
     * Returns <code>true</code> when the Fire OS version is not available.
     * @param requiredVersion An os version representation in string ( Like 4.5.1 or 4.5.1.1)
     * @return <code>true</code> if the current version is greater
     */
    private static boolean isOsVersionGreater(final String requiredVersion) {

        boolean isGreaterAndroidVersion = false;

        String osVersion = getFireOsVersion();

        // A missing or empty Fire OS version counts as greater, so on a KitKat device without that
        // property isOlderKitKatRelease returns false.
        if(!TextUtils.isEmpty(osVersion)) {
            String[] requiredVersionArray = requiredVersion.split("\\.");
            String[] currentVersionArray = osVersion.split("\\.");

            // Only the shared leading parts are compared numerically; "4.5.3" against "4.5.99"
            // stops at 3 < 99 and returns false.
            int length = requiredVersionArray.length > currentVersionArray.length ? currentVersionArray.length : requiredVersionArray.length;

            for (int i = 0; i < length; i++) {
                try {

                    if (Integer.valueOf(currentVersionArray[i]) > Integer.valueOf(requiredVersionArray[i])) {
                        return true;
                    } else if (Integer.valueOf(currentVersionArray[i]) < Integer.valueOf(requiredVersionArray[i])) {
                        return false;
                    }

                } catch (NumberFormatException e) {
                    Logger.e("Number Format exception during comparing versions ", e);
                    return false;
                }
            }
            if (currentVersionArray.length > requiredVersionArray.length) {
                isGreaterAndroidVersion = true;
            }
        } else {
            isGreaterAndroidVersion = true;
        }
        return isGreaterAndroidVersion;
    }
}
