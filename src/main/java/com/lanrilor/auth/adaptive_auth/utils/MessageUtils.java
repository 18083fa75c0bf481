/*
 * Turns the error state of an RSADataModel into user-facing text from Android string resources. An
 * outer switch on the error code decides the path; for code 54 an inner switch on the auth action
 * picks the prompt, and a NEW_PIN action branches again on the PIN source.
 */
package com.lanrilor.auth.adaptive_auth.utils;

import android.content.Context;

import com.lanrilor.auth.adaptive_auth.datamodel.RSADataModel;
import com.lanrilor.core.R;

public final class MessageUtils
{

    /**
     * Returns an empty string when a branch assigns no message, never a partial one.
     */
    public static String getMessage(Context context, RSADataModel rsaDataModel)
    {
        String msg = "";

        switch (rsaDataModel.getError())
        {
            // Code 52 passes errorMessage as the single format argument to the resource's format
            // string.
            case 52:
            {
                msg = String.format(context.getString(R.string.bf), rsaDataModel.getErrorMessage());
                break;
            }
            case 54:
            {
                String authAction = rsaDataModel.getAuthAction();
                // A switch on a null String throws NullPointerException, so code 54 requires
                // authAction to be set.
                switch (authAction)
                {
                    case "NEXT_TOKEN_AUTH":
                    {
                        msg = context.getString(R.string.au);
                        break;
                    }

                    case "NEW_PIN":
                    {
                        // pinData and its source are dereferenced directly, so a NEW_PIN action
                        // requires both to be present.
                        String pinSource = rsaDataModel.getPinData().getSource();
                        switch (pinSource)
                        {
                            case "SYSTEM":
                            {
                                msg = context.getString(R.string.z);
                                break;
                            }

                            case "USER":
                            {
                                msg = context.getString(R.string.y);
                                break;
                            }

                            // An unrecognized PIN source leaves msg as the empty string.
                            default:
                            {

                                break;
                            }
                        }
                        break;
                    }

                    case "NEXT_TOKEN_AFTER_NEW_PIN_SET":
                    {
                        msg = context.getString(R.string.at);
                        break;
                    }

                    case "TOKEN_AUTH":
                    {
                        msg = context.getString(R.string.bc);
                        break;
                    }

                    // An unrecognized auth action likewise returns the empty string.
                    default:
                    {
                        break;
                    }
                }

                break;
            }

            // Every code other than 52 and 54, e.g. 0 when setError was never called, maps to one
            // generic resource.
            default:
            {
                msg = context.getString(R.string.bl);
                break;
            }
        }

        return msg;
    }

    private MessageUtils()
    {

    }
}
