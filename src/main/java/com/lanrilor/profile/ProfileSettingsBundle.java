/*
 * Collects typed key/value settings in order and turns them into a Bundle lazily, caching the
 * result until another setting is added. buildBundle writes the group id and name, then converts
 * each setting by its type string: URL-decoded strings, booleans, integers (logged and skipped
 * when they don't parse), XML string arrays, and nested bundles or bundle arrays through parsers
 * that receive this instance. vpn-whitelist and unknown types are stored as raw strings. After
 * each setting, the subclass hook onSettingApplied sees the bundle, and both addSetting and
 * buildBundle synchronize on the instance.
 */
package com.lanrilor.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.lanrilor.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.SAXException;

/**
 * Builds a Bundle from profile settings;
 * handles nested bundle structures
 */
public abstract class ProfileSettingsBundle
{

    public static final String KEY_CONFIGURATION_GROUP_NAME = "ConfigurationGroupName";
    public static final String KEY_CONFIGURATION_GROUP_ID = "ConfigurationGroupID";

    private String groupId = "";
    private String groupName = "";

    /**
     * Insertion order is kept and settings are applied in that order, so with a repeated key the
     * later value overwrites the earlier one in the Bundle.
     */
    private LinkedList<Setting> settings = new LinkedList<ProfileSettingsBundle.Setting>();

    public ProfileSettingsBundle()
    {
    }

    public ProfileSettingsBundle(String groupId, String groupName)
    {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * '+' becomes a space and %XX escapes are decoded as UTF-8, e.g. "a%20b+c" gives "a b c".
     */
    static String decodeUrl(String string)
    {
        try {
            return URLDecoder.decode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // should never happen
            throw new IllegalArgumentException("ProfileSettingsBundle: could not url decode", e);
        }
    }

    public String getGroupId()
    {
        return groupId;
    }

    /**
     * Called every time a setting is applied
     */
    protected abstract void onSettingApplied(Bundle bundle,
                                             String type,
                                             String key,
                                             String value);


    public synchronized void addSetting(String key, String value, String type)
    {
        settings.add(new Setting(key, value, type));
        // Dropping the cached bundle makes the next buildBundle rebuild it with the new setting.
        bundle = null;
    }

    private Bundle bundle;

    public synchronized Bundle buildBundle() throws SAXException
    {
        // A cached bundle is returned as the same object, so every caller between two addSetting
        // calls shares it.
        if (bundle == null) {
            bundle = new Bundle(settings.size());
            bundle.putString(KEY_CONFIGURATION_GROUP_ID, getGroupId());
            bundle.putString(KEY_CONFIGURATION_GROUP_NAME, getGroupName());

            final Bundle currentBundle = bundle;

            for (Iterator<Setting> i = settings.iterator(); i.hasNext();) {
                final Setting setting = i.next();

                final String key    = setting.key;
                final String value  = setting.value;
                final String type   = setting.type;

                // Types are compared case-insensitively; a null type matches no branch and falls
                // to the raw-string case.
                if ("string".equalsIgnoreCase(type)) {
                    currentBundle.putString(key, decodeUrl(value));
                } else if ("boolean".equalsIgnoreCase(type)) {
                    // type == "boolean"
                    currentBundle.putBoolean(key, Boolean.valueOf(value.toLowerCase()));
                } else if ("integer".equalsIgnoreCase(type)) {
                    int iValue;
                    try {
                        iValue = Integer.parseInt(value);
                        currentBundle.putInt(key, iValue);
                    } catch (NumberFormatException nfe) {
                        // The key is left out of the bundle, but onSettingApplied below is still
                        // called for this setting.
                        Logger.e("ProfileSettingsBundle", "could not convert profile setting " +
                                key + " with value " + "\"" + value + "\" to integer");
                    }
                } else if ("string-array".equalsIgnoreCase(type)) {
                    // Any SAXException from parsing propagates out of buildBundle.
                    Xml.parse(setting.value, new BundleXmlHandler(setting.key, currentBundle));
                } else if ("vpn-whitelist".equalsIgnoreCase(type)) {
                    currentBundle.putString(key, value);
                } else if ("bundle".equalsIgnoreCase(type)) {
                    Xml.parse(value, new BundleSettingParser(key, currentBundle, this));
                } else if ("bundle_array".equalsIgnoreCase(type)) {
                    Xml.parse(value, new BundleArrayParser(key, currentBundle, this));
                } else {
                    currentBundle.putString(key, value);
                }
                // A null or empty type is reported as "string", and the hook gets the raw value,
                // not the decoded one.
                onSettingApplied(currentBundle, TextUtils.isEmpty(type) ? "string" : type, key, value);
            }
        }
        return bundle;
    }

    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Keeps the raw strings as given to addSetting; they are converted only in buildBundle.
     */
    static class Setting
    {
        final String key;
        final String value;
        final String type;

        public Setting(String key, String value, String type)
        {
            this.key = key;
            this.value = value;
            this.type = type;
        }
    }
}
