package com.lanrilor.exchange.service;

import com.lanrilor.emailcommon.service.RequestCallable;
import com.lanrilor.exchange.EasConnection;

import org.apache.http.HttpEntity;

/**
 * Model for EAS specific request object.
 * Calling this command will condense all the information required to make Exchange call.
 * This will include the Command Type, Exchange Data (data that is sent over the wire)
 * and the timeout time.
 */
public class EasRequestCallable extends RequestCallable {
    private final String command;
    private final HttpEntity entity;
    private final int timeout;
    private EasConnection connection;

    private Priority priority;

    /**
     * Constructor for the Request Callable. Ping requests get a low priority.
     */
    public EasRequestCallable(String command, HttpEntity entity, int timeout) {
        this.command = command;
        this.entity = entity;
        this.timeout = timeout;
        // Only the exact, case-sensitive command "Ping" is low priority; NotesEasRequestExecutor
        // keeps low-priority tasks apart from the queue.
        priority = "Ping".equals(this.command)  ? Priority.LOW : Priority.NORMAL;
    }

    /**
     * Obtains the priority of the given task
     */
    @Override
    public final Priority getPriority() {
        return priority;
    }

    /**
     * Initializes Exchange connection object in the Callable before invoking
     */
    public final void setConnection(EasConnection connection) {
        this.connection = connection;
    }

    /**
     * Initializes Exchange Request Callable by passing the information into the connection object
     * for processing and returning its result.
     */
    @Override
    public Object call() {
        // setConnection must be called first; otherwise this throws NullPointerException.
        return connection.executeRequest(command, entity, timeout);
    }
}
