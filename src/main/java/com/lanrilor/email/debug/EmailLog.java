/*
 * Assembles the app's diagnostic text: its own version and install and update times, which
 * companion package is installed, the last mailbox sync time, the sizes of four database files,
 * the account row count, one line per stored HostAuth, and then the DeviceLog report. Values come
 * from PackageManager, content provider queries and the app's database paths. A lookup that fails
 * leaves a null String, so the text "null" appears in the output and no exception is thrown.
 */
package com.lanrilor.email.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.lanrilor.emailcommon.provider.AccountStorage;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.Mailbox;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Helper class to build content for email logging
 */
public class EmailLog {

	/**
	 * The pattern gives the month abbreviation, day, a comma, the year with no space, then 24-hour
	 * time, using the default locale and time zone.
	 */
	private static String formatDate(long millis) {
		return new SimpleDateFormat("MMM dd,yyyy HH:mm").format(new Date(millis));
	}

    public static String buildLog(Context context){

        StringBuilder builder = new StringBuilder();
        builder.append("\r\n\r\n");
        builder.append("Email Application Logging \n\n");
        builder.append("Email app  version : \t"+ getVersionName(context, context.getPackageName())+ "\n");
        builder.append("First install time : \t"+ getFirstInstallTime(context)+ "\n");
	    builder.append("Last update time : \t"+ getLastUpdateTime(context)+ "\n");
        builder.append("Anchor app : \t" );

        String anchorInfo = null;
        // The agent package is checked first, so if both are installed only the agent is reported.
        // If neither is installed, anchorInfo stays null and the line reads "null".
        boolean isAgentPresent = isPackageInstalled(context, "com.lanrilor.androidagent");

        if(isAgentPresent){
            anchorInfo = "Agent v"+ getVersionName(context, "com.lanrilor.androidagent");
        }else if(isPackageInstalled(context, "com.lanrilor.workspace")){
            anchorInfo = "Workspace v"+ getVersionName(context, "com.lanrilor.workspace");
        }
        builder.append(anchorInfo+"\n");

        builder.append("Last sync time (Inbox) : \t"+ getLastSyncTime(context)+ "\n");
        builder.append("Last sync time (Calendar) : \t"+ getLastSyncTime(context)+ "\n");
        builder.append("Last sync time (Contacts) : \t"+ getLastSyncTime(context)+ "\n");

        // getDatabaseSize returns 0 for a database file that does not exist, because File.length
        // reports 0 for a missing file.
        builder.append("EmailProvider.db size (bytes) : \t"+ getDatabaseSize(context,"EmailProvider2.db")+ "\n");
        builder.append("EmailProviderBody.db size (bytes) : \t"+ getDatabaseSize(context,"EmailProviderBody2.db")+ "\n");
        builder.append("Calendar.db size (bytes) : \t"+ getDatabaseSize(context,"calendar.db")+ "\n");
        builder.append("Contacts db size (bytes) : \t"+ getDatabaseSize(context,"contacts2.db")+ "\n");

        StringBuilder accountNumber = new StringBuilder("Number of accounts in DB : \t");
        int count =0;
        // Only _id is projected because just the row count is needed. A null cursor leaves the
        // count at 0.
        Cursor cursor = context.getContentResolver().query(AccountStorage.CONTENT_URI, new String[] {"_id"}, null, null, null);
        if(cursor != null){
            count = cursor.getCount();
            cursor.close();
        }

        accountNumber.append(count);
        builder.append(accountNumber.toString()+ "\n");

        builder.append("\n\nChecking Host Accout Details : \n" + getHostAuthDetails(context)+ "\n");
        builder.append("\r\n\r\n");

		builder.append(" Device Details : \n\n"+ DeviceLog.buildReport(context)+ "\n");
		builder.append("\r\n\r\n");

        return builder.toString();
    }

	/**
	 * Return if a package exists or not.
	 * @param packageName The name of the package to be checked for existence.
	 * @return true is the package is installed, false otherwise.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		// Starts as true and becomes false only when PackageManager throws NameNotFoundException
		// for the name.
		boolean isInstalled = true;
		PackageManager pm = context.getPackageManager();
		try  {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

    private static String getFirstInstallTime(Context context){
        String firstInstallTime = null;
        try {
            // Looks up the app's own package, so NameNotFoundException is not expected here. If it
            // happens, the method returns null.
            long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            firstInstallTime = formatDate(time);
        } catch (PackageManager.NameNotFoundException e) {
            // returns the default "null"
        }
        return firstInstallTime;
    }

    private static String getVersionName(Context context, String packageName){
        String versionName = null;
        try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // returns the default "null"
		}
        return versionName;
    }


    private static long  getDatabaseSize(Context context, String databaseName){
        File file = context.getDatabasePath(databaseName);
        long fizeSize = 0;
        if(file != null){
            fizeSize = file.length();
        }

        return fizeSize;
    }

	private static String getLastUpdateTime(Context context) {
		String lastUpdateTime = null;
		try {
			long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
			lastUpdateTime = formatDate(time);
		} catch (PackageManager.NameNotFoundException e) {
			// returns the default "null"
		}
		return lastUpdateTime;
	}

    /**
     * Reads syncTime from the first Mailbox row with type 0, in the provider's default order. It
     * returns null when the query gives no cursor or no rows, and closes the cursor on every path
     * that gets one.
     */
    private static String getLastSyncTime(Context context) {
        String syncValue = null;
        String selection = "type = 0";
        Cursor cursor = context.getContentResolver().query(Mailbox.CONTENT_URI,
            new String[]{"syncTime"},
            selection, null, null);
        if (cursor == null)
            return null;
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        long lastSync = cursor.getLong(0);
        cursor.close();
        syncValue = formatDate(lastSync);
        return syncValue;
    }

    /**
     * Checks every stored HostAuth and reports whether its configuration
     * parameters are present.
     */
    private static String getHostAuthDetails(Context context) {
        StringBuilder hostAuthDetails = new StringBuilder();
		Cursor c = context.getContentResolver().query(HostAuth.CONTENT_URI, HostAuth.CONTENT_PROJECTION, null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					HostAuth hostAuth = new HostAuth();
					hostAuth.restore(c);
					// A row counts as configured if any one of the four fields is non-empty, so a
					// row with only a login set prints the OK line with that login.
					boolean config = hostAuth.address != null && hostAuth.address.length() > 0 ||
							hostAuth.domain != null && hostAuth.domain.length() > 0 ||
							hostAuth.login != null && hostAuth.login.length() > 0 ||
							hostAuth.password != null && hostAuth.password.length() > 0;
					hostAuthDetails.append(
                            config ? "Exchange Configuration OK for account - "+ hostAuth.login
                                    : "Error in Exchange Configuration - HostAuth parameters missing");
					hostAuthDetails.append("\r\n");
				}

				// The return happens inside try, so finally closes the cursor before the text is
				// returned. A null cursor gives the fixed error string instead.
				return hostAuthDetails.toString();
			} finally {
				c.close();
			}
		}
        return "Error in Checking Host Auth";
    }
}
