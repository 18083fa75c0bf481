/*
 * Holds the head of a CommandHandler chain; process passes each command to that head, which either
 * handles it or forwards it onward.
 */
package com.lanrilor.bizlib.command.processor;

import com.lanrilor.bizlib.command.CommandStatusType;
import com.lanrilor.bizlib.command.CommandType;

public class CommandProcessor {

    private final CommandHandler handler;

    public CommandProcessor(CommandHandler handler) {
        this.handler = handler;
    }

    public CommandStatusType process(CommandType commandType, String response) {
        return handler.handle(commandType, response);
    }
}
