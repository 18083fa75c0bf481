/*
 * Downloads a proxy auto-config script over HTTP GET from the URL given at construction.
 * fetchPacFile returns the response body on a 200 status and an empty string otherwise. It logs
 * failures instead of throwing them. Each call builds its own default client and closes both
 * response and client in the finally block.
 */
package com.lanrilor.gateway.net;

import android.text.TextUtils;

import com.lanrilor.util.Logger;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class PacFileMessage
{
    private String url = "";

    public PacFileMessage(String url)
    {
        this.url = url;
    }

    public final String fetchPacFile()
    {
        String result = "";
        CloseableHttpResponse response = null;
        final CloseableHttpClient httpClient = HttpClients.createDefault();
        try
        {
            // A string without a scheme, such as "proxy.pac", throws MalformedURLException here,
            // which is logged, and the method returns "".
            final URL pacUrl = new URL(url);
            Logger.info("Proxy:", "PAC url source: " + pacUrl);

            if (!TextUtils.isEmpty(pacUrl.toString()))
            {
                final HttpGet get = new HttpGet(pacUrl.toString());

                // Prefers the PAC MIME type but accepts any type at lower weight 0.8.
                get.addHeader("accept", "application/x-ns-proxy-autoconfig, */*;q=0.8");

                response = httpClient.execute(get);

                // Only an exact 200 fills the result; a 404 or 500 only logs a warning and leaves
                // it empty.
                if (response.getStatusLine().getStatusCode() == 200)
                {
                    result = EntityUtils.toString(response.getEntity());
                }
                else
                {
                    Logger.warn("Proxy:", "Error fetching PAC file from server.");

                }
            }
        }
        catch (final MalformedURLException e2)
        {
            Logger.error("Proxy:", "PAC URL is malformed.", e2);
        }
        catch (final ClientProtocolException e)
        {
            Logger.error("Proxy:", "Protocol error while getting PAC file.", e);
        }
        catch (final IOException e)
        {
            Logger.error("Proxy:", "Error getting PAC file.", e);
        }
        finally
        {
            // The response is closed before the client that produced it. A failure while closing
            // is only logged and does not change the returned result.
            try
            {
                if (response != null)
                    response.close();
                httpClient.close();
            }
            catch (IOException e)
            {
                Logger.warn("Proxy:", String.format("Error while getting PAC file : %s", e.getMessage()));
            }
            catch (Exception e)
            {
                Logger.error("Proxy:", "Error closing response after fetching PAC file.", e);
            }
        }
        return result;
    }
}
