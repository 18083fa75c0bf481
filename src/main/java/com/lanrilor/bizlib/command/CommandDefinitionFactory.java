package com.lanrilor.bizlib.command;

/**
 * The {@link CommandDefinitionFactory} implements the Factory Method pattern and creates
 * {@link CommandRecord} instances or instances of classes extending {@link CommandRecord}.
 * 
 *
 */
public interface CommandDefinitionFactory {
	/**
	 * Builds a record from the parsed type and the full raw response text.
	 */
	CommandRecord createCommand(CommandType commandType, String response);
}
