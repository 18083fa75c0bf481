/*
 * A marker type that extends P2PChannel without adding members; UnifiedPinAppContext returns it.
 */
package com.lanrilor.keymanagement.unifiedpin.api;

import com.lanrilor.sdk.p2p.P2PChannel;

public interface PinChannel extends P2PChannel
{

}
