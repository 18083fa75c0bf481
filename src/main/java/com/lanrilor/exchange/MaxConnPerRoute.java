/*
 * Connection-pool rule that allows 8 connections to each route, whatever the route.
 */
package com.lanrilor.exchange;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute
  implements ConnPerRoute
{
  public final int getMaxForRoute(HttpRoute route)
  {
    return 8;
  }
}
