/*
 * Assembles the application part of the diagnostics log. It covers version and install or update
 * times from PackageManager, an anchor app version, last sync times for three mailbox types, four
 * database file sizes, the account count, one line per HostAuth row, and then DeviceInfo's device
 * details. Data comes from ContentResolver queries on the Mailbox, AccountLoader and HostAuth
 * content URIs. Helpers that find nothing return null, which shows up as the text "null" in the
 * report.
 */
package com.lanrilor.email.diagnostics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.Mailbox;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * The date format below is built without an explicit Locale, so it uses the default locale and
 * time zone.
 */
@SuppressLint("SimpleDateFormat")
public class LogReport {   

    /**
     * A new formatter is built on each call. The pattern gives an abbreviated month, day, comma,
     * four-digit year and 24-hour time.
     */
    private static String formatDate(long date) {
        return new SimpleDateFormat("MMM dd,yyyy HH:mm").format(new Date(date));
    }

    public static String buildReport(Context context) {  
    	
    	StringBuilder logReport = new StringBuilder();   	

    	logReport.append("Email app  version : \t" + getPackageVersion(context, context.getPackageName()) + "\n");
        logReport.append("First install time : \t" + getFirstInstallTime(context) + "\n");
        logReport.append("Last update time : \t" + getLastUpdateTime(context)+ "\n");  
        logReport.append("Anchor app : \t" + getAnchorAppInfo(context)+ "\n");        
        // The integer passed is matched against the mailbox type column. The labels in the text
        // are the report's own.
        logReport.append("Last sync time (Inbox) : \t" + getLastSyncTime(context, 0)+ "\n");
        logReport.append("Last sync time (Calendar) : \t" + getLastSyncTime(context, 65)+ "\n");
        logReport.append("Last sync time (Contacts) : \t" + getLastSyncTime(context, 66)+ "\n");
        logReport.append("EmailProvider.db size (bytes) : \t" + getDatabaseSize(context, "EmailProvider2.db")+ "\n");
        logReport.append("EmailProviderBody.db size (bytes) : \t" + getDatabaseSize(context, "EmailProviderBody2.db")+ "\n");
        logReport.append("Calendar.db size (bytes) : \t" + getDatabaseSize(context, "calendar.db")+ "\n");
        logReport.append("Contacts db size (bytes) : \t" + getDatabaseSize(context, "contacts2.db")+ "\n");
        logReport.append("Number of accounts in DB : \t" + getAccountCount(context) + "\n"); 
        logReport.append("\n\nChecking Host Accout Details : \n");
        logReport.append(getHostAuthReport(context) + "\n");
        logReport.append("\r\n\r\n");
        logReport.append(" Device Details : \n\n");
        logReport.append(DeviceInfo.getDeviceDetails(context) + "\n");


        // The report body is wrapped in blank CRLF lines under a title line.
        return "\r\n\r\n" + "Email Application Logging \n\n" + logReport.toString() + "\r\n\r\n";
                
    }
    
    /**
     * Reads syncTime from the first mailbox row of the given type. It returns null when the query
     * yields no cursor or no rows.
     */
    private static String getLastSyncTime(Context context, int type) {
        Cursor mailboxCursor = context.getContentResolver().query(
        		Mailbox.CONTENT_URI, 
        		 new String[] { "syncTime" }, 
        		"type = " + type, null, null);
 	    	
		if (mailboxCursor == null || mailboxCursor.getCount() == 0) {
             return null;
        }
        mailboxCursor.moveToFirst();
        long time  =  mailboxCursor.getLong(0);
        mailboxCursor.close();
        return formatDate(time);
	}

	/**
	 * Reported as OK when any one of address, domain, login or password is non-empty. The login is
	 * named in the message.
	 */
	private static String describeHostAuth(HostAuth ha) {
    	if( (ha.mAddress != null && ha.mAddress.length() > 0 ) ||
        (ha.mDomain!= null && ha.mDomain.length() > 0 ) ||
        (ha.mLogin!= null && ha.mLogin.length() > 0) ||
        (ha.mPassword!= null && ha.mPassword.length() > 0 ))
    		return "Exchange Configuration OK for account - " + ha.mLogin;
    	else
    		return "Error in Exchange Configuration - HostAuth parameters missing";    		
    }
    
    /**
     * Any package lookup that throws NameNotFoundException counts as not installed.
     */
    private static boolean isPackageInstalled(Context context, String packagename) {       
        boolean isAppInstalled = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        return isAppInstalled;
    }

    /**
     * Returns null if the app's own package info cannot be found.
     */
    private static String getFirstInstallTime(Context context) {
		String dateTime = null;
		try {
		    PackageInfo pi = context.getPackageManager().getPackageInfo(
		    		context.getPackageName(), 0);
		    dateTime = formatDate(pi.firstInstallTime);
		} catch (PackageManager.NameNotFoundException e) {
		    // Ignore
		}
		return dateTime;
	}

    private static String getPackageVersion(Context context, String pkgName) {
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(pkgName, 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return version;
    }
	
	private static long getDatabaseSize(Context context, String db)
	{
        // File.length() is 0 when the database file does not exist.
        File f = context.getDatabasePath(db);
        return ( f != null ? f.length() : 0 );	    
	}

	private static String getLastUpdateTime(Context context) {
		String dateTime = null;
		try {
		    PackageInfo pi = context.getPackageManager().getPackageInfo(
		    		context.getPackageName(), 0);
		    dateTime = formatDate(pi.lastUpdateTime);
		} catch (PackageManager.NameNotFoundException e) {
		    // Ignore
		}
		return dateTime;
	}

	/**
	 * The agent package is checked first, and the workspace package only when the agent is absent.
	 * The result is null when neither is installed.
	 */
	private static String getAnchorAppInfo(Context context) {
		String anchorAppInfo = null;		
		
		if(isPackageInstalled(context , "com.lanrilor.androidagent"))
		{
			anchorAppInfo =  "Agent v" + getPackageVersion(context, "com.lanrilor.androidagent");			
		} else if(isPackageInstalled(context , "com.lanrilor.workspace")){
			anchorAppInfo =  "Workspace v" + getPackageVersion(context, "com.lanrilor.workspace");
		}
		
		return anchorAppInfo;
	}
	
	/**
	 * Counts rows by projecting only _id, and returns 0 when the query yields no cursor.
	 */
	private static int getAccountCount(Context context) {
		Cursor c = context.getContentResolver().query(AccountLoader.CONTENT_URI,
	    		 new String[] { "_id" },
	    		null, null, null);
		int count = 0;
		
		if(c != null){
			count = c.getCount();
		    c.close();			
		}
		return count;
    	
	}
	
	/**
	 * Each row is restored into a fresh HostAuth and gives one CRLF-terminated line. The cursor is
	 * closed in the finally block even if restoring fails.
	 */
	private static String getHostAuthReport(Context context) {
    	Cursor ac = context.getContentResolver().query(HostAuth.CONTENT_URI, HostAuth.CONTENT_PROJECTION, 
    			null, null, null);         	
        if (ac != null) {
        	HostAuth ha;
        	StringBuilder hostauth = new StringBuilder();
           try {
              while (ac.moveToNext()) {
                     ha = new HostAuth();
                     ha.restore(ac);
                     hostauth.append(describeHostAuth(ha));
                     hostauth.append("\r\n");
                  }
           } finally {
                  ac.close();
           }     
           
       	return hostauth.toString();                                   	   
        } else {
        	return "Error in Checking Host Auth"; 
        }
    }
}
