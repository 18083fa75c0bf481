/*
 * Returns the path of the internal files directory of the given context's application context, as
 * a string.
 */
package com.lanrilor.log;

import android.content.Context;

public class LogUtils {
  
  public static String getFilesDirPath(Context context)  {
    String packageRelativePath = context.getApplicationContext().getFilesDir().toString();
    return packageRelativePath;
  }
  
}
