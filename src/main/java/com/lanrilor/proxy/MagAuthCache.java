/*
 * Keeps a static map from string keys to username and password credentials; the private
 * constructor blocks instantiation.
 */
package com.lanrilor.proxy;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * Cache of MAG credentials.
 *
 */
public class MagAuthCache
{
    private static Map<String, UsernamePasswordCredentials> credentialsCache = new HashMap<String, UsernamePasswordCredentials>();

    private MagAuthCache()
    {
    }
}
