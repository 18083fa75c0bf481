/*
 * Callback for reporting a step, given as an int id, and whether loading is in progress.
 */
package com.lanrilor.login.ui.activity;

public interface ActivityStateListener {

    void setStep(int stringId);

    void setLoading(boolean isLoading);
}
