/*
 * AsyncTask that takes a URL string, forces https, follows redirects through resolveUrl, then
 * broadcasts CONNECTION_TEST_COMPLETE limited to this app's package. resolveUrl returns the
 * resolved address, or "" on failure. runConnectionTest turns that into success plus host, scheme
 * and port extras.
 */
package com.lanrilor.util;

import android.content.Context;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.lanrilor.debug.DebugInfo;

import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class LanriLorResolutionTask extends AsyncTask<String, Void, Void>
{
  private Context context;

  private static String resolveUrl(String url) {
    boolean successful = false;
    String address = "";
    if (!url.toLowerCase().trim().startsWith("https://"))
      address = "https://" + url.trim();
    else {
      address = url.toLowerCase().trim();
    }
    AndroidHttpClient client = null;

    boolean shouldContinue = true;

    try {
      URL url2 = new URL(address);

      // Follow redirects until the server answers or the chain leaves https.
      while (shouldContinue) {
        // Each loop closes the previous client and opens a new one, so at most one client is open
        // at a time.
        if (client != null) {
          client.close();
        }
        client = AndroidHttpClient.newInstance("Example Mobile Agent");

        HttpGet method = new HttpGet(address);

        HttpResponse response = client.execute(method);
        StatusLine statusLine = response.getStatusLine();

        // Status 200 succeeds. A 302 takes its Location and stops as a success only if the reason
        // phrase is "Found", otherwise it loops. A 301 takes its Location and loops. Any other
        // status ends the loop as a failure.
        if (statusLine.getStatusCode() == 200) {
          successful = true;
          shouldContinue = false;
        } else if (statusLine.getStatusCode() == 302) {
          address = response.getFirstHeader("Location").getValue();
          if (statusLine.getReasonPhrase().equalsIgnoreCase("Found")) {
            successful = true;
            shouldContinue = false;
          }
        } else if (statusLine.getStatusCode() == 301) {
          address = response.getFirstHeader("Location").getValue();
        } else {
          shouldContinue = false;
        }

        // If the next hop would leave https, the loop stops with success using https plus the host
        // of the starting URL.
        if ((shouldContinue) && (!address.toLowerCase().trim().startsWith("https://"))) {
          address = "https://" + url2.getHost();
          successful = true;
          shouldContinue = false;
        }
      }
    } catch (SSLHandshakeException e) {
      String message = e.getMessage();
      Logger.d("There is a problem with the SSL certificate on the server.");
      if (DebugInfo.isDebugEnabled()) {
        successful = message.contains("CertPathValidatorException");
      }
    } catch (Exception e) {
      Logger.d(e.getMessage());
    } finally {
      if (client != null) {
        client.close();
      }
    }
    return successful ? address : "";
  }

  private Void runConnectionTest(String[] urls) {
    if ((urls == null) || (urls.length == 0)) {
      // A null or empty argument array is rejected before any network work starts.
      throw new NullPointerException("Must pass at least one URI string.");
    }
    String url = "";
    URL url2 = null;
    try {
      url = resolveUrl(urls[0]);
      if (!url.equalsIgnoreCase("")) {
        url2 = new URL(url);
        url = String.format("%s://%s/", new Object[] { url2.getProtocol(), url2.getHost() });
      } else {
        url2 = null;
      }

    }
    catch (Exception e)
    {
          Logger.error("Connection to server fails : ", e);
        }
      
    Intent intent = new Intent("com.lanrilor.intent.action.CONNECTION_TEST_COMPLETE");
    intent.setPackage(this.context.getPackageName());
    if ((url2 == null) || (url.equalsIgnoreCase(""))) {
      intent.putExtra("succeeded", false);
    } else {
      intent.putExtra("succeeded", true);
      intent.putExtra("host", url2.getHost());
      intent.putExtra("scheme", url2.getProtocol());
      intent.putExtra("port", url2.getPort());
    }
    this.context.sendBroadcast(intent);
    return null;
  }

  @Override
  protected Void doInBackground(String[] params)
  {
    return runConnectionTest(params);
  }
}
