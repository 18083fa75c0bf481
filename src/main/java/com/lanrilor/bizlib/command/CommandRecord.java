/*
 * Pairs a command type with its response text for Gson serialization under the annotated keys,
 * with a priority that defaults to LOW.
 */
package com.lanrilor.bizlib.command;

import com.google.gson.annotations.SerializedName;

public class CommandRecord
{
    @SerializedName("command_priority")
    private CommandPriority priority = CommandPriority.LOW;
    @SerializedName("command_type")
    public CommandType commandType;
    @SerializedName("command_response")
    public String response;

    public CommandRecord(CommandType commandType, String response)
    {
        this.commandType = commandType;
        this.response = response;
        init();
    }

    /**
     * Hook run at the end of the constructor, after commandType and response are set.
     */
    protected void init()
    {
    }

    public CommandPriority getPriority()
    {
        return priority;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CommandRecord that = (CommandRecord) o;

        // Equality and hashCode use only commandType and response, not priority, and both methods
        // require response to be non-null.
        return commandType == that.commandType && response.equals(that.response);

    }

    @Override
    public int hashCode()
    {
        int result = commandType.hashCode();
        result = 31 * result + response.hashCode();
        return result;
    }
}
