/*
 * Static file helpers that report success as a boolean instead of throwing. The helpers can delete
 * a single file or a whole directory tree, and can read the first line of a text file. Any
 * exception raised while deleting is swallowed and reported as false.
 */
package com.lanrilor.io;

import com.lanrilor.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils2
{
  private static boolean deleteRecursively(File f)
  {
    boolean success = true;
    try
    {
      if(f.isDirectory())
      {
        // Short-circuit && stops recursing after the first failed child; a null from listFiles
        // throws here and is caught below as a failure.
        for (File child : f.listFiles())
          success = success && deleteRecursively(child);
      }
      // The directory itself is removed only after its children, because File.delete fails on a
      // non-empty directory.
      success = success && f.delete();
    }
    catch (Exception e)
    {
      Logger.e("error removing file", e);
      success = false;
    }
    return success;
  }

  
  public static boolean deleteFile(String filePath)
  {
    boolean success = false;
    try
    {
      File f = new File(filePath);
      // A path that does not exist falls through to f.delete, which returns false.
      if(f.exists() && f.isDirectory())
        success = deleteRecursively(f);
      else
        success = f.delete();
    }
    catch (Exception e)
    {}
    return success;
  }

  public static String readFirstLine(String filePath) throws IOException
  {
    BufferedReader reader = new BufferedReader(new FileReader(filePath));
    try
    {
      return reader.readLine();
    }
    finally
    {
      // Closing in finally releases the file even when readLine throws; an empty file yields null.
      reader.close();
    }
  }
}
