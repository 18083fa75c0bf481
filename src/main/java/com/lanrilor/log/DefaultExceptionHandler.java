/*
 * Writes a crash report for an uncaught exception to the app's internal files directory, then
 * passes the exception to defaultHandler. The report holds the device manufacturer and model, the
 * first stack-trace line split at colons into cause and message fields, and the full trace. A
 * failure while writing is only logged, so the exception is still passed on.
 */
package com.lanrilor.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.lanrilor.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

/**
 * <p>
 *   A generic exception handler. Writes the stacktrace of the uncaught exception to a file in 
 *   the application's files directory and then passes the exception on to the previous handler.
 * </p>
 * 
 *
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

  private Thread.UncaughtExceptionHandler defaultHandler;
  
  private Context context;

  @Override
  @SuppressLint("NewApi")
  public void uncaughtException(Thread thread, Throwable e) {
    
    final StringWriter result = new StringWriter();
    final PrintWriter printWriter = new PrintWriter(result);
    e.printStackTrace(printWriter);
    
    try {
      // Names run from AW-0 to AW-99998, with a .stacktrace suffix.
      String filename = "AW-" + Integer.toString(new Random().nextInt(99999));
      String pathToWriteFile = LogUtils.getFilesDirPath(context);
      Logger.warn("Writing unhandled exception to: " + pathToWriteFile + "/" + filename + ".stacktrace");
      BufferedWriter bos = new BufferedWriter(new FileWriter(pathToWriteFile + "/" + filename + ".stacktrace"));

      // parts of the first stack trace line, split at ':'
      String[] msgBody = result.toString().split("\n")[0].split(":");
      
      // Example: the first line "java.lang.IllegalStateException: bad: state" splits into three
      // parts. That gives Cause java.lang.IllegalStateException, Message " bad", Root Cause "
      // state" and a second Message of {null}. Parts after the fifth appear only in the full
      // trace.
      int len = msgBody.length;
      
      String output = new StringBuffer()
      .append("Device Manufacturer : " + Build.MANUFACTURER + "\n")
      .append("Device Model : " + Build.MODEL + "\n")
      .append("Cause : " + (len > 0 ? msgBody[0] : "{null}"))
      .append("\nMessage : " + (len > 1 ? msgBody[1] : "{null}") + "\n")
      .append("Root Cause : " + (len >= 3 ? msgBody[2] : "{null}") + "\n")
      .append("Message : " + (len >= 4 ? msgBody[3] : "{null}"))
      .append(len >= 5 ? (" :" + msgBody[4]) : "")
      .append("\nStackTrace : \n" + result.toString()).toString();
      
      bos.write(output);
      bos.flush();
      bos.close();
      
      File file = new File(pathToWriteFile + "/" + filename + ".stacktrace");
      if (file.exists()) {
        // setReadable(true, false) gives read permission to all users, not only the owner.
        file.setReadable(true, false);
      }
      
    } catch (Exception ex) {
      Logger.warnDetail("Exception while catching generic DefaultExceptionHandler", ex.getMessage());
    }      
    Logger.warn(result.toString());
    // Runs after the try block, so the previous handler gets the exception even when writing the
    // report failed.
    defaultHandler.uncaughtException(thread, e);
  }

}
