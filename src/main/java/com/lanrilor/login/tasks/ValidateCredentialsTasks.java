/*
 * Checks a user's credentials against the server and records the outcome for the caller. execute
 * first requires network access, then builds an HttpServerConnection from the port, scheme and
 * host kept in SecurePreferences and sends an AuthenticationRequest. A failed or missing response
 * yields status 51 and an AUTHENTICATION_FAILURE state on SDKAppAuthenticator. On success the HMAC
 * token, username and user id are stored, followed by status 52 and AUTHENTICATION_SUCCESS. Each
 * outcome is written into the inherited mTaskResult, which execute returns.
 */
package com.lanrilor.login.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrilor.certpinning.CertPinningManager;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.AuthenticationRequest;
import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.UserCredential;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.storage.SecurePreferences;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class ValidateCredentialsTasks extends AbstractSDKTask {

    /**
     * Built on the first execute and then kept, so later runs of the same task object resend the
     * request made from the first run's preferences and credential.
     */
    private AuthenticationRequest authenticationRequest;
    private Context context;
    private UserCredential credential;
    private int authenticationType;
    private final String logTag = ValidateCredentialsTasks.class.getSimpleName();
    private SecurePreferences securePreferences;

    public ValidateCredentialsTasks(Context context, UserCredential userCredential, int authenticationType, SecurePreferences securePreferences) {
        super(context);
        this.credential = userCredential;
        this.context = context;
        this.authenticationType = authenticationType;
        this.securePreferences = securePreferences;
    }

    /**
     * Writes the success flag, status code and payload of the inherited result together; every
     * return path of execute calls it once before returning mTaskResult.
     */
    private void setResult(boolean successful, int resultCode, Object result) {
        mTaskResult.setSuccess(successful);
        mTaskResult.setStatus(resultCode);
        mTaskResult.setPayload(result);
    }

    @Override
    public TaskResult execute() {
        Logger.debug(logTag, "Executing ValidateCredentials Task");

        // Without connectivity nothing is sent, and the result carries status 1 with the
        // no-connection message; the authenticator state is left unchanged on this path.
        if (!NetworkUtility.isNetworkAvailable(context)) {
            Logger.debug(logTag, "No internet connectivity");
            setResult(false, 1, context.getString(R.string.no_internet_connection));
            return mTaskResult;
        }

        HttpServerConnection serverConnection = new HttpServerConnection();
        // A missing port falls back to -1 and a missing scheme or host to empty strings; the
        // connection is configured from whatever is stored.
        serverConnection.setPort(securePreferences.getInt("port", -1));
        serverConnection.setScheme(securePreferences.getString("scheme", ""));
        serverConnection.setHost(securePreferences.getString("host", ""));

        String gid = securePreferences.getString("groupId", "");


        if (authenticationRequest == null) {
            String userAgent = securePreferences.getString("userAgent", "");
            authenticationRequest = new AuthenticationRequest(context, credential, userAgent,
                    authenticationType, serverConnection, gid);
        }
        // Authentication type 3 gets its own failure text and every other type shares the default
        // one; both failure paths below use it.
        String errorMessage = (authenticationType == 3)
                ? context.getString(R.string.authentication_failed_alternate)
                : context.getString(R.string.authentication_failed);
        try {
            authenticationRequest.send();
            Logger.debug(logTag, "Validation request sent");
            AuthenticationResponse response = authenticationRequest.getResponse();

            // A null response is treated the same as an unsuccessful one: status 51 plus the
            // AUTHENTICATION_FAILURE state.
            if (response == null || !response.isSuccess()) {
                Logger.debug(logTag, "Validation Failed");
                setResult(false, 51, errorMessage);
                SDKAppAuthenticator.getInstance(context).setState(SDKAppAuthenticator.State.AUTHENTICATION_FAILURE);
                return mTaskResult;
            }
            // The token goes both to the certificate pinning manager for the running process and
            // into preferences, so it is also available later.
            CertPinningManager.getInstance().setHmacToken(response.getHmacToken());
            SharedPreferences.Editor editor = securePreferences.edit();
            editor.putString("hmacToken", response.getHmacToken());
            editor.putString("username", credential.getUsername());
            editor.putLong("userId", response.getUserId());

            if (response.isSuccess()) {
                // A successful online login resets the stored count of offline login attempts to
                // zero.
                editor.putInt("currentOfflineLoginAttempts", 0);
            }

            // commit writes synchronously, so the stored values are in place before the success
            // state is published below.
            editor.commit();
        } catch (MalformedURLException e) {
            Logger.error("Exception in AuthenticationRequest.", e);
            setResult(false, 51, errorMessage);
            SDKAppAuthenticator.getInstance(context).setState(SDKAppAuthenticator.State.AUTHENTICATION_FAILURE);
            return mTaskResult;
        }
        Logger.debug("ValidateCredentials", "Login Successful");
        setResult(true, 52, context.getString(R.string.login_successful));
        SDKAppAuthenticator.getInstance(context).setState(SDKAppAuthenticator.State.AUTHENTICATION_SUCCESS);
        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return "com.airwtach.core.login.ACTION_VALIDATE_CREDENTIALS";
    }
}
