/*
 * Carries one adaptive authentication exchange. Gson fills the session, action, transaction and
 * PIN policy fields from a response, while the caller sets the error code, error message and user
 * answer. toJson builds the next request from session, transaction, action and answer only.
 * MessageUtils reads error, errorMessage, authAction and pinData to choose the text shown to the
 * user.
 */
package com.lanrilor.auth.adaptive_auth.datamodel;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class RSADataModel
{
    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("authAction")
    private String authAction;

    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("pinData")
    private PinDataModel pinData;

    private String header;

    private String errorMessage;

    /**
     * MessageUtils switches on this code: 52 formats errorMessage into a message, 54 picks a
     * prompt by authAction, and any other value, including the default 0, gives a generic message.
     */
    private int error;

    private String answer;

    public final String getErrorMessage()
    {
        return this.errorMessage;
    }

    public final void setError(int error)
    {
        this.error = error;
    }

    public final void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public final PinDataModel getPinData()
    {
        return pinData;
    }

    public final void setAnswer(String answer)
    {
        this.answer = answer;
    }

    public final int getError()
    {
        return this.error;
    }

    public final String getSessionId()
    {
        return sessionId;
    }

    public final String getAuthAction()
    {
        return authAction;
    }

    public final String toJson()
    {
        JSONObject requestJSON = new JSONObject();

        // JSONObject.put declares the checked JSONException, so the puts must sit inside a try.
        try
        {
            // Passing a null value to put removes the key, so an unset field such as answer is
            // left out of the JSON rather than sent as null.
            requestJSON.put("sessionId", sessionId);
            requestJSON.put("transactionId", transactionId);
            requestJSON.put("authAction", authAction);
            requestJSON.put("answer", answer);
        } catch (Exception ignored)
        {

        }
        return requestJSON.toString();
    }

    @Override
    public String toString()
    {
        return "RSADataModel{" +
                "sessionId='" + sessionId + '\'' +
                ", header='" + header + '\'' +
                ", error='" + error + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", authAction='" + authAction + '\'' +
                ", answer='" + answer + '\'' +
                '}';
    }
}
