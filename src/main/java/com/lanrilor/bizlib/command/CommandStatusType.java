/*
 * Command statuses with the integer codes that CommandMessage writes as status.
 */
package com.lanrilor.bizlib.command;

public enum CommandStatusType
{

	UNKNOWN(0), SUCCESS(1), FAILURE(2), IDLE(3);

	public final int code;

	private CommandStatusType(final int code)
	{
		this.code = code;
	}
}
