package com.lanrilor.task;

/**
 * The IFutureCallback implementation used by {@link DelayedTask}.
 */
class DelayedTaskCallback implements IFutureCallback {

}
