/*
 * Singleton that decides whether the device lies inside one of the configured geofence areas, and
 * reports the outcome through a GeofenceCallback. onActivityResume reads GeofencingSettingsV2,
 * checks or requests the fine-location permission through LocationTracker, and passes the result
 * to evaluateLocation. evaluateLocation then starts updates and checks the last known position,
 * reports a permission error, or calls startTracking. Later fixes come back from
 * LocationTracker.onLocationChanged into handleLocationUpdate, which rechecks the fence only while
 * a login is in progress and otherwise stops updates. The activity is held weakly, and the error
 * and tracking callbacks are skipped once it is gone or while callback is null.
 */
package com.lanrilor.geofencing;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.lanrilor.login.callback.SessionManager;
import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.configuration.SDKGeofenceArea;
import com.lanrilor.sdk.context.SDKContextManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GeofenceManager
{
    private static GeofenceManager instance;

    /**
     * Starts empty, so get returns null until onActivityResume stores an activity.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * True after a denied permission check. It is passed to requestLocationPermission, so the
     * permission dialog is requested once rather than on every resume, until permission is
     * granted.
     */
    private boolean awaitingPermission = false;
    private GeofenceCallback callback;
    LocationTracker locationTracker = new LocationTracker();

    private GeofenceManager()
    {
    }

    public static synchronized GeofenceManager getInstance()
    {
        if (instance == null)
        {
            instance = new GeofenceManager();
        }
        return instance;
    }

    /**
     * Starts geofence evaluation for the given activity when geofencing is enabled.
     *
     * @param activity activity to evaluate the geofence for
     */
    public void onActivityResume(Activity activity)
    {
        if(activity != null)
        {
            activityRef = new WeakReference<>(activity);

            SDKConfiguration sdkConfiguration = SDKContextManager.getSDKContext().getSDKConfiguration();

            // Geofencing runs only when the setting is enabled and at least one area is
            // configured; with a count of 0, nothing happens.
            boolean areGeoFenceEnabled = sdkConfiguration.getBooleanValue("GeofencingSettingsV2", "EnableGeofencing");
            int geoFenceAreaCount = sdkConfiguration.getIntValue("GeofencingSettingsV2", "GeofenceAreaCount");

            if (areGeoFenceEnabled && geoFenceAreaCount > 0)
            {
                boolean hasPermission = locationTracker.requestLocationPermission(activity, awaitingPermission);

                awaitingPermission = !hasPermission;

                // Passing false means that a denied permission leads to startTracking rather than
                // to a permission error.
                evaluateLocation(hasPermission, activity, false);
            }
        }
    }

    public void reportGeofenceError(GeofencingErrorType errorType)
    {
        Activity activity = activityRef.get();
        if(activity != null && callback != null)
        {
            callback.onGeofenceError(activity, errorType);
        }
    }

    //Evaluates the permission and decides on next step.
    public void evaluateLocation(boolean permissionGranted, Activity activity, boolean reportPermissionErrorIfDenied)
    {
        if (permissionGranted)
        {
            locationTracker.requestUpdates(activity);

            // isListening reports whether requestUpdates found the GPS or network provider
            // enabled; if it found neither, a fix error is reported below.
            boolean validLocationService = locationTracker.isListening();

            if(validLocationService)
            {
                Location lastLocation = locationTracker.getLastLocation(activity);

                // Both coordinates equal to 0 count as no fix: 0.0, 0.0 takes this branch, while
                // 0.0, 12.5 is checked against the fence.
                if(lastLocation == null || (lastLocation.getLatitude() == 0 && lastLocation.getLongitude() == 0))
                {
                    //no usable location, reported as GPS or network disabled.
                    reportLocationError(GeofencingErrorType.GPS_NETWORK_DISABLED_ERROR);
                }
                else if(isWithinGeofence(lastLocation))
                {
                    notifyInsideFence();
                    // Clearing the flag lets a later denial trigger a new permission request.
                    awaitingPermission = false;
                }
                else
                {
                    reportGeofenceError(GeofencingErrorType.GEOFENCING_LIMIT_ERROR);
                }
            }
            else
            {
                reportLocationError(GeofencingErrorType.GEOFENCING_FIX_ERROR);
            }

        }
        else if(reportPermissionErrorIfDenied)
        {
            reportLocationError(GeofencingErrorType.LOCATION_PERMISSION_ERROR);
        }
        else
        {
            // Reached when permission is denied and the caller did not ask for a permission error.
            startTracking();
        }
    }

    //Check if current location is within the radius of any of the areas specified in the Geofencing Settings.
    public boolean isWithinGeofence(Location currentLocation)
    {
        boolean locationWithinFence = false;
        SDKConfiguration sdkConfiguration = SDKContextManager.getSDKContext().getSDKConfiguration();

        ArrayList<SDKGeofenceArea> geoFenceAreas = sdkConfiguration.getGeoFenceAreas();
        int geoFenceAreasCount = sdkConfiguration.getIntValue("GeofencingSettingsV2", "GeofenceAreaCount");

        // Areas are read by index up to the configured count; a count of 0 gives false.
        for(int geoFenceAreaIndex = 0 ; geoFenceAreaIndex<geoFenceAreasCount; geoFenceAreaIndex++)
        {
            double x = geoFenceAreas.get(geoFenceAreaIndex).getX();
            double y = geoFenceAreas.get(geoFenceAreaIndex).getY();
            double r = geoFenceAreas.get(geoFenceAreaIndex).getRadius();

            Location allowedLocation = new Location("console");
            // The area's x is used as the latitude and its y as the longitude.
            allowedLocation.setLatitude(x);
            allowedLocation.setLongitude(y);
            // distanceTo gives meters, so the radius is taken as meters. The point counts as
            // inside when the distance is at most r: 150 m with r = 200 matches and stops the
            // loop, while 250 m moves on to the next area.
            if (!(currentLocation.distanceTo(allowedLocation) > r))
            {
                locationWithinFence = true;
                break;
            }
        }
        return locationWithinFence;
    }

    public void notifyInsideFence()
    {
        if (callback != null)
        {
            callback.onInsideFence();
        }
    }

    public void stopLocationUpdates(Activity activity)
    {
        locationTracker.stopUpdates(activity);
    }

    public void reportLocationError(GeofencingErrorType errorType)
    {
        Activity activity = activityRef.get();
        if(activity != null && callback != null)
        {
            callback.onLocationError(activity, errorType);
        }
    }

    public void handleLocationUpdate(Location location)
    {
        SDKConfiguration sdkConfiguration = SDKContextManager.getSDKContext().getSDKConfiguration();
        boolean areGeoFenceEnabled = sdkConfiguration.getBooleanValue("GeofencingSettingsV2", "EnableGeofencing");
        int geoFenceAreaCount = sdkConfiguration.getIntValue("GeofencingSettingsV2", "GeofenceAreaCount");

        Activity activity = activityRef.get();
        boolean isInLoginFlow = false;
        if(activity != null)
        {
            SessionManager sessionManager = SessionManager.getInstance((Context) activity);
            // Fence checks on incoming fixes apply only while a login is in progress; without an
            // activity, this stays false.
            isInLoginFlow = sessionManager.isLoginInProgress();
        }

        if (areGeoFenceEnabled && geoFenceAreaCount > 0 && isInLoginFlow)
        {
            // Caching the fix lets a later evaluateLocation use it instead of asking
            // LocationManager for a last known position.
            locationTracker.setLastLocation(location);
            //checking if the user's location is within the geofence.
            if (!getInstance().isWithinGeofence(location))
            {
                // Only a position outside the fence is reported here; a fix inside it triggers no
                // callback.
                getInstance().reportGeofenceError(GeofencingErrorType.GEOFENCING_LIMIT_ERROR);
            }
        }
        else if(activity != null)
        {
            //geofencing not active, stop listening to location updates
            stopLocationUpdates(activity);
        }
    }

    public void notifyTrackingStopped()
    {
        Activity activity = activityRef.get();
        if(activity != null && callback != null)
        {
            callback.onTrackingStopped(activity);
        }
    }

    public void startTracking()
    {
        Activity activity = activityRef.get();
        if(activity != null && callback != null)
        {
            callback.onTrackingStarted(activity);
        }
    }


}
