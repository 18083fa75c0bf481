/*
 * Holds one named setting as a pair of strings, with value equality and a hash over both name and
 * value, so entries can be compared or kept in hash-based collections.
 */
package com.lanrilor.email.configuration;

import com.lanrilor.emailcommon.utility.ObjectSerializer;

public class SettingEntry {

    String name;
    String value;

    public SettingEntry(String name, String value) {
        this.value = value;
        this.name = name;
    }

    public Boolean asBoolean() {
        return ObjectSerializer.toBoolean(value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof SettingEntry)) {
                return false;
            } else {
                SettingEntry that = (SettingEntry) o;

                // Here and in hashCode, name must be non-null or a NullPointerException is thrown.
                // The value may be null, and two null values count as equal.
                if (!this.name.equals(that.name)) {
                    return false;
                } else {
                    if (this.value != null) {
                        return this.value.equals(that.value);
                    } else {
                        return that.value == null;
                    }
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        result = 31 * result + (this.value != null ? this.value.hashCode() : 0);
        return result;
    }
}
