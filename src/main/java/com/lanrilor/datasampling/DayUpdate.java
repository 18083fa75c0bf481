/*
 * A Runnable that first updates the samplers through AppDataSamplerFactory with its context and
 * key manager, then updates the day data through AppDataSampler.
 */
package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.crypto.MasterKeyManager;
import com.lanrilor.util.Logger;

/*
 * Refreshes the app data samplers; logs when connectivity is missing.
 */
public class DayUpdate implements Runnable 
{
	Context context;
	MasterKeyManager keyManager;
	
	public void run() 
	{
		// An IllegalStateException from the sampler update skips the day data update, and the run
		// ends with only a log line.
		try {
			AppDataSamplerFactory.updateSamplers(context, keyManager);
			AppDataSampler.updateDayData(context);
		}
		catch(IllegalStateException e) 
		{
			Logger.d("DayUpdate Illegal state exception, Connectivity is not there !!");
		}
	}
}
