package com.lanrilor.profile;

import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Convenience class for parsing LanriLor profile groups represented with the tag name
 * "Characteristic". Every characteristic has a distinct group key, represented by the UUID
 * attribute, as well as a group type, represented by the TYPE attribute. {@code BundleGroupParser}
 * stores relationships from "Characteristic" elements of the XML to Bundle objects, which can be
 * passed to a built {@link ProfileSettingsBundle} and retrieved with {@link #getGroupBundle(String)}.
 */
public abstract class BundleGroupParser extends ProvisioningDocParser {

    /**
     * Routes unknown setting types back to the enclosing parser's onSettingApplied.
     */
    class GroupEntry extends ProfileSettingsBundle {
        GroupEntry(String uuid, String groupName) {
            super(uuid, groupName);
        }

        /*
         * (non-Javadoc)
         * @see com.lanrilor.profile.ProfileSettingsBundle#onSettingApplied(android.os.Bundle, java.lang.String, java.lang.String, java.lang.String)
         */
        @Override
        protected void onSettingApplied(Bundle settingsBundle, String type,
                String name, String value) {
            BundleGroupParser.this.onSettingApplied(settingsBundle, type, name, value);
        }

    }

    private Map<String, List<ProfileSettingsBundle>> entriesByGroup;
    private Map<String, ProfileSettingsBundle> entriesByKey;
    /**
     * Held weakly, so the parser does not keep the Context alive.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Construct a new profile group parser.
     *
     * @param applicationContext Context held weakly by this parser.
     * @param profileXml The profile XML to parse.
     */
    public BundleGroupParser(Context applicationContext, String profileXml) {
    	super(profileXml);
        contextRef = new WeakReference<Context>(applicationContext);
    }

    /**
     * Lazily parse this object's XML; it is parsed only once.
     *
     * @throws SAXException
     */
    public synchronized void parseXml() throws SAXException {
        // Maps are created just before the first parse, so the null check makes the parse run
        // once. A parse that throws leaves them set and is never retried.
        if (entriesByGroup == null) {
            this.entriesByGroup = new LinkedHashMap<String, List<ProfileSettingsBundle>>();
            this.entriesByKey   = new LinkedHashMap<String, ProfileSettingsBundle>();
            super.parseXml();
        }
    }

    /**
     * Called when a {@link ProfileSettingsBundle} receives a setting whose type is not handled
     * by the bundle parser. Subclasses should override this method and support all the types of
     * profile settings it expects to receive.
     *
     * @see ProfileSettingsBundle#onSettingApplied(Bundle, String, String, String)
     */
    protected abstract void onSettingApplied(Bundle settingsBundle, String type, String name, String value);

    /**
     * {@inheritDoc}
     *
     * @see ProvisioningDocParser#onAreaId(String)
     */
    @Override
    protected void onAreaId(String uuid) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     *
     * @see ProvisioningDocParser#onCharacteristic(String, String, String)
     */
    @Override
    protected void onCharacteristic(String uuid, String groupName,
            String provisioningId) {
        // create populate entries table and entries by group
        GroupEntry newEntry = new GroupEntry(uuid, groupName);
        // A repeated uuid replaces the earlier entry in entriesByKey, but both stay listed in
        // their group.
        entriesByKey.put(uuid, newEntry);
        if (!entriesByGroup.containsKey(groupName)) {
            List<ProfileSettingsBundle> newGroup = new LinkedList<ProfileSettingsBundle>();
            newGroup.add(newEntry);
            entriesByGroup.put(groupName, newGroup);
        } else {
            entriesByGroup.get(groupName).add(newEntry);
        }

    }

    /**
     * {@inheritDoc}
     *
     * @see ProvisioningDocParser#onParam(String, String, String, String)
     */
    @Override
    protected void onParam(String versionUuid, String name, String value, String type) {
        // Parms for a uuid that was skipped or never declared are dropped.
        ProfileSettingsBundle addTo = entriesByKey.get(versionUuid);
        if (addTo != null) {
            addTo.addSetting(name, value, type);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see ProvisioningDocParser#onProvisioningDoc(String, String, String, String, String)
     */
    @Override
    protected void onProvisioningDoc(String provisioningId, String name,
            String allowRemoval,
            String removalPassword, String allowPersist) {
        // do nothing
    }

    /**
     * Get a bundle representing a set of entries with the same group name.
     *
     * @param groupName
     * @return Returns empty if there is no group with this name.
     * @throws SAXException
     */
    public Bundle getGroupBundle(String groupName) throws SAXException {
        parseXml();

        if (!entriesByGroup.containsKey(groupName)) {
            // Bundle.EMPTY is shared and immutable, so callers must not add to it.
            return Bundle.EMPTY;
        }

        List<ProfileSettingsBundle> entries = entriesByGroup.get(groupName);
        Bundle groupBundle = new Bundle(entries.size());
        for (ProfileSettingsBundle entry : entries) {
        	// Entries sharing a group id overwrite each other in this bundle; the last one wins.
        	groupBundle.putBundle(entry.getGroupId(), entry.buildBundle());
        }
        return groupBundle;
    }

    /**
     * Get all group names associated with the characteristics of this profile.
     *
     * @return
     * @throws SAXException
     */
    public Set<String> getGroupNames() throws SAXException {
        parseXml();

        // Live key set of the internal map, in first-seen order.
        return entriesByGroup.keySet();
    }

    /**
     * Get the Bundle associated with the entry identified by the key {@code uuid}.
     *
     * @param uuid The key for a entry
     * @return the bundle associated with this key, otherwise Bundle.EMPTY if no such
     * key exists
     * @throws SAXException
     */
    public Bundle getEntryBundle(String uuid) throws SAXException {
        parseXml();

        ProfileSettingsBundle entry = entriesByKey.get(uuid);
        return entry != null ? entry.buildBundle() : Bundle.EMPTY;
    }

}
