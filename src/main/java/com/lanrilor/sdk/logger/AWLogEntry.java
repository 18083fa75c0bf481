package com.lanrilor.sdk.logger;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * This class defines a log entry, it is defined as a holder of log entry with timestamp, level,
 * tag and actual log string in its structure.<br>The other part of this class is to represent its
 * string form to be stored in a file.<br> The {@link AWLogEntry#toString()} form is
 * 
 * <p>{0,date,MM-dd} {0,time,HH:mm:ss.sss}: Level/Tag(PID): Log String, followed by the stack trace if present
 *
 */
public class AWLogEntry {

	private String mTag = "LanriLor";
	private long mTimeStamp = 0;
	private int mLevel = AWLog.LANRILOR_LOG_DEBUG;
	private String mLogString = null;
	private Throwable mLogThrowable = null;

	/**
	 * Create a Log entry
	 * @param level
	 * @param tag
	 * @param msg
	 */
	public AWLogEntry(int level, String tag, String msg) {

		mTimeStamp = System.currentTimeMillis();
		mTag = tag;
		mLevel = level;
		mLogString = msg;
		mLogThrowable = null;
	}

	/**
	 * Create a Log entry
	 * @param level
	 * @param tag
	 * @param msg
	 * @param t
	 */
	public AWLogEntry(int level, String tag, String msg, Throwable t) {
		mTimeStamp = System.currentTimeMillis();
		mTag = tag;
		mLevel = level;
		mLogString = msg;
		mLogThrowable = t;
	}
	
	/**
	 * Get the log level of the entry
	 * @return log level
	 */
	public int getLevel() {
		return mLevel;
	}
	
	/**
	 * This method converts a {@link AWLogEntry} to string format, using {@link java.text.MessageFormat}
	 * for the timestamp:
	 * <p>09-12 14:34:52.815: A/Tag(18397): message
	 * <br>The stack trace of the throwable, if any, follows on its own line.
	 *
	 * @return String representation of the object
	 */
	@Override
	public String toString() {
		
		String msg = null;

        String logLevelStr;

        // Maps the numeric levels from AWLog to single letters; for example 6 becomes E.
        switch (mLevel) {
			case AWLog.LANRILOR_LOG_VERBOSE: {
				logLevelStr = "V";
                break;
			}
			case AWLog.LANRILOR_LOG_DEBUG: {
				logLevelStr = "D";
                break;
			}
			case AWLog.LANRILOR_LOG_INFO: {
				logLevelStr = "I";
                break;
			}
			case AWLog.LANRILOR_LOG_WARNING: {
				logLevelStr = "W";
                break;
			}
			case AWLog.LANRILOR_LOG_ERROR: {
				logLevelStr = "E";
                break;
			}
			case AWLog.LANRILOR_LOG_LEVEL_ALL: {
				logLevelStr = "A";
                break;
			}
			// Any unknown level number is written as D.
			default:{
				//Unknown levels are shown as debug
				logLevelStr = "D";
			}
		}
        StringBuilder sb = new StringBuilder();
        // In this pattern, lowercase "sss" are seconds, not milliseconds, so a time at 52.815
        // seconds shows as 14:34:52.052.
        sb.append(MessageFormat.format("{0,date,MM-dd} {0,time,HH:mm:ss.sss}: ",new Date(mTimeStamp)));
        sb.append(logLevelStr).append("/");
        sb.append(mTag).append("(");
        // This is the pid of the process formatting the entry, which can differ from the one that
        // logged it.
        sb.append(android.os.Process.myPid()).append("): ");
        sb.append(mLogString).append("\n");
        if (mLogThrowable != null) {
            // Writes only the stack frames as one bracketed list; the throwable's message and
            // cause are not included.
            sb.append(Arrays.toString(mLogThrowable.getStackTrace())).append("\n");
        }
        msg = sb.toString();
		return msg;
	}
}
