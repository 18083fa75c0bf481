/*
 * Writes debug messages to the Android log under a fixed tag.
 */
package com.lanrilor.exchange.utility;

import android.util.Log;

public class AWExchnageLogger {
	
	private static String tag = "ExampleCoExchnage";
	private static int level = Log.DEBUG;

	public static void d(String str)
	{
		if(Log.DEBUG>=level)
		Log.d(tag, str);
	}
}
