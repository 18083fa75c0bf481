/*
 * Resolves a user-entered server address to a canonical https URL by probing it with an HTTP GET.
 * The constructor normalizes the address first. execute() connects and walks the response code
 * through a loop that may replace serverUrl with a redirect Location, then normalizes whatever
 * serverUrl holds. Success is status 41 and failure 42, and both carry the normalized URL as
 * payload. With no network the result is status 1 with a connectivity message.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Implements the device side of the communication with the LanriLor server. The task should be used to resolve the
 * server URL.
 *
 */
public class ServerResolutionTask extends AbstractSDKTask
{
    private final String logTag = ServerResolutionTask.class.getSimpleName();

    private String serverUrl;
    private Context context;
    /**
     * Kept as a field so the finally block can disconnect it after any exception.
     */
    HttpURLConnection connection;

    /**
     * Constructor for the task.
     *
     * @param context
     *            the context where the task is performed
     * @param serverAddress
     *            the address of the server
     */
    public ServerResolutionTask(Context context, String serverAddress)
    {
        super(context);
        serverUrl = normalizeServerUrl(serverAddress);
        this.context = context;
    }

    /**
     * convert server URL to a canonical form - use https:// and remove default ports
     *
     * @param serverUrl
     *            the address to convert
     * @return the canonical URL, or an empty string if the address is empty
     */
    protected String normalizeServerUrl(String serverUrl)
    {
        // Both null and "" give "", and new URL("") in execute then throws MalformedURLException,
        // which ends in status 42.
        if (TextUtils.isEmpty(serverUrl))
        {
            return "";
        }
        String lowerCase = serverUrl.toLowerCase().trim();
        Uri serverUri = Uri.parse(lowerCase.startsWith("http://") || lowerCase.startsWith("https://") ? lowerCase
                : "https://" + lowerCase);
        String host = serverUri.getHost();
        int port = serverUri.getPort();
        // getPort() returns -1 when the address has no port, so the host appears alone.
        return "https://" + (port > 0 && port != 443 && port != 80 ? host + ":" + port : host);
    }

    @Override
    public TaskResult execute()
    {
        Logger.d(logTag, "Executing ServerResolution Task");
        if (NetworkUtility.isDeviceConnectedToNetwork(context))
        {
            boolean isValidServer = false;

            try
            {
                URL url = new URL(serverUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(10000 /* milliseconds */);
                connection.setConnectTimeout(30000 /* milliseconds */);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.connect();
                int response = connection.getResponseCode();

                boolean validResponse = false;

                // The connection is not reopened inside the loop, so each pass sees the same
                // response. The loop ends on a 200, on a 302 whose message is "Found", on an
                // unhandled code, or when a redirect target is not https.
                while (!validResponse)
                {
                    if (response == HttpURLConnection.HTTP_OK)
                    {
                        validResponse = true;
                        isValidServer = true;
                        // For a 200 response, serverUrl becomes the authority (host and optional
                        // port) of the connection's URL, and normalizeServerUrl later turns it
                        // back into an https URL.
                        serverUrl = connection.getURL().getAuthority();
                    }
                    else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
                    {
                        // A 302 stores the Location target, and it counts as a valid server only
                        // when the status message is "Found".
                        serverUrl = connection.getHeaderField("Location");
                        if (connection.getResponseMessage().equalsIgnoreCase("Found"))
                        {
                            isValidServer = true;
                            validResponse = true;
                        }
                    }
                    else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM)
                    {
                        serverUrl = connection.getHeaderField("Location");
                    }
                    else
                    {
                        validResponse = true;
                    }

                    if (!validResponse && !serverUrl.toLowerCase().trim().startsWith("https://"))
                    {
                        serverUrl = "https://" + url.getHost();
                        serverUrl = (url.getPort() > 0) ? serverUrl + ":" + url.getPort() : serverUrl;
                        isValidServer = true;
                        validResponse = true;
                    }
                }

                // HttpURLConnection.getInputStream throws for error codes such as 404, and the
                // IOException catch then keeps the result a failure.
                IOUtils.closeQuietly(connection.getInputStream());
            }
            catch (MalformedURLException e)
            {
                Logger.e(e.getMessage());
                isValidServer = false;
            }
            catch (ProtocolException e)
            {
                Logger.e(e.getMessage());
                isValidServer = false;
            }
            catch (IOException e)
            {
                Logger.e(e.getMessage());
                isValidServer = false;
            }
            finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
            }

            if (isValidServer)
            {
                mTaskResult.setIsSuccess(true);
                mTaskResult.setStatus(41);
                mTaskResult.setPayload(normalizeServerUrl(serverUrl));
            }
            else
            {
                mTaskResult.setIsSuccess(false);
                mTaskResult.setStatus(42);
                mTaskResult.setPayload(normalizeServerUrl(serverUrl));
            }
            Logger.d(logTag, "ServerResolution Task Completed");
        }
        else
        {
            Logger.d(logTag, "No internet connectivity");
            mTaskResult.setIsSuccess(false);
            mTaskResult.setPayload(context.getString(R.string.login_no_internet_connectivity_error_message));
            mTaskResult.setStatus(1);
        }
        return mTaskResult;
    }

    @Override
    public String getTaskAction()
    {
        return "com.airwtach.core.login.ACTION_RESOLVE_SERVER";
    }
}
