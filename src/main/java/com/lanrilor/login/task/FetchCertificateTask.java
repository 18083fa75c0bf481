/*
 * Requests a certificate with the caller's username, password and HMAC values, then stores the
 * JSON response in the SDK keystore under the given alias. execute checks connectivity, turns host
 * into a URL and builds an SDKCertRequestMessage. It then signs the message with an HMACHeader
 * whose payload is that message's own post data, so the header can only be completed after the
 * message exists. Success needs both HTTP 200 and the message's success flag.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.util.Log;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.sdk.certificate.SDKCertRequestMessage;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.json.JSONObject;

/**
 * Backing task to fetch certificate
 */
public class FetchCertificateTask extends AbstractSDKTask {

    private static final String ACTION = "com.lanrilor.core.login.ACTION_CERT_FETCH";
    private final String keyAlias;
    private String username;
    private String password;
    private String host;
    private String hmacToken;
    private String hmacUserId;
    private String hmacDeviceId;


    public FetchCertificateTask(Context context, String alias, String username, String password, String host, String hmacToken,
                                String hmacUserId, String hmacDeviceId) {
        super(context);
        keyAlias = alias;
        this.username = username;
        this.password = password;
        this.host = host;
        this.hmacToken = hmacToken;
        this.hmacUserId = hmacUserId;
        this.hmacDeviceId = hmacDeviceId;
    }

    @Override
    public TaskResult execute() {
        if (!NetworkUtility.isDeviceConnectedToNetwork(mContext)) {
            Logger.d("FetchCertificateTask", "No internet connectivity");
            setResult(false, 1,
                    mContext.getString(CoreResources.StringIds.noInternetConnection));
            return mTaskResult;
        }

        if (!host.startsWith("http") && !host.startsWith("https")) {
            host = "https://" + host;
        }

        SDKCertRequestMessage message = new SDKCertRequestMessage("",
                username, password, HttpServerConnection.parse(host, false));
        // The builder takes the token as body, the two HMAC ids, and a fixed If-Modified-Since
        // value sent on every request.
        HMACHeader header = new HMACHeader
                .HMACHeaderBuilder()
                .setBody(hmacToken)
                .setGroupId(hmacDeviceId)
                .setDeviceUid(hmacUserId)
                .setIfModifiedSince("Thu, 01 Jan 1970 00:00:01 GMT")
                .build();
        if (header != null) {
            // The header is given the post data and content type before it is attached to the
            // message.
            header.setPayloadWithType(message.getPostData(), message.getContentType());
            message.setHMACHeader(header);
        }
        try {
            message.send();
            if (message.getResponseStatusCode() == 200 && message.isSuccess()) {
                JSONObject responseJsonObject = message.getJsonResponse();
                saveToKeyStore(keyAlias, responseJsonObject);
                setResult(true, 50, Boolean.TRUE);
                return mTaskResult;
            }
        } catch (MalformedURLException e) {
            // This exception is not turned into a status: it leaves execute as an unchecked
            // RuntimeException that the caller must handle.
            throw new RuntimeException("There was an error in parsing url for cert message", e);
        } catch (IOException e) {
            Log.e("FetchCertificateTask", "exception when fetching certificatee : " + e.getMessage());
            // An IOException gives status 49 with the exception message as payload. A non-200
            // reply or a false success flag instead reaches the end with status 49 and an empty
            // payload.
            setResult(false, 49, e.getMessage());
            return mTaskResult;
        }
        setResult(false, 49, "");
        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return ACTION;
    }

    private void setResult(boolean result, int code, Object payload) {
        mTaskResult.setIsSuccess(result);
        mTaskResult.setStatus(code);
        mTaskResult.setPayload(payload);
    }

    private void saveToKeyStore(String keyAlias2, JSONObject jsonObject) {
        SDKContextManager.getSDKContext().getKeyStore().storeCertificate(keyAlias2, jsonObject);
    }
}
