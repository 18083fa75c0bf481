/*
 * Supplies pull settings per address: a wait time, its unit, and a minimum number of responses.
 */
package com.lanrilor.sdk.p2p;

import java.util.concurrent.TimeUnit;

public interface P2PTimerConfig
{
    int getTime(String address);
    int getMinResponse(String address);
    TimeUnit getTimeUnit(String address);
}
