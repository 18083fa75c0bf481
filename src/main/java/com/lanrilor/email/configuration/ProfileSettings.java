/*
 * Holds profile settings parsed from JSON by Gson and keeps one shared copy in a static field.
 * load fills that copy on first use, or again while it has no profile name, by running a
 * ProfileLoader on the queue named ProfileSettingsThread and blocking on its result. reload runs
 * the loader the same way but returns a fresh object without replacing the shared copy, and
 * clearInstance drops the shared copy so the next load fetches again.
 */
package com.lanrilor.email.configuration;

import android.content.Context;

import com.lanrilor.executor.ListenableTask;
import com.lanrilor.executor.QueueManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * A model representing profile settings.
 */
public class ProfileSettings
{
    /**
     * Shared copy returned by load; the instance method load reads and writes this static field,
     * not its own object.
     */
    private static ProfileSettings instance;

    // Serialized names keep the JSON keys the stored data uses.
    @SerializedName("a")
    public List<SettingEntry> profiles;

    @SerializedName("b")
    public String profileName;

    @SerializedName("c")
    public String profileVersion;

    /**
     * Monitor for load, so concurrent callers wait for a single load instead of each queueing a
     * loader.
     */
    private static final Object lock = new Object();

    /**
     * Parses profile settings from the provided JSON.
     * @param json
     */
    public static ProfileSettings parse(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, ProfileSettings.class);
    }

    public static void clearInstance()
    {
        synchronized (ProfileSettings.class)
        {
            instance = null;
        }
    }

    /**
     * Returns the shared profile settings, loading them if not yet loaded.
     * @param context
     * @return the loaded settings
     */
    public ProfileSettings load(Context context)
    {
        synchronized (lock)
        {
            // A loaded object without a profile name counts as not loaded, so the loader runs
            // again.
            if (instance == null || instance.profileName == null)
            {
                QueueManager queueManager = QueueManager.getInstance();
                ListenableTask<ProfileSettings> task = queueManager.submitCallable("ProfileSettingsThread",
                                                                                   new ProfileLoader(context,
                                                                                                     1));
                try
                {
                    // get blocks the calling thread until the queued loader finishes; interruption
                    // and loader failure both surface as IllegalStateException.
                    instance = task.get();
                }
                catch (InterruptedException e)
                {
                    throw new IllegalStateException(e);
                }
                catch (ExecutionException e)
                {
                    throw new IllegalStateException(e);
                }
            }
            return instance;
        }
    }

    /**
     * Returns the first profile whose name matches ignoring case, or null when the list is null or
     * nothing matches.
     */
    public SettingEntry findProfile(String profileName)
    {
        if (profiles != null)
        {
            for (SettingEntry profile : profiles)
            {
                if (profile.name.equalsIgnoreCase(profileName))
                {
                    return profile;
                }
            }
        }

        return null;
    }

    public List<SettingEntry> getProfiles()
    {
        return profiles;
    }

    /**
     * Reloads the profile settings.
     * @param context the context for the profile
     * @return refreshed profile data
     */
    public ProfileSettings reload(Context context)
    {
        // Leaves the shared copy alone, so load keeps returning the earlier object unless
        // clearInstance drops it or its profile name is null.
        QueueManager queueManager = QueueManager.getInstance();

        ListenableTask<ProfileSettings> task = queueManager.submitCallable("ProfileSettingsThread",
                                                                           new ProfileLoader(context,
                                                                                             2));
        try
        {
            return task.get();
        }
        catch (InterruptedException|ExecutionException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * equals and hashCode use the same three fields, each compared null-safely, so equal objects
     * hash alike.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProfileSettings that = (ProfileSettings) o;

        if (profiles != null ? !profiles.equals(that.profiles) : that.profiles != null) return false;
        if (profileVersion != null ? !profileVersion.equals(that.profileVersion) : that.profileVersion != null) return false;
        return profileName != null ? profileName.equals(that.profileName) : that.profileName == null;

    }

    @Override
    public int hashCode()
    {
        int result = profiles != null ? profiles.hashCode() : 0;
        result = 31 * result + (profileName != null ? profileName.hashCode() : 0);
        result = 31 * result + (profileVersion != null ? profileVersion.hashCode() : 0);
        return result;
    }
}
