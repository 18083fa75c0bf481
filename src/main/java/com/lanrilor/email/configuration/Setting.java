/*
 * Holds one string key with its string value. Equality and hash code cover both parts, and a null
 * value equals only another null value.
 */
package com.lanrilor.email.configuration;

/**
 * Single setting item
 */
public class Setting
{
    /**
     * Setting key
     */
    String key;
    /**
     * Setting value
     */
    String value;

    public Setting(String key, String value)
    {
        this.value = value;
        this.key = key;
    }

    /**
     * Getter for key
     *
     * @return
     */
    public final String getKey()
    {
        return key;
    }

    /**
     * Getter for value
     *
     * @return
     */
    public final String getValue()
    {
        return value;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (this == object)
        {
            return true;
        }

        if (object instanceof Setting)
        {
            Setting another = (Setting) object;

            // The key is dereferenced here and in hashCode, so a Setting must have a non-null key,
            // while its value may be null.
            if (this.key.equals(another.key))
            {
                if (this.value == null)
                {
                    sameSame = another.value == null;
                }
                else
                {
                    sameSame = this.value.equals(another.value);
                }
            }
        }

        return sameSame;
    }

    @Override
    public int hashCode()
    {
        // For key "a" (hash 97) and a null value, the result is 97*31 + 0 = 3007, which matches
        // the way equals pairs a null value only with another null value.
        return this.key.hashCode()*31 + (this.value == null ? 0 : this.value.hashCode());
    }
}
