/*
 * Base class for the SDK context jobs. Each subclass's call runs on a named QueueManager queue,
 * and submit attaches the same object to the resulting task as its ResultCallback. A subclass
 * therefore only has to return a (requestCode, payload) pair or throw. onSuccess unpacks the pair
 * into AWContextCallBack.onSuccess. onError passes a LanriLorSDKException through as is, and logs
 * and wraps any other exception as SDK_RES_UNEXPECTED_EXCEPTION.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import com.lanrilor.executor.ListenableTask;
import com.lanrilor.executor.QueueManager;
import com.lanrilor.executor.ResultCallback;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.Logger;

import java.util.concurrent.Callable;

abstract class SDKContextCallable<T extends Pair<Integer, Object>> implements ResultCallback<T>, Callable<T> {

    /**
     * Set once at construction; every outcome of this job ends up here.
     */
    private final SDKContextHelper.AWContextCallBack callback;

    SDKContextCallable(SDKContextHelper.AWContextCallBack callback) {
        this.callback = callback;
    }

    public static ListenableTask<Pair<Integer, Object>> submit(SDKContextCallable callable) {
        // Callables submitted without a queue name all share this one named queue.
        return submit(callable, "AWSDKContextCallable");
    }

    public static ListenableTask<Pair<Integer, Object>> submit(SDKContextCallable callable, String queueName) {
        ListenableTask<Pair<Integer, Object>> task = QueueManager.getInstance().submitCallable(queueName, callable);
        // The callable is its own result callback, so its onSuccess and onError receive the
        // outcome of its own call.
        task.addCallback(callable);
        return task;
    }

    /**
     * Every subclass passes its requestCode here, so that value becomes pair.first and the first
     * argument to callback.onSuccess.
     */
    protected Pair<Integer, Object> createResult(int statusCode, Object object) {
        return new Pair<>(statusCode, object);
    }

    @Override
    public void onSuccess(T integerObjectPair) {
        callback.onSuccess(integerObjectPair.first, integerObjectPair.second);
    }

    @Override
    public final void onError(Exception e) {
       if (e instanceof LanriLorSDKException) {
            callback.onFailed((LanriLorSDKException) e);
        } else {
            // Any other exception, including runtime failures inside call, is replaced, so the
            // callback only ever sees a LanriLorSDKException; the original is kept only in the
            // log.
            Logger.e("AWSDKContextCallable", "unexpected exception for AW SDK context", e);
            callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION));
        }
    }
}
