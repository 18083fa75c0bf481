package com.lanrilor.proxy;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The Class SignatureCache for MAG certificates.
 */
public class SignatureCache
{
    /**
     * Lazy creation is not synchronized, so concurrent first calls could create two instances.
     */
    private static SignatureCache instance = null;

    private HashMap<String, String> cache = new LinkedHashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;
    };

    private SignatureCache()
    {
    }

    /**
     * This signature is a singleton.
     * 
     * @return the shared instance
     */
    public static SignatureCache getInstance()
    {
        if (instance == null)
            instance = new SignatureCache();
        return instance;
    }

    /**
     * Gets the cached value, or null if it is missing or has expired.
     * @param key the key
     * @return the string
     */
    public final String get(String key)
    {
        String value = cache.get(key);
        if (value == null)
        {
            return null;
        }
        else
        {
            // Stored values have the form "<millis>@-@<value>", as written by put; a value that
            // itself contains "@-@" is cut at the first marker.
            final String[] splitValue = value.split("@-@");
            final long timeStamp = Long.parseLong(splitValue[0]);
            final long age = System.currentTimeMillis() - timeStamp;
            // Expired entries are removed only when they are read; entries that are never read
            // again remain in the map.
            if (age > 60 * 1000)// Times out every 1 min
            {
                cache.remove(key);
                return null;
            }
            return splitValue[1];
        }
    }

    /**
     * Stores the value together with the current time.
     * @param key the key
     * @param value the value
     */
    public final void put(String key, String value)
    {
        // Prefixes the current time so that get can measure the age of the entry.
        value = System.currentTimeMillis() + "@-@" + value;
        cache.put(key, value);
    }

    /**
     * Clears the cache
     */
    public final void clear()
    {
        cache.clear();
    }
}
