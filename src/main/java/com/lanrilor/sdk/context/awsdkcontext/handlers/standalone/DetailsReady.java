package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

/**
 * Called by the details collector when the details a step asked for are in.
 */
public interface DetailsReady {

    void onDetailsComplete();
}
