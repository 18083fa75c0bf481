/*
 * Holds a network interface's display name, name and index, optionally with the NetworkInterface
 * itself; each constructor also stores the newly built object in a static field shared by all
 * instances.
 */
package com.lanrilor.core;

import java.net.NetworkInterface;

public class NetworkAdapterInfo
{

    //region Properties
    private static NetworkAdapterInfo instance;

    private int index;
    private String displayName;
    private String name;
    private NetworkInterface networkInterface;
    //endregion

    //region Constructors

    public NetworkAdapterInfo(final String displayName, final String name, final int index)
    {
        // Overwrites the static field, so it refers to the most recently constructed object.
        instance = this;
        this.setDisplayName(displayName);
        this.setName(name);
        this.setIndex(index);
    }

    public NetworkAdapterInfo(NetworkInterface networkInterface, final int index)
    {
        // Runs the string constructor first, which already sets the static field, then attaches
        // the interface; a null networkInterface throws NullPointerException at this call.
        this(networkInterface.getDisplayName(), networkInterface.getName(), index);
        this.setNetworkInterface(networkInterface);
        instance = this;
    }
    //endregion

    //region Property getters/setters

    private void setIndex(final int index)
    {
        this.index = index;
    }

    private void setDisplayName(final String displayName)
    {
        this.displayName = displayName;
    }

    private void setName(final String name)
    {
        this.name = name;
    }

    public NetworkInterface getNetworkInterface()
    {
        return networkInterface;
    }

    public void setNetworkInterface(NetworkInterface networkInterface)
    {
        this.networkInterface = networkInterface;
    }

    //endregion
}
