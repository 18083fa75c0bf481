/*
 * Callback that receives a cached or newly fetched set of support details.
 */
package com.lanrilor.login.ui.settings.supportsettings;

import com.lanrilor.sdk.context.awsdkcontext.models.SupportDetails;

interface SupportDetailsListener {

    void onSupportDetailsChanged(SupportDetails details);
}
