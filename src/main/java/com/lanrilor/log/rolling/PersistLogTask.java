/*
 * Drains a shared queue of formatted log entries into Logs/RollingLogs.txt under the app's files
 * directory, appending to what is already there. Once the file reaches the configured size it is
 * rolled over. Numbered backups shift up by one (.1 becomes .2 and so on), the one at the
 * configured maximum is deleted, and the live file is renamed to .1, so the next pass creates a
 * fresh file. run() does one drain-and-check pass, while the producer may keep adding to the same
 * queue.
 */
package com.lanrilor.log.rolling;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Queue;

import org.apache.commons.io.IOUtils;

public class PersistLogTask extends BaseRollingLogTask {

    protected RollingLogConfig config = null;

    private final Queue<RollingLogEntry> entries;


    public PersistLogTask(Queue<RollingLogEntry> logQueue, Context context,RollingLogConfig config) {
        super(context);
        this.entries = logQueue;
        this.config = config;
    }

    private void ensureDirectory(File dir) {
        boolean dirPresent = dir.exists();
        if (!dirPresent) {
            // mkdir creates only the Logs folder itself and its result is ignored. A failure shows
            // up later as an exception when the file is opened, which is caught and logged.
            dir.mkdir();
        }
    }

    /**
     * append the queued log messages to the file
     */
    private void persistLogs() {

        RollingLogEntry entry = null;
        FileWriter fwriter = null;
        BufferedWriter writer = null;

        Log.d("PersistLogTask", "Persist rolling log started ");
        // An empty queue returns before touching the directory, so no rollover check runs either.
        if (entries.isEmpty()) {
            Log.d( "PersistLogTask","Skip persist rolling log. Queue is empty!");
            return;
        }

        ensureDirectory(getLogDirectory());

        try {
            File logFile = new File(getLogFilePath());
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            Log.d("PersistLogTask", "Persist rolling log in file " + logFile.getName());

            // Opens in append mode so entries from earlier passes are kept. Each entry already
            // ends with CRLF, so no separator is written here.
            fwriter = new FileWriter(logFile, true);
            writer = new BufferedWriter(fwriter);

            // poll() removes each entry as it is written, so entries written before an exception
            // are not retried. Entries the producer adds while this loop runs are drained in the
            // same pass.
            while ((entry = entries.poll()) != null) {
                writer.write(entry.getMessage());
            }

            Log.d( "PersistLogTask","Persist rolling log successful, file: " + logFile.getName() + " size: " + logFile.length());

        } catch (Exception ex) {
            Log.e( "PersistLogTask", "Exception while persisting rolling log " + ex);
        } finally {

            // Closing the BufferedWriter flushes its buffer to disk. The second close is a no-op
            // once the wrapper has closed the underlying writer.
            IOUtils.closeQuietly(writer);
            IOUtils.closeQuietly(fwriter);
        }

        try {

            File file  =  new File(getLogFilePath());

            //check if the file needs to be rolled over
            boolean needsRolling = (file.length() >= config.getMaxRollingFileSize());

            if (needsRolling) {
                Log.d("PersistLogTask","Rollover started while persisting rolling log ");
                rollOver();
            }


        } catch (Exception ex){
            Log.e("PersistLogTask", "Exception while Rolling rollOver log " + ex);

        }

    }

    /**
     * Rename backup files based on rollover count.
     *
     */
    private boolean shiftBackups() {
        boolean result = true;
        int mMaxBackupSize = config.getMaxBackupFiles();

        // With a maximum of zero or less nothing is shifted and result stays true, so rollOver
        // still renames the live file to .1.
        if (mMaxBackupSize > 0) {

            //Delete the oldest file, which is "<logfile>.<mMaxBackupSize>".
            File file = new File(getLogFilePath() + "." + mMaxBackupSize);
            if (file.exists()) {
                result = file.delete();
            }

            //Map {(logfile, mMaxBackupSize - 1), (logfile, mMaxBackupSize -2), ...}
            for (int i = mMaxBackupSize - 1; i >= 1 && result; i--) {

                File targetFile = new File(getLogFilePath() + "." + i);

                if (targetFile.exists()) {

                    File backupFile = new File(getLogFilePath() + "." + (i + 1));
                    Log.d( "PersistLogTask","Renaming rolling logfile " + targetFile.getName() + " to " + backupFile.getName());
                    result = targetFile.renameTo(backupFile);
                }
            }
        }

        return result;
    }


    protected void rollOver() {
        if (shiftBackups()) {
            File targetFile  =  new File(getLogFilePath() + ".1");
            File logFile     =  new File(getLogFilePath());
            boolean drenamed = logFile.renameTo(targetFile);

            Log.d("PersistLogTask","Renaming rolling log file " + logFile.getName() + " to " + targetFile.getName() + " success ? " + drenamed);
        }
    }

    @Override
    public void run() {
        persistLogs();
    }

}
