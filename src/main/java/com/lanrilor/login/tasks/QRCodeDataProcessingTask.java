/*
 * Parses scanned QR text as a URI and accepts either an http(s) link or one of a fixed set of
 * enrollment-link prefixes. It then reads the server URL and group id from the query parameters
 * into a Bundle under the keys "ServerURL" and "gid", with status 44 on success. Every rejection
 * returns invalid_qr_code with status 43. Only a URI syntax error and success update the
 * authenticator state, so the other two rejections leave the state unchanged.
 */
package com.lanrilor.login.tasks;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.util.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class QRCodeDataProcessingTask extends  AbstractSDKTask {

    public QRCodeDataProcessingTask(Context context, String qrCodeData) {
        super(context);
        this.context = context;
        this.qrData = qrCodeData;
    }

    @Override
    public String getTaskAction() {
        return "com.airwtach.core.login.ACTION_PROCESS_QR_CODE";
    }

    private Context context;
    private String qrData;
    /**
     * These keep their values across execute() calls on the same instance. A value that is never
     * found stays null and is put into the Bundle as null.
     */
    protected String serverUrl = null;
    protected String groupId = null;
    protected boolean parsed = true;

    private TaskResult processQrCode() {
        try{
            URI uri = new URI(qrData);

            // Splits the URI's query into name/value pairs. Text with no query yields an empty
            // list and is rejected before any prefix check.
            List<NameValuePair> qparams = URLEncodedUtils.parse(uri,null );

            if (qparams.size() == 0) {
                Logger.warnMessage("Invalid QR code.");
                mTaskResult.setSuccess(false);
                mTaskResult.setStatusCode(43);
                mTaskResult.setPayload(context.getString(R.string.invalid_qr_code));

                return mTaskResult;
            }

            if (qrData.startsWith("http://") || qrData.startsWith("https://")) {
                Matcher matches = Pattern.compile("//(.*?)/").matcher(qrData);
                if (matches.find()) {
                    serverUrl = matches.group(1);
                    Logger.debugMessage("SERVER_URL is:"+serverUrl);
                }

            } else if (qrData.startsWith("lanrilor://enroll?") ||
                            qrData.startsWith("enroll?") ||
                            qrData.startsWith("awagent")||
                            qrData.startsWith("agent.example?") ||
                            qrData.startsWith("lanrilor://agent.example?")) {

                // recognized enrollment link; its parameters are read below

            } else {
                Logger.warnMessage("Invalid QR code.");
                mTaskResult.setSuccess(false);
                mTaskResult.setStatusCode(43);
                mTaskResult.setPayload(context.getString(R.string.invalid_qr_code));

                return mTaskResult;
            }

            // Parameter names are compared case-insensitively and read in order, so a later
            // duplicate overwrites an earlier one. A ServerURL parameter replaces the host taken
            // from an http(s) link, and whichever of ActivationCode or gid comes last sets the
            // group id.
            for ( NameValuePair param : qparams ) {
                if ("ServerURL".equalsIgnoreCase(param.getName())) {
                    serverUrl = param.getValue();
                    Logger.infoMessage("SERVER_URL is: " + serverUrl);
                }

                if ("ActivationCode".equalsIgnoreCase(param.getName())) {
                    groupId = param.getValue();
                    Logger.debugMessage("Group id is: " + groupId);
                }

                // Deep link form of the group id
				if ("gid".equalsIgnoreCase(param.getName())) {
					groupId = param.getValue();
					Logger.debugMessage("Group id is: " + groupId);
				}
            }

            parsed = true;

        }catch (URISyntaxException e) {
            Logger.errorMessage("Invalid QR code.",e);
            mTaskResult.setSuccess(false);
            mTaskResult.setStatusCode(43);
            mTaskResult.setPayload(context.getString(R.string.invalid_qr_code));
            SDKAppAuthenticator.getInstance(context).updateState(SDKAppAuthenticator.State.QR_CODE_PROCESSING_FAILURE);

            return mTaskResult;
        }

        Bundle bundle = new Bundle();
        bundle.putString("ServerURL", serverUrl);
        bundle.putString("gid", groupId);

        mTaskResult.setSuccess(true);
        mTaskResult.setStatusCode(44);
        mTaskResult.setPayload(bundle);
        SDKAppAuthenticator.getInstance(context).updateState(SDKAppAuthenticator.State.QR_CODE_PROCESSING_SUCCESS);
        return mTaskResult;
    }


    @Override
    public TaskResult execute() {
        return processQrCode();
    }
}
