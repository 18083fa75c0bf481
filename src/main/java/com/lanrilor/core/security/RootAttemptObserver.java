package com.lanrilor.core.security;

import com.lanrilor.util.Logger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class that will monitor a certain set of commonly used root file directories.  If anything touches
 * these directories, its possible that someone is trying to root the affected device.
 */
public class RootAttemptObserver
{
    private static final String TAG = "RootAttemptObserver";
    /**
     * These are always watched, together with every directory listed in PATH.
     */
    private static final String[] defaultDirectories =
    {
            "/system",
            "/system/bin",
            "/system/xbin",
            "/system/sbin",
            "/sbin",
            "/vendor/bin"
    };

    private RootAttemptFileObserver[] observers;
    private List<String> watchDirectories;

    public RootAttemptObserver()
    {
        watchDirectories = buildWatchList();
        // One observer slot per watched directory, filled in by startMonitoring.
        observers = new RootAttemptFileObserver[watchDirectories.size()];
    }

    /**
     * Build the watchlist to include the default directories specified above along with any directory
     * in the system's PATH environment variable.
     * @return Watch list of directories
     */
    private List buildWatchList()
    {
        List directories =  new LinkedList(Arrays.asList(defaultDirectories));

        Map<String, String> env = System.getenv();
        // PATH is split on colons. Entries already present are skipped, so a default directory
        // that also appears in PATH is watched once.
        for (String pathDirectory : env.get("PATH").split(":"))
        {
            if (!directories.contains(pathDirectory))
                directories.add(pathDirectory);
        }
        return directories;
    }

    /**
     * Start monitoring the specified directories.
     */
    public void startMonitoring()
    {
        // Observers are kept in the array so that they stay referenced while watching.
        for (int i = 0; i < watchDirectories.size(); i++)
        {
            observers[i] = new RootAttemptFileObserver(watchDirectories.get(i));
            observers[i].startWatching();
        }
        Logger.d(TAG, "Directories are being monitored");
    }
}
