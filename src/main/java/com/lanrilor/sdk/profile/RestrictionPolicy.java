package com.lanrilor.sdk.profile;

/**
 * Restriction policy of the anchor app, read from its JSON with Gson.
 */
public class RestrictionPolicy {
}
