package com.lanrilor.exchange;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

/**
 * Allows up to 8 connections per route
 */
final class ConnectionLimit implements ConnPerRoute {
    /**
     * Every route gets the same limit; the route itself is not inspected.
     */
    public int getMaxForRoute(HttpRoute httproute) {
        return 8;
    }
}
