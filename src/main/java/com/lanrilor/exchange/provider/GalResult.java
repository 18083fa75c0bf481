/*
 * Collects GalData entries, each keeping its id, display name and address both in public fields
 * and in a PackedString.Builder whose text serialize returns.
 */
package com.lanrilor.exchange.provider;

import com.lanrilor.emailcommon.mail.PackedString;

import java.util.ArrayList;
import java.util.List;

public class GalResult
{
    public ArrayList<GalData> galData = new ArrayList<GalData>();
    /**
     * Set by callers; neither addGalData overload changes it, so it can differ from the list size.
     */
    public int count;

    public List<GalData> getGalData()
    {
        // Returns the live list, so callers can add or remove entries directly.
        return galData;
    }

    public void addGalData(long id, String displayName, String address)
    {
        GalData galData = new GalData(id, displayName, address);
        this.galData.add(galData);
    }

    public void addGalData(GalData newGalData)
    {
        galData.add(newGalData);
    }

    public static class GalData
    {
        PackedString.Builder builder = new PackedString.Builder();

        public long galId = 0;
        public String displayName;
        public String emailAddress;

        /**
         * Leaves the builder empty and galId 0; putProperty then fills only the builder, not the
         * public fields.
         */
        public GalData()
        {

        }

        /**
         * Reached through the three-argument addGalData; writes each value under the keys _id,
         * displayName and emailAddress and mirrors it in the matching field.
         */
        private GalData(long id, String displayName, String address)
        {
            putProperty("_id", Long.toString(id));
            this.galId = id;
            putProperty("displayName", displayName);
            this.displayName = displayName;
            putProperty("emailAddress", address);
            this.emailAddress = address;
        }

        public String serialize()
        {
            return builder.toString();
        }

        public String getProperty(String property)
        {
            return builder.get(property);
        }

        public void putProperty(String property, String value)
        {
            builder.put(property, value);
        }

    }

}
