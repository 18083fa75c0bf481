/*
 * Drives the SDK login splash screen. onCreate builds an SDKLoginSplashChain when the application
 * object is an SDKLoginDataCollector, and onResume either starts the chain or resumes the step it
 * is waiting on. The chain calls back through getDetails and getDetailsFromRemoteApp with a
 * numeric step, which this activity maps to one of these actions: launching another screen for a
 * result, a phone permission check, a delayed init, an SSO check, or a snackbar that starts
 * another app. pendingStep and detailsReady hold the outstanding step across that round trip, and
 * onActivityResult and onResume use them to report completion through
 * detailsReady.onDetailsComplete. Progress, branding colours, failures and final success also
 * arrive as callbacks, and success starts analytics and the main screen.
 */
package com.lanrilor.login.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilor.analytics.AnalyticsEvent;
import com.lanrilor.analytics.AnalyticsManager;
import com.lanrilor.analytics.SDKAnalytics;
import com.lanrilor.core.CoreResources;
import com.lanrilor.login.AuthStateManager;
import com.lanrilor.login.LoginDialogs;
import com.lanrilor.login.SDKAppAuthenticator;
import com.lanrilor.login.branding.BrandingManager;
import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.login.ui.presenter.RetryListener;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.ManagedAppChain;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginSplashChain;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.DetailsReady;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.timer.TimerManager;
import com.lanrilor.ui.ProgressAnimation;
import com.lanrilor.util.Logger;

/**
 * Splash activity implementation of SDK Splash steps.
 * It will notify user extra proceeding happening in case that's expected.
 * It will also handle the async status call back from SDK engine.
 */
public class SDKSplashActivity extends SDKSplashBaseActivity implements RetryListener, SDKContextHelper.AWContextCallBack, SDKBaseHandler.HandlerProgressCallback,
        UiDetailsBase.DetailsCollector{

    private static final String TAG = "SDKSplashActivity";
    /**
     * Set when a launched screen, a permission grant or another app reports success. onResume
     * consumes it by clearing it and calling detailsReady.onDetailsComplete.
     */
    protected boolean otherAppResultOk = false;

    /**
     * Durations in milliseconds. slideDuration drives the logo slides, the fade values set the two
     * fade animations, and splashDelay postpones step 11's init runnable.
     */
    private final int slideDuration = 750, splashDelay = 1500, fadeDuration = 750, transitionDuration = 750;
    ProgressBar progressBar;
    AppCompatButton actionButton;
    TextView statusText;
    /**
     * Built in onCreate only when the application object implements SDKLoginDataCollector; the
     * lifecycle and retry callbacks below expect it to exist.
     */
    SDKLoginSplashChain loginSplashChain;
    private AlertDialog dialog;
    /**
     * Step currently awaiting user or external input, where 0 means none. It is cleared once a
     * screen is launched, the permission is already held, an SSO step runs, or result code 100
     * arrives.
     */
    int pendingStep = 0;
    /**
     * Chain callback for the outstanding step. It is kept so completion can be signalled after
     * another screen, the permission flow or another app returns.
     */
    DetailsReady detailsReady;
    Animation fadeOutAnimation, fadeInAnimation;
    /**
     * Saved across recreation under is_permission_checked. After one system request, a later
     * denial shows the snackbar instead of prompting again.
     */
    private boolean permissionRequested;
    private ImageView logoImage;
    private AppCompatButton secondaryButton;

    @Override
    public void onCreate(Bundle savedInstance) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated splash layout.
        setTheme(CoreResources.ThemeIds.splash_theme);
        super.onCreate(savedInstance);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(CoreResources.LayoutIds.splash_activity);

        /* Enabling the timer for analytics */
        TimerManager.getInstance().createTimer("Login");

        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);

        // Fade-in uses fadeDuration and fade-out uses transitionDuration, both 750 ms.
        fadeInAnimation.setDuration(fadeDuration);
        fadeOutAnimation.setDuration(transitionDuration);

        logoImage = (ImageView) findViewById(CoreResources.Ids.logo_image);
        progressBar = (ProgressBar) findViewById(CoreResources.Ids.progress_bar);
        actionButton = (AppCompatButton) findViewById(CoreResources.Ids.action_button);
        secondaryButton = (AppCompatButton) findViewById(CoreResources.Ids.secondary_button);

        actionButton.setOnClickListener(new SplashRetryClickListener(SDKSplashActivity.this));
        statusText = (TextView) findViewById(CoreResources.Ids.status_text);

        // Resolves the theme's progress_color attribute to a resource id and tints the progress
        // drawable with that colour; onReady may later replace this tint with the branding colour.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(CoreResources.AttrIds.progress_color, typedValue, true);

        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(typedValue.resourceId), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        // Restores whether the phone permission was already requested, so rotating the device does
        // not cause a second system prompt.
        if (savedInstance != null) {
            permissionRequested = savedInstance.getBoolean("is_permission_checked", false);
        }
        // addAppExtraSteps casts this same application object to
        // ManagedAppChain.SDKContextDataCollector, so it must implement both interfaces.
        if (this.getApplicationContext() instanceof SDKLoginDataCollector) {
            loginSplashChain = new SDKLoginSplashChain(this, this, (SDKLoginDataCollector) this.getApplicationContext(), this);
            addAppExtraSteps(loginSplashChain, loginSplashChain.getLocalCallBack());
        }
    }

    /**
     * Asks the application object for its extra steps, handing it runNode, and adds the returned
     * handler chain to headNode. Subclasses can override this to change the added steps.
     */
    protected void addAppExtraSteps(SDKLoginSplashChain headNode, SDKContextHelper.AWContextCallBack runNode) {
        headNode.addHandlerChain(((ManagedAppChain.SDKContextDataCollector) getApplicationContext()).getAppExtraSteps(runNode));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Login timer runs only while the screen is in front; onPause stops it.
        TimerManager.getInstance().getTimer("Login").start();
        // An idle chain is started from the beginning; a chain that is already progressing is
        // waiting on a step, handled below.
        if (!loginSplashChain.isProgressing()) {
            loginSplashChain.process();
        } else {
            // The flag is cleared before notifying, so a later resume does not complete the same
            // step twice.
            if (otherAppResultOk) {
                otherAppResultOk = false;
                detailsReady.onDetailsComplete();
            } else if (detailsReady != null && pendingStep != 0) {
                getDetails(pendingStep, detailsReady);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_permission_checked", permissionRequested);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Also stops the Login timer and cancels the permission rationale dialog. dialog is nulled
        // so showPermissionRationale builds a fresh one next time.
        dismissErrorDialog2();
        TimerManager.getInstance().getTimer("Login").stop();
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Dismisses the fragment tagged error_dialog, but only while the activity is marked visible.
     * The base class handles the dialog tagged error_dialog_with_custom_listeners separately.
     */
    protected void dismissErrorDialog2() {
        if (visible) {
            SDKErrorDialog DialogFragment = (SDKErrorDialog) getFragmentManager()
                    .findFragmentByTag("error_dialog");

            if (DialogFragment != null) {
                DialogFragment.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are the step numbers used when the screens were launched, so each case
        // identifies which step returned.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Steps 1, 8, 9 and 777 break to the shared success path below, which sets
                // otherAppResultOk and marks the credentials valid.
                case 1:
                case 8:
                case 9:
                case 777:
                    break;
                // Step 6 records that the server details came from user input, then falls through
                // to steps 2, 3 and 5. These only set otherAppResultOk and return, without marking
                // the credentials valid.
                case 6:
                    loginSplashChain.setServerDetailsSource(SDKDataModel.ServerSource.USER_INPUT);
                case 2:
                case 3:
                case 5:
                    otherAppResultOk = true;
                    return;
                // Step 12 marks the user authenticated and falls through to 13. Both restart the
                // launcher and finish if the SDK context is IDLE; otherwise they take the shared
                // success path.
                case 12:
                    loginSplashChain.setUserAuthenticated(true);
                case 13:
                    if (!isContextActive()) {
                        SessionManager.startLauncher(getApplicationContext());
                        this.finish();
                        return;
                    }
                    break;
                // RESULT_OK with any other request code is ignored.
                default:
                    return;
            }
            Logger.d(TAG, "onActivityResult: receive result from other app for success.");
            otherAppResultOk = true;
            loginSplashChain.setCredentialsValid(true);
        } else if (resultCode == 100) {
            pendingStep = 0;
            loginSplashChain.setProgressing(false);
        } else {
            Logger.d(TAG, "onActivityResult: receive cancel for other activity.");
            finish();
        }
    }

    /**
     * Reruns the chain with skipping allowed; onRetry below reruns it with skipping disallowed.
     */
    @Override
    public void onCancelled() {
        loginSplashChain.setSkipAllowed(true);
        loginSplashChain.process();
    }

    @Override
    public void onRetry() {
        loginSplashChain.setSkipAllowed(false);
        loginSplashChain.process();
    }

    /**
     * Hands off to the authenticator singleton to open the app's main activity.
     */
    protected void launchMainScreen() {
        SDKAppAuthenticator.getInstance(getApplicationContext()).startMainActivity(this);
    }


    /**
     * Maps the SDK error code to a localized message and shows it through showFailure. Only the
     * MAG and gateway configuration failures request a soft reset.
     */
    @Override
    public void onFailed(LanriLorSDKException exception) {
        String errorMessage;
        boolean isPerformSoftReset = false;
        switch (exception.getErrorCode()) {
            case SDK_CONTEXT_EULA_FETCH_FAILED:
                errorMessage = getString(CoreResources.StringIds.error_eula_fetch);
                break;
            case SDK_CONTEXT_NO_NETWORK: {
                errorMessage = getString(CoreResources.StringIds.error_no_network);
                break;
            }
            case SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE:
                errorMessage = getString(CoreResources.StringIds.error_not_able_to_initialize);
                break;
            case SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING:
                errorMessage = getString(CoreResources.StringIds.error_fetch_app_settings);
                break;
            case SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING:
                errorMessage = getString(CoreResources.StringIds.error_fetch_sdk_settings);
                break;
            case SDK_CONTEXT_MAG_FETCH_FAILED:
            case GATEWAY_INVALID_CONFIG:
            case GATEWAY_PROXY_TYPE_NOT_SUPPORTED:
            case GATEWAY_PROXY_NOT_ENABLED:
            case GATEWAY_FAILED_IN_CONFIGURING: {
                // These five codes share one message, which embeds the numeric status code through
                // String.format.
                errorMessage = String.format(getString(CoreResources.StringIds.error_gateway_config), exception.getErrorCode().getStatusCode());
                isPerformSoftReset = true;
                break;
            }
            case SDK_NO_ANCHOR_APP_FAILED: {
                errorMessage = getString(CoreResources.StringIds.error_no_anchor_app);
                break;
            }
            case SDK_CONTEXT_DEVICE_ROOTED:
                errorMessage = getString(CoreResources.StringIds.error_device_rooted);
                break;
            default:
                // Any unlisted code shows the generic message with its status code converted to
                // text.
                errorMessage = getString(CoreResources.StringIds.error_generic_status, String.valueOf(exception.getErrorCode().getStatusCode()));
                break;
        }
        showFailure(errorMessage, isPerformSoftReset);
    }

    /**
     * Stops the Login timer, then logs and tracks its lap as the SDK initialization duration. It
     * then enables analytics, starts SDK analytics with the current context's configuration and
     * secure preferences, and opens the main screen.
     */
    @Override
    public void onSuccess(int contextState, Object obj) {
        TimerManager.getInstance().getTimer("Login").stop();
        Logger.d(TAG, "onSuccess : Time cost of login flow:" + TimerManager.getInstance().getTimer("Login").lap());
        new AnalyticsEvent.EventBuilder("SDK Initialized")
                .withProperty("SDK Duration", TimerManager.getInstance().getTimer("Login").lap())
                .build().track();
        SDKConfiguration sdkConfiguration = SDKContextManager.getSDKContext().getSDKConfiguration();
        SDKSecurePreferences sdkSecurePreferences = SDKContextManager.getSDKContext().getSDKSecurePreferences();
        SDKAnalytics sdkAnalytics = new SDKAnalytics(sdkConfiguration, sdkSecurePreferences);
        AnalyticsManager.getInstance().setEnabled(true);
        sdkAnalytics.start(this);
        launchMainScreen();
    }

    @Override
    public void onReady(BrandingManager brandingManager) {
        // With no branding colour, the theme tint set in onCreate stays and the button is left
        // unchanged.
        Integer primaryColor = brandingManager.getPrimaryColor();
        if (primaryColor != null) {

            progressBar.getProgressDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

            // On Lollipop and later the button gets a ripple over a solid primary-colour layer;
            // older versions get a flat background colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // ColorStateList uses the first matching state set. The empty set matches
                // everything, so it must stay last; pressed, focused and activated take
                // ripple_color, and the default takes the primary colour.
                ColorStateList rippleColor = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed}, // pressed
                                new int[]{android.R.attr.state_focused}, //focused
                                new int[]{android.R.attr.state_activated}, // activated
                                new int[]{} // default

                        },
                        new int[]{
                                CoreResources.ColorIds.ripple_color,
                                CoreResources.ColorIds.ripple_color,
                                CoreResources.ColorIds.ripple_color,
                                primaryColor
                        }
                );

                Drawable cover = new ColorDrawable(primaryColor);

                actionButton.setBackground(new RippleDrawable(rippleColor, cover, null));

            } else {
                actionButton.setBackgroundColor(primaryColor);
            }
        }
    }

    @Override
    public void onHandlerProgress(int total, int current, String handlerName) {
        // Integer percentage of handlers done: current 3 of total 8 gives 300/8 = 37. total must
        // be non-zero, because integer division by zero throws.
        int progress = (current * 100 / total);
        // Animates from the bar's present value rather than from 0, so successive updates continue
        // smoothly over 300 ms each.
        ProgressAnimation anim = new ProgressAnimation(progressBar, progressBar.getProgress(), progress);
        anim.setDuration(300);
        progressBar.startAnimation(anim);
        Logger.i(TAG, String.format("login progress current handler:%s progress %d from %d", handlerName, current, total));
    }

    /**
     * Removes any open error_dialog before showing the new message, so at most one is on screen.
     * Nothing is shown while hidden. This activity is passed both as the context and as the
     * RetryListener.
     */
    protected void showFailure(String message, boolean isPerformSoftReset) {
        dismissErrorDialog2();

        if (visible) {
            LoginDialogs.showErrorDialogWithCallback(message, true, this, SDKSplashActivity.this, isPerformSoftReset);
        }
    }

    /**
     * Resolves step 10. If READ_PHONE_STATE is already granted, the step completes at once.
     * Otherwise the Login timer pauses and the user sees one of three things: the rationale
     * dialog, the system request (only the first time), or the denied snackbar with a retry
     * action.
     */
    protected void checkPhonePermission() {
        if (hasPhonePermission()) {
            pendingStep = 0;
            detailsReady.onDetailsComplete();
        } else {
            TimerManager.getInstance().getTimer("Login").stop();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                showPermissionRationale();
            } else if (!permissionRequested) {
                requestPhonePermission();
            } else {
                showPermissionDeniedSnackbar();
            }
        }
    }

    /**
     * Request code 100 is matched in onRequestPermissionsResult. The flag is set first, so a later
     * denial leads to the snackbar rather than another automatic request.
     */
    protected void requestPhonePermission() {
        permissionRequested = true;
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                100);
    }

    protected boolean hasPhonePermission() {
        return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE));
    }

    protected void showPermissionRationale() {
        // Shows at most one non-cancelable rationale dialog, and only while visible; its button is
        // handled by SplashDialogClickListener.
        if (visible && (dialog == null || !dialog.isShowing())) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(CoreResources.StringIds.phone_permission_title))
                    .setMessage(getString(CoreResources.StringIds.phone_permission_rationale))
                    .setCancelable(false)
                    .setPositiveButton(getString(CoreResources.StringIds.permission_rationale_action), new SplashDialogClickListener(this)).show();
        }
    }

    protected void showPermissionDeniedSnackbar() {
        // An indefinite snackbar on the content root stays until acted on; its retry action goes
        // to PermissionRequestListener.
        Snackbar.make(findViewById(android.R.id.content), getString(CoreResources.StringIds.phone_permission_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(CoreResources.StringIds.retry), new PermissionRequestListener(SDKSplashActivity.this))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant while step 10 is pending sets otherAppResultOk, so the next onResume completes
        // the step. A denial leaves pendingStep at 10, so onResume runs checkPhonePermission
        // again. The Login timer restarts in every case.
        if (requestCode == 100 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingStep == 10) {
                    otherAppResultOk = true;
                }
            }
        }
        TimerManager.getInstance().getTimer("Login").start();
    }

    @Override
    public void getDetails(int step, DetailsReady readyCaller) {
        // The step and callback are stored before branching, so a step that cannot run now can be
        // replayed from onResume.
        this.pendingStep = step;
        this.detailsReady = readyCaller;
        Intent intent;
        switch (step) {
            case 1:
                intent = new Intent(this, SDKAuthenticationActivity.class);
                // Step 1 opens authentication in login mode and tells it whether the server
                // details came from user input, which is set when step 6 returns.
                intent.putExtra("isLoginMode", true);
                intent.putExtra("is_from_user_input", loginSplashChain.getServerDetailsSource() == SDKDataModel.ServerSource.USER_INPUT);
                break;
            case 2:
                intent = new Intent(this, SDKEulaActivity.class);
                break;
            case 777:
                // Step 777 opens the same authentication screen without the login-mode extras.
                intent = new Intent(this, SDKAuthenticationActivity.class);
                break;
            case 3:
                intent = new Intent(this, SDKPasscodeActivity.class);
                break;
            case 6:
                intent = new Intent(this, SDKEmailValidationActivity.class);
                break;
            case 10:
                checkPhonePermission();
                intent = null;
                break;
            case 11:
                // Step 11 only schedules SplashInitRunnable after splashDelay (1500 ms);
                // pendingStep stays 11 until something else clears it.
                new Handler().postDelayed(new SplashInitRunnable(this), splashDelay);
                intent = null;
                break;
            case 4:
            case 7:
                handleSsoStep(step);
                intent = null;
                break;
            // Unlisted steps do nothing beyond recording the step and its callback.
            default:
                intent = null;
                break;
        }
        if (intent != null) {
            // pendingStep is used as the request code, which is how onActivityResult identifies
            // the step.
            startActivityInNewTask(intent, pendingStep);
        }
    }

    @Override
    public void getDetailsFromRemoteApp(int step, DetailsReady detailsReady, Object authMetaData) {
        Logger.d(TAG, "getDetailsFromRemoteApp.");
        pendingStep = step;
        this.detailsReady = detailsReady;
        // Only steps 8 and 9 act: they cast authMetaData to AuthMetaData and prompt the user to
        // start the source app. Other steps just store the pending step and callback.
        switch (step) {
            case 8:
            case 9:
                AuthMetaData data = (AuthMetaData) authMetaData;
                showInitOtherAppSnackBar(step, data.sourcePackage, data.appName);
                break;
        }
    }

    protected void showInitOtherAppSnackBar(int step, String packageName, String appName) {
        // The action is the source package plus a fixed suffix: step 8 targets the authentication
        // INIT action and any other step targets the passcode one, e.g. com.example with step 8
        // gives com.example.login.SDKAuthenticationActivity.INIT.
        String componentClassName = packageName + (step == 8 ?
                ".login.SDKAuthenticationActivity.INIT" : ".login.SDKPasscodeActivity.INIT");
        Logger.d(TAG, "showAskInitOtherAppSnackBar: show snack to trigger other app.");

        // An empty app name or the literal text "null" falls back to the Companion Tool label.
        if (TextUtils.isEmpty(appName) || appName.equals("null")) {
            appName = "Companion Tool";
        }
        Snackbar.make(findViewById(android.R.id.content),
                getString(CoreResources.StringIds.init_other_app_prompt, AuthStateManager.getAppLabel(getApplicationContext()), appName),
                Snackbar.LENGTH_INDEFINITE).setAction(getString(CoreResources.StringIds.init_other_app_action), new OtherActivityLaunchListener(this, componentClassName, step)).show();
    }

    /**
     * Step 7 validates the SSO session and completes at once unless authentication is still in
     * progress. Step 4 ends the session and prompts for the passcode, completing at once only when
     * no broker app is available. While hidden neither runs, and pendingStep stays set for
     * onResume to retry.
     */
    private void handleSsoStep(int step) {
        if (step == 7) {
            if (visible) {
                final SsoSessionReturnCode ssoSessionReturnCode = SDKManager.validateSSOSession(this);
                if (SsoSessionReturnCode.AUTH_IN_PROGRESS != ssoSessionReturnCode) {
                    detailsReady.onDetailsComplete();
                }
                pendingStep = 0;
            }
        } else {
            if (visible) {
                SsoSessionReturnCode ssoSessionReturnCode = SDKManager.endSSOSessionAndPromptPasscod(this);
                if (SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE == ssoSessionReturnCode) {
                    detailsReady.onDetailsComplete();
                }
                pendingStep = 0;
            }
        }
    }

    /**
     * Starts the screen for a result with FLAG_ACTIVITY_SINGLE_TOP, which replaces any flags
     * already on the intent, then clears pendingStep. While hidden it does nothing, so onResume
     * can relaunch later.
     */
    protected void startActivityInNewTask(Intent intent, int requestCode) {
        if (visible) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, requestCode);
            pendingStep = 0;
        }
    }

    // Lets helper classes of this package build the init intent.
    static Intent buildInitIntent(SDKSplashActivity activity, String action) {
        return activity.createInitIntent(action);
    }

    /**
     * Builds an implicit intent addressed only by its action string, such as the INIT actions
     * formed in showInitOtherAppSnackBar.
     */
    private Intent createInitIntent(String action) {
        Logger.d(TAG, "start other activity init step: " + action);
        final Intent intent = new Intent(action);
        // Marks the init result as coming from another app.
        intent.putExtra("init_result_from_other_aw_app", true);
        return intent;
    }

    /**
     * Hides the action button and status text, then slides the logo container from its current
     * offset back to 0 over slideDuration; DetailsAnimatorListener receives the animation events.
     */
    protected void animateLogoUp() {
        View container = findViewById(CoreResources.Ids.logo_container);
        ImageView image = (ImageView) findViewById(CoreResources.Ids.logo_image);
        actionButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        ObjectAnimator animTransition = ObjectAnimator.ofFloat(container, "translationY", container.getTranslationY(), 0f);
        animTransition.setDuration(slideDuration);
        animTransition.addListener(new DetailsAnimatorListener(SDKSplashActivity.this));
        animTransition.start();
    }

    protected void animateLogoDown() {
        // Runs only while the action button is not visible. It hides the progress bar and slides
        // the logo container up by the logo's top offset minus the action bar height, e.g. a top
        // of 400 px and a bar of 56 px gives -344 px.
        if (!(actionButton.getVisibility() == View.VISIBLE)) {
            View container = findViewById(CoreResources.Ids.logo_container);
            ImageView image = (ImageView) findViewById(CoreResources.Ids.logo_image);
            progressBar.setVisibility(View.GONE);

            TypedArray styledAttributes = getApplicationContext().getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
            // getDimension returns the action bar size in pixels, or 0 if the attribute is
            // unresolved; the int cast truncates any fraction.
            int attributeResourceId = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            ObjectAnimator animTransition = ObjectAnimator.ofFloat(container, "translationY", 0f,
                    -image.getTop() + attributeResourceId);
            animTransition.setDuration(slideDuration);
            animTransition.addListener(new SignInAccountAnimatorListener(SDKSplashActivity.this));
            animTransition.start();
        }
    }

}
