package com.lanrilor.util;

import android.content.Context;
import android.content.res.Configuration;

import com.lanrilor.core.CoreResources;

/**
 * This utility class provides convenience functions relating to the device.
 */
public class DeviceUtil
{
    /**
     * Constants for different device types.
     */
    public static enum DeviceType
    {
        PHONE("phone"), TABLET9("tablet_9"), TABLET7("tablet_7"), PHABLET("phablet");
        private String label;

        DeviceType(String label)
        {
            this.label = label;
        }

        @Override
        public String toString()
        {
            return label;
        }
    }

    /**
     * Tells different device types apart. Values are retrieved from a string resource.
     *
     * If no matching value exists, then check based on the screen size.
     *
     * @return PHONE, PHABLET, TABLET9, or TABLET7 enum
     */
    public static DeviceType getDeviceType(final Context context)
    {
        final String deviceTypeLabel = context.getString(CoreResources.StringIds.deviceType);
        if (DeviceType.PHONE.toString().equalsIgnoreCase(deviceTypeLabel))
        {
            return DeviceType.PHONE;
        }
        else if (DeviceType.PHABLET.toString().equalsIgnoreCase(deviceTypeLabel))
        {
            return DeviceType.PHABLET;
        }
        else if (DeviceType.TABLET7.toString().equalsIgnoreCase(deviceTypeLabel))
        {
            return DeviceType.TABLET7;
        }
        else if (DeviceType.TABLET9.toString().equalsIgnoreCase(deviceTypeLabel))
        {
            return DeviceType.TABLET9;
        }

        else
        {
            final int screenLayout = context.getResources().getConfiguration().screenLayout;
            final boolean isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
            if (isTablet)
            {
                return DeviceType.TABLET7;
            }
            return DeviceType.PHONE;
        }
    }
}
