/*
 * Takes a one-shot logcat dump, reduces it to its newest MAX_LOG_SIZE characters and puts
 * EmailLog's report in front. The filters keep every level for the Logger tag and for
 * "LanriLorEmail", and only warnings and above for all other tags.
 */
package com.lanrilor.email.debug;

import com.lanrilor.email.Email;
import com.lanrilor.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Helper class for reading the logcat log from the device.
 *
 */
public final class SystemLog {

    private static final String[] logcatFilters = new String[] {
       Logger.getTag() + ":V",
       "*:W",
        "LanriLorEmail:V"};


    /**
     * The limit is in characters and applies only to the logcat part. The report is inserted after
     * trimming, so the returned text can be longer.
     */
    private static final int MAX_LOG_SIZE = 50 * 1000;

    private SystemLog() {
    }

    /**
     * Reads the current logcat output, keeps at most the last MAX_LOG_SIZE
     * characters and puts the email log in front of it.
     */
    public static StringBuilder getSystemLog() {

        StringBuilder log = new StringBuilder(MAX_LOG_SIZE);

        Process logcatProcess = null;

        try {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            // "-d" makes logcat dump its buffer and exit instead of following it, so the read loop
            // below ends. "-v time" adds a timestamp to each line.
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("time");

            ArrayList<String> logSpecs = new ArrayList<String>();
            if (logcatFilters != null) {
                for (String filterSpec : logcatFilters) {
                    logSpecs.add(filterSpec);
                }
            }

            if (logSpecs.size() > 0) {
                for (String spec : logSpecs) {
                    commandLine.add(spec);
                }
            }

            // A failure to start or read is caught and logged, and whatever lines were read so far
            // are kept.
            logcatProcess = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
            BufferedReader br = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));

            // read all lines
            String line;
            while((line = br.readLine()) != null) {
                log.append(line);
                log.append("\r\n");
            }
        } catch (Exception e) {
            Logger.e("getSystemLog failed: ", e);
        } finally {
            if (logcatProcess != null) {
                // The process is destroyed whether or not reading finished.
                logcatProcess.destroy();
            }
        }
        // Trims the oldest text from the front: for 62,000 characters, 12,000 are deleted and the
        // newest 50,000 are kept.
        int deleteLength = Math.max(log.length() - MAX_LOG_SIZE,0);
        if(deleteLength > 0){
            log.delete(0, deleteLength);
        }
        log.insert(0, EmailLog.buildLog(Email.getAppContext()));
        return log;
    }
}
