package com.lanrilor.executor;

/**
 * Convenience interface for implementing both a success and error listener
 *
 * @param <T> type returned by success listener
 */
public interface ResultCallback<T> extends ErrorCallback, SuccessCallback<T> {

}
