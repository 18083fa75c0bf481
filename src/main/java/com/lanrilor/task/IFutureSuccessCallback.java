/*
 * Declares no methods; CallbackFuture keeps success callbacks for T under this type.
 */
package com.lanrilor.task;

public interface IFutureSuccessCallback<T> {
}
