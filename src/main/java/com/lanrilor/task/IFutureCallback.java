/*
 * Joins the failure and success callback interfaces into one type for T.
 */
package com.lanrilor.task;

public interface IFutureCallback<T> extends IFutureFailureCallback, IFutureSuccessCallback<T> {

}
