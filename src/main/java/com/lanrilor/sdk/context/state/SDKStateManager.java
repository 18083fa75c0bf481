package com.lanrilor.sdk.context.state;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.util.Logger;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the SDK state and running state and notifies registered listeners about changes
 * and published actions on the main thread. Listeners are held weakly.
 */
@Keep
public class SDKStateManager {

    SDKState state;

    SDKRunningState runningState;

    Set<SDKStatusListener> listeners;
    Set<SDKActionListener> actionListeners;

    Handler uiHandler;

    public SDKStateManager() {
        state = SDKState.LOCKED;
        runningState = SDKRunningState.NORMAL;

        // Weak keys let a listener be collected once nothing else references it, so a listener
        // must be kept alive by its owner to keep getting callbacks.
        listeners = Sets.<SDKStatusListener>newSetFromMap(new WeakHashMap<SDKStatusListener, Boolean>(2));
        actionListeners = Sets.newSetFromMap(new WeakHashMap<SDKActionListener, Boolean>(4));

        // Every notification is posted to the main looper, so listeners always run on the main
        // thread, never on the caller's thread.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public synchronized SDKRunningState getRunningState() {
        return runningState;
    }

    public synchronized SDKState getState() {
        return state;
    }


    /**
     * this method notifies all the listeners about a running state change
     *
     * @param old, state from which the state is changed
     * @param updated, new state to which the current state is changed
     */
    protected void notifyListeners(final SDKRunningState old, final SDKRunningState updated) {
        Logger.d("SDK State:", String.format("RunningState, from %s to %s notifying listeners", old, updated));

        // Iterate over a copy so a listener registering or unregistering during the loop cannot
        // cause a concurrent modification of the weak set.
        List<SDKStatusListener> copy = new ArrayList<>(listeners);

        for (final SDKStatusListener listener : copy) {
            // One task per listener, each posted separately; a listener collected after this point
            // still gets its task because the task holds a strong reference.
            uiHandler.post(new RunningStateChangeTask(this, listener, old, updated));
        }
    }

    /**
     * This method notifies all the listeners about a state change
     *
     * @param old, state from which the state is changed
     * @param updated, state to which the state is changed to
     */
    protected void notifyListeners(final SDKState old, final SDKState updated) {
        Logger.d("SDK State:", String.format("State, from %s to %s notifying listeners", old, updated));

        List<SDKStatusListener> copy = new ArrayList<>(listeners);

        for (final SDKStatusListener listener : copy) {

            uiHandler.post(new StateChangeTask(this, listener, old, updated));
        }
    }



    /**
     * Publish an SDKAction to interested listeners. See {@link SDKAction} for notification types
     *
     * @param action, the action delivered to every registered action listener
     */
    public synchronized void publishAction(final SDKAction action) {

        Logger.d("SDK State:", "publish sdk action");


        // The listener snapshot is taken now, inside the lock, so listeners registered after this
        // call do not receive this action.
        uiHandler.post(new ActionNotifier(this, action));


    }

    /**
     * Register a listener to get published SDK actions
     *
     * @param listener, a listener to register
     */
    public synchronized void registerListener(final SDKActionListener listener) {
        actionListeners.add((listener));
    }

    /**
     * Register a listener to get updates about state and running state changes
     *
     * @param listener, a listener to register
     */
    public void registerListener(final SDKStatusListener listener) {
        // Not synchronized, unlike the action listener methods, while notification copies this set
        // under the manager's lock.
        listeners.add((listener));
    }

    /**
     * This method sets the running state of the application to an updated value
     *
     * @param updated, the updated running state
     */
    public synchronized void setRunningState(final SDKRunningState updated) {
        final SDKRunningState old = runningState;
        runningState = updated;
        // Notifies only on a real change; setting the same value twice is silent.
        if(old != runningState) {
            notifyListeners(old, runningState);
        }
    }

    /**
     * This method sets the state of the application to an updated value
     *
     * @param updated, the updated state
     */
    public synchronized void setState(final SDKState updated) {
        final SDKState old = state;
        state = updated;
        // Identity comparison is enough because the states are compared as enum constants.
        if (old != state) {
            notifyListeners(old, state);
        }
    }


    /**
     * This methods de-registers an unwanted action listener
     *
     * @param listener, to be de-registered
     */
    public synchronized void unRegisterListener(final SDKActionListener listener) {
        actionListeners.remove(listener);
    }

    /**
     * This method de-registers a status listener which is not listening to state changes anymore
     *
     * @param listener, to be de-registered
     */
    public void unRegisterListener(final SDKStatusListener listener) {
        listeners.remove(listener);
    }

}
