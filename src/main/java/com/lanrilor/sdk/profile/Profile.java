package com.lanrilor.sdk.profile;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * JSON String of the Profile:<br/>
 * Profile
{
	"name":"<Name String>",
	"uuid":"<UUID string form>",
	"groups":[
		{
			"type":"<Group/Setting Type>",
			"uuid":"<UUID string form>",
			"settings":[
				{
					"name":"<Profile Setting Name2>",
					"value":"<Profile Setting Value>"
				},
				{
					"name":"<Profile Setting Name1>",
					"value":"<Profile Setting Value>"
				}
			]
		},
		{
			"type":"<Group/Setting Type>",
			"uuid":"<UUID string form>",
			"settings":[
				{
					"name":"<Profile Setting Name3>",
					"value":"<Profile Setting Value>"
				},
				{
					"name":"<Profile Setting Name4>",
					"value":"<Profile Setting Value>"
				}
			]
		}
	]
}					
 */
public class Profile {

	/**
	 * These names must match the JSON keys shown above for Gson to fill the fields.
	 */
	@SerializedName ("name")
    private String name;

    @SerializedName ("uuid")
    private String uniqueIdentifier;

    /**
     * Null when the JSON has no groups key.
     */
    @SerializedName ("groups")
    private com.lanrilor.sdk.profile.ProfileGroups[] profileGroups;

    /*****************************************************************************************************************
     * get the profile name
     * 
     * @return the name of the profile
     *****************************************************************************************************************/
    public String getName()
    {
        return name;
    }

    /*****************************************************************************************************************
     * get the list of groups under the profile
     * 
     * @return the list of groups under Profile
     *****************************************************************************************************************/
    public List<ProfileGroups> getProfileGroups()
    {
        // Throws NullPointerException when profileGroups is null. The list is fixed-size and
        // writes through to the array.
        return Arrays.asList(profileGroups);
    }

    /*****************************************************************************************************************
     * get the UUID of the profile
     * 
     * @return the UUID of the profile
     *****************************************************************************************************************/
    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    /**
     * Pretty print
     */
    @Override
    public String toString() {
        // Arrays.toString prints "null" for a missing groups array instead of throwing.
        return "Profile{" +
                "Name='" + name + '\'' +
                ", Identifier='" + uniqueIdentifier + '\'' +
                ", Groups=" + Arrays.toString(profileGroups) +
                '}';
    }
}
