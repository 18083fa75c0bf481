package com.lanrilor.geofencing;

/**
 * Why a geofence check could not be made.
 */
public enum GeofencingErrorType
{
    GPS_NETWORK_DISABLED_ERROR,
    GEOFENCING_LIMIT_ERROR,
    GEOFENCING_FIX_ERROR,
    LOCATION_PERMISSION_ERROR
}
