package com.lanrilor.log.rolling;

import android.content.Context;

import java.io.File;

/**
 * All tasks related to Rolling log files, such as persisting,
 * rolling over and sending logs.
 */
public abstract class BaseRollingLogTask implements Runnable
{
	/**
	 * Static, so every task instance shares the Context most recently passed to any constructor.
	 */
	protected static Context context = null;


	/**
	 * Instantiates a new rolling log task.
	 */
	public BaseRollingLogTask(Context context)
	{
		this.context = context;
	}

    public File getLogDirectory()
    {
            return new File(context.getFilesDir(), "Logs");
    }

    /**
     * Gets the rolling log file path
     *
     * @return the rolling log file path
     */
	public String getLogFilePath()
	{
        // The active file is Logs/RollingLogs.txt, and backups take numeric suffixes beside it.
        return getLogDirectory() + File.separator + "RollingLogs.txt";

	}

}
