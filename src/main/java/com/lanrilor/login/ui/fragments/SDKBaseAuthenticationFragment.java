/*
 * Base for sign-in fragments that turns SDK status codes into localized error text and routes SDK
 * context callbacks to abstract hooks. A next action from an input field runs onContextReady and
 * then onAuthSucceeded, and a failure runs onAuthFailed. Both paths are dropped when the fragment
 * has no activity or is not added, so the hooks never run on a detached fragment.
 */
package com.lanrilor.login.ui.fragments;

import android.widget.TextView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.simplifiedenrollment.views.AWInputField;

public abstract class SDKBaseAuthenticationFragment extends BrandingFragment
        implements SDKContextHelper.AWContextCallBack, AWInputField.NextActionListener {

    /**
     * Each listed status gets its own string, and any status not listed falls to the generic
     * message, so the result is never null. getString resolves through the fragment's resources,
     * so the fragment must be attached.
     */
    protected String getErrorMessage(SDKStatusCode statusCode) {
        String errorMessage = null;
        switch (statusCode) {
            case SDK_CONTEXT_NO_NETWORK:
                errorMessage = getString(CoreResources.StringIds.errorNoNetwork);
                break;
            case SDK_SERVER_COMMUNICATION_FAILED:
                errorMessage = getString(CoreResources.StringIds.errorServerCommunication);
                break;
            case SDK_AUTH_ENDPOINT_INVALID_CREDS:
                errorMessage = getString(CoreResources.StringIds.errorInvalidCredentials);
                break;
            case SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED:
                errorMessage = getString(CoreResources.StringIds.errorAccountLocked);
                break;
            case SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT:
                errorMessage = getString(CoreResources.StringIds.errorInactiveAccount);
                break;
            case SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED:
                errorMessage = getString(CoreResources.StringIds.errorDeviceNotEnrolled);
                break;
            case SDK_AUTH_ENDPOINT_INVALID_TOKEN:
                errorMessage = getString(CoreResources.StringIds.errorInvalidToken);
                break;
            case SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND:
                errorMessage = getString(CoreResources.StringIds.errorDeviceNotFound);
                break;
            case SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR:
                errorMessage = getString(CoreResources.StringIds.errorConfiguration);
                break;
            default:
                errorMessage = getString(CoreResources.StringIds.errorGeneric);
        }
        return errorMessage;
    }

    @Override
    public void onNextAction(TextView textView) {
        // The text view argument is ignored; only readiness decides whether the two hooks run, and
        // they always run in this order.
        if (isFragmentReady()) {
            onContextReady();
            onAuthSucceeded();
        }
    }

    protected abstract void onAuthSucceeded();

    protected boolean isFragmentReady() {
        return getActivity() != null && isAdded();
    }

    protected abstract void onContextReady();
    protected abstract void onAuthFailed();

    @Override
    public void onFailed(LanriLorSDKException exception) {
        // The exception is not passed on, so onAuthFailed gets no detail about the failure.
        if (isFragmentReady()) {
            onAuthFailed();
        }
    }
}
