/*
 * Static factory for the out-of-office HTTP commands: the get command takes no input, and the set
 * command carries the response data to send. Both are returned as the HttpCommand type.
 */
package com.lanrilor.exchange.commandfactory;

import com.lanrilor.exchange.command.ExchSetOutOfOfficeCommand;
import com.lanrilor.exchange.command.ExchangeGetOutOfOfficeCommand;
import com.lanrilor.exchange.command.HttpCommand;
import com.lanrilor.exchange.data.OutOfOfficeResponseData;

public class ExchangeCommandFactory {

	public static HttpCommand createGetOutOfOfficeCommand()
	{
		HttpCommand ExchangeGetOutOfOfficeCommandObj = new ExchangeGetOutOfOfficeCommand();
		return ExchangeGetOutOfOfficeCommandObj;
	}

	public static HttpCommand createSetOutOfOfficeCommand(OutOfOfficeResponseData outOfOfficeResponseData)
	{
		HttpCommand exchangeSetOutOfOfficeCommandObj = new ExchSetOutOfOfficeCommand(outOfOfficeResponseData);
		return exchangeSetOutOfOfficeCommandObj;
	}
}
