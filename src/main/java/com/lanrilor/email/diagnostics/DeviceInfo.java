/*
 * Builds a plain-text diagnostics report about the device. Static helpers each return the text of
 * one section, and getDeviceDetails joins six of them under titles and separator lines. RAM and
 * battery sections also run cat on /proc files through runCommand. A reboot counter is kept in the
 * default SharedPreferences under "number_of_reboots": incrementRebootCount raises it, and the
 * device log section reads it.
 */
package com.lanrilor.email.diagnostics;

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

public class DeviceInfo {
	
	/**
	 * Lines end in CRLF. The section separator is a dashed line wrapped in CRLFs.
	 */
	private static String LINE_SEPARATOR = "\r\n";
	private static String SECTION_SEPARATOR = "\r\n---------------------------------------\r\n";
	private static final String TAG = DeviceInfo.class.getSimpleName();

	private static long bytesToMegabytes(long bytes) {
		// 1048576 is 1024 × 1024, and integer division truncates; for example, 1,610,612,736 bytes
		// gives 1536 MB.
		return bytes / 1048576L;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getAvailableBytes(File root) {
		StatFs stat = new StatFs(root.getPath());

		// The long-returning StatFs methods exist from API 18. Older devices use the int versions,
		// widened to long.
		if (Build.VERSION.SDK_INT >= 18) {
			return stat.getAvailableBlocksLong();
		} else {
			return stat.getAvailableBlocks();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getBlockSize(File root) {
		StatFs stat = new StatFs(root.getPath());

		if (Build.VERSION.SDK_INT >= 18) {
			return stat.getBlockSizeLong();
		} else {
			return stat.getBlockSize();
		}
	}

	
	/**
	 * The external figure is -1 when external storage is not mounted.
	 */
	public static String getDiskMemoryInfo() {

		String log = "";
		
		log += "Available External Disk Mem(KB) :"
				+ getExternalDiskMemoryKb() + LINE_SEPARATOR;
		log += "Available Internal Disk Mem(KB) : "
				+ getInternalDiskMemoryKb();

		return log;

	}

	public static String getHardwareInfo() {

		String log = "";
		log += "Board : " + Build.BOARD + LINE_SEPARATOR;
		log += "Bootloader : " + Build.BOOTLOADER + LINE_SEPARATOR;
		log += "Brand : " + Build.BRAND + LINE_SEPARATOR;
		log += "CPU 1 : " + Build.CPU_ABI + LINE_SEPARATOR;
		log += "CPU 2 : " + Build.CPU_ABI2 + LINE_SEPARATOR;		
		log += "Device : " + Build.DEVICE + LINE_SEPARATOR;
		log += "Display : " + Build.DISPLAY + LINE_SEPARATOR;
		log += "Hardware : " + Build.HARDWARE + LINE_SEPARATOR;
		log += "Build : " + Build.ID + LINE_SEPARATOR;
		log += "Manufacturer :" + Build.MANUFACTURER + LINE_SEPARATOR;
		log += "Model : " + Build.MODEL + LINE_SEPARATOR;
		log += "Product : " + Build.PRODUCT + LINE_SEPARATOR;
		log += "Type : " + Build.TYPE + LINE_SEPARATOR;
		log += "OS : " + Build.VERSION.RELEASE + LINE_SEPARATOR;
		log += "SDK : " + Build.VERSION.SDK_INT;
		
		return log;

	}

	/**
	 * totalMem exists only from JELLY_BEAN, so its line is appended only on those versions.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static String getRamInfo(Context context) {

		StringBuilder log = new StringBuilder();

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		activityManager.getMemoryInfo(memoryInfo);

		log.append("Available : " + bytesToMegabytes(memoryInfo.availMem)
				+ "MB" + LINE_SEPARATOR + "Threshold : "
				+ bytesToMegabytes(memoryInfo.threshold) + "MB"
				+ LINE_SEPARATOR + "Low Memory : "
				+ memoryInfo.lowMemory + LINE_SEPARATOR);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			log.append("Total Memory : "
					+ bytesToMegabytes(memoryInfo.totalMem) + "MB"
					+ LINE_SEPARATOR);

		}

		log.append(LINE_SEPARATOR + "Detailed RAM Usage Info " + LINE_SEPARATOR);
		// Appends the raw /proc/meminfo text, or nothing if the command could not run.
		log.append(runCommand(new String[] { "/system/bin/cat", "/proc/meminfo" }));

		return log.toString();

	}

	public static String getDeviceTime() {

		String log = "";
		// Date.toString renders in the device's default time zone.
		Date date = new Date(System.currentTimeMillis());
		log += date.toString() + LINE_SEPARATOR;

		String finalText = "Current Device Time :\t" + log;

		return finalText;
	}

	public static String getNetworkInfo(Context context) {

		String log = "";

		// Most of these values are raw integer codes from TelephonyManager, printed as numbers
		// rather than names.
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		log += "Call State :" + telMgr.getCallState() + LINE_SEPARATOR;
		log += "Data State : " + telMgr.getDataState()+ LINE_SEPARATOR;
		log += "Network Operator : " + telMgr.getNetworkOperator()+ LINE_SEPARATOR;
		log += "Network Operator Name : " + telMgr.getNetworkOperatorName()+ LINE_SEPARATOR;
		log += "Network Type : " + telMgr.getNetworkType()+ LINE_SEPARATOR;
		log += "Phone Type : " + telMgr.getPhoneType() + LINE_SEPARATOR;
		log += "Sim Operator : " + telMgr.getSimOperator()+ LINE_SEPARATOR;
		log += "Sim Operator Name : " + telMgr.getSimOperatorName()+ LINE_SEPARATOR;
		log += "Sim State : " + telMgr.getSimState()+ LINE_SEPARATOR;

		return log;
	}

	public static long getInternalDiskMemoryKb() {
		File path = Environment.getDataDirectory();
		long sdAvailSize = getAvailableBytes(path);
		long totalSize = getBlockSize(path);

		// Free space is available blocks times block size, divided by 1024. For example, 250,000
		// blocks of 4096 bytes is 1,024,000,000 bytes, or 1,000,000 KB.
		return sdAvailSize * totalSize / 1024;
		
	}

	/**
	 * Reads only the process's standard output, in 1024-byte chunks decoded with the default
	 * charset. On an IOException it logs and returns whatever was collected, which is empty if the
	 * process never started.
	 */
	public static String runCommand(String[] args) {
		String ret_val = "";
		
		try{
			
		ProcessBuilder cmd = new ProcessBuilder(args);

		java.lang.Process process = cmd.start();

		InputStream in = process.getInputStream();
		byte[] re = new byte[1024];
		int count;
		while ((count = in.read(re)) != -1) {
			String str = new String(re, 0, count);
			ret_val += str;
		}

		in.close();
		
		} catch(IOException ex){
			Log.e(TAG, "unable to open inputstream for process " + Arrays.toString(args), ex);
		}
		return ret_val;
	}

	public static long getExternalDiskMemoryKb() {
		// -1 marks external storage as not mounted.
		long sdSize = -1;

		if ("mounted".equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			long sdAvailSize = getAvailableBytes(path);
			long totalSize = getBlockSize(path);			

			sdSize = sdAvailSize * totalSize / 1024;
		}

		return sdSize;

	}
	
	/**
	 * Each section is laid out as title, separator, blank line, info, line break, separator.
	 */
	public static void appendSection(String title,String info, StringBuilder deviceDetails){
		deviceDetails.append(title + SECTION_SEPARATOR + LINE_SEPARATOR + info + LINE_SEPARATOR + SECTION_SEPARATOR);
	}
	
	/**
	 * Sections appear in this fixed order: time and reboots, build details, battery, RAM, disk,
	 * network.
	 */
	public static String getDeviceDetails(Context context){
		StringBuilder deviceDetails = new StringBuilder();
		appendSection(" Device  Time Logs",DeviceInfo.getDeviceLogs(context), deviceDetails);		
		appendSection(" Device OS Details ",DeviceInfo.getHardwareInfo(), deviceDetails);
		appendSection(" Device Battery Percentage ",DeviceInfo.getBatteryInfo(context), deviceDetails);
		appendSection(" Device RAM Details ",DeviceInfo.getRamInfo(context), deviceDetails);
		appendSection(" Device Disk Memory ",DeviceInfo.getDiskMemoryInfo(), deviceDetails);
		appendSection(" Device Network Details ",DeviceInfo.getNetworkInfo(context), deviceDetails);
		return deviceDetails.toString();		
	}	

	public static String getBatteryInfo(Context context) {

		String battery_info = "";
		
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		
		// Registering a null receiver returns the last sticky battery intent without registering
		// anything.
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		
		
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// The float cast avoids integer division. For example, level 45 on scale 100 gives 0.45,
		// printed as 45.0.
		float batteryPct = level / (float) scale ;
		
		battery_info += (batteryPct * 100) + LINE_SEPARATOR;
		
		battery_info = "Device Battery Percentage :\t" + battery_info;
		battery_info += "Device WakeLock Values : " + LINE_SEPARATOR;

		battery_info += runCommand(new String[] {"/system/bin/cat", "/proc/wakelocks" });

		return battery_info;
	}

	public static String getDeviceLogs(Context context) {

		String logs = "";

		logs += getDeviceTime() + getRebootCountInfo(context);
		
		return logs;

	}

	/**
	 * The counter is read, incremented and written back with commit, which writes synchronously.
	 */
	public static void incrementRebootCount(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int nRebootCount = prefs.getInt("number_of_reboots", 0);
		prefs.edit().putInt("number_of_reboots", nRebootCount+1).commit();
	}

	/**
	 * Reads 0 when the counter has never been incremented.
	 */
	private static String getRebootCountInfo(Context context) {

		StringBuffer rb_logs = new StringBuffer();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int nRebootCount = prefs.getInt("number_of_reboots", 0);
		
		rb_logs.append("Number of Reboots Since App Install : \t" + nRebootCount
				+ LINE_SEPARATOR);

		return rb_logs.toString();
	}

}
