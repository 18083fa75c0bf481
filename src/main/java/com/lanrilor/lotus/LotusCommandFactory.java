/*
 * Lotus command factory that adds nothing and inherits all its behavior from
 * ExchangeCommandFactory.
 */
package com.lanrilor.lotus;

import com.lanrilor.exchange.commandfactory.ExchangeCommandFactory;

public class LotusCommandFactory extends ExchangeCommandFactory {
}
