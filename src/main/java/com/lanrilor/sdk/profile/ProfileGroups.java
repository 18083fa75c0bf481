package com.lanrilor.sdk.profile;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * A typed group of settings inside a profile, identified by a UUID.
 */
public class ProfileGroups  {

	@SerializedName ("type")
    private String type;

    @SerializedName ("uuid")
    private String uniqueIdentifier;

    @SerializedName ("settings")
    private com.lanrilor.sdk.profile.ProfileGroupSettings[] settingsArr;

    @Override
    public boolean equals(Object o) {
        // Compares settings in order and by type; the UUID is ignored. Throws on null arguments,
        // null fields or other types, and hashCode is not overridden.
        return Arrays.equals(settingsArr, ((ProfileGroups)o).getSettings().toArray()) && type.equals(((ProfileGroups)o).getType());
    }

    /*****************************************************************************************************************
     * get the settings associated with the SDK profile group
     * 
     * @return the list of Profile settings in the group
     *****************************************************************************************************************/
    public List<com.lanrilor.sdk.profile.ProfileGroupSettings> getSettings()
    {
        // Throws NullPointerException when the JSON has no settings key. The list is fixed-size
        // and backed by the array.
        return Arrays.asList(settingsArr);
    }

    /*****************************************************************************************************************
     * get the group type
     * 
     * @return the group type
     *****************************************************************************************************************/
    public String getType()
    {
        return type;
    }

    /*****************************************************************************************************************
     * get the UUID of the setting
     * 
     * @return the UUID of the settings
     *****************************************************************************************************************/
    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    /**
     * Pretty Print
     */
    @Override
    public String toString() {
        return "ProfileGroup{" +
                "Id=" + uniqueIdentifier +
                ", Type='" + type + '\'' +
                ", Settings={" + Arrays.toString(settingsArr) +
                "}}";
    }
}
