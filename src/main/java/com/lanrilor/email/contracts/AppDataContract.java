/*
 * Holds constant content URI strings and file names for the general log file and the per-account
 * log file. Each URI joins the content scheme prefix, the attachment provider authority and the
 * file name taken from the matching logger.
 */
package com.lanrilor.email.contracts;

import com.lanrilor.exchange.utility.AccountFileLogger;
import com.lanrilor.exchange.utility.FileLogger;

public final class AppDataContract {

	//Common prefix for ContentProvider URIs.
	public static final String contentUriPrefix = new String("content://");
	
	
	public static final class LogFile {
		
		public static final String logFileUri = new String (contentUriPrefix + "com.lanrilor.email.attachmentprovider" + FileLogger.LOG_FILE_NAME);
		public static final String logFileName = FileLogger.LOG_FILE_NAME;
		
	}
	
	public static final class AccountLogFile {
		
		public static final String accountLogFileUri = new String (contentUriPrefix + "com.lanrilor.email.attachmentprovider" + AccountFileLogger.LOG_FILE_NAME);
		public static final String accountLogFileName = AccountFileLogger.LOG_FILE_NAME;
		
	}
}
