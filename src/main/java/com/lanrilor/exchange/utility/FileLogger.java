/*
 * Each write opens the file in append mode, prints one line and an optional stack trace, and
 * closes the file, so nothing stays buffered between calls. The shared instance writes to
 * exchange.log, and other instances, such as AccountFileLogger's, write to their own path.
 */
package com.lanrilor.exchange.utility;

import android.util.Log;

import com.lanrilor.email.Email;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends the Exchange log lines to a file in the app's files directory, which the debug log
 * mail attaches.
 */
public class FileLogger {

    public static final String LOG_FILE_NAME = "/exchange.log";

    public static final String logFilePath = Email.getAppContext().getFilesDir() + LOG_FILE_NAME;

    private static final FileLogger instance = new FileLogger(logFilePath);

    private final String filePath;

    FileLogger(String filePath) {
        this.filePath = filePath;
    }

    public static FileLogger getInstance() {
        return instance;
    }

    public synchronized void log(String tag, String message) {
        write(new Date() + " " + tag + ": " + message, null);
    }

    synchronized void write(String line, Throwable throwable) {
        // If the file cannot be opened, the failure is reported to logcat and the line is dropped,
        // so callers never see an exception.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(filePath), true))) {
            writer.println(line);
            if (throwable != null) {
                throwable.printStackTrace(writer);
            }
        } catch (IOException e) {
            Log.w("FileLogger", "Cannot write " + filePath, e);
        }
    }
}
