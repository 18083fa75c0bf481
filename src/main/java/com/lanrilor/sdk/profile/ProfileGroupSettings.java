/*
 * Models one name/value setting of a profile group, with its fields mapped from the JSON keys
 * "name" and "value" by Gson annotations. A static helper collects setting names, and equality
 * compares both name and value.
 */
package com.lanrilor.sdk.profile;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileGroupSettings {

    @SerializedName ("name")
    private String name;

    @SerializedName ("value")
    private String value;

    /**
     * Builds a HashSet of each setting's name, so duplicates collapse: settings named a, b, a give
     * the two-element set {a, b}; an empty list yields an empty set, and list order is not kept.
     */
    public static Set<String> getNames(List<ProfileGroupSettings> settings) {
        Set<String> names = new HashSet<String>();

        for (ProfileGroupSettings setting : settings) {
            names.add(setting.getName());
        }

        return names;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when name and value both match by String.equals, e.g. (mode, on) equals
        // (mode, on) but not (mode, off).
        return name.equals(((ProfileGroupSettings) o).getName()) && value.equals(((ProfileGroupSettings) o).getValue());
    }

    /*****************************************************************************************************************
     * get the profile setting name
     * 
     * @return the name of the {@link ProfileGroupSettings}
     *****************************************************************************************************************/
    public String getName()
    {
        return name;
    }

    /*****************************************************************************************************************
     * get the profile setting value
     * 
     * @return the value of the {@link ProfileGroupSettings}
     *****************************************************************************************************************/
    public String getValue()
    {
        return value;
    }

    @Override
    public String toString() {
        return "ProfileGroupSettings{" +
                "value='" + value + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
