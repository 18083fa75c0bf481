/*
 * Lets the adapter read the current support details and register for updates.
 */
package com.lanrilor.login.ui.settings.supportsettings;

import com.lanrilor.sdk.context.awsdkcontext.models.SupportDetails;

interface SupportDetailsSource {

    SupportDetails getSupportDetails();

    void registerListener(SupportDetailsListener listener);
}
