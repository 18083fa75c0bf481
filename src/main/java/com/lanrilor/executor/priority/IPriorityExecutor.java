package com.lanrilor.executor.priority;

import java.util.concurrent.Executor;

/**
 * Supports execution of runnable objects based on their priorities.
 */
public interface IPriorityExecutor extends Executor {

}
