/*
 * Checks that a server name answers over HTTPS. The name is normalized to an https URL, fetched
 * with a GET, and any 302 or 301 response has its Location header examined in a loop. On success
 * the payload is the resolved URL string with status 41. A failure gives invalid_server_url with
 * status 42. When there is no network the task returns the no-internet message with status 1,
 * without setting a final authenticator state. The connection is disconnected in the finally block
 * on every path that reaches the try.
 */
package com.lanrilor.login.tasks;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class ServerResolutionTask extends AbstractSDKTask {

    public ServerResolutionTask(Context context, String serverName) {
        super(context);
        this.serverUrl = serverName;
        this.context = context;
    }

    @Override
    public String getTaskAction() {
        return "com.airwtach.core.login.ACTION_RESOLVE_SERVER";
    }

    private String serverUrl;
    private Context context;
    private final String logTag = ServerResolutionTask.class.getSimpleName();
    /**
     * Package-private, and holds the connection from the most recent execute() call.
     */
    HttpURLConnection connection;

    @Override
    public TaskResult execute() {
        SDKAppAuthenticator.getInstance(context).updateState(SDKAppAuthenticator.State.SERVER_VALIDATION_IN_PROGRESS);
        Logger.debug(logTag, "Executing ServerResolution Task");

        if (!NetworkUtility.isNetworkAvailable(context)) {
            Logger.debug(logTag, "No internet connectivity");
            mTaskResult.setSuccess(false);
            mTaskResult.setPayload(context.getString(R.string.no_internet_connection));
            mTaskResult.setStatusCode(1);
            return mTaskResult;
        }

        boolean isServerValid = false;

        if (!serverUrl.toLowerCase().trim().startsWith("https://")) {
            serverUrl = "https://" + serverUrl.trim();
        } else {
            serverUrl = serverUrl.toLowerCase().trim();
        }

        try {
            URL url = new URL(serverUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 10 seconds for reading and 30 seconds for connecting.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(30000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();

            boolean isConnectionValidated = false;

            while (!isConnectionValidated) {

                // A 200 response accepts the normalized input URL as the payload.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    isConnectionValidated = true;
                    isServerValid = true;
                } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    serverUrl = connection.getHeaderField("Location");

                    String responseMessage = connection.getResponseMessage();

                    if (responseMessage.equalsIgnoreCase("Found")) {
                        isConnectionValidated = true;
                        isServerValid = true;
                    }
                } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                    serverUrl = connection.getHeaderField("Location");
                } else {
                    // Any code other than 200, 301 or 302 ends the loop with the server marked
                    // invalid.
                    isConnectionValidated = true;
                }

                if (!isConnectionValidated) {
                    if (!serverUrl.toLowerCase().trim().startsWith("https://")) {
                        serverUrl = "https://" + url.getHost();
                        isConnectionValidated = true;
                        isServerValid = true;
                    }
                }
            }

        } catch (MalformedURLException exMalformed) {
            Logger.warnMessage(exMalformed.getMessage());
        } catch (ProtocolException exProtocol) {
            Logger.warnMessage(exProtocol.getMessage());
        } catch (IOException exIo) {
            Logger.warnMessage(exIo.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (isServerValid) {
            SDKAppAuthenticator.getInstance(context).updateState(SDKAppAuthenticator.State.SERVER_VALIDATION_SUCCESS);
            mTaskResult.setSuccess(true);
            mTaskResult.setStatusCode(41);
            mTaskResult.setPayload(serverUrl);
        } else {
            SDKAppAuthenticator.getInstance(context).updateState(SDKAppAuthenticator.State.SERVER_VALIDATION_FAILED);
            mTaskResult.setSuccess(false);
            mTaskResult.setStatusCode(42);
            mTaskResult.setPayload(context.getString(R.string.invalid_server_url));
        }

        Logger.debug(logTag, "ServerResolution Task Completed");
        return mTaskResult;
    }

}
