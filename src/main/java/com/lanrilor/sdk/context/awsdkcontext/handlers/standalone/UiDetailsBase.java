/*
 * Base for handlers whose details come from a UI screen or another app. Subclasses ask the
 * DetailsCollector, passing one of the request codes and themselves as listener. When
 * onDetailsComplete is called, the stored model continues down the chain. Subclasses must set
 * dataModel before that happens, because it is forwarded as it is.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

public abstract class UiDetailsBase extends SDKBaseHandler implements DetailsReady
{
    public static final int LOGIN_DETAILS = 1;
    public static final int EULA_DETAILS = 2;
    public static final int PASSCODE_DETAILS = 3;
    public static final int SSO_DETAILS = 4;
    public static final int SRV_DETAILS = 5;
    public static final int AUTO_DISCOVERY = 6;
    public static final int SSO_USERNAME_VALIDATION = 7;
    public static final int OTHER_AW_APP_USERNAME_PASSWORD_INIT_ACTIVITY = 8;
    public static final int OTHER_AW_APP_PASSCODE_INIT_ACTIVITY = 9;
    public static final int REQUEST_PERMISSION = 10;
    public static final int ACCOUNT_CONTINUE_REQUEST = 11;
    public static final int USER_PASS_AUTH_DETAILS = 777;

    protected SDKDataModel dataModel;
    protected DetailsCollector callback;

    public UiDetailsBase(DetailsCollector callback)
    {
        this.callback = callback;
    }

    @Override
    public void onDetailsComplete()
    {
        handleNextHandler(dataModel);
    }

    /**
     * Both methods take a request code and the listener to notify when done; the remote variant
     * also carries a payload whose type is not fixed.
     */
    public interface DetailsCollector
    {
        void getDetails(int requestCode, DetailsReady listener);
        void getDetailsFromRemoteApp(int requestCode, DetailsReady listener, Object data);
    }
}
