/*
 * Runnable that downloads uri with an HTTP GET into an ExternalFileWrapper named fileName while
 * holding a wake lock. It then broadcasts a completion intent carrying downloadToken, the success
 * flag and, on success, the file path. succeeded and filePath are written by run and read by
 * sendCompletionBroadcast.
 */
package com.lanrilor.util;

import android.content.Context;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.PowerManager;

import com.lanrilor.io.ExternalFileWrapper;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadThread
  implements Runnable
{
  private Context context;
  private String downloadToken;
  private URI uri;
  private String fileName;
  private String filePath;
  private boolean succeeded;

  private InputStream openStream()
  {
    AndroidHttpClient httpClient = null;
    try
    {
      httpClient = AndroidHttpClient.newInstance(Logger.getTag(), this.context);

      HttpGet httpGet = new HttpGet(this.uri);

      HttpResponse response = httpClient.execute(httpGet);
      return response.getEntity().getContent();
    } finally {
      if (httpClient != null)
        httpClient.close();
    }
  }

  private void sendCompletionBroadcast() {
    Intent intent = new Intent("com.lanrilor.intent.action.DOWNLOAD_OPERATION_COMPLETE");

    intent.putExtra("download_token", this.downloadToken);

    intent.putExtra("succeeded", this.succeeded);

    if (this.succeeded) {
      intent.putExtra("file_path", this.filePath);
    }
    this.context.sendBroadcast(intent);
  }

  @Override
  public void run() {
    PowerManager.WakeLock wakeLock = null;
    try {
      // "power" is Context.POWER_SERVICE, and level 1 is PARTIAL_WAKE_LOCK, which keeps the CPU
      // running during the transfer.
      PowerManager powerManager = (PowerManager)this.context.getSystemService("power");
      wakeLock = powerManager.newWakeLock(1, Logger.getTag());
      wakeLock.acquire();
      ExternalFileWrapper externalfileWrapper = new ExternalFileWrapper(this.context, this.fileName, null);

      // Any existing file under that name is deleted before the new bytes are written.
      if (externalfileWrapper.exists2()) {
        externalfileWrapper.delete();
      }
      InputStream stream = openStream();
      // A null stream leaves succeeded at its current value and filePath unset.
      if (stream != null) {
        int b = 0;
        byte[] data = new byte[4096];
        // Only the b bytes actually read are passed on, never the whole 4096-byte buffer.
        while ((b = stream.read(data)) != -1) {
          boolean noErrors = externalfileWrapper.write(data, b, true);
          if (noErrors)
            continue;
          Logger.e("Unable to write the received bytes from the server to the file.");

          // Returning here still runs the finally block, so the lock is released and a failure
          // broadcast is sent.
          this.succeeded = false;
          return;
        }
        this.succeeded = true;
        this.filePath = externalfileWrapper.getPath();
      }
    }
    catch (Exception exception)
    {
      Logger.error("Error in completing download.", exception);
      this.succeeded = false;
    }
    finally {
      // The finally block releases the lock and broadcasts on every path, thrown exceptions
      // included.
      if (wakeLock != null) {
        wakeLock.release();
      }
      sendCompletionBroadcast();
    }
  }
}
