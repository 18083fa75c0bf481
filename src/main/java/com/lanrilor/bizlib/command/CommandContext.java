package com.lanrilor.bizlib.command;

import com.lanrilor.bizlib.command.processor.CommandProcessor;

/**
 * Provides information and services that a Command Thread needs to function.
 */
public interface CommandContext {
	/**
	 * Identifies the requester; passed into the outgoing SdkCommandMessage.
	 */
	public String getRequestorId();
	public CommandSendThread getCommandSendThread();
	public CommandProcessor getCommandProcessor();
	public CommandDefinitionFactory getCommandDefinitionFactory();
}
