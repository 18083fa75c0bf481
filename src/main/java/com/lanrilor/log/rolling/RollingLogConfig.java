/*
 * Holds the rolling-log settings as plain fields and writes them to SharedPreferences in save().
 * The setters return this, so they can be chained before save().
 */
package com.lanrilor.log.rolling;

import android.content.SharedPreferences;

/**
 * Configuration for Rolling logger
 * Holds values shared between logger and send component
 */
public class RollingLogConfig {
    private int logAction;
    private int logType;
    private int logLevel;
    private int logDuration;
    private int maxBackupFiles;
    private int maxRollingFileSize;
    /**
     * Wall-clock milliseconds at which the current logging window began. RollingLogger treats zero
     * as no start recorded, which counts as expired.
     */
    private long startLoggingTime;
    private SharedPreferences prefs;
    private boolean startRolling;
    private boolean logCompatibilityMode;


    public int getMaxBackupFiles() {
        return maxBackupFiles;
    }


    public RollingLogConfig setStartLoggingTime(long startLoggingTime) {
        this.startLoggingTime = startLoggingTime;
        return this;
    }

    public RollingLogConfig setStartRolling(boolean startRolling){
        this.startRolling = startRolling;
        return this;
    }

    public int getMaxRollingFileSize() {
        return maxRollingFileSize;
    }

    public long getStartLoggingTime() {
        return startLoggingTime;
    }

    /**
     * Stored as an int but returned as a long. RollingLogger compares it against elapsed whole
     * minutes.
     */
    public long getLogDuration() {
        return logDuration;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isStartRolling() {
        return startRolling;
    }

    /**
     * Does nothing when no preferences object is set. Each setting is written only when it differs
     * from the stored value, where a missing key reads as the given default. For example, a
     * logLevel of 3 with no stored "log_level" is not written, since the default read back is also
     * 3. start_rolling is written on every call.
     */
    public void save(){
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs
                    .edit();
            if (logAction!= prefs.getInt("log_action",1))
            {
                editor.putInt( "log_action",logAction);
            }
            if (logType != prefs.getInt("log_type",0))
            {
                editor.putInt("log_type", logType);
            }
            if(logLevel!= prefs.getInt("log_level",3)){
                editor.putInt( "log_level",logLevel);
            }
            if (maxBackupFiles!= prefs.getInt("max_backup_log_files",10))
            {
                editor.putInt( "max_backup_log_files", maxBackupFiles);
            }
            if (maxRollingFileSize!= prefs.getInt("max_rolling_file_size",350000))
            {
                editor.putInt("max_rolling_file_size", maxRollingFileSize);
            }
            if (logDuration!= prefs.getInt("log_duration",240))
            {
                editor.putInt("log_duration", logDuration);
            }
            if (startLoggingTime!= prefs.getLong("start_logging_time", 0L))
            {
                editor.putLong("start_logging_time", startLoggingTime);
            }
            if (logCompatibilityMode!= prefs.getBoolean("log_compatibility_mode",true))
            {
                editor.putBoolean("log_compatibility_mode", logCompatibilityMode);
            }
            editor.putBoolean("start_rolling", startRolling);

            // commit() stores the values synchronously, blocking the calling thread until the
            // write finishes.
            editor.commit();
        }
    }
}
