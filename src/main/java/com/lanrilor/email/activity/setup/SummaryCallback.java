/*
 * Callback that receives new summary text for a preference; the do-not-disturb dialog reports
 * through it.
 */
package com.lanrilor.email.activity.setup;

public interface SummaryCallback {
    void onSummaryChanged(String str);
}
