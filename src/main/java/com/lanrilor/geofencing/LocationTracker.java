/*
 * Wraps LocationManager for GeofenceManager: it checks ACCESS_FINE_LOCATION, registers itself for
 * network and GPS updates, and caches the latest Location. requestUpdates sets listening when at
 * least one provider is enabled. getLastLocation returns the cached fix, or falls back to the last
 * known network position and then the GPS position. onLocationChanged forwards each fix to the
 * GeofenceManager singleton, which stores it back through setLastLocation. stopUpdates uses the
 * LocationManager saved by requestUpdates, so it does nothing before requestUpdates has fetched
 * one.
 */
package com.lanrilor.geofencing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.lanrilor.util.Logger;

public class LocationTracker implements LocationListener
{
    LocationManager locationManager;
    /**
     * Once set, this cached fix is returned by getLastLocation without querying the providers
     * again.
     */
    Location lastLocation;
    /**
     * Becomes true in requestUpdates when the GPS or network provider is enabled, and is read by
     * GeofenceManager through isListening.
     */
    boolean listening = false;

    protected void requestUpdates(Activity activity)
    {
        int hasLocationPermission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        // Updates are registered only when fine-location permission is already granted; otherwise
        // the call does nothing and listening keeps its value.
        if (activity != null && hasLocationPermission == PermissionChecker.PERMISSION_GRANTED)
        {
            try
            {
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

                // getting GPS status
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // getting network status
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                //If location or GPS provider is on, we'll call it success
                //and we'll use what can be found
                if (isGPSEnabled || isNetworkEnabled)
                {
                    // First get location from Network Provider
                    listening = true;
                    if (isNetworkEnabled)
                    {
                        // updates at most every 10 minutes or 100 meters
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                600000L,
                                100.0F, this);
                    }
                    //get the GPS location
                    if (isGPSEnabled)
                    {
                        // When both providers are enabled, the tracker registers for both, so
                        // fixes from either one reach onLocationChanged.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                600000L,
                                100.0F, this);
                    }
                }
            }
            catch (IllegalStateException e)
            {
                // The failure is only logged, and the method returns normally.
                Logger.e("Exception in registering for location services");
            }
        }
    }


    protected void setLastLocation(Location location)
    {
        lastLocation = location;
    }

    /**
     * Getter for determining if the location tracker is listening
     * for location updates.
     *
     * @return True if listening. Otherwise, false.
     */
    protected boolean isListening()
    {
        return listening;
    }

    public boolean requestLocationPermission(Activity activity, boolean stopRequestingPermission)
    {
        // Returns whether permission was granted at the moment of the call. A request made here is
        // answered later through the activity, so a first call returns false even if the user then
        // grants permission.
        int hasLocationPermission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean isPermissionGranted = true;
        if (hasLocationPermission != PermissionChecker.PERMISSION_GRANTED)
        {
            isPermissionGranted = false;
            // The caller's flag suppresses repeated dialogs; GeofenceManager sets it after a
            // denial.
            if (!stopRequestingPermission)
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 500);
            }
        }
        return isPermissionGranted;
    }

    protected void stopUpdates(Activity activity)
    {
        int hasLocationPermission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (activity != null && hasLocationPermission == PermissionChecker.PERMISSION_GRANTED && locationManager != null)
        {
            // Removes this listener from both providers at once, since both were registered with
            // the same listener.
            locationManager.removeUpdates(LocationTracker.this);
        }
    }

    protected Location getLastLocation(Activity activity)
    {
        int hasLocationPermission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission == PermissionChecker.PERMISSION_GRANTED)
        {
            // The network provider's last known position is tried before the GPS one, and only
            // when no fix is cached.
            if (lastLocation == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager != null)
            {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (lastLocation == null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager != null)
            {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }
        // Without permission, the cached value is returned unchanged, and it may be null.
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Every fix is handled by the GeofenceManager singleton, which caches it in its own
        // tracker and checks the fence.
        GeofenceManager.getInstance().handleLocationUpdate(location);
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // empty method
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // empty method
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // empty method
    }
}
