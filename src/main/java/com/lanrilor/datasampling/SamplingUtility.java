/*
 * Keeps sampling state in SDKSecurePreferences under three fixed keys: the network connection
 * mode, the last data move time and a data-sent status. A stored mode of 0 means unset, so
 * getNetworkMode fills it in from NetworkUtility when it is first read.
 */
package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.storage.SDKSecurePreferences;
import com.lanrilor.util.NetworkUtility;

public class SamplingUtility
{
	SDKSecurePreferences preferences;
	
	protected static String networkModeKey = "current_network_mode";
	protected static String lastDataMoveTimeKey = "last_data_move_time";
	protected static String dataSentStatusKey = "data_sent_status";
	
	public SamplingUtility(Context ctx)
	{
		preferences = new SDKSecurePreferences(ctx);	
	}
	
	/**
	 * Writing 0 makes the next getNetworkMode call query NetworkUtility again.
	 */
	public final void resetNetworkMode()
	{
		preferences.putInt(networkModeKey, 0);		
	}
	
	public final void setDataSentStatus(int status)
	{
		preferences.putInt(dataSentStatusKey, status);
	}
	
	public final void updateNetworkMode(Context ctx)
	{		
		preferences.putInt(networkModeKey, NetworkUtility.getNetworkConnectionMode(ctx));		
	}
	
	/**
	 * Returns the stored mode, first querying NetworkUtility when the stored value is 0 or absent;
	 * if that query also gives 0, the result is 0 and the next call queries again.
	 */
	public final int getNetworkMode(Context ctx)
	{
		if (preferences.getInt(networkModeKey, 0) == 0)
		{
			updateNetworkMode(ctx);
		}
		
		return preferences.getInt(networkModeKey, -1);		
	}
	
	public final void setLastDataMoveTime(String time)
	{
		preferences.putString(lastDataMoveTimeKey, time);
	}
}
