/*
 * Builds a plain-text device report made of titled sections: the current time and stored reboot
 * count, build properties, battery level with a kernel wakelock dump, memory figures with the
 * contents of /proc/meminfo, free disk space, and telephony state. buildReport collects each
 * section's text and passes it to appendInfoToLog, which wraps it between separator lines and adds
 * it to one shared StringBuilder. readCommandOutput supplies the raw /proc file contents. The
 * reboot count comes from the default shared preferences key "number_of_reboots", the same key
 * incrementRebootCount updates, and reads as 0 until that method has run.
 */
package com.lanrilor.email.debug;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;

public class DeviceLog {
    private static final String logTag = DeviceLog.class.getSimpleName();
    /**
     * Every line break in the report is CRLF, and separator puts a dashed line between two CRLF
     * pairs so each section stands out.
     */
    private static String newline = "\r\n";
    private static String separator = "\r\n---------------------------------------\r\n";

    /**
     * Returns the number of free blocks usable by the app on the filesystem that holds file. It
     * uses the long-returning StatFs call from API 18 and the int call on older releases. Multiply
     * by getBlockSize to get bytes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getAvailableBlocks(File file) {
        StatFs statFs = new StatFs(file.getPath());
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? statFs
            .getAvailableBlocksLong() : (long) statFs.getAvailableBlocks();
    }

    /**
     * Builds the sections in a fixed order (time, OS, battery, RAM, disk, network), so the
     * report's layout follows the order of the appendInfoToLog calls below.
     */
    public static String buildReport(Context context) {
        StringBuilder logMessage = new StringBuilder();
        Date d = new Date(System.currentTimeMillis());
        String currentTime = d.toString() + newline;
        String date_value = "Current Device Time :\t" + currentTime;
        StringBuffer sb = new StringBuffer();
        sb.append("Number of Reboots Since App Install : \t");
        sb.append(PreferenceManager.getDefaultSharedPreferences(context).getInt(
            "number_of_reboots",
            0) + newline);
        date_value = date_value + sb.toString(); // appending number of reboots to the date value.
        appendInfoToLog(" Device  Time Logs", date_value, logMessage);

        String sdk = "Board : " + Build.BOARD + newline +
            "Bootloader : " + Build.BOOTLOADER + newline +
            "Brand : " + Build.BRAND + newline +
            "CPU 1 : " + Build.CPU_ABI + newline +
            "CPU 2 : " + Build.CPU_ABI2 + newline +
            "Device : " + Build.DEVICE + newline +
            "Display : " + Build.DISPLAY + newline +
            "Hardware : " + Build.HARDWARE + newline +
            "Build : " + Build.ID + newline +
            "Manufacturer :" + Build.MANUFACTURER + newline +
            "Model : " + Build.MODEL + newline +
            "Product : " + Build.PRODUCT + newline +
            "Type : " + Build.TYPE + newline +
            "OS : " + Build.VERSION.RELEASE + newline +
            "SDK : " + Build.VERSION.SDK_INT;
        appendInfoToLog(" Device OS Details ", "" + sdk, logMessage);

        // Battery level as a percentage
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without leaving a receiver registered.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The level is turned into a percentage in floating point, so level 45 with scale 100
        // gives "45.0".
        String batteryValue = String.valueOf(((float) level / (float) scale) * 100) + newline;
        String wakelock = "Device WakeLock Values : " + newline;
        // The wakelock part is the raw text of /proc/wakelocks, or empty if the read fails.
        appendInfoToLog(" Device Battery Percentage ",
            "Device Battery Percentage :\t" + batteryValue + wakelock
                + readCommandOutput(new String[]{"/system/bin/cat", "/proc/wakelocks"}), logMessage);

        StringBuilder memSb = new StringBuilder();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Byte counts are divided by 1048576 (2^20) with integer truncation, so 1,500,000,000
        // bytes prints as 1430MB.
        memSb.append("Available : " + mi.availMem / 1048576L + "MB" + newline
            + "Threshold : " + mi.threshold / 1048576L + "MB" + newline
            + "Low Memory : " + mi.lowMemory + newline);
        // MemoryInfo.totalMem only exists from API 16, so older releases leave this line out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            memSb.append("Total Memory : " + mi.totalMem / 1048576L + "MB" + newline);
        }

        memSb.append(newline + "Detailed RAM Usage Info " + newline
            + readCommandOutput(new String[]{"/system/bin/cat", "/proc/meminfo"}));
        appendInfoToLog(" Device RAM Details ", memSb.toString(), logMessage);

        StringBuilder diskMemSb = new StringBuilder();
        StringBuilder diskMemSbExternal = new StringBuilder("Available External Disk Mem(KB) :");
        // Free external space in KB is block size times free blocks divided by 1024; for example
        // 4096-byte blocks and 250,000 free blocks give 1,024,000,000 / 1024 = 1,000,000. The
        // product is a long. The value is -1 when external storage is not mounted.
        long externalBlockSize =
            Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getBlockSize(
                Environment.getExternalStorageDirectory()
            ) * getAvailableBlocks(Environment.getExternalStorageDirectory())
                / 1024 : -1;
        diskMemSbExternal.append(externalBlockSize).append(newline).append("Available Internal Disk Mem(KB) : ");
        // Internal free space on the data partition is computed without a mount check.
        diskMemSbExternal.append(
            getBlockSize(Environment.getDataDirectory()) * getAvailableBlocks(Environment.getDataDirectory()) / 1024);
        diskMemSb.append(diskMemSbExternal.toString());
        appendInfoToLog(" Device Disk Memory ", diskMemSb.toString(), logMessage);

        // Log Network Details
        TelephonyManager telManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Call state, data state, network type, phone type and SIM state are printed as raw
        // TelephonyManager integer constants, not as names.
        String telString = "Call State :" + telManager.getCallState() + newline +
            "Data State : " + telManager.getDataState() + newline +
            "Network Operator : " + telManager.getNetworkOperator() + newline +
            "Network Operator Name : " + telManager.getNetworkOperatorName() + newline +
            "Network Type : " + telManager.getNetworkType() + newline +
            "Phone Type : " + telManager.getPhoneType() + newline +
            "Sim Operator : " + telManager.getSimOperator() + newline +
            "Sim Operator Name : " + telManager.getSimOperatorName() + newline +
            "Sim State : " + telManager.getSimState() + newline;
        appendInfoToLog(" Device Network Details ", telString, logMessage);
        return logMessage.toString();
    }

    /**
     * Starts the command and reads its standard output in 1024-byte chunks, joining each chunk as
     * a default-charset string. On IOException it logs the command and returns whatever text it
     * has read so far, which may be empty.
     */
    private static String readCommandOutput(String[] cmd) {
        String output = "";
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();
            byte[] re = new byte[1024];
            int read;
            while ((read = inputStream.read(re)) != -1) {
                output = output + new String(re, 0, read);
            }
            inputStream.close();
        } catch (IOException ex) {
            Log.e(logTag, "unable to open inputstream for process " + Arrays.toString(cmd), ex);
        }
        return output;
    }

    /**
     * Each section is the topic, a separator, an extra CRLF, the content, a CRLF and a closing
     * separator. The separator's trailing CRLF makes the next topic start on a fresh line.
     */
    private static void appendInfoToLog(String topic, String content, StringBuilder sb) {
        sb.append(topic + separator + newline + content + newline + separator);
    }

    /**
     * Returns the filesystem block size in bytes. It uses getBlockSizeLong from API 18 and the int
     * getBlockSize before that.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getBlockSize(File file) {
        StatFs statFs = new StatFs(file.getPath());
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? statFs
            .getBlockSizeLong() : (long) statFs.getBlockSize();
    }

    /**
     * Reads the stored count (0 if absent), adds one and writes it with commit, which saves
     * synchronously; the boolean result is ignored.
     */
    public static void incrementRebootCount(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int reboots = pref.getInt("number_of_reboots", 0);
        reboots++;
        pref.edit().putInt("number_of_reboots", reboots).commit();
    }
}
