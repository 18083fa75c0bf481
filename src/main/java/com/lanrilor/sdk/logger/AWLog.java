package com.lanrilor.sdk.logger;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Logging helper that writes to LogCat and collects the entries for the application log file.
 * A message is logged only if its level is at least the configured logger level.
 * The default tag used for logging with the built in level based methods is LanriLor
 */
public class AWLog {

	/**
	 * Enable timed logging by calling this method with true.
	 * Right now it defaults to false.
	 * 
	 * @param set set this to true to enable timed logging
	 */
	public static void setTimedLogging(boolean set)
	{
		sTimedLogging = set;
	}
	
	/**
	 * Check whether timed logging enabled or not
	 * @return true if timed logging is enabled
	 */
	public static boolean isTimedLogging()
	{
		return sTimedLogging;
	}
	
	private static String mTag = "LanriLor";
	/**
	 * Lower numbers are less severe; with the default of 7, shouldLog rejects every level from
	 * verbose (2) to error (6).
	 */
	private static int mLevel = AWLog.LANRILOR_LOG_LEVEL_ALL;
	private static boolean sTimedLogging = false;

	private static final String DASHES = "-----";
	private static final String LOG_SEPERATOR = "\n#################################################################\n";
	
	private static AWLog sInstance = null;
	private static AWLogCollection sLogCollectionInstance = null;
	private static Context mCtx = null;
	

	/**
	 * Debug level - this level is used to show information in LogCat.
	 */
	static final int LANRILOR_LOG_DEBUG = 3;
	/**
	 * Verbose level - this level can be used to show detailed information in LogCat.
	 */
	static final int LANRILOR_LOG_VERBOSE = 2;
	/**
	 * Warning level - this level is used to show a warning in LogCat.
	 */
	static final int LANRILOR_LOG_WARNING = 5;
	
	/**
	 * Error level - this level is used to show an error in LogCat.
	 */
	static final int LANRILOR_LOG_ERROR = 6;
	
	/**
	 * Information level - this level is used to show certain information in LogCat.
	 */
	static final int LANRILOR_LOG_INFO = 4;
	/**
	 * Highest level, shown as "A" in the log file; as logger level it filters out all lower levels.
	 */
	static final int LANRILOR_LOG_LEVEL_ALL = 7;
	/**
	 * Constructor
	 *
	 */
	protected AWLog(Context ctx){
		// With a null context, nothing is collected to the file and getApplicationLogs would fail
		// on mCtx.
		if(ctx != null) {
			mCtx = ctx.getApplicationContext();
			sLogCollectionInstance = AWLogCollection.getInstance(ctx);
		}
	}

	/**
	 * This functions releases the instance maintained in the class
	 *
	 */
	private void clearInstance(){
		sInstance = null;
	}
	
	/**
	 * Log with DEBUG loglevel
	 *
	 * @param msg {@link String}
	 * @return int indicates the status of logging
	 */
	public static int d(String msg){
		return d(mTag, msg, null);
	}

	/**
	 * Log with DEBUG loglevel
	 *
	 * @param tag	Pass the tag
	 * @param msg	Message to be logged
	 * @return	int indicates the status of logging
	 *
	 */
	public static int d(String tag, String msg){
		return d(tag, msg, null);
	}
	
	/**
	 * Log with DEBUG loglevel
	 *
	 * @param tag	Pass the tag
	 * @param msg	Message to be logged
	 * @param tr 	Log {@link Throwable}
	 * @return	int indicates the status of logging
	 *
	 */
	public static int d(String tag, String msg, Throwable tr){
		int status= 0;
		if (msg == null) {
			msg = "null";
		}
		// Message passes when its level is at or above mLevel, for example debug 3 passes with
		// mLevel 3 but not with mLevel 4.
		if(shouldLog(LANRILOR_LOG_DEBUG)){
			if (tr == null) {
				status = android.util.Log.d(tag, msg);
			} else {
				status = android.util.Log.d(tag, msg, tr);
			}

			/*
			 * Add the logs to the pipeline
			 */
			if(sLogCollectionInstance != null) {
				AWLogEntry logEntry = new AWLogEntry(LANRILOR_LOG_DEBUG, tag, msg, tr);
				sLogCollectionInstance.addLog(logEntry);
			}
		}
		
		return status;
	}
	
	/**
	 * Log with DEBUG loglevel
	 *
	 * @param msg	Message to be logged
	 * @param tr	 	Log {@link Throwable}
	 * @return	int indicates the status of logging
	 *
	 */
	public static int d(String msg, Throwable tr){
		return d(mTag, msg, tr);
	}


	/**
	 * Log with ERROR loglevel
	 *
	 * @param msg {@link String}
	 * @return int indicates the status of logging
	 */
	public static int e(String msg){
		return e(mTag, msg, null);
	}
	
	/**
	 * Log with ERROR loglevel
	 *
	 * @param tag  Pass the tag
	 * @param msg  Message to be logged
	 * @return int indicates the status of logging
	 *
	 */
	public static int e(String tag, String msg){
		return e(tag, msg, null);
	}

	/**
	 * Log with ERROR loglevel
	 *
	 * @param tag	Pass the tag
	 * @param msg	Message to be logged
	 * @param tr		Log {@link Throwable}
	 * @return	int indicates the status of logging
	 *
	 */
	public static int e(String tag, String msg, Throwable tr){
		int status= 0;
		if (msg == null) {
			msg = "null";
		}
		if(shouldLog(LANRILOR_LOG_ERROR)){
			if (tr == null) {
				// This overload ignores the tag argument and always uses the default tag, for
				// LogCat and for the file entry.
				status = android.util.Log.e(mTag, msg);
			} else {
				status = android.util.Log.e(mTag, msg, tr);
			}
		
			/*
			 * Add the logs to the pipeline
			 */
			if(sLogCollectionInstance != null) {
				AWLogEntry logEntry = new AWLogEntry(LANRILOR_LOG_ERROR, mTag, msg, tr);
				sLogCollectionInstance.addLog(logEntry);
			}
		}
		
		return status;
	}
	
	/**
	 * Log with ERROR loglevel
	 *
	 * @param msg	Message to be logged
	 * @param tr 	Log {@link Throwable}
	 * @return int	indicates the status of logging
	 *
	 */
	public static int e(String msg, Throwable tr){
		return e(mTag, msg, tr);
	}

	/**
	 * Log entering a method
	 * @param method 
	 */
	public static void entry(String method) {
		d(String.format("%s %s %s", DASHES, method, " entered."));
	}
	
	/**
	 * Log exiting a method
	 * @param method
	 */
	public static void exit(String method) {
		d(String.format("%s %s %s", DASHES, method, " exited."));
	}

	/**
	 * Gets the application logs as a Parcelfile descriptor
	 * @return the log file opened read-only, or null if it is unavailable
	 */
	public static ParcelFileDescriptor getApplicationLogs() {
		File applicationLog;
		final String LANRILOR_LOG_FILE = "awlog.txt";
		final String LANRILOR_TIMED_LOG_FILE = "awlog_timed.txt";
	
		if(!isTimedLogging()) {
			// mCtx is set only when init received a non-null context; calling this before that
			// throws.
			applicationLog = new File(mCtx.getFilesDir() + File.separator + LANRILOR_LOG_FILE);
		}
		else {
			applicationLog = new File(mCtx.getFilesDir() + File.separator + LANRILOR_TIMED_LOG_FILE);
		}

		android.util.Log.i("LanriLorSDK", "Path to the Log file is : " + applicationLog.getAbsolutePath());
		
		ParcelFileDescriptor pdf = null;
		
		// Without an initialized logger, this returns null even if the file exists.
		if(hasInstance()) {
			
			try {
				/*
				 * Write the residual logs from the cache into a file
				 */
				
				sLogCollectionInstance.writeCachedLogsToFile();
				
				if(applicationLog.exists()) {
					pdf = ParcelFileDescriptor.open(applicationLog, ParcelFileDescriptor.MODE_READ_ONLY);
				}
				
				android.util.Log.i("LanriLorSDK", "PFD is : " + (pdf ==null ? "NULL": "NOT NULL"));
			} catch (FileNotFoundException e) {
				android.util.Log.e("LanriLorSDK", "Error in finding the Log file!", e);
			}
			catch(Exception e) {
				android.util.Log.e("LanriLorSDK", "Error in writing to the Log file!", e);
			}
		}
		return pdf;
	}



	/**
	 * Helper method to get the stack trace of {@link Throwable}.
	 * This method can be used in the catch blocks.
	 *
	 * @param tr 	{@link Throwable}
	 * @return	{@link String} 	
	 */
	public static String getStackTraceString(Throwable tr){
		return android.util.Log.getStackTraceString(tr);
	}

	/**
	 *
	 * This method returns the default tag for logging module
	 *
	 * @return	{@link String}
	 *
	 */
	public static String getTag(){
		return mTag;
	}
	
	/** Determine if this instance of the logger has been created
	 * 
	 * @return true if the logger has been initialized
	 */
	public static boolean hasInstance(){
		return sInstance != null;
	}
	
	/**
	 * Log with INFO loglevel
	 *
	 * @param msg	Message to be logged
	 * @return	int indicates the status of logging
	 *
	 */
	public static int i(String msg){
		return i(mTag, msg, null);
	}

	/**
	 * Log with INFO loglevel 
	 *
	 * @param tag	Pass the tag
	 * @param msg	Message to be logged
	 * @return	int indicates the status of logging
	 *
	 */
	public static int i(String tag, String msg){
		return i(tag, msg, null);
	}

	/**
	 * Log with INFO loglevel
	 *
	 * @param tag	Pass the tag
	 * @param msg		Message to be logged
	 * @param tr	Log {@link Throwable}
	 * @return	int indicates the status of logging
	 *
	 */
	public static int i(String tag, String msg, Throwable tr){
		int status= 0;
		if (msg == null) {
			msg = "null";
		}
		if(shouldLog(LANRILOR_LOG_INFO)){
			if (tr == null) {
				status = android.util.Log.i(tag, msg);
			} else {
				status = android.util.Log.i(tag, msg, tr);
			}
		
			/*
			 * Add the logs to the pipeline
			 */
			if(sLogCollectionInstance != null) {
				AWLogEntry logEntry = new AWLogEntry(LANRILOR_LOG_INFO, tag, msg, tr);
				sLogCollectionInstance.addLog(logEntry);
			}
		}
		
		return status;
	}
	
	/**
	 * Log with INFO loglevel
	 *
	 * @param msg	Message to be logged
	 * @return	int indicates the status of logging
	 *
	 */
	public static int i(String msg, Throwable tr){
		return i(mTag, msg, tr);
	}
	

	/**
	 * This functions initializes the class; a null context clears the instance
	 *
	 */
	public static synchronized AWLog init(Context ctx){
		// Only the first non-null context is kept; later calls return the existing instance
		// unchanged.
		if(ctx != null) {
			if(sInstance == null){
				sInstance = new AWLog(ctx);
			}
		}
		else {
			// A null context clears only this class's instance; the collection singleton and mCtx
			// are left as they are.
			sInstance = null;
		}
		
		return sInstance;
	}

	/**
	 * Determine whether or not a tag would be logged at a specific log level
	 *
	 * @param tag		Pass the tag
	 * @param level	log Level
	 * @return	boolean indiates if the log level is loggable for the input tag or not
	 *
	 */
	public static boolean isLoggable(String tag, int level){
		return android.util.Log.isLoggable(tag, level);
	}

	/**
	 * Low-level logging call
	 *
	 *@param priority		indicates the priority
	 *@param tag			Pass the tag
	 *@param msg			Message to be logged
	 *@return	indicates the status of logging
	 *
	 */
	public static int println(int priority, String tag, String msg){
		return android.util.Log.println(priority, tag, msg);
	}

	/**
	 * This function can be used to customize the logging level 
	 *
	 * @param loggerLevel	Logging level to be set {indiates for which kind of log messages the next steps are to be done }
	 *
	 */
	public static void setLoggerLevel(int loggerLevel) {
		mLevel = loggerLevel;
	}
	/**
	 * This functions can be used to customize the default tag for logging module
	 *
	 * @param tagName		Name of the tag
	 *
	 */
	public static void setLoggerTag(String tagName){
		mTag = tagName;
	}
	
	/**
	 * Decide to write a log entry based on the severity
	 * @param loglevel
	 * @return true if write to be activated
	 */
	private static boolean shouldLog(int loglevel){
		// Higher numbers are more severe, so setting the level to 6 keeps only errors and level 7
		// entries.
		return loglevel >= mLevel;
	}
	
	/**
	 * Log with VERBOSE loglevel
	 *
	 * @param msg	Message to be logged
	 * @return	int indicates the status of logging
	 *
	 */
	public static int v(String msg){
		return v(mTag, msg, null);
	}
	
	/**
	 * Log with VERBOSE loglevel
	 *
	 * @param tag	Pass the tag
	 * @param msg	Message to be logged
	 * @return	int indicates the status of logging
	 *
	 */
	public static int v(String tag, String msg){
		return v(tag, msg, null);
	}

	/**
	 * Log with VERBOSE loglevel
	 *
	 * @param tag	Pass the tag
	 * @param msg		Message to be logged
	 * @param tr 	Log {@link Throwable}
	 * @return	int indicates the status of logging
	 *
	 */

	public static int v(String tag, String msg, Throwable tr){
		int status= 0;
		if (msg == null) {
			msg = "null";
		}
		if(shouldLog(LANRILOR_LOG_VERBOSE)){
			if (tr == null) {
				// Like e and w, this overload logs under the default tag and ignores the tag
				// argument.
				status = android.util.Log.v(mTag, msg); 
			} else {
				status = android.util.Log.v(mTag, msg, tr);
			}
		
			/*
			 * Add the logs to the pipeline
			 */
			if(sLogCollectionInstance != null) {
				AWLogEntry logEntry = new AWLogEntry(LANRILOR_LOG_VERBOSE, mTag, msg, tr);
				sLogCollectionInstance.addLog(logEntry);
			}
		}
		
		return status;
	}
	
	/**
	 * Log with VERBOSE loglevel
	 *
	 * @param msg	Message to be logged
	 * @param tr 	Log {@link Throwable}
	 * @return	int indicates the status of logging
	 *
	 */
	public static int v(String msg, Throwable tr){
		return v(mTag, msg, tr);
	}

	
	/**
	 * Log with WARNING loglevel
	 *
	 * @param msg 		Message to be logged
	 * @return	int indicates the status of logging
	 *
	 */
	public static int w(String msg){
		return w(mTag, msg, null);
	}

	/**
	 * Log with WARNING loglevel
	 *
	 * @param tag		Pass the tag
	 * @param msg		Message to be logged
	 * @return	int indicates the status of logging
	 *
	 */
	public static int w(String tag, String msg){
		return w(tag, msg, null);
	}

	/**
	 * Log with WARNING loglevel
	 *
	 * @param tag		Pass the tag
	 * @param msg		Message to be logged
	 * @param tr   	Log {@link Throwable}
	 * @return	int indicates the status of logging
	 *
	 */
	public static int w(String tag, String msg, Throwable tr){
		int status= 0;
		if (msg == null) {
			msg = "null";
		}
		if(shouldLog(LANRILOR_LOG_WARNING)){
			if (tr == null) {
				status = android.util.Log.w(mTag, msg);
			} else {
				status = android.util.Log.w(mTag, msg, tr);
			}
		
			/*
			 * Add the logs to the pipeline
			 */
			if(sLogCollectionInstance != null) {
				AWLogEntry logEntry = new AWLogEntry(LANRILOR_LOG_WARNING, mTag, msg, tr);		
				sLogCollectionInstance.addLog(logEntry);
			}
		}
		
		return status;
	}
	
	/**
	 * Log with WARNING loglevel
	 *
	 * @param msg		Message to be logged
	 * @param tr   	Log {@link Throwable}
	 * @return	int indicates the status of logging
	 *
	 */
	public static int w(String msg, Throwable tr){
		return w(mTag, msg, tr);
	}

	
	/**
	 * This function can be used to log with 'What a Terrible Failure'
	 *
	 * @param tag 	Pass the tag
	 * @param msg		Message to be logged
	 * @return  indicates the status of logging
	 * 
	 *
	 */
	public static int wtf(String tag, String msg){
		return android.util.Log.wtf(tag, msg);
	}

	/**
	 * This method can be used to log with 'What a Terrible Failure'
	 *
	 * @param tag 		Pass the tag
	 * @param msg		Message to be logged
	 * @param tr 	Log {@link Throwable}
	 * @return  indicates the status of logging
	 * 
	 *
	 */
	public static int wtf(String tag, String msg, Throwable tr){
		return android.util.Log.wtf(tag, msg, tr);
	}

	/**
	 * This function can be used to log with 'What a Terrible Failure'
	 *
	 * @param tag 	Pass the tag
	 * @param tr     Log {@link Throwable}
	 * @return  indicates the status of logging
	 *
	 */
	public static int wtf(String tag, Throwable tr){
		return android.util.Log.wtf(tag, tr);
	}
}
