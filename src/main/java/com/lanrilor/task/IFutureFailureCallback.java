/*
 * Declares no methods; CallbackFuture keeps its failure callbacks under this type.
 */
package com.lanrilor.task;

public interface IFutureFailureCallback {
}
