/*
 * Turns error codes into localized strings. getErrorString maps a MessagingException's type
 * through getErrorResId, and getSetupErrorString maps a bare code through getSetupErrorResId using
 * the application context.
 */
package com.lanrilor.email;

import android.content.Context;

import com.lanrilor.emailcommon.mail.MessagingException;

public class MessageErrorStrings
{
    private static int getErrorResId(MessagingException messagingexception)
    {
        // Any type not listed below falls back to the network error string.
        int resId = R.string.status_network_error;
        switch(messagingexception.getExceptionType())
        {
        case 1:
            resId = R.string.account_setup_failed_ioerror;
            break;

        case 2:
            resId = R.string.account_setup_failed_tls_required;
            break;

        case 3:
            resId = R.string.account_setup_failed_auth_required;
            break;

        case 4:
            resId = R.string.account_setup_failed_security;
            break;

        // Types 4 and 7 both give the security string.
        case 7:
            resId = R.string.account_setup_failed_security;
            break;

        case 14:
            resId = R.string.account_setup_failed_access_denied;
            break;

        case 15:
            resId = R.string.attachment_not_found;
            break;

        case 17:
            resId = R.string.account_setup_failed_certificate_inaccessible;
            break;

        // Only this mapping handles type 26; getSetupErrorResId sends 26 to its default, the
        // network error string.
        case 26:
            resId = R.string.snippet_for_opaque_message_when_smime_not_allowed;
            break;

        default:
            break;
        }
        return resId;
    }

    public static String getErrorString(Context context, MessagingException messagingexception)
    {
        return context.getResources().getString(getErrorResId(messagingexception));
    }

    private int getSetupErrorResId(int i)
    {
        // The starting value survives only for cases 4 and 7, which break without assigning; every
        // other unlisted code reaches the default.
        int resId = R.string.account_setup_failed_security;
        switch(i)
        {
        case 1:
            resId = R.string.account_setup_failed_ioerror;
            break;

        case 2:
            resId = R.string.account_setup_failed_tls_required;
            break;

        case 3:
            resId = R.string.account_setup_failed_auth_required;
            break;

        case 4:
        case 7:
            break;

        case 14:
            resId = R.string.account_setup_failed_access_denied;
            break;

        case 15:
            resId = R.string.attachment_not_found;
            break;

        case 17:
            resId = R.string.account_setup_failed_certificate_inaccessible;
            break;

        default:
            resId = R.string.status_network_error;
            break;
        }
        return resId;
    }

    public String getSetupErrorString(int i)
    {
        // Uses Email.getAppContext() rather than a passed context, so no caller context is needed.
        return Email.getAppContext().getResources().getString(getSetupErrorResId(i));
    }
}
