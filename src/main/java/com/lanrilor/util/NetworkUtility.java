package com.lanrilor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.lanrilor.core.NetworkAdapterInfo;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Utility methods for reading the device's current network state and IP address through
 * ConnectivityManager, WifiManager and NetworkInterface.
 */
public class NetworkUtility
{
    /**
     * Return values of getNetworkConnectionMode; wifi is checked first, so it wins when both wifi
     * and cellular are connected.
     */
    public static final int WIFI_MODE = 1;
    public static final int CELLULAR_MODE = 2;
    public static final int ROAMING_MODE = 3;
    public static final int NO_INTERNET_CONNECTION = 4;

    /**
     * Gets the first interface that has an IPv4 address
     *
     * @param interfaces The available interfaces
     * @return The first interface with an IPv4 address, otherwise the first interface of the list
     */
    private static NetworkInterface selectIpv4Interface(List<NetworkInterface> interfaces)
    {
        for (NetworkInterface networkInterface : interfaces)
        {
            List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());

            if ((addresses == null) || (addresses.size() == 0))
            {
                // Could not get the addresses to parse...
                continue;
            }

            for (InetAddress address : addresses)
            {
                if (address instanceof Inet4Address)
                {
                    return networkInterface;
                }
            }
        }

        // No interface with an IPv4 address was found, fall back to the first interface
        return interfaces.get(0);
    }

    /**
     * Gets the active network interfaces (as opposed to loopback interfaces)
     *
     * @return The list of non-loopback interfaces
     */
    private static List<NetworkInterface> getActiveNetworkInterfaces()
    {
        Logger.entry("NetworkUtility.getActiveNetworkInterfaces");

        List<NetworkInterface> nonLoopbackInterfaces = new ArrayList<NetworkInterface>();

        try
        {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = networkInterfaces.nextElement();

                if (!isLoopbackInterface(networkInterface))
                {
                    // Up to 2.2 the isUp property of an interface cannot be checked
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
                    {
                        nonLoopbackInterfaces.add(networkInterface);
                    }
                    else if (networkInterface.isUp())
                    {
                        nonLoopbackInterfaces.add(networkInterface);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // We got a network exception
            Logger.e("Exception while collecting active networks", e);
        }
        finally
        {
            Logger.exit("NetworkUtility.getActiveNetworkInterfaces");
        }

        return nonLoopbackInterfaces;
    }

    /**
     * True as soon as any one address is a loopback address, so an interface with both loopback
     * and other addresses is still excluded.
     */
    private static boolean isLoopbackInterface(NetworkInterface networkInterface)
    {
        boolean loopBackAddress = false;
        // An interface counts as loopback if any of its addresses is a loopback address.
        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
        while (inetAddresses.hasMoreElements())
        {
            InetAddress inetAddress = inetAddresses.nextElement();

            if (inetAddress.isLoopbackAddress())
            {
                loopBackAddress = true;
                break;
            }
        }
        return loopBackAddress;

    }

    /**
     * Gets the IP address of the current Wifi connection.
     *
     * @param context context parameter
     * @return The Wifi IP address as bytes, or null if it could not be fetched
     */
    private static byte[] getWifiIpAddressBytes(Context context)
    {
        byte[] ipAddresBytes = null;
        try
        {
            Logger.d("NetworkUtility", "getWifiIpAddress() ");
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int wifiAddress = wm.getConnectionInfo().getIpAddress();
            // Zero means wifi has no address assigned, so null is returned and callers fall back
            // to another interface.
            if (wifiAddress == 0)
            {
                Logger.d("NetworkUtility", "getWifiIpAddress() wifi ip address is 0, so returning null ");
            }
            else
            {
                if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
                {
                    Logger.d("NetworkUtility", "getWifiIpAddress() converting ENDIAN");
                    wifiAddress = Integer.reverseBytes(wifiAddress);
                }
                BigInteger wifiAddressBigInteger = BigInteger.valueOf(wifiAddress);
                ipAddresBytes = wifiAddressBigInteger.toByteArray();
            }
        }
        catch (Exception e)
        {
            Logger.e("NetworkUtility", "getWifiIpAddress() Failed ", e);
        }
        return ipAddresBytes;
    }

    /**
     * Selects the IPV4 address to use for TCP connections
     *
     * @param addressChain An array of addresses belonging to an interface
     * @return The IPv4 address of this interface
     */
    private static InetAddress selectIpv4Address(List<InetAddress> addressChain)
    {
        if ((addressChain == null) || (addressChain.isEmpty()))
        {
            return null;
        }

        for (InetAddress iNetAddress : addressChain)
        {
            if (iNetAddress instanceof Inet4Address)
            {
                return iNetAddress;
            }
        }

        // Could not identify IPv4 address, return the first address
        return addressChain.get(0);
    }

    /** Iterates a list of network interfaces and gets the network interface which is active The Wifi interfaces
     * @param context context parameter
     * @param networkInterfaces List of Network interfaces
     * @return NetworkInterface
    **/
    public static NetworkInterface getActiveWifiNetworkInterface(Context context, List<NetworkInterface> networkInterfaces)
    {
       //Get the IP Address for wifi using the context
        byte[] wifiAddressBytes = getWifiIpAddressBytes(context);
        if (wifiAddressBytes != null)
        {
            //Iterate the list and get the proper interface
            for (NetworkInterface networkInterface : networkInterfaces)
            {
                List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());

                if ((addresses == null) || (addresses.size() == 0))
                {
                    continue;
                }
                //Iterate through the addresses for each of the interfaces
                for (InetAddress address : addresses)
                {
                    Logger.d("NetworkUtility", "getActiveWifiNetworkInterfaceWithAddress() ");
                    if ((address instanceof Inet4Address) && Arrays.equals(address.getAddress(), wifiAddressBytes))
                    {
                        Logger.d("NetworkUtility", "getActiveWifiNetworkInterfaceWithAddress() Match with wifi address");
                        return networkInterface;
                    }
                }
            }
        }
        else
        {
            Logger.d("NetworkUtility", "getActiveWifiNetworkInterfaceWithAddress() couldn't fetch Wifi IP address.");
        }
        return null;

    }

/** Finds the current IP address based on the network type
 *  Wifi/WiMAX : address of the Wifi interface.
 *  Other      : 0.0.0.0
 *  Returns null if there is no active connection.
 * @param context context parameter
  **/
    public static String getCurrentIpAddress(Context context)
    {
        String currentIPAddress = null;
        List<NetworkAdapterInfo> activeWifiInterfaces = new ArrayList<NetworkAdapterInfo>();
        //Connectivity manager based on the context
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<NetworkInterface> networkInterfaces = NetworkUtility.getActiveNetworkInterfaces();

        // If no active network interfaces, do not create a sample and just exit.
        if (networkInterfaces.isEmpty())
        {
            // No active network interfaces, just do nothing
            Logger.i("No network interfaces are active - refraining from formulating network sample");
        }
        else
        {
            // Get the active network.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            if ((activeNetwork == null) || (!activeNetwork.isConnected()))
            {
                Logger.i("No network interfaces are active - refraining from formulating network sample");
            }
            else
            {
                int networkType = activeNetwork.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_WIMAX)
                {
                    NetworkInterface currentNetworkInterface = NetworkUtility.getActiveWifiNetworkInterface(context, networkInterfaces);
                    Logger.d("NetworkUtility", "getCurrentIpAddress() networktype Wifi");
                    if (currentNetworkInterface == null)
                    {
                        Logger.d("NetworkUtility", "getCurrentIpAddress() getting from getSuitableActiveNetworkInterface()");
                        // No interface matched the wifi address, so the first interface with IPv4
                        // (or simply the first interface) is used instead.
                        currentNetworkInterface = NetworkUtility.selectIpv4Interface(networkInterfaces);
                    }
                    activeWifiInterfaces.add(new NetworkAdapterInfo(currentNetworkInterface, 6));
                }

                List<InetAddress> addresses = null;
                for (NetworkAdapterInfo networkAdapterInfo : activeWifiInterfaces)
                {
                    if (networkAdapterInfo.getNetworkInterface() != null)
                    {
                        addresses = Collections.list(networkAdapterInfo.getNetworkInterface().getInetAddresses());
                    }
                    if (activeWifiInterfaces != null && activeWifiInterfaces.size() > 0)
                    {
                        InetAddress selectedAddress = selectIpv4Address(addresses);

                        if (selectedAddress != null)
                        {
                            currentIPAddress = selectedAddress.getHostAddress();
                        }
                    }
                }
                // A connected non-wifi network (such as mobile) always ends up here, as does a
                // wifi interface without addresses.
                if (currentIPAddress == null)
                {
                    currentIPAddress = "0.0.0.0";
                }
            }
        }
        return currentIPAddress;
    }

    /**
     * Checking the current network connection and return the connection mode
     * @param context context parameter
     * @return WIFI_MODE, CELLULAR_MODE, ROAMING_MODE, NO_INTERNET_CONNECTION
     */

    public static int getNetworkConnectionMode(Context context)
    {
        int networkConnectionMode;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiConnection = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo cellularConnection = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo activeInternetNetwork = cm.getActiveNetworkInfo();

        if (wifiConnection != null && wifiConnection.isConnected())
        {
            networkConnectionMode = WIFI_MODE;
        }
        else
        {
            if (cellularConnection != null && cellularConnection.isConnected())
            {
                networkConnectionMode = CELLULAR_MODE;
            }
            else if (activeInternetNetwork != null && activeInternetNetwork.isRoaming())
            {
                networkConnectionMode = ROAMING_MODE;
            }
            else
            {
                networkConnectionMode = NO_INTERNET_CONNECTION;
            }
        }

        Logger.d("NetworkUtility" +networkConnectionMode);
        return networkConnectionMode;
    }

    /**
     * To check if network is connected or not
     * @param context context parameter
     * @return true if connected, false if disconnected
     */

    public static boolean isDeviceConnectedToNetwork(Context context)
    {
        boolean isDeviceConnectedToNetwork = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
        {
            isDeviceConnectedToNetwork = true;
        }
        return isDeviceConnectedToNetwork;
    }

    /**
     * Same as {@link #isDeviceConnectedToNetwork(Context)}, the name the tasks use.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        return isDeviceConnectedToNetwork(context);
    }
}
