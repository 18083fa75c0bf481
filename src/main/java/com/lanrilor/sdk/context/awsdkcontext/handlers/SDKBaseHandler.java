/*
 * Base of a chain of responsibility for SDK context setup. Each handler does its step in handle,
 * then calls handleNextHandler to pass the same data model to the handler linked by
 * setNextHandler. reportProgress raises the shared step counter in the data model, notifies the
 * progress callback and starts a timer. handleNextHandler logs that timer as the step's duration.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.util.Logger;

public abstract class SDKBaseHandler
{
    /**
     * Null marks the end of the chain, and handleNextHandler then stops after logging.
     */
    protected SDKBaseHandler mNextHandler;
    protected SDKContextHelper mSdkContextHelper;
    /**
     * Zero means no timing is active. Only reportProgress sets it, and only when the data model
     * has a progress callback.
     */
    private long startTime;
    private final String TAG = "SDKBaseHandler";

    public SDKBaseHandler()
    {
        mSdkContextHelper = new SDKContextHelper();
    }

    public abstract void handle(SDKDataModel dataModel);

    public void handleNextHandler(SDKDataModel dataModel)
    {
        if(startTime != 0) {
            double takenTime = (System.currentTimeMillis() - startTime) / 1000.0;
            Logger.d(TAG, "login time take by " + this.getClass().getSimpleName() + " is " + takenTime + " seconds");
        }
        if(mNextHandler != null)
        {
            startTime = 0L;
            mNextHandler.handle(dataModel);
        }
    }

    protected void reportProgress(SDKDataModel dataModel)
    {
        HandlerProgressCallback handlerProgressCallback = dataModel.getProgressCallBack();
        if(handlerProgressCallback != null)
        {
            int currentStepCount = dataModel.getCurrentStepCount();

            // For example, a count of 2 becomes 3, and 3 is both stored and reported as the
            // current step.
            dataModel.setCurrentStepCount(++currentStepCount);
            int totalStepCount = dataModel.getTotalStepCount();
            String handlerName = this.getClass().getName();
            handlerProgressCallback.onHandlerProgress(totalStepCount, currentStepCount, handlerName);
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns this handler, not the next one, so chained calls keep configuring the same handler.
     */
    public SDKBaseHandler setNextHandler(SDKBaseHandler nextHandler)
    {
        mNextHandler = nextHandler;
        return this;
    }

    public interface HandlerProgressCallback
    {
        public void onHandlerProgress(int totalCount, int currentCount, String handlerName);
    }
}
