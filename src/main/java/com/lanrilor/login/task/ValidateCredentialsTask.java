/*
 * Validates login credentials, either online against the server or offline against the local PIN
 * state. execute() first rejects a user name that differs from the one stored locally. Without
 * network it tries offline authentication; otherwise it sends an AuthenticationRequest that is
 * built once from the server address and then reused. Status 52 means success, 51 invalid
 * credentials or a request error, 58 an unexpected HTTP status, and 1 no connectivity or a failed
 * offline login. Every failure set through setResult also writes an audit event, and an online
 * success asks the validate-credentials P2P channel to push its data.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinAppContext;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.login.AuthenticationRequest;
import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.LoginCredentials;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.P2PContext;
import com.lanrilor.sdk.p2p.ValidateCredentialP2PChannel;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class ValidateCredentialsTask extends AbstractSDKTask
{

    private LoginCredentials credentials;
    private Context context;
    /**
     * Auth type 3 is treated apart: it skips the local user check and offline login, and it picks
     * the auth-token error text for audits.
     */
    private int authType;
    private String serverAddress;
    private AuthenticationRequest authRequest;
    private String extraInfo;

    public ValidateCredentialsTask(Context context, LoginCredentials credentials, int authType, String address, String extraInfo)
    {
        super(context);
        this.credentials = credentials;
        this.context = context;
        this.authType = authType;
        this.serverAddress = address;
        this.extraInfo=extraInfo;
    }

    private AuthenticationRequest createAuthRequest()
    {
        HttpServerConnection connection = HttpServerConnection.parse(serverAddress, false);
        return new AuthenticationRequest(context, credentials, "", authType, connection, extraInfo);
    }

    private String getAuthErrorMessage(int authenticationType)
    {
        // authType 3 gives the invalid-SDK-auth-token text; any other value gives the
        // invalid-credentials text.
        int resID = (authenticationType == 3) ?
                R.string.invalid_sdk_authtoken_error :
                R.string.invalid_credentials_error;
        return context.getString(resID);
    }

    private String stripDomain(String username)
    {
        if (!TextUtils.isEmpty(username))
        {
            // Only the part after the last backslash is kept, so CORP\jdoe and jdoe compare equal;
            // null, empty names and names without a backslash come back unchanged.
            if (username.indexOf("\\") != -1)
            {
                String[] items = username.split("\\\\");
                return items[items.length - 1];
            }
        }
        return username;
    }

    /**
     * Set the details of the task result.
     *
     * @param isSuccess
     *            define if the task is successful or not.
     * @param statusCode
     *            the status code for the task
     * @param payload
     *            the response payload from the server.
     */
    private void setResult(boolean isSuccess, int statusCode, Object payload)
    {
        mTaskResult.setIsSuccess(isSuccess);
        mTaskResult.setStatus(statusCode);
        mTaskResult.setPayload(payload);

        // Only failures are audited, and the audit notes are chosen by authType rather than by the
        // payload.
        if (!isSuccess)
        {
            Logger.audit(LogEvent.builder()
                    .eventType(EventType.Information)
                    .category(Category.Authentication)
                    .action("AuthenticationError")
                    .attribute("AuthType", authType + "")
                    .eventNotes(getAuthErrorMessage(authType))
                    .build());
        }
    }

    private boolean validateLocalUser(LoginCredentials credentials)
    {
        String localUser = SDKContextManager.getSDKContext().getSDKSecurePreferences().getString("username", "");
        boolean result = true;
        // When no user name is stored, or authType is 3, any name passes; otherwise the names are
        // compared ignoring case and any domain prefix.
        if (authType != 3 && !TextUtils.isEmpty(localUser))
        {
            result = stripDomain(localUser).equalsIgnoreCase(stripDomain(credentials.getName()));
            Logger.i("ValidateCredentialsTask", "local user validation returns = " + result);
        }

        return result;
    }

    private TaskResult offlineAuthenticate()
    {
        String enteredPin = credentials.getKey();
            // Offline login needs every condition: authType is not 3, the token key manager
            // reports locked, and the name is non-empty and equals the stored user name exactly,
            // with case and domain counting. The entered PIN must also give a non-empty hash. When
            // authType is not 3, the context is cast to UnifiedPinAppContext, so it must be one.
            if (authType != 3 &&
                    ((UnifiedPinAppContext)context).getTokenKeyManager().isLocked()
                        && !TextUtils.isEmpty(credentials.getName())
                        && credentials.getName()
                            .equals(SDKContextManager.getSDKContext().getSDKSecurePreferences()
                                    .getString("username", ""))
                        && !TextUtils.isEmpty(((UnifiedPinAppContext)context)
                            .getTokenKeyManager().getHash(enteredPin)))
            {
                Logger.d("ValidateCredentialsTask", "Offline authentication success.");
                setResult(true, 52, null);
            }
            else
            {
                Logger.d("ValidateCredentialsTask", "No internet connectivity");
                // This failure carries status 1 and no payload, the same status used for having no
                // network.
                setResult(false, 1, null);
            }
        return mTaskResult;
    }

    @Override
    public TaskResult execute()
    {
        Logger.d("ValidateCredentialsTask", "Executing ValidateCredentials Task");
        if (!validateLocalUser(credentials))
        {
            // A mismatched local user fails here, before any network check or request is made.
            setResult(false, 51, AuthenticationResponse.AuthStatusCode.INVALID_CREDS);
        }
        else if (!NetworkUtility.isDeviceConnectedToNetwork(context))
        {
            return offlineAuthenticate();
        }
        else
        {
            // The request is built on first use and reused if the same task executes again.
            if (authRequest == null)
            {
                authRequest = createAuthRequest();
            }
            try
            {
                authRequest.send();
                Logger.d("ValidateCredentialsTask", "Validation request sent");
                AuthenticationResponse authResponse = authRequest.getResponse();
                int responseStatusCode = authRequest.getResponseStatusCode();


                // For both 200 and 401 the outcome comes from the parsed AuthenticationResponse,
                // not from the HTTP code, and a rejected login passes the response's status code
                // on as payload.
                if(responseStatusCode == 200 || responseStatusCode == 401)
                {
                    if (!authResponse.isSuccess())
                    {
                        Logger.d("ValidateCredentialsTask", "Validation Failed");
                        setResult(false, 51,authResponse.getStatusCode());
                    }
                    else
                    {
                        Logger.d("ValidateCredentials", "Login Successful");
                        setResult(true, 52, authResponse);

                        // Push P2P channel data
                        Context appContext = context.getApplicationContext();
                        // The push runs only after success has been recorded, only when the
                        // application context implements P2PContext, and only when the channel
                        // exists.
                        if (appContext instanceof P2PContext)
                        {
                            P2PChannel p2pChannel = ((P2PContext) appContext).getChannel(ValidateCredentialP2PChannel.getChannelIdentifier(appContext));
                            if (p2pChannel != null)
                            {
                                p2pChannel.pushData();
                            }
                        }
                    }
                }
                else
                {
                    // Any other HTTP code, for example 500, ends as status 58, again with the
                    // response's status code as payload.
                    setResult(false, 58,authResponse.getStatusCode());
                }

            }
            catch (MalformedURLException e)
            {
                Logger.e("Exception in AuthenticationRequest.", e);
                setResult(false, 51, AuthenticationResponse.AuthStatusCode
                        .UNKNOWN_ERROR);
            }
        }
        return mTaskResult;
    }

    @Override
    public String getTaskAction()
    {
        return "com.airwtach.core.login.ACTION_VALIDATE_CREDENTIALS";
    }
}
