/*
 * Builds share intents for sending debug logs and turns on logging preferences. buildSendIntent
 * puts the system log text in the body and attaches the file log when that file exists.
 * buildSendMultipleIntent sends no body and only attaches whichever account and file logs exist.
 * enableDebugLogging sets the debug, file and Exchange logging flags through Preferences.
 */
package com.lanrilor.email.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrilor.common.appforegroundtracker.AppForegroundTracker;
import com.lanrilor.email.Preferences;
import com.lanrilor.email.contracts.AppDataContract;
import com.lanrilor.email.debug.SystemLog;
import com.lanrilor.exchange.utility.AccountFileLogger;
import com.lanrilor.exchange.utility.FileLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * This class if for getting the log file
 */
public class DebugLogsGetter
{

	public static Intent buildSendIntent()
	{

		// Prepare the intent
		final String mailSubject = new String("Debug Logs");
		final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

		final StringBuilder messageBody = SystemLog.getSystemLog();
		// Records the total foreground time through FileLogger before the log-file existence check
		// below.
		FileLogger.getInstance().log("TotalTimeSpent", "Total time spent in foreground: " + AppForegroundTracker.getInstance().getForegroundTime() + " milliseconds");

		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody.toString());

		// The file log is attached as the content URI from AppDataContract, not as a raw path, and
		// only when the file exists on disk.
		if (new File(FileLogger.logFilePath).exists())
		{
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(AppDataContract.LogFile.logFileUri));
		}

		sendIntent.setType("text/plain");
		return sendIntent;
	}

	public static void enableDebugLogging(Context context)
	{
		Preferences prefs = Preferences.getPreferences(context);
		prefs.setDebugLoggingEnabled(true);
		prefs.setFileLoggingEnabled(true);
		prefs.setExchangeLoggingEnabled(true);
	}

	/**
	 * Builds an intent to add account and system logs.
	 * In case log files do not exist then it will send just the text without logs.
	 */
	public static Intent buildSendMultipleIntent()
	{
		// Prepare the intent
		final String mailSubject = new String("Debug Logs");
		final Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);

		File accountLog = new File(AccountFileLogger.logFilePath);
		File systemLog = new File(FileLogger.logFilePath);
		// The account log goes first, then the file log. EXTRA_STREAM is set only when at least
		// one file exists, so an empty list is never attached.
		ArrayList<Uri> attachmentList = new ArrayList<Uri>();
		if (accountLog.exists())
		{
			Uri uri = Uri.parse(AppDataContract.AccountLogFile.accountLogFileUri);
			attachmentList.add(uri);
		}
		if (systemLog.exists())
		{
			Uri uri = Uri.parse(AppDataContract.LogFile.logFileUri);
			attachmentList.add(uri);
		}
		if (accountLog.exists() || systemLog.exists())
		{
			sendIntent.putExtra(Intent.EXTRA_STREAM, attachmentList);
		}
		sendIntent.setType("text/plain");
		return sendIntent;
	}
}
