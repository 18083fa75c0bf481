/*
 * Parses a scanned QR string into a server address and a group id, stores them as local server
 * details on the model, and moves on to the next handler. A string that cannot be parsed fails
 * with the QR validation status code through the callback. Query parameters supply most values.
 * For http or https strings, the host is taken from the text first, and a ServerURL parameter
 * overrides it. A Username parameter is kept in a field between parsing and handle.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.util.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class GetSrvDetailsFromQrHandler extends SDKBaseHandler implements SDKContextHelper.AWContextCallBack
{

    private static final String TAG = "GetSrvDetailsFromQrHandler";
    private static final String SERVER_URL = "ServerURL";
    private static final String ACTIVATION_CODE = "ActivationCode";
    private static final String GROUP_ID = "gid";
    private static final String AWAGENT = "awagent";
    private static final String LANRILOR_AGENT = "lanrilor://awagent.com?";
    private static final String AWAGENT_COM = "awagent.com?";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String ENROLL = "enroll?";
    private static final String LANRILOR_ENROLL = "lanrilor://enroll?";
    private static final String USER_NAME = "Username";
    private SDKContextHelper.AWContextCallBack callBack;
    private String scanResult;
    private String username = null;
    private SDKDataModel dataModel;

    public GetSrvDetailsFromQrHandler(SDKContextHelper.AWContextCallBack callback, String scannedResult)
    {
        callBack = callback;
        scanResult = scannedResult;
    }

    private Pair<String, String> getServerDetailsFromQrCode(String url)
    {
        try
        {
            URI uri = new URI(url);
            // Parsing happens before the prefix check, so a string without query parameters
            // returns null even when its prefix is accepted.
            List<NameValuePair> nameValuePairList = URLEncodedUtils.parse(uri, (String) null);
            if (!nameValuePairList.isEmpty())
            {
                String srv = null;
                String groupId = null;

                // Any prefix other than these seven is rejected before the parameters are read.
                if (!(url.startsWith(HTTP) || url.startsWith(HTTPS) || url.startsWith(LANRILOR_ENROLL)
                        || url.startsWith(ENROLL) || url.startsWith(AWAGENT) || url.startsWith(AWAGENT_COM)
                        || url.startsWith(LANRILOR_AGENT)))
                {
                    Logger.d(TAG, "Invalid URL.");
                    return null;
                }
                else if (url.startsWith(HTTP) || url.startsWith(HTTPS))
                {
                    // host part between "//" and the next "/"
                    Pattern REGEX = Pattern.compile("//(.*?)/");
                    Matcher matcher = REGEX.matcher(url);
                    if (matcher.find())
                    {
                        srv = matcher.group(1);
                    }
                }

                Iterator iterator = nameValuePairList.iterator();
                while (iterator.hasNext())
                {
                    NameValuePair pair1 = (NameValuePair) iterator
                            .next();
                    // Names here are compared case-insensitively, and later pairs override earlier
                    // ones; ActivationCode and gid both set groupId, so whichever appears last
                    // wins.
                    if (SERVER_URL.equalsIgnoreCase(pair1.getName()))
                    {
                        srv = pair1.getValue();
                        Logger.d(TAG, "SERVER_URL is: " + srv);
                    }

                    if (ACTIVATION_CODE.equalsIgnoreCase(pair1.getName()))
                    {
                        groupId = pair1.getValue();
                        Logger.d(TAG, "Group id is: " + groupId);
                    }

                    if (GROUP_ID.equalsIgnoreCase(pair1.getName()))
                    {
                        groupId = pair1.getValue();
                        Logger.d(TAG, "Group id is: " + groupId);
                    }

                    // Unlike the other names, Username is matched case-sensitively, and it is kept
                    // in the field rather than returned, so handle reads it after parsing.
                    if (USER_NAME.equals(pair1.getName()))
                    {
                        username = pair1.getValue();
                        Logger.d(TAG, "Username is: " + username);
                    }
                }

                // Both values are required; a server without a group id, or the reverse, falls
                // through to the null return.
                if (!TextUtils.isEmpty(srv) && !TextUtils.isEmpty(groupId))
                {
                    return (new Pair(srv, groupId));
                }
            }
        }
        catch (URISyntaxException e)
        {
            Logger.d(TAG, "URISyntaxException, invalid URL");
        }

        Logger.d(TAG, "Invalid URL.");
        return null;
    }


    @Override
    public void handle(SDKDataModel model)
    {
        dataModel = model;
        Pair<String, String> srvDetailsPair = getServerDetailsFromQrCode(scanResult);
        if (srvDetailsPair == null)
        {
            onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_VALIDATE_QR_CODE_FAILED));
            return;
        }
        else
        {
            dataModel.setLocalSrvDetails(srvDetailsPair.first, srvDetailsPair.second);
            if (!TextUtils.isEmpty(username))
            {
                dataModel.setLocalUsername(username);
            }
            // Called directly with id 1 and a null response only to forward the model; no request
            // is made.
            onSuccess(1, null);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        callBack.onFailed(exception);
    }

    @Override
    public void onSuccess(int requestedId, Object response)
    {
        handleNextHandler(dataModel);
    }
}
