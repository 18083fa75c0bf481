/*
 * Parses a scanned QR code string into a server address and group id, and returns them with
 * success status 44 in a Bundle under the keys "ServerURL" and "gid". The text must parse as a URI
 * with at least one query parameter. It must also be either an http(s) URL or start with one of
 * the accepted enroll or awagent prefixes. Otherwise the result is failure status 43 with an
 * invalid-QR message. Values from query parameters override a host taken from an http(s) URL.
 */
package com.lanrilor.login.task;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.util.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class QrCodeProcessTask extends AbstractSDKTask
{

    /**
     * Set from either the URL host or the ServerURL query parameter; if neither appears it stays
     * null, and the Bundle then carries null.
     */
    protected String serverUrl = null;
    protected String groupId = null;
    protected boolean resolved = true;
    private String qrCodeData;
    private Context context;

    public QrCodeProcessTask(Context context, String qrCodeData)
    {
        super(context);
        this.context = context;
        this.qrCodeData = qrCodeData;
    }


    public TaskResult processQrCode()
    {

        try
        {
            List<NameValuePair> params = URLEncodedUtils.parse(new URI(qrCodeData), (String) null);
            if(params.size() == 0)
            {
                Logger.e("Invalid QR code.");
                mTaskResult.setIsSuccess(false);
                mTaskResult.setStatus(43);
                mTaskResult.setPayload(context.getString(R.string.invalid_qr_code));
                return mTaskResult;
            }
            else if(qrCodeData.startsWith("http://") || qrCodeData.startsWith("https://"))
            {
                Pattern pattern = Pattern.compile("//(.*?)/");
                Matcher matcher = pattern.matcher(qrCodeData);
                if (matcher.find())
                {
                    serverUrl = matcher.group(1);
                    Logger.d("SERVER_URL is:" + serverUrl);
                }

            }
            else if (!qrCodeData.startsWith("lanrilor://enroll?") && !qrCodeData.startsWith("enroll?") && !qrCodeData
                    .startsWith("awagent") && !qrCodeData.startsWith(
                    "awagent.com?") && !qrCodeData.startsWith("lanrilor://awagent.com?"))
            {
                Logger.e("Invalid QR code.");
                mTaskResult.setIsSuccess(false);
                mTaskResult.setStatus(43);
                mTaskResult.setPayload(context.getString(R.string.invalid_qr_code));
                return mTaskResult;
            }

            // Names match case-insensitively and a repeated name keeps its last value;
            // ActivationCode and gid both write groupId, so whichever comes later in the query
            // decides it.
            for (NameValuePair param : params)
            {
                if ("ServerURL".equalsIgnoreCase(param.getName()))
                {
                    serverUrl = param.getValue();
                    Logger.i("SERVER_URL is: " + serverUrl);
                }
                if ("ActivationCode".equalsIgnoreCase(param.getName()))
                {
                    groupId = param.getValue();
                    Logger.d("Group id is: " + groupId);
                }
                if ("gid".equalsIgnoreCase(param.getName()))
                {
                    groupId = param.getValue();
                    Logger.d("Group id is: " + groupId);
                }
            }

            resolved = true;

        }
        catch(URISyntaxException e)
        {
            // The URI constructor rejects text that is not valid URI syntax, for example text
            // containing spaces, and that case gets the same status 43 as the prefix checks.
            Logger.e("Invalid QR code.", e);
            mTaskResult.setIsSuccess(false);
            mTaskResult.setStatus(43);
            mTaskResult.setPayload(context.getString(R.string.invalid_qr_code));
            return mTaskResult;
        }

        Bundle payloadResult = new Bundle();
        payloadResult.putString("ServerURL", serverUrl);
        payloadResult.putString("gid", groupId);

        mTaskResult.setIsSuccess(true);
        mTaskResult.setStatus(44);
        mTaskResult.setPayload(payloadResult);

        return mTaskResult;

    }
    @Override
    public TaskResult execute()
    {
        return processQrCode();
    }

    @Override
    public String getTaskAction()
    {
        return "com.airwtach.core.login.ACTION_PROCESS_QR_CODE";
    }
}
