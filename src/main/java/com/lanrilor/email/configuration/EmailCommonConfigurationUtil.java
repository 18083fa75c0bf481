/*
 * Finishes account setup after an AccountManager add-account request, turns MessagingException
 * codes into user messages, and routes to a setup screen. attachActivity stores the current
 * activity and the context from Email.b() in static fields and returns the shared accountCallback,
 * so it must be called before that callback runs. The callback waits for the result, answers any
 * pending authenticator response, adjusts and passes on the setup account, and may start
 * AccountSecurity. On a cancel, I/O or authenticator failure it shows an error dialog instead.
 */
package com.lanrilor.email.configuration;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.activity.StartupActivity;
import com.lanrilor.email.activity.setup.AccountSecurity;
import com.lanrilor.email.activity.setup.AccountSettingsUtils;
import com.lanrilor.email.activity.setup.AccountSetupBasics;
import com.lanrilor.email.activity.setup.SetupData;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.model.Account;

import java.io.IOException;

public class EmailCommonConfigurationUtil {
    /**
     * Set by attachActivity and read by the callback; being static, it is shared by every caller.
     */
    static Context appContext;
    public static AccountManagerCallback<Bundle> accountCallback = new AccountManagerCallback<Bundle>() {
        public final void run(AccountManagerFuture<Bundle> future) {
            try {
                Log.i("LanriLorEmail", "Start Callback");
                // getResult blocks until the request completes and throws the three exceptions
                // caught below.
                Bundle bundle = future.getResult();
                Log.i("LanriLorEmail", "after get result");
                bundle.keySet();
                Log.i("LanriLorEmail", "after keySet");
                // With an activity attached, the work is posted to that activity's UI thread and
                // this method returns at once. Otherwise the same steps run on the calling thread.
                if (EmailCommonConfigurationUtil.currentActivity != null) {
                    EmailCommonConfigurationUtil.currentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Log.i("LanriLorEmail", "inside accountsetupoptions run");
                            AccountAuthenticatorResponse response = SetupData.f();
                            if (response != null) {
                                response.onResult(null);
                                SetupData.a((AccountAuthenticatorResponse) null);
                            }
                            Account account = SetupData.b();
                            // Clears bit 16 (0x10) and keeps the rest; for example, k = 0x30
                            // becomes 0x20. Bit 32 is then tested, so 0x20 starts AccountSecurity
                            // with request code 1.
                            account.k &= -17;
                            AccountSettingsUtils.a(EmailCommonConfigurationUtil.appContext, account);
                            if ((account.k & 32) != 0) {
                                Intent i = AccountSecurity.a(EmailCommonConfigurationUtil.currentActivity, account.a, false);
                                EmailCommonConfigurationUtil.currentActivity.startActivityForResult(i, 1);
                            }
                        }
                    });
                    return;
                }
                AccountAuthenticatorResponse response = SetupData.f();
                if (response != null) {
                    response.onResult(null);
                    SetupData.a((AccountAuthenticatorResponse) null);
                }
                Account account = SetupData.b();
                account.k &= -17;
                AccountSettingsUtils.a(EmailCommonConfigurationUtil.appContext, account);
                if ((account.k & 32) != 0) {
                    Intent i = AccountSecurity.a(EmailCommonConfigurationUtil.currentActivity, account.a, false);
                    EmailCommonConfigurationUtil.currentActivity.startActivityForResult(i, 1);
                }
                return;
            } catch (OperationCanceledException e) {
                Log.d("LanriLorEmail", "addAccount was canceled");
                Log.i("LanriLorEmail", "operationcancelled exception");
            } catch (IOException e2) {
                Log.d("LanriLorEmail", "addAccount failed: " + e2);
                Log.i("LanriLorEmail", "io exception");
            } catch (AuthenticatorException e3) {
                Log.i("LanriLorEmail", "authenticator exception");
            }
            // Reached only after one of the three exceptions, since both success paths return.
            Log.i("LanriLorEmail", "show error dialog");
            // Skipped when no activity is attached or it is finishing, because the dialog is built
            // on that activity.
            if (EmailCommonConfigurationUtil.currentActivity != null && !EmailCommonConfigurationUtil.currentActivity.isFinishing()) {
                EmailCommonConfigurationUtil.currentActivity.runOnUiThread(new EmailCommonConfigurationUtilErrorDialog(2131230852, new Object[]{Integer.valueOf(2131232254)}));
            }
        }
    };
    static Activity currentActivity;

    /**
     * The last call wins: a later attach replaces the activity the callback reports to, including
     * for requests already in flight.
     */
    public static AccountManagerCallback<Bundle> attachActivity(Activity activity) {
        currentActivity = activity;
        appContext = Email.b();
        return accountCallback;
    }

    /**
     * Picks a string resource from the code e.a(), then returns it formatted with the trimmed
     * message when that message is non-empty, or unformatted otherwise. Codes 5 and 10, and
     * unknown codes, choose between two resources depending on whether a message exists.
     */
    public static String getErrorMessage(Context context, MessagingException e) {
        String messageBody = e.getMessage();
        if (messageBody != null) {
            messageBody = messageBody.trim();
        }
        // string resource for the error code; formatted with the message when there is one
        int toastTextId;
        switch (e.a()) {
            case 1:
                toastTextId = 2131230862;
                break;
            case 2:
                toastTextId = 2131230866;
                break;
            case 3:
                toastTextId = 2131230848;
                break;
            case 4:
                toastTextId = 2131230864;
                break;
            case 5:
                toastTextId = 2131230852;
                if (!TextUtils.isEmpty(messageBody)) {
                    toastTextId = 2131230853;
                    break;
                }
                break;
            case 8:
                // For code 8 the message becomes the String[] from e.b() joined with ", ", so
                // {"a","b"} gives "a, b". With no array, the exception's own message is kept.
                String[] data = (String[]) e.b();
                if (data != null) {
                    StringBuilder sb = new StringBuilder();
                    boolean first = true;
                    for (String action : data) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append(", ");
                        }
                        sb.append(action);
                    }
                    messageBody = sb.toString();
                    toastTextId = 2131230865;
                } else {
                    Log.i("LanriLorEmail", "No data for unsupported policies?");
                    toastTextId = 2131230865;
                }
                break;
            case 9:
                toastTextId = 2131230863;
                break;
            case 10:
                toastTextId = 2131230854;
                if (!TextUtils.isEmpty(messageBody)) {
                    toastTextId = 2131230855;
                    break;
                }
                break;
            case 13:
                toastTextId = 2131230851;
                break;
            case 14:
                toastTextId = 2131230847;
                break;
            case 16:
                toastTextId = 2131230850;
                break;
            case 17:
                toastTextId = 2131230849;
                break;
            case 18:
                toastTextId = 2131232281;
                break;
            case 19:
                toastTextId = 2131230861;
                break;
            default:
                if (TextUtils.isEmpty(messageBody)) {
                    toastTextId = 2131230858;
                    break;
                }
                toastTextId = 2131230859;
                break;
        }
        // String formatting ignores arguments a resource does not reference, so every code may
        // receive the message.
        if (TextUtils.isEmpty(messageBody)) {
            return context.getString(toastTextId);
        }
        return context.getString(toastTextId, messageBody);
    }

    /**
     * A non-zero SetupData.a() goes to AccountSetupBasics.a with the parent alone. Otherwise an
     * account from SetupData.b() is passed on by its a field, and with neither, StartupActivity.a
     * is called.
     */
    public static void startAccountSetup(Activity parentContext) {
        if (SetupData.a() != 0) {
            AccountSetupBasics.a(parentContext);
            return;
        }
        Account recoveryAccount = SetupData.b();
        if (recoveryAccount != null) {
            AccountSetupBasics.a(parentContext, recoveryAccount.a);
        } else {
            StartupActivity.a(parentContext);
        }
    }
}
