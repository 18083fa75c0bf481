package com.lanrilor.bizlib.command.processor;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;

/**
 * Chain of responsibility: each handler deals with its own types and forwards the rest.
 */
public abstract class CommandHandler {

    private final CommandHandler next;

    public CommandHandler(CommandHandler next) {
        this.next = next;
    }

    /**
     * Handles a command and returns a status.
     * @param commandType of the command to handle.
     * @param response of the command to handle.
     * @return status of the command that is handled.
     */
    public abstract CommandStatusType handle(CommandType commandType, String response);

    /**
     * When the chain ends without a match, the result is FAILURE.
     */
    protected CommandStatusType forward(CommandType commandType, String response) {
        CommandStatusType status = CommandStatusType.FAILURE;
        if (next != null) {
            status = next.handle(commandType, response);
        }
        return status;
    }
}
