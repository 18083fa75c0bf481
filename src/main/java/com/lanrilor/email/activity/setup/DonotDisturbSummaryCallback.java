/*
 * Carries results from the do-not-disturb dialog back to the preference list. Each reported
 * summary string is written onto the listener's preference screen.
 */
package com.lanrilor.email.activity.setup;

class DonotDisturbSummaryCallback implements SummaryCallback {
    final DonotDisturbPreferenceListener listener;

    DonotDisturbSummaryCallback(DonotDisturbPreferenceListener listener) {
        this.listener = listener;
    }

    @Override // com.lanrilor.email.activity.setup.SummaryCallback
    public void onSummaryChanged(String summaryString) {
        this.listener.screen.setSummary(summaryString);
    }
}
