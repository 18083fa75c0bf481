/*
 * Session state listener that only keeps a reference to its manager.
 */
package com.lanrilor.proxy.f5;

import com.f5.apptunnel.SessionStateListener;

class F5ProxyManager$2 implements SessionStateListener
{
    final F5ProxyManager owner;

    F5ProxyManager$2(final F5ProxyManager owner)
    {
        this.owner = owner;
    }
}
