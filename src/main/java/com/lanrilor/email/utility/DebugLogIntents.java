/*
 * Builds share intents for sending diagnostic logs and turns on the preferences that produce those
 * logs. createDebugLogShareIntent puts the collected system log into the message text and attaches
 * the exchange log file by its content URI. createDebugLogsShareMultipleIntent attaches the
 * account and exchange log files. A file is attached only when it exists on disk at that moment.
 */
package com.lanrilor.email.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrilor.email.MailPreferences;
import com.lanrilor.email.diagnostics.SystemLogCollector;
import com.lanrilor.email.contracts.AppDataContract;
import com.lanrilor.exchange.utility.AccountFileLogger;
import com.lanrilor.exchange.utility.FileLogger;
import com.lanrilor.statemachine.foreground.ForegroundTimer;

import java.io.File;
import java.util.ArrayList;

public class DebugLogIntents {

	public static Intent createDebugLogShareIntent() {
		// Create the debug logs to be send with the subject
		String subject = new String("Debug Logs");
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		StringBuilder logInfo = SystemLogCollector.readSystemLog();

		// Add foreground time metric to attachment and exchange logs
		String foregroundTimeString = "Total time spent in foreground: "
				+ String.valueOf(ForegroundTimer.getInstance()
						.getForegroundMillis()) + " milliseconds";
		// The foreground-time line is written into the exchange file log before the intent is
		// built, so the attached log carries it.
		FileLogger.getInstance().log(
				"TotalTimeSpent", foregroundTimeString);

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, logInfo.toString());
                
		File logFile = new File(FileLogger.logFilePath);
		if (logFile.exists()) {
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse(AppDataContract.LogFile.logFileUri));
		}
		shareIntent.setType("text/plain");
		return shareIntent;
	}

	public static void configureDebugSettings(Context context) {
		// This method enables log collection
		MailPreferences mPreferences = MailPreferences
				.getInstance(context);
		mPreferences.setDebugLoggingEnabled(true);
		mPreferences.setExchangeFileLoggingEnabled(true);
		mPreferences.setExchangeLoggingEnabled(true);

	}

	public static Intent createDebugLogsShareMultipleIntent() {
		// Create the debug logs to be send with the subject
		String subject = new String("Debug Logs");
		Intent shareMultipleIntent = new Intent(
				Intent.ACTION_SEND_MULTIPLE);
		shareMultipleIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                
		File attachmentLog = new File(AccountFileLogger.logFilePath);
		File exchangeLog = new File(FileLogger.logFilePath);

		ArrayList<Uri> logList = new ArrayList<Uri>();
		if (attachmentLog.exists()) {
			logList.add(Uri.parse(AppDataContract.AccountLogFile.accountLogFileUri));
		}
		if (exchangeLog.exists()) {
			logList.add(Uri.parse(AppDataContract.LogFile.logFileUri));
		}

		// EXTRA_STREAM is added only when the list has at least one URI, so an intent with no log
		// files carries no stream extra.
		if (attachmentLog.exists() || exchangeLog.exists()) {
			shareMultipleIntent.putExtra(Intent.EXTRA_STREAM, logList);
		}
		shareMultipleIntent.setType("text/plain");
		return shareMultipleIntent;
	}

}
