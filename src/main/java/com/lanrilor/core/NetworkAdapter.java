/*
 * Wraps a NetworkInterface together with its display name, its name and a caller-given index. Each
 * construction also records the new object in a static field shared across all instances.
 */
package com.lanrilor.core;

import java.net.NetworkInterface;

/**
* Represents a network adapter on the device
*/
public class NetworkAdapter
{
    private String displayName;
    private String name;
    private int index;
    private NetworkInterface networkInterface;
    private static NetworkAdapter lastInstance;

    private NetworkAdapter(final String displayName, final String name, final int index)
    {
        // This is set before the fields, so lastInstance points at the newest adapter while it is
        // still only partly built.
        lastInstance = this;
        this.displayName = displayName;
        this.name = name;
        this.index = index;
    }

    public NetworkAdapter(NetworkInterface networkInterface, int index)
    {
        this(networkInterface.getDisplayName(), networkInterface.getName(), index);

        this.networkInterface = networkInterface;
        lastInstance = this;
    }

    public final NetworkInterface getNetworkInterface()
    {
        return this.networkInterface;
    }


}
