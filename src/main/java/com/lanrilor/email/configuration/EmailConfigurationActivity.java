package com.lanrilor.email.configuration;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanrilor.email.R;
import com.lanrilor.email.activity.StartupActivity;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.HostAuth;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.EmailAsyncTask;

/**
 * Screen that sets up the email account from the configuration profile it is started with: a new
 * account is made from the profile, an existing one gets the profile applied. When the setup is
 * done (onResult) the app starts again from StartupActivity.
 */
public class EmailConfigurationActivity extends Activity implements EmailConfigurationManager.ConfigurationCallback {

    private static final String TAG = EmailConfigurationActivity.class.getSimpleName();

    private EmailConfigurationManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        manager = EmailConfigurationManager.getInstance(this);
        EmailContainerConfiguration configuration = getIntent().getParcelableExtra("configuration");
        if (configuration != null) {
            manager.setConfiguration(configuration);
        }
        manager.loadAccountFromConfiguration();
    }

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    public void onFailure(MessagingException exception) {
        Log.e(TAG, "Email configuration failed: " + exception.getExceptionType());
        finish();
    }

    /**
     * Makes the Exchange account of the profile and saves it; the lookup then finds it and goes on
     * with the setup of an existing account.
     */
    @Override
    public void onConfigured(EmailContainerConfiguration configuration) {
        final Account account = new Account();
        account.mEmailAddress = configuration.mEmailAddress;
        account.mDisplayName = configuration.mAccountName;
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(this);
        recvAuth.mProtocol = "eas";
        recvAuth.mAddress = configuration.mHost;
        recvAuth.mDomain = configuration.mDomain;
        recvAuth.mLogin = EmailUtility.qualifyUsername(configuration.mUserName, configuration.mDomain);
        recvAuth.mPassword = configuration.mPassword;
        EmailAsyncTask.runInBackground(() -> {
            account.save(this);
            manager.loadAccountFromConfiguration();
        });
    }

    /**
     * The profile differs from the one applied last: the account is saved and the profile applied.
     */
    @Override
    public void onAccountPrepared(Account account, EmailContainerConfiguration configuration, EmailConfigurationManager manager) {
        manager.completeAccountSetup(account);
    }

    @Override
    public void onResult(boolean result) {
        StartupActivity.startStartupActivity(this);
        finish();
    }
}
