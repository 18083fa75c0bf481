/*
 * Collects an enrollment server URL and group id and validates them through
 * SDKValidateServerDetailsChain. The values can be typed into two fields, scanned as a QR code, or
 * returned by another activity under request code 2. onActivityResult only records a result by
 * setting discoveryMode to 1 for QR or 2 for supplied details. onPostResume acts on it and then
 * resets the mode to 0. While validation runs, progress is shown and the inputs are disabled. The
 * chain then calls onSuccess, which finishes with RESULT_OK, or onFailed, which maps the error
 * code to an info dialog and re-enables the inputs. visible, logoView and nextActionView are
 * inherited.
 */
package com.lanrilor.login.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrilor.analytics.AnalyticsEvent;
import com.lanrilor.analytics.Properties;
import com.lanrilor.core.CoreResources;
import com.lanrilor.login.LoginDialogs;
import com.lanrilor.qrcode.ui.QRCodeCaptureActivity;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKValidateServerDetailsChain;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.Logger;

/**
 * Activity to show options to obtain server url and group id.
 */
public class SDKServerURLActivity extends SDKLoginBaseActivity
        implements View.OnClickListener, SDKContextHelper.AWContextCallBack {

    // layout views
    AWInputField serverUrlField;
    AWInputField groupIdField;
    private TextView scanQrButton;
    private ScrollView scrollView;

    // widget listeners
    private TextWatcher emptyTextWatcher;

    // other objects related to UI
    private SDKValidateServerDetailsChain validationChain;

    // server url and groupId captured
    private String serverUrl;
    /**
     * These hold details returned under request code 2 until onPostResume submits them.
     */
    private String groupId;
    /**
     * Holds the scanned QR text until onPostResume hands it to the chain.
     */
    private String qrCodeResult;
    /**
     * 0 means nothing is pending, 1 means a QR result is waiting and 2 means supplied server
     * details are waiting.
     */
    private int discoveryMode = 0;

    private void initViews() {

        scrollView = (ScrollView)findViewById(CoreResources.Ids.scroll_view);
        serverUrlField= (AWInputField)findViewById(CoreResources.Ids.server_url_field);
        serverUrlField.setError(getString(CoreResources.StringIds.server_url_label));
        serverUrlField.setContentDescription(getString(CoreResources.StringIds.server_url_label));

        groupIdField = (AWInputField)findViewById(CoreResources.Ids.group_id_field);
        groupIdField.setError(getString(CoreResources.StringIds.group_id_label));
        groupIdField.setContentDescription(getString(CoreResources.StringIds.group_id_label));

        // The keyboard shows a GO action on the group id field, which
        // ServerUrlEditorActionListener handles.
        groupIdField.getEditText().setImeActionLabel("GO", EditorInfo.IME_ACTION_GO);
        logoView = (ImageView)findViewById(CoreResources.Ids.logo_view);

        nextActionView = (AWNextActionView)findViewById(CoreResources.Ids.next_action_view);
        nextActionView.setPrimaryText(getString(CoreResources.StringIds.server_details_next_action));
        nextActionView.setOnClickListener(this);

        // One shared watcher observes both fields and is also given the scroll view and the next
        // action view.
        emptyTextWatcher = new AWEmptyTextWatcher(scrollView, nextActionView, serverUrlField, groupIdField);
        serverUrlField.addTextWatcher(emptyTextWatcher);
        groupIdField.addTextWatcher(emptyTextWatcher);
        groupIdField.setEditorActionListener(new ServerUrlEditorActionListener(this));

        scanQrButton = (TextView)findViewById(CoreResources.Ids.scan_qr_button);
        // The QR button is hidden when hasCameraAndLandscape returns false, but its click listener
        // is still attached below.
        if(!LoginDialogs.hasCameraAndLandscape(getApplicationContext())){
            scanQrButton.setVisibility(View.GONE);
        }
        scanQrButton.setOnClickListener(this);

        validationChain = new SDKValidateServerDetailsChain(this);

        serverUrlField.requestFocus();
    }

    /**
     * This method is called on completion of active scanning.
     */
    private void processQrCode(String qrCode) {

        // The QR text goes to the chain unchecked; an invalid code is reported through onFailed.
        showProgress();
        validationChain.processQrCode(qrCode);
    }

    /**
     * Checks that both server details are present and submits them for validation.
     */
    final void submitServerDetails(String serverUrl, String groupId) {

        // The server URL is checked first, so when both fields are empty only the URL-required
        // message appears.
        if (TextUtils.isEmpty(serverUrl))
            showError(getString(CoreResources.StringIds.server_url_required_message));
        else {
            if (TextUtils.isEmpty(groupId))
                showError(getString(CoreResources.StringIds.group_id_required_message));
            else {
                showProgress();
                validationChain.processServerUrl(serverUrl, groupId);
            }
        }
    }

    private void setInputsEnabled(final boolean isEnabled) {

        // Focus is moved away from the fields before they are disabled, first to the next action
        // view and then to the server URL field's parent.
        if (!isEnabled){
            nextActionView.requestFocus();
            ((View)serverUrlField.getParent()).requestFocus();
        }
        else serverUrlField.requestFocus();

        serverUrlField.setEnabled(isEnabled);
        groupIdField.setEnabled(isEnabled);
        scanQrButton.setEnabled(isEnabled);
    }

    private void showError(final String message) {

        // When the activity is not visible, no dialog is shown and the inputs are not re-enabled.
        if(visible){
            LoginDialogs.showInfoDialog(getString(CoreResources.StringIds.error_dialog_title), message, this);
            setInputsEnabled(true);
        }
    }

    private void showCameraDeniedSnackbar() {

        // The snackbar stays until dismissed, and its action opens settings through
        // ServerUrlSettingsClickListener.
        Snackbar.make(findViewById(android.R.id.content), getString(CoreResources.StringIds.camera_permission_denied_message), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(CoreResources.StringIds.settings_action), new ServerUrlSettingsClickListener(this))
                .show();
    }

    private void hideProgress() {

        if(visible)
            nextActionView.showProgress(false);
    }

    private void launchQrScanner(){
        // Request code 1 is matched by the first case in onActivityResult.
        startActivityForResult(new Intent(getApplicationContext(), QRCodeCaptureActivity.class), 1);
    }

    private void requestCameraPermission(){

        // Permission request code 101 is matched in onRequestPermissionsResult; if the permission
        // is already granted, the scanner opens at once.
        if (ContextCompat.checkSelfPermission(SDKServerURLActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // request camera permission
            ActivityCompat.requestPermissions(SDKServerURLActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    101);
        }
        else {// camera permission already granted
            launchQrScanner();
        }
    }

    /**
     * Shows progress and disables the inputs while the server details are validated.
     */
    private void showProgress() {

        if (visible) {
            nextActionView.showProgress(true);
            setInputsEnabled(false);
        }
    }

    @Override
    public boolean isContextActive() {
        // Returning true means base-class logic always treats the SDK context as active on this
        // screen.
        return true;
    }

    /**
     * Receives the scanned QR code or the manually entered server details.
     */

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                //Process in onPostResume
                if (resultCode == RESULT_OK) {
                    discoveryMode = 1;
                    // The scanned text is read from the "SCAN_RESULT" extra of the scanner's
                    // result.
                    qrCodeResult = data.getStringExtra("SCAN_RESULT");
                    new AnalyticsEvent.EventBuilder("Discovery")
                            .withProperty("Login Discovery Mode", Properties.EDISCOVERY_TYPE.QR.toString())
                            .build().track();
                }
                break;

            case 2:
                //Process in onPostResume
                if (resultCode == RESULT_OK) {
                    discoveryMode = 2;
                    // For request code 2, both values are read from the "server_url" and
                    // "group_id" extras.
                    serverUrl = data.getStringExtra("server_url");
                    groupId = data.getStringExtra("group_id");
                }
                break;
        }
    }

    /**
     * Handles back navigation and finishes after the transition.
     */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, the activity finishes after any shared-element
        // transition has run.
        supportFinishAfterTransition();
    }

    /**
     * Handles clicks on the scan QR button and the next action.
     */

    @Override
    public void onClick(final View view) {

        if (view.getId() == CoreResources.Ids.scan_qr_button) {
            requestCameraPermission();
        }
        else {
            // The manual-discovery event is tracked even when submitServerDetails rejects an empty
            // field.
            submitServerDetails(serverUrlField.getEditText().getText().toString(), groupIdField.getEditText().getText().toString());
            new AnalyticsEvent.EventBuilder("Discovery")
                    .withProperty("Login Discovery Mode", Properties.EDISCOVERY_TYPE.MANUAL.toString())
                    .build().track();
        }
    }

    /**
     * Sets up the layout and views.
     */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(CoreResources.LayoutIds.server_url_activity);
        initViews();
    }

    /**
     * Shows an error message matching the validation failure.
     */

    @Override
    public void onFailed(final LanriLorSDKException exception) {

        hideProgress();
        // Each known SDK error code gets its own message.
        switch (exception.getErrorCode()) {

            case SDK_CONTEXT_NO_NETWORK:
                showError(getString(CoreResources.StringIds.no_network_message));
                break;

            case SDK_CONTEXT_GROUP_VALIDATION_FAILED:
                showError(getString(CoreResources.StringIds.group_validation_failed_message));
                break;

            case SDK_CONTEXT_URL_NOT_VALID:
                showError(getString(CoreResources.StringIds.url_not_valid_message));
                break;

            case SDK_CONTEXT_VALIDATE_QR_CODE_FAILED:
                showError(getString(CoreResources.StringIds.qr_code_validation_failed_message));
                break;

            case SDK_CERT_PINNING_FAILED:
                showError(getString(CoreResources.StringIds.cert_pinning_failed_message));
                break;

            default:
                // Any other error shows its numeric status code inside a generic server-error
                // message, for example 500 becomes "500" in that text.
                final String displayText = String.valueOf(exception.getErrorCode().getStatusCode());
                showError(getString(CoreResources.StringIds.server_error_with_code_message, displayText));
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean isHandled;

        if(item.getItemId() == android.R.id.home ) {
            // Handle up navigation as a back press
            onBackPressed();
            isHandled = true;
        }
        else {
            isHandled =  super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Processes the result received in onActivityResult once the activity has resumed.
     */

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // A resume with discoveryMode 0 does nothing here.
        if (discoveryMode == 1)
            processQrCode(qrCodeResult);
        else if (discoveryMode == 2)
                submitServerDetails(serverUrl, groupId);

        // Resetting the mode stops a later resume from submitting the same result again.
        discoveryMode = 0;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty result array, as when the permission request is interrupted, is
                // ignored, so neither the scanner nor the snackbar appears.
                if (grantResults.length > 0){
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        Logger.v("SDKServerURLActivity Login: SplashActivity: camera permission get accept");
                        launchQrScanner();
                    }
                    else{
                        showCameraDeniedSnackbar();
                        Logger.v("SDKServerURLActivity Login: SplashActivity: camera permission get deny");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Finishes with a successful result once the server details are validated.
     */

    @Override
    public void onSuccess(final int entityId, final Object result) {
        // The caller only learns that validation succeeded; the result Intent carries no extras.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
