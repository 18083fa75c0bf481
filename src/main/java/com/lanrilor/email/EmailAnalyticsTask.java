/*
 * Runnable that asks the analytics facade to update people properties, using the static
 * Email.appContext both for the lookup and for the call.
 */
package com.lanrilor.email;

import com.lanrilor.analytics.AnalyticsFacade;

class EmailAnalyticsTask implements Runnable {
    final Email email;

    EmailAnalyticsTask(Email email) {
        this.email = email;
    }

    @Override
    public void run() {
        AnalyticsFacade.getInstance(Email.appContext).updatePeopleProperties(Email.appContext);
    }
}
