/*
 * Drives an adaptive authentication screen by sending the user's answer to the server through a
 * background task, then turning each task result into view updates and a report to the SDK's
 * adaptive authentication manager. Answers are built from the shared data model. On a 407 response
 * that model is replaced by the returned challenge, so the next submission carries that
 * challenge's session. Task results are reposted to a main-looper handler so view calls run on the
 * main thread. Local passcode checks use the pin rules from the most recent challenge.
 */
package com.lanrilor.auth.adaptive_auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.auth.adaptive_auth.datamodel.RSADataModel;
import com.lanrilor.auth.adaptive_auth.interfaces.IAdaptiveAuthView;
import com.lanrilor.auth.adaptive_auth.utils.MessageUtils;
import com.lanrilor.auth.adaptive_auth.utils.PassCodeUtils;
import com.lanrilor.core.R;
import com.lanrilor.core.task.OnTaskCompleteListener;
import com.lanrilor.core.task.TaskProcessor;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.context.SDKContextManager;

import java.net.HttpURLConnection;

public class AdaptiveAuthActivityPresenter implements OnTaskCompleteListener {

    IAdaptiveAuthView authView;
    RSADataModel dataModel;
    Context context;
    private TaskProcessor taskProcessor;
    private Handler handler;

    /**
     * Registers itself as the task listener before any task can run and keeps the view's context
     * for string lookups; the handler is bound to the main looper so posted work runs on the UI
     * thread.
     */
    public AdaptiveAuthActivityPresenter(IAdaptiveAuthView activity) {

        this.authView = activity;
        taskProcessor = new TaskProcessor();
        taskProcessor.setOnTaskCompleteListener(this);
        dataModel = new RSADataModel();
        context = activity.getContext();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reports code 5002 to the manager's callbacks and drops the processor; submitAnswer relies on
     * that processor, so it must not run after this.
     */
    public final void cancel() {
        SDKContextManager.getSDKContext().getAdaptiveAuthenticationManager().reportResult(new AdaptiveAuthThrowable("auth cancelled by user",
                5002));
        taskProcessor = null;
    }

    public final void submitAnswer(String answer) {
        authView.hideProgress();
        // An empty answer is sent when no session exists yet, for example before any challenge has
        // arrived; the task then leaves out the answer header.
        String answerToSend = "";
        if (!TextUtils.isEmpty(dataModel.getSessionId())) {
            // The answer is stored on the current model so toJson serializes it together with the
            // session from the last challenge.
            dataModel.setAnswer(answer);
            answerToSend = dataModel.toJson();
        }
        taskProcessor.processTask(new AdaptiveAuthNetworkTask(authView.getContext(), answerToSend));
    }

    public final void verifyPassCode(String answer) {
        // Rules apply only to pins of type USER; with no pin data or any other type, the pin is
        // shown as valid.
        if (dataModel.getPinData() != null && dataModel.getPinData().getPinType().equals("USER")) {
            // String.valueOf turns a null answer into the text "null", so the length and character
            // checks never receive null.
            if (!PassCodeUtils
                    .isLengthValid(dataModel.getPinData().getMinLength(), dataModel.getPinData().getMaxLength(), String.valueOf(answer))) {
                String message = String.format(context.getString(R.string.passcode_length_invalid),
                        dataModel.getPinData().getMinLength(), dataModel.getPinData().getMaxLength());
                authView.showMessage(message);
                authView.setPinVisible(false);
                return;
            }
            // Checked only after the length passes, so at most one message is shown per call.
            if (dataModel.getPinData().isAlphanumericRequired() && !PassCodeUtils.isValidAlphanumeric(String.valueOf(answer))) {
                authView.showMessage(context.getString(R.string.passcode_alphanumeric_required));
                authView.setPinVisible(false);
                return;

            }
        }
        // Reached when no rule failed; the empty message removes any earlier validation error.
        authView.setPinVisible(true);
        authView.showMessage("");
    }


    @Override
    public void onTaskComplete(final String action, final TaskResult result) {

        // All handling is posted to the main looper because every branch updates the view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The pin screen is shown before branching, so every outcome starts from that
                // screen.
                authView.showPinScreen();
                if (result.isSuccess()) {

                    // A null throwable makes the manager call onSuccess on each registered
                    // callback and reload the gateway web view.
                    SDKContextManager.getSDKContext().getAdaptiveAuthenticationManager().reportResult(null);
                    authView.showProgress();
                    return;
                }

                if (result.getStatus() == HttpURLConnection.HTTP_PROXY_AUTH) {
                    // Replaces the model with the one the task parsed, so later submissions and
                    // pin checks use this challenge's session and rules.
                    dataModel = (RSADataModel) result.getData();
                    // Codes 50 to 53, 55 and 56 disable input, 54 enables it, and any other code
                    // leaves input as it was; every code still shows the mapped message below.
                    switch (dataModel.getError()) {
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 55:
                        case 56:
                            authView.setInputEnabled(false);
                            break;
                        case 54:
                            authView.setInputEnabled(true);
                            // When code 54 asks for a new pin of type SYSTEM, the system pin from
                            // the challenge is shown to the user.
                            if (dataModel.getAuthAction().equals("NEW_PIN")
                                    && dataModel.getPinData().getPinType().equals("SYSTEM")) {
                                authView.showTokenMessage(dataModel.getPinData().getSystemPin());
                            }
                            break;

                    }
                    authView.showError(MessageUtils.getMessage(context, dataModel));
                } else if (result.getStatus() == 1) {
                    SDKContextManager.getSDKContext().getAdaptiveAuthenticationManager().reportResult(new AdaptiveAuthThrowable("network not available",
                            5000));
                    authView.showError(context.getString(R.string.network_not_available));
                    authView.setInputEnabled(false);
                } else if (result.getStatus() > 0) {
                    SDKContextManager.getSDKContext().getAdaptiveAuthenticationManager().
                            reportResult(new AdaptiveAuthThrowable("ErrorCode: "+result.getStatus(), 5001));
                } else {
                    SDKContextManager.getSDKContext().getAdaptiveAuthenticationManager().
                            reportResult(new AdaptiveAuthThrowable("Exception: "+result.getData(), 5003));
                    authView.showError(context.getString(R.string.authentication_failed));
                    authView.setInputEnabled(false);
                }

            }
        });

    }
}
