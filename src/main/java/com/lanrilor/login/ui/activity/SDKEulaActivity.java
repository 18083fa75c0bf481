/*
 * Shows an end-user license agreement in a WebView and reports the user's accept or decline
 * choice. If the launching Intent carries a non-empty text extra, that string is loaded as a URL
 * and the accept/decline bar is never set up. Otherwise, when isContextActive() is true, the
 * content comes from an SDKAcceptEulaChain and the accept/decline bar is shown. If the context is
 * not active, the launcher is started and this activity finishes. Accepting logs an audit event
 * and runs the chain, which answers through onSuccess (RESULT_OK, then finish) or onFailed (an
 * error dialog). Declining logs an audit event and finishes.
 */
package com.lanrilor.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrilor.core.CoreResources;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.login.branding.BrandingManager;
import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKAcceptEulaChain;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.util.Logger;

/**
 * EULA viewer implementation.
 */
public class SDKEulaActivity extends SDKSplashBaseActivity
        implements View.OnClickListener, SDKContextHelper.AWContextCallBack {

    private WebView webView;
    private AWNextActionView nextActionView;
    private SDKAcceptEulaChain eulaChain;

    private void displayMessage(final String message){
        // The dialog is posted with runOnUiThread, so it is shown on the main thread whichever
        // thread calls this, such as the onFailed callback.
        EulaDialogRunnable runnable = new EulaDialogRunnable(SDKEulaActivity.this, message);
        runOnUiThread(runnable);
    }

    private void logEulaResponse(final boolean isAccept) {
        // The same audit event is built for both choices; only the action string differs.
        final String action = isAccept? "EULAAccepted" : "EULARefused";
        Logger.audit(LogEvent.builder()
                .eventType(EventType.Information)
                .category(Category.EULA)
                .action(action)
                .build());
    }

    /**
     * Loads EULA text supplied via Intent
     */
    private boolean loadEulaFromIntent() {

        boolean eulaTextLoadedFromIntent = false;

        // A null Intent and an empty extra are treated the same, so this path is skipped in both
        // cases.
        if(isEulaTextProvided()) {
            // Setting a plain WebViewClient keeps pages and links loading inside this WebView
            // instead of handing them to a browser.
            webView.setWebViewClient(new WebViewClient());
            // The extra is passed to loadUrl, so it must be a URL rather than raw HTML.
            webView.loadUrl(getIntent().getStringExtra("com.lanrilor.contentlocker.ui.EulaActivity.text"));
            eulaTextLoadedFromIntent = true;
        }
        return eulaTextLoadedFromIntent;
    }

    private boolean isEulaTextProvided() {
        // This reads the same extra key as loadEulaFromIntent, so the back-press rule and the
        // loading path always agree on which mode is active.
        return getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("com.lanrilor.contentlocker.ui.EulaActivity.text"));
    }

    /**
     * Display EULA content if the context is active,
     * else launch the launcher/home screen.
     */
    private void showEulaOrFinish() {

        if(isContextActive()){
            initViews();
        }
        else {
            SessionManager.startLauncher(getApplicationContext());
            finish();
        }
    }

    private void setupActionBar(){

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * Performs one time initialization like
     * sets on click listeners, etc.
     */
    private void initViews() {

        nextActionView = (AWNextActionView)findViewById(CoreResources.Ids.next_action_view);
        // Both the primary and the secondary click listener point at onClick, which tells accept
        // from decline by view id.
        nextActionView.setPrimaryText(getString(CoreResources.StringIds.eula_primary_action));
        nextActionView.setSecondaryText(getString(CoreResources.StringIds.eula_secondary_action));
        nextActionView.setOnClickListener(this);
        nextActionView.setSecondaryClickListener(this);
        nextActionView.setVisibility(View.VISIBLE);

        // The chain is created only here, so acceptEula needs initViews to have run first.
        eulaChain = new SDKAcceptEulaChain(this);
        String eulaContent = eulaChain.getEulaContent();
        webView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), CoreResources.Colors.eula_background));
        if (!TextUtils.isEmpty(eulaContent)) {
            webView.loadDataWithBaseURL(null, eulaContent, "text/html", "utf-8", null);
        } else {
            // If the chain returns null or empty content, the literal text "noData" is shown
            // instead of a blank page.
            webView.loadDataWithBaseURL(null, "noData", "text/html", "utf-8", null);
        }
    }


    /**
     * Shows progress and asks the SDK to process the EULA acceptance.
     */
    private void acceptEula() {

        // The progress indicator stays on until onSuccess or onFailed turns it off.
        nextActionView.showProgress(true);
        eulaChain.process();
    }

    @Override
    public void onReady(BrandingManager brandingManager) {
        brandingManager.applyBackground(nextActionView);
    }

    @Override
    public void onBackPressed() {

        // Back works normally only for Intent-supplied text; otherwise the task is sent to the
        // background, so the agreement cannot be dismissed without a choice.
        if(isEulaTextProvided()) {
            super.onBackPressed();
        }
        else{
            //back button is disabled for EULA
            this.moveTaskToBack(true);
        }
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == CoreResources.Ids.accept_button){//accept button is clicked
            logEulaResponse(true);
            acceptEula();
        }
        else if(view.getId() == CoreResources.Ids.decline_button){//decline button is clicked
            logEulaResponse(false);
            // Declining calls no setResult, so the caller receives Android's default
            // RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate so that the views inflated afterwards use
        // it.
        setTheme(CoreResources.Styles.eula_theme);
        super.onCreate(savedInstanceState);
        setContentView(CoreResources.LayoutIds.eula_activity);
        setupActionBar();

        webView = (WebView)findViewById(CoreResources.Ids.eula_web_view);
        if(!loadEulaFromIntent()){
            showEulaOrFinish();
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {

        nextActionView.showProgress(false);
        // A missing network gets its own message; every other error code shares one generic EULA
        // failure message.
        switch (exception.getErrorCode()){

            case SDK_CONTEXT_NO_NETWORK:
                displayMessage(getString(CoreResources.StringIds.no_network_message));
                break;

            default:
                displayMessage(getString(CoreResources.StringIds.eula_failed_message));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled = false;
        if(item.getItemId() == android.R.id.home ) {//back button in action bar is clicked
            onBackPressed();
            isHandled = true;
        }
        else {
            isHandled =  super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    @Override
    public void onSuccess(int code, Object result) {

        nextActionView.showProgress(false);
        nextActionView.setVisibility(View.INVISIBLE);
        // RESULT_OK tells the caller that the chain accepted the agreement; the Intent carries no
        // extras.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
