/*
 * Registers the application with the server using a master HMAC key and token, and returns the
 * device auth token the server sends back. execute() builds the registration message once from the
 * constructor values. It then attaches an HMAC header built from the key, the token, the device
 * UID and the message's content type, and sends the message. Status 59 carries the token as a
 * String; 60 carries an empty string when no token came back or the URL was malformed; 1 means no
 * connectivity.
 */
package com.lanrilor.login.task;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.core.task.AbstractSDKTask;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.net.RegisterApplicationHmacMessage;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.util.Logger;
import com.lanrilor.util.NetworkUtility;

import java.net.MalformedURLException;

public class ValidateMasterHmacTask extends AbstractSDKTask {

    private String serverUrl;
    private String groupId;
    private String hmacToken;
    private String hmacKey;
    private String activationCode;
    /**
     * Created on the first execute and reused afterwards, while the HMAC header is rebuilt and set
     * on every run.
     */
    RegisterApplicationHmacMessage registerMessage;

    public ValidateMasterHmacTask(Context context, String serverUrl, String gid,String activationCode, String hmacKey, String hmacToken){
        super(context);
        this.serverUrl = serverUrl;
        this.groupId = gid;
        this.activationCode = activationCode;
        this.hmacKey = hmacKey;
        this.hmacToken = hmacToken;
    }

    private RegisterApplicationHmacMessage createRegisterMessage(){
        return new RegisterApplicationHmacMessage(serverUrl,groupId,activationCode,hmacKey,hmacToken);
    }

    private void setResult(boolean isSuccess, int statusCode, Object payload){
        mTaskResult.setIsSuccess(isSuccess);
        mTaskResult.setStatus(statusCode);
        mTaskResult.setPayload(payload);
    }

    @Override
    public TaskResult execute() {
        Logger.d("ValidateMasterHmacTasks", "Executing ValidateMasterHmacTasks Task");
        if (NetworkUtility.isDeviceConnectedToNetwork(mContext)){

            if(registerMessage == null){
                registerMessage = createRegisterMessage();
            }

            String uid = LanriLorDevice.getAwDeviceUid(mContext);

            // hmacKey goes in as the header body and hmacToken in its group-id slot, and the
            // content type is read from the message so both agree.
            HMACHeader hmacHeader = new HMACHeader.HMACHeaderBuilder().setBody(hmacKey).setGroupId(hmacToken)
                    .setDeviceUid(uid).setContentType(registerMessage.getContentType()).build();
            registerMessage.setHMACHeader(hmacHeader);

            try {
                registerMessage.send();
                Logger.d("ValidateMasterHmacTasks", "response code = " + registerMessage.getResponseStatusCode());

                // Success depends only on whether a token arrived; the HTTP status code above is
                // logged but not checked.
                if(!registerMessage.isTokenReceived()){
                    setResult(false, 60,"");
                }else {

                    // The response carries the device token, so its content is not logged
                    Logger.v("ValidateMasterHmacTasks", "server response received");
                    setResult(true, 59, new String(registerMessage.getDeviceAuthToken()));
                }

            } catch (MalformedURLException e) {
                Logger.e("ValidateMasterHmacTasks", "Exception in AuthenticationRequest.", e);
                Logger.d("ValidateMasterHmacTasks", "Login Successful");
                setResult(false, 60,"");
            }
        }else {

            Logger.d("ValidateMasterHmacTasks", "No internet connectivity");
            setResult(false, 1,
                    mContext.getString(R.string.login_no_internet_connectivity_error_message));
        }

        return mTaskResult;
    }

    @Override
    public String getTaskAction() {
        return "com.lanrilor.core.login.ACTION_REGISTER_BY_MASTER_HMAC";
    }
}
