package com.lanrilor.bizlib.command;

/**
 * A default implementation of {@link CommandDefinitionFactory} that implements the
 * Factory Method pattern.  This factory produces {@link CommandRecord} instances.
 *
 */
public class DefaultCommandDefinitionFactory implements CommandDefinitionFactory {
    /**
     * Creates a new {@link CommandRecord}.
     * @param commandType the type of the {@link CommandRecord}.
     * @param response the response of the {@link CommandRecord}.
     * @return a new instance of {@link CommandRecord} from the supplied arguments.
     */
    @Override
    public CommandRecord createCommand(CommandType commandType, String response) {
        // Plain record; subclasses of the factory can return richer CommandRecord types.
        return new CommandRecord(commandType, response);
    }
}
