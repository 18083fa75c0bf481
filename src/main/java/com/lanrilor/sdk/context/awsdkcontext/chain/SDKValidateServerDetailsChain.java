/*
 * Validates console server details from one of three sources: a URL with a group ID, an email, or
 * a QR payload. Each source runs a short handler chain that ends in a shared completion handler.
 * Every call builds new handlers over one data model that persists between calls. Results reach
 * the caller through a local callback, while the caller's own callback is held by a weak
 * reference.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.GetSrvDetailsFromQrHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.ValidateEmailHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.ValidateServerDetailsHandler;

import java.lang.ref.WeakReference;

public class SDKValidateServerDetailsChain {
    private SDKDataModel dataModel;
    private SDKContextHelper.AWContextCallBack localCallBack = new ValidateServerDetailsCallback(this);
    WeakReference<SDKContextHelper.AWContextCallBack> callerWeakRef;
    private SDKBaseHandler mLocalHandler = new ServerDetailsValidationHandler(this);

    public SDKValidateServerDetailsChain(SDKContextHelper.AWContextCallBack awContextCallBack) {
        callerWeakRef = new WeakReference<>(awContextCallBack);
        dataModel = new SDKDataModelImpl();
    }

    public void processServerUrl(String consoleUrl, String groupId) {
        // The URL and group ID go into the data model first, because the validation handler is
        // given only the callback and then the model.
        dataModel.setLocalSrvDetails(consoleUrl, groupId);
        SDKBaseHandler validateServerDetailsHandler = new ValidateServerDetailsHandler(localCallBack);
        validateServerDetailsHandler.setNextHandler(mLocalHandler).handle(dataModel);
    }

    public void processEmail(String email) {
        SDKBaseHandler validateEmailHandler = new ValidateEmailHandler(localCallBack, email);
        SDKBaseHandler serverDetailsHandler = new ValidateServerDetailsHandler(localCallBack);
        // The email handler runs before server-details validation; processQrCode follows the same
        // pattern with the QR handler in front.
        validateEmailHandler.setNextHandler(serverDetailsHandler.setNextHandler(mLocalHandler)).handle(dataModel);
    }

    public void processQrCode(String qrPayload) {
        SDKBaseHandler qrHandler = new GetSrvDetailsFromQrHandler(localCallBack, qrPayload);
        SDKBaseHandler validateServerDetailsHandler = new ValidateServerDetailsHandler(localCallBack);
        qrHandler.setNextHandler(validateServerDetailsHandler.setNextHandler(mLocalHandler)).handle(dataModel);
    }
}
