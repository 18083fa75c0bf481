/*
 * Takes the user's email address and hands it to SDKValidateServerDetailsChain, which looks up the
 * server details. While the lookup runs, the next action shows progress and the field is locked.
 * The result arrives through onSuccess or onFailed, which post it to the UI thread. There
 * onDiscoveryResult finishes the screen on success, or unlocks the input and explains the failure.
 * A successful return from SDKServerURLActivity also finishes the screen with RESULT_OK.
 */
package com.lanrilor.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrilor.core.CoreResources;
import com.lanrilor.login.LoginDialogs;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKValidateServerDetailsChain;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

/**
 * First step of enrollment: the user's email address, from which the server details are
 * discovered. The user can enter the server details instead (SDKServerURLActivity). Validated
 * details end it with RESULT_OK.
 */
public class SDKEmailValidationActivity extends SDKLoginBaseActivity
        implements View.OnClickListener, SDKContextHelper.AWContextCallBack {

    /** Request code of the server details screen. */
    private static final int SERVER_DETAILS_REQUEST = 2;

    /**
     * Kept by the text watcher and by onDiscoveryResult, which lock and unlock it around each
     * lookup.
     */
    AWInputField emailField;
    private SDKValidateServerDetailsChain validationChain;

    private void initViews() {
        logoView = (ImageView) findViewById(CoreResources.Ids.logo_view);
        emailField = (AWInputField) findViewById(CoreResources.Ids.email_field);
        // The hint text is set as the field's error and as its accessibility description.
        emailField.setError(getString(CoreResources.StringIds.email_hint));
        emailField.setContentDescription(getString(CoreResources.StringIds.email_hint));
        nextActionView = (AWNextActionView) findViewById(CoreResources.Ids.next_action_view);
        nextActionView.setPrimaryText(getString(CoreResources.StringIds.server_details_next_action));
        // This screen listens to both the next action and the server details button, and onClick
        // tells them apart by id.
        nextActionView.setOnClickListener(this);
        emailField.addTextWatcher(new EmailTextWatcher(this, nextActionView, emailField));
        findViewById(CoreResources.Ids.server_details_button).setOnClickListener(this);
        // The chain is given this screen, which implements the callbacks that receive its result.
        validationChain = new SDKValidateServerDetailsChain(this);
        emailField.requestFocus();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CoreResources.LayoutIds.email_validation_activity);
        initViews();
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == CoreResources.Ids.server_details_button) {
            // Opens manual entry of the server details; its result comes back through
            // onActivityResult under SERVER_DETAILS_REQUEST.
            startActivityForResult(new Intent(this, SDKServerURLActivity.class), SERVER_DETAILS_REQUEST);
        } else if (view.getVisibility() == View.VISIBLE) {
            nextActionView.showProgress(true);
            // The field is locked so the address cannot change while it is being checked; only a
            // failed result unlocks it.
            emailField.setEnabled(false);
            validationChain.processEmail(emailField.getEditText().getText().toString().trim());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled server details screen leaves the user here to try the email again.
        if (requestCode == SERVER_DETAILS_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onSuccess(final int entityId, final Object result) {
        // The views can only be touched on the UI thread, so the result is posted there; a null
        // exception means success, and the result object is not used.
        runOnUiThread(new EmailResultRunnable(this, null));
    }

    @Override
    public void onFailed(final LanriLorSDKException exception) {
        runOnUiThread(new EmailResultRunnable(this, exception));
    }

    /**
     * Ends the screen when the details were found, or shows why not and lets the user try again.
     */
    void onDiscoveryResult(final LanriLorSDKException exception) {
        if (exception == null) {
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        // On failure, the progress stops and the field is unlocked so the user can correct the
        // address.
        nextActionView.showProgress(false);
        emailField.setEnabled(true);
        // The dialog is shown only while the visible flag is set; otherwise only the input is
        // restored.
        if (visible) {
            LoginDialogs.showInfoDialog(getString(CoreResources.StringIds.invalidEmailAddress),
                    getString(CoreResources.StringIds.error_dialog_title), this);
        }
    }
}
