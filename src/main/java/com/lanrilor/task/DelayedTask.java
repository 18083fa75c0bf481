package com.lanrilor.task;

import java.util.concurrent.Callable;

/**
 * A task that can be run as a {@link Runnable} or a {@link Callable}.
 *
 * @param <Params> The type of the parameters sent to the task upon execution.
 * @param <Progress> The type of the progress units published during the background computation.
 * @param <Result> The type of the result of the background computation.
 */
public abstract class DelayedTask<Params, Progress, Result> implements Runnable, Callable<Result> {

}
