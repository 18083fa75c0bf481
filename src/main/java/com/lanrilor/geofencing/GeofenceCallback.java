package com.lanrilor.geofencing;

import android.app.Activity;

/**
 * Callback interface for geofencing events.
 */

public interface GeofenceCallback
{
    /**
     * Called when the user is in a geofenced area.
     */
    void onInsideFence();
    /**
     * Called when an error occurs while validating a geofence.
     * @param activity Activity creating geofence  manager
     * @param error The geofencing error from {@link GeofencingErrorType}
     */
    void onGeofenceError(Activity activity, GeofencingErrorType error);

    /**
     * Called when an error occurs while acquiring location service.
     * @param activity Activity creating geofence  manager
     * @param error The geofencing error from {@link GeofencingErrorType}
     */
    void onLocationError(Activity activity, GeofencingErrorType error);

    /**
     * Receives call back when location tracking stops
     * @param activity Activity creating geofence  manager
     */
    void onTrackingStopped(Activity activity);

    /**
     * Receives call back when location tracking begins
     * @param activity Activity creating geofence  manager
     */
    void onTrackingStarted(Activity activity);
}
