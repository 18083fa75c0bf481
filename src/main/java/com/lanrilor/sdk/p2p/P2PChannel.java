package com.lanrilor.sdk.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

public interface P2PChannel
{
    /**
     * Returns the unique ID of the channel.
     */
    String getId();

    /**
     * Retrieves the local data that should be send to peers.
     *
     * @param time      The maximum time to wait for the data.
     * @param units     The units to interpret the wait time in.
     * @return The local data.  Returns null if no local data is available.
     */
    Bundle getLocalData(int time, TimeUnit units) throws InterruptedException;

    /**
     * Returns the {@link ComponentName} to the component that will receive the P2P intents.
     * See {@link AbstractP2PChannel#getServiceComponent(Context)} for the default implementation.
     *
     * @param context	Context
     * @return the component that receives the P2P intents.
     */
    ComponentName getServiceComponent(Context context);

    /**
     * Checks to see the data contains the same information as another data set.
     *
     * @param d1 One of the data sets.
     * @param d2 The other data set.
     * @return {@code true} if the two data sets have the same stored data, {@code false} otherwise.
     *         This method is commonly used to check if data received from a peer is the same
     *         as data already stored locally.
     */
    boolean isDataEqual(Bundle d1, Bundle d2);

    /**
     * Checks to see if the channel should trust P2P intents from the specified source,
     * as identified by the packageName argument.
     *
     * @param context	Context
     * @param packageName The package name of the app that generated the P2P request
     * @return true if the channel trusts the package, false otherwise
     */
    boolean isTrusted(Context context, String packageName);

    /**
     * Takes data received from another device and updates this device to use the same information.
     *
     * @param from The peer sending the data.
     * @param data The bundle of data from the peer.
     * @return true if data was updated
     */
    boolean mergeData(ComponentName from, Bundle data);

    /**
     * Requests that the latest P2P data be pulled from another device.  Note that this call may
     * not send a response.
     *
     * @param timeout The time to wait for waiting for data.
     * @param unit The unit to use for the timeout.
     * @param expectedAnswers the number of answers expected
     * @return the newest data available
     * @throws InterruptedException if the call is interrupted.
     */
    Bundle pullData(int timeout, TimeUnit unit, int expectedAnswers) throws InterruptedException;

    /**
     * Requests that the latest P2P data be pulled from another device.  Note that this call may
     * not send a response.
     */
    void pullData();

    /**
     * Pushes the latest data stored locally onto another device.  Note that stored data may be
     * older than merged data.
     */
    void pushData();

    /**
     * Pushes data from one component to another
     *
     * @param from the start P2PService Component
     * @param to the destination P2PService Component
     */
    void pushData(ComponentName from, ComponentName to);

    /**
     * Checks to see if the SDK must be initialized because the channel or its delegate
     * is associated with an SDK.
     *
     * @return true if the SDK must be initialized, false otherwise
     */
    boolean requireSdkToInitialize();

    /**
     * Called to instruct the data store to store the data in any necessary persisted storage.
     *
     * @param data The data to save.
     *
     * @return true if the data was saved.
     */
    boolean storeData(Bundle data);

}
