package com.lanrilor.email.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrilor.email.LanriLorPreferences;
import com.lanrilor.email.diagnostics.SystemLogCollector;
import com.lanrilor.email.logging.LogFileUris;
import com.lanrilor.exchange.datetime.AnalyticsTracker;
import com.lanrilor.exchange.datetime.AttachmentLogFiles;
import com.lanrilor.statemachine.timing.ForegroundTimer;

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
		AnalyticsTracker.getInstance().trackEvent(
				"TotalTimeSpent", foregroundTimeString);

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, logInfo.toString());
                
		// The exchange log is attached only if its file exists; the attachment log is never
		// attached here.
		File logFile = new File(AnalyticsTracker.logFilePath);
		if (logFile.exists()) {
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse(LogFileUris.ExchangeLog.uriValue));
		}
		shareIntent.setType("text/plain");
		return shareIntent;
	}

	public static void configureDebugSettings(Context context) {
		// This method enables log collection
		LanriLorPreferences mPreferences = LanriLorPreferences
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
                
		File attachmentLog = new File(AttachmentLogFiles.attachmentLogPath);
		File exchangeLog = new File(AnalyticsTracker.logFilePath);

		ArrayList<Uri> logList = new ArrayList<Uri>();
		if (attachmentLog.exists()) {
			logList.add(Uri.parse(LogFileUris.AttachmentLog.uriValue));
		}
		if (exchangeLog.exists()) {
			logList.add(Uri.parse(LogFileUris.ExchangeLog.uriValue));
		}

		// EXTRA_STREAM is left out entirely when neither log exists, rather than sent as an empty
		// list.
		if (attachmentLog.exists() || exchangeLog.exists()) {
			shareMultipleIntent.putExtra(Intent.EXTRA_STREAM, logList);
		}
		shareMultipleIntent.setType("text/plain");
		return shareMultipleIntent;
	}

}
