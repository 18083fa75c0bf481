/*
 * The string is looked up once, when the class is first loaded, so Email.getAppContext() must
 * already return a context by then.
 */
package com.lanrilor.email.utility;

import com.lanrilor.email.Email;
import com.lanrilor.email.R;

public final class NetworkStatusStrings {

    public static final String statusNetworkError = Email.getAppContext().getResources()
            .getString(R.string.status_network_error);

}
