package com.lanrilor.io;

import android.content.Context;
import android.os.Environment;

import com.lanrilor.core.Guard;
import com.lanrilor.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The ExternalFileWrapper is a simple wrapper class for access to a file in the
 * application's external files directory. Note also that this class
 * is a mutable and stateful object.
 * 
 */
public class ExternalFileWrapper {
  
  private Context ctx;
  /**
   * Read once on first use and cached, so later changes in mount state are not seen by this
   * instance.
   */
  private String storageState;
  private String fileName;
  private String directoryName;
  private File file;
  
  /**
   * Constructs an instance of this class with the specified Context, filename and directory.
   * @param ictx, the instance of context to obtain access to the file system.
   * @param ifilename, the name of the file on the external storage. 
   * @param dirName, the type of the external files directory.
   */
  public ExternalFileWrapper(Context ictx, String ifilename, String dirName) {
    Guard.checkNotNull(ictx);
    Guard.checkNotEmpty(ifilename);

    ctx = ictx;
    fileName = ifilename;
    // dirName is not checked and may be null, which getExternalFilesDir treats as the top-level
    // external files directory.
    directoryName = dirName;
  }
  
  /**
   * Built on first call and reused, so the path stays fixed for the life of the instance.
   */
  private File getFile() {
    if (file == null) {
      // If getExternalFilesDir returns null, the File is just the bare file name.
      file = new File(ctx.getExternalFilesDir(directoryName), fileName);
    }
    return file;
  }
  
  private String getStorageState() {
    if (storageState == null) {
        storageState = Environment.getExternalStorageState();
    }
    return storageState;
  }

  private boolean isMounted() {
    final String EXTERNAL_STATE_MOUNTED = Environment.MEDIA_MOUNTED;
    return EXTERNAL_STATE_MOUNTED.equals(getStorageState());
  }

  /**
   * @return true if the external storage is available and the file exists
   */
  public final boolean exists2() {
    // Unlike write and delete, a read-only mount also counts as available here.
    final String EXTERNAL_STATE_MOUNTED = Environment.MEDIA_MOUNTED;
    final String EXTERNAL_STATE_READ_ONLY = Environment.MEDIA_MOUNTED_READ_ONLY;
    
    final String state = getStorageState();
    final boolean isAvail = EXTERNAL_STATE_MOUNTED.equals(state) || EXTERNAL_STATE_READ_ONLY.equals(state);
    
    return isAvail ? getFile().exists() : false; 
  }
  
  /**
   * 
   * @param input bytes to write
   * @param length number of bytes to write from the start of input
   * @param append whether to append to the file
   * @return true if the bytes were written
   */
  public final boolean write(byte[] input, int length, boolean append) {
    // A length beyond input.length throws rather than returning false, since only IOException is
    // caught.
    Guard.checkNotNull(input);
    boolean result = true;
    
    if(isMounted()) {
      File fileHandle = getFile();
      FileOutputStream fos;
      
      try {
        Logger.info(String.format("Attempting to write to file %s.", fileHandle.getAbsoluteFile()));
        // With append false, any existing content is truncated.
        fos = new FileOutputStream(fileHandle, append);
        fos.write(input, 0, length);
        fos.flush();
        fos.close();
      } catch (FileNotFoundException e) {
        Logger.error(String.format("The file at %s could not be found.", fileHandle.getAbsoluteFile()), e);
        result = false;
      } catch (IOException ioe) {
        Logger.error(String.format("Error in writing file at %s", fileHandle.getAbsoluteFile()), ioe);
        result = false;
      }
    }
    else {
      Logger.notice("Attempted to write to the external media, but it is unavailable");
      result = false;
    }
    
    return result; 
  }

  /**
   * @return true if the storage is mounted and the file is absent afterwards
   */
  public final boolean delete() {
    boolean result = true;

    if(isMounted()) {
      // A file that is already absent counts as success.
      final File file = getFile();
      if(file.exists() && !file.delete()) {
        result = false;
      }
    }
    else {
      result = false;
    }

    return result; 
  }

  /**
   * @return the absolute path of the file
   */
  public final String getPath() {

    return getFile().getAbsolutePath();
  } 
}
