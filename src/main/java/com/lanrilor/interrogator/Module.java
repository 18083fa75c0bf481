package com.lanrilor.interrogator;

import com.lanrilor.executor.priority.PriorityRunnableTask;

/**
 * A unit of work that extends PriorityRunnableTask so that it can be
 * scheduled by priority.
 */
public abstract class Module extends PriorityRunnableTask {

}
