/*
 * Collects log lines in memory and writes them in batches to Logs/RollingLogs.txt under the
 * external files directory of the RollingLogs context. When a flush leaves the file at or above
 * the size limit, rollFiles shifts the numbered copies and moves the current file to .1. The next
 * flush finds the file missing and recreates it with a new writer. RollingLogs must already have
 * its context before the first getInstance.
 */
package com.lanrilor.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Buffers log lines and writes them to a rolling log file.
 *
 */
public class LogFile {
  
  private static LogFile instance;
  private final String tag = LogFile.class.getSimpleName();
  private StringBuffer buffer;
  private int maxBufferSize;
  private int maxFileSizeKb;
  private int maxRollingFiles;
  /**
   * The byte length the file must also reach before it rolls again. It is set to the file's length
   * at the last roll, and to 0 when the final rename fails, so the next flush retries.
   */
  private long nextRollThreshold;
  long fileLength;
  File file;
  BufferedWriter writer;
  
  private LogFile() {
    buffer = new StringBuffer();
    maxBufferSize = 32768;
    maxFileSizeKb = 128;
    maxRollingFiles = 1;
    nextRollThreshold = 0;
    fileLength = 0;
   
    file = null;
    writer = null;
    
    createLogFile();
    openWriter();
    maxRollingFiles = RollingLogs.getInstance().getRollingFileCount();
    maxFileSizeKb = RollingLogs.getInstance().getFileSizeLimit();  
  }
  
  public static LogFile getInstance() {
    if (instance == null) {
      instance = new LogFile();
    }
    return instance;
  }
  
  
  /**
   * 
   * @param file path of the file to measure
   * @param checkFileSize whether to update the stored file length
   */
  private synchronized void updateFileLength(String file, boolean checkFileSize) {
    if (checkFileSize) {
      fileLength = new File(file).length();
    }
  }

  public static File getLogDirectory() {
    return new File(RollingLogs.getInstance().getContext().getExternalFilesDir(null), "Logs");
  }
  
  private static String getLogFilePath() {
    return getLogDirectory() + File.separator + "RollingLogs.txt";
  }


  private void createLogFile() {
    file = getLogDirectory();
    if (!file.exists()) {
      file.mkdir();
    }
    try {
      if (file != null) {
        file = new File(getLogFilePath());
        if (!file.exists()) {
          file.createNewFile();
        }
      }
    } catch (IOException e) {
      Log.e(tag, e.getMessage());
    }
  }
  
  /**
   * Open writer at curr file.
   */
  private void openWriter() {
    try {
      if (writer!= null) {
        writer.close();
      }
      if (file != null) {
        // FileWriter without the append flag starts the file empty.
        writer = new BufferedWriter(new FileWriter(file));
      }
    } catch (IOException e) {
      Log.e(tag, e.getMessage());
    }
  }

  /**
   * Roll all the files.
   */
  private void rollFiles() {

    if (writer != null) {

      fileLength = file.length();
      nextRollThreshold = fileLength;
    }

    if (maxRollingFiles > 0) {
      boolean renameSucceeded = true;
      
      // First, delete last file.
      File curFile = new File(getLogFilePath() + "." + maxRollingFiles);

      if (curFile.exists()) {
        renameSucceeded = curFile.delete();
      }
    
      // Shift all intermediate files.
      for (int i = maxRollingFiles - 1; i > 0 && renameSucceeded; i--) {
    	
        // Example with maxRollingFiles 3: .3 is deleted, then .2 becomes .3 and .1 becomes .2. The
        // loop stops at the first failed delete or rename, and the base file then stays where it
        // is.
        curFile = new File(getLogFilePath() + "." + i);
        if (curFile.exists()) {
          File target = new File(getLogFilePath() + "." + (i + 1));
          Log.d(tag, "Renaming file " + curFile + " to " + target);
          renameSucceeded = curFile.renameTo(target);
        }
      }

      // Now shift the original log to 1.
      if (renameSucceeded) {
        curFile = new File(getLogFilePath() + ".1");
        if (writer != null) {
          try {
            // The writer is closed before the base file is renamed and is not reopened here;
            // append opens a new one when it finds the base file gone.
            writer.close();
          } catch (IOException e) {
            Log.d(tag, e.getMessage());
          }
        }
        File log = new File(getLogFilePath());
        Log.d(tag, "Renaming file " + log + " to " + curFile);
        renameSucceeded = log.renameTo(curFile);
        if (!renameSucceeded) {
          updateFileLength(getLogFilePath(), true);
          nextRollThreshold = 0; // rename failed; try again
        }
      }
    }
  }
  
  /**
   * Appends the current line to the buffer 
   * @param line, log to append
   */
  public final synchronized void append(String line) {
    buffer.append(line + "\r\n");

    if (buffer.length() >= maxBufferSize) {
      if (!file.exists()) {
        createLogFile();
        openWriter();
      }
      long length = -1;
      try {
        writer.write(buffer.toString());
        writer.flush();
        // The buffer is cleared only after write and flush succeed. On an IOException the text
        // stays buffered for the next flush, and length stays -1, which skips the roll check.
        buffer.setLength(0);
        length = file.length();
      } catch (IOException e) {
        Log.e(tag, e.getMessage());
      }
      if (length != -1) {
        // Example: with a 128 KB limit, a 131072-byte file passes, since 131072/1024 = 128. After
        // a roll at 140000 bytes, the new file must reach 140000 bytes before it rolls again.
        if ((length / 1024) >= maxFileSizeKb) {
          if (length >= nextRollThreshold) {
            rollFiles();
          }
        }
      }
    }
  }
}
