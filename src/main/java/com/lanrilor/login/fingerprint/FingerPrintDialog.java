/*
 * Fingerprint prompt shown as a non-cancelable dialog fragment that reports success to a host
 * activity implementing DialogResultCallBack. onViewCreated binds the views and creates the
 * Authenticator, and onResume then either starts authentication or shows a link to security
 * settings when no fingerprint is enrolled. Authentication events come back through the
 * FingerprintEventListener methods and update the icon and status text. Success posts a one-second
 * delayed report and dismiss; error code 7 posts a three-second dismiss. The instance is retained
 * across configuration changes, while views are rebound each time the view is created.
 */
package com.lanrilor.login.fingerprint;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.core.R;
import com.lanrilor.util.Logger;

public class FingerPrintDialog extends DialogFragment implements FingerprintEventListener
{
    private Button cancelButton;
    private ImageView pic;
    private TextView statusText;
    private TextView hintText;
    Authenticator authenticator;

    /**
     * Returns 3 unless the server value is 2 and fingerprint hardware is detected, then 1 if
     * fingerprints are enrolled or 2 if not; for example, server value 2 with hardware but no
     * enrolment gives 2.
     */
    public static int getFingerprintStatus(Context context, int valueFromServer)
    {
        int status;

        if (valueFromServer != 2)
        {
            status = 3;
        }
        else
        {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            if (!manager.isHardwareDetected())
            {
                status = 3;
            }
            else
            {
                status = manager.hasEnrolledFingerprints() ? 1 : 2;
            }
        }
        return status;

    }

    /**
     * The isAdded check keeps late authentication callbacks from touching resources after the
     * fragment is detached.
     */
    private void showStatus(CharSequence text)
    {
        if (isAdded())
        {
            pic.setImageResource(R.drawable.fingerprint_error);
            statusText.setText(text);
            statusText.setTextColor(getResources().getColor(R.color.fingerprint_error_text));
        }
    }

    /**
     * Runs on every resume, so coming back from security settings re-checks enrolment and restarts
     * authentication.
     */
    private void updateFingerprintButton()
    {
        if (!authenticator.isFingerprintEnrolled())
        {
            // Tapping the status text opens security settings through the authenticator.
            statusText.setOnClickListener(new SettingsClickListener(this));
            SpannableString text = new SpannableString(getString(R.string.events_no_fingerprint_configured));
            // Underlining spans the whole message so it reads as a link.
            text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            showStatus(text);
        }
        else
        {
            statusText.setOnClickListener(null);
            statusText.setText(R.string.fingerprint_touch_sensor);
            authenticator.startAuthentication();
        }
    }

    private void showSuccess()
    {
        if (isAdded())
        {
            pic.setImageResource(R.drawable.fingerprint_success);
            statusText.setTextColor(getResources().getColor(R.color.fingerprint_success_text));
            statusText.setText(getResources().getString(R.string.fingerprint_recognized));
        }
    }

    @Override
    public void onAuthFailed()
    {
        Logger.d("FingerPrintDialog", "onAuthenticationFailed");
        if (isAdded())
        {
            showStatus(getString(R.string.fingerprint_not_recognized));
        }
    }

    /**
     * FingerprintAuthenticator also forwards help messages here, so help ids pass through the same
     * checks against 5 and 7.
     */
    @Override
    public void onAuthError(int errorCode, CharSequence errString)
    {
        Logger.d("FingerPrintDialog", "onAuthenticationError code=" + errorCode + " string =" + errString);
        if (isAdded())
        {
            //skip if cancelled from this code
            if (5 != errorCode)
            {
                showStatus(errString);
            }
            if (7 == errorCode)
            {
                //wait for sometime after lock out and exit
                TimeoutDismissRunnable dismissRunnable = new TimeoutDismissRunnable(this);
                cancelButton.removeCallbacks(dismissRunnable);
                // Leaves the lock-out message visible for three seconds before dismissing, unless
                // the fragment is no longer added and resumed by then.
                cancelButton.postDelayed(dismissRunnable, 3000);
            }
        }
    }

    @Override
    public void onAuthSucceeded(FingerprintManagerCompat.AuthenticationResult result)
    {
        Logger.d("FingerPrintDialog", "onAuthenticationSucceeded");
        SuccessDismissRunnable dismissRunnable = new SuccessDismissRunnable(this);
        if (isAdded())
        {
            showSuccess();
            cancelButton.removeCallbacks(dismissRunnable);
            // The one-second delay shows the success state before SuccessDismissRunnable reports
            // RESULT_OK and dismisses.
            cancelButton.postDelayed(dismissRunnable, 1000);
        }
    }

    @Override
    public Context getHostContext()
    {
        // Needs an attached activity, since it reads the context from getActivity.
        return getActivity().getApplicationContext();
    }

    /**
     * Package-private factory called from onViewCreated, which ties the authenticator to the host
     * context.
     */
    Authenticator createAuthenticator()
    {
        return new FingerprintAuthenticator(this, FingerprintManagerCompat.from(getHostContext()));
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Enforced at attach so the cast in SuccessDismissRunnable cannot fail.
        if (!(getActivity() instanceof DialogResultCallBack))
        {
            throw new IllegalArgumentException("activity must be instance of DialogResultCallBack");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the authenticator field, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fingerprint_dialog, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onViewCreated has already set authenticator and the views this uses.
        updateFingerprintButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = (Button) view.findViewById(R.id.fingerprint_cancel_button);
        cancelButton.setOnClickListener(new DismissClickListener(this));
        pic = (ImageView) view.findViewById(R.id.fingerprint_icon);
        statusText = (TextView) view.findViewById(R.id.fingerprint_status);
        hintText = (TextView) view.findViewById(R.id.fingerprint_status);
        authenticator = createAuthenticator();
        // Back presses and outside touches cannot close it, so only the cancel button or the
        // posted runnables dismiss it.
        setCancelable(false);
    }
}
