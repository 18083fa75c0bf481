/*
 * Log settings backed by one file under the app's files directory, with the file's creation time
 * kept in the default shared preferences. The file and its directory are created on demand each
 * time getStorage is called.
 */
package com.lanrilor.log.eventreporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrilor.util.Logger;
import com.lanrilor.util.TimeUtility;

import java.io.File;
import java.io.IOException;

public class FileLogConfig implements LogConfig {

    private static final String FILE_NAME = "niap_logfile";
    private static final String DIR_NAME = "niap";
    private static final String FILE_CREATE_KEY = "awsdk_key_cd";
    private static final String TAG = "FileLogConfig";
    private Context context;

    public FileLogConfig(final Context context) {
        this.context = context.getApplicationContext();
    }

    private File getDir() {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    private File getLogFile(final File dir) {

        File file = new File(dir, FILE_NAME);

        // The creation time is recorded only when this call creates the file, so after the send
        // task deletes the file, the next call starts a new age.
        if (!file.exists()) {
            try {
                file.createNewFile();
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
                preference.edit().putLong(FILE_CREATE_KEY, System.currentTimeMillis()).commit();
            } catch (IOException e) {
                Logger.e(TAG, "not able to create the log file");
                // A failure to create the file becomes an unchecked exception thrown out of
                // getStorage.
                throw new RuntimeException("not able to create the log file");
            }
        }
        return file;
    }

    @Override
    public long getFileCreationDate() {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored time the current time is returned, so the file's age reads as zero.
        return preference.getLong(FILE_CREATE_KEY, System.currentTimeMillis());
    }

    @Override
    public int getMaxFileSizeInB() {
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        return (10 * 1024 * 1024);
    }

    @Override
    public long getMaxPersistPeriodInMs() {
        return TimeUtility.daysToMillis(60L);
    }

    @Override
    public File getStorage() {
        return getLogFile(getDir());
    }
}
