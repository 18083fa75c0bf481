/*
 * Exception that carries the heartbeat interval value it was raised for, read through a public
 * final field.
 */
package com.lanrilor.exchange;

public class IllegalHeartbeatException
  extends EasException
{
  private static final long serialVersionUID = 1L;
  public final int heartbeatInterval;

  public IllegalHeartbeatException(int heartbeatInterval)
  {
    this.heartbeatInterval = heartbeatInterval;
  }
}
