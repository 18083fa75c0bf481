/*
 * Formats one log line at construction: a fixed prefix, a bracketed timestamp to the second, a
 * one-letter level and the message. Any stack trace is appended to the message, and the line ends
 * in CRLF.
 */
package com.lanrilor.log.rolling;

import android.util.Log;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RollingLogEntry {

    private static final SimpleDateFormat dateFormat  = new SimpleDateFormat("[MM/dd/yy HH:mm:ss]");
    /**
     * Maps android.util.Log level constants to letters. A level outside these five entries maps to
     * null, which String.format prints as "null".
     */
    private SparseArray levelNames = new SparseArray();

    private String cachedTimestamp;
    private long timestampSeconds;

    String message = "";

    public RollingLogEntry(String origMessage, int loglevel, Throwable tr){
        levelNames.put(Log.DEBUG,   "D");
        levelNames.put(Log.INFO,    "I");
        levelNames.put(Log.ERROR,   "E");
        levelNames.put(Log.WARN,    "W");
        levelNames.put(Log.VERBOSE, "V");

        message = formatEntry(origMessage,loglevel,tr);
    }


    private String formatTimestamp(){
        long currentSeconds = System.currentTimeMillis() / 1000;

        // The cache fields belong to each instance and start at zero, so every new entry formats
        // the date once. The check only saves work when one entry is formatted more than once
        // within the same second.
        if (currentSeconds != timestampSeconds) {
            cachedTimestamp = dateFormat.format(new java.util.Date());
            timestampSeconds = currentSeconds;
        }

        return cachedTimestamp;
    }

    public String getMessage(){
        return message;
    }

    public String formatEntry(String msg, int logLevel, Throwable tr) {

        String message = msg;
        if (tr != null) {
            message = message + "\n" + Log.getStackTraceString(tr);
        }

        return String.format("LanriLor:Rolling----%s-%s-%s\r\n",formatTimestamp(),levelNames.get(logLevel),message);
    }

}
