/*
 * Performs one challenge round trip and packs the outcome into the task result the presenter
 * reads. The GET request carries base64 device info and, when present, the base64 answer in
 * headers. A 200 marks success. A 407 carries the next challenge as base64 JSON in a header; it is
 * parsed into the data model, and the user message and error code from other headers are applied
 * to it. Other HTTP codes and the no-network case set a status, and an I/O failure stores the
 * stack trace as data.
 */
package com.lanrilor.auth.adaptive_auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.auth.adaptive_auth.datamodel.RSADataModel;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.clients.AWHttpClient;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class AdaptiveAuthNetworkTask extends AbstractSDKTask {

    private String answer;

    public AdaptiveAuthNetworkTask(Context context, String answer) {
        super(context);
        this.answer = answer;
    }

    @Override
    public TaskResult execute() {
        // Status 1 marks missing connectivity; the presenter checks for exactly this value.
        if (!NetworkUtility.isNetworkAvailable(mContext)) {
            Logger.debug("AAAuth: No internet connectivity");
            mTaskResult.setSuccess(false);
            mTaskResult.setData(mContext.getString(R.string.no_internet_connectivity));
            mTaskResult.setStatus(1);
            return mTaskResult;
        }

        AWHttpClient client = new AWHttpClient(mContext);
        HttpGet getRequest = new HttpGet("https://www.example.com/rsaaachallenge");

        // Device info is an empty string when the SDK wrapper was never initialized.
        getRequest.addHeader("aa-device-info", MobileSdkWrapper.getInstance().getDeviceInfo());

        try {
            if (!TextUtils.isEmpty(answer)) {
                Logger.debug("AAAuth: Sending answer");
                // getBytes uses the platform default charset before base64 encoding without line
                // breaks.
                getRequest.addHeader("aa-answer", Base64.encodeToString(answer.getBytes(), Base64.NO_WRAP));
            }
            HttpResponse response = client.execute(getRequest);
            Logger.debug("AAAuth: Challenge Response Code " + response.getStatusLine().getStatusCode());

            if (response.getStatusLine().getStatusCode() == 200) {
                mTaskResult.setSuccess(true);
            } else if (response.getStatusLine().getStatusCode() == 407) {
                // the challenge details come back in the response headers
                mTaskResult.setSuccess(false);
                // Starts from an empty model so the user and error-code headers still apply when
                // no challenge header is present.
                RSADataModel errorModel = new RSADataModel();
                if (response.getFirstHeader("aa-challenge") != null) {
                    // The header is base64 text whose decoded bytes are JSON for RSADataModel.
                    String challenge = new String(Base64.decode(response.getFirstHeader("aa-challenge").getValue(), Base64.NO_WRAP));
                    Logger.debug("AAAuth: challenge received");
                    errorModel = new Gson().fromJson(challenge, RSADataModel.class);

                }
                if (response.getFirstHeader("aa-user") != null) {
                    errorModel.setErrorMessage(response.getFirstHeader("aa-user").getValue());
                }

                if (response.getFirstHeader("aw-error-code") != null) {
                    // A non-numeric value makes parseInt throw NumberFormatException, which is not
                    // an IOException and so leaves execute uncaught.
                    errorModel.setError(Integer.parseInt(response.getFirstHeader("aw-error-code").getValue()));
                }

                mTaskResult.setData(errorModel);
                // 407 is HTTP_PROXY_AUTH, the status the presenter matches before casting the data
                // to RSADataModel.
                mTaskResult.setStatus(HttpURLConnection.HTTP_PROXY_AUTH);
            } else {
                mTaskResult.setSuccess(false);
                // The raw HTTP code is kept, so the presenter sees it as a positive status other
                // than 1 and 407.
                mTaskResult.setStatus(response.getStatusLine().getStatusCode());
            }
        } catch (IOException e) {
            Logger.error("AAAuth:", e);
            mTaskResult.setSuccess(false);
            // No status is set on this path; the data is the stack trace array rather than a
            // model.
            mTaskResult.setData(e.getStackTrace());
        }

        return mTaskResult;
    }

    @Override
    public String getTaskAction() {

        // A fixed action string; the presenter's onTaskComplete does not branch on it.
        return "action";
    }

}
