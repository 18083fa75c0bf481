package com.lanrilor.gateway;

import android.text.TextUtils;

/**
 * A console version of the form Major.Minor.Bugfix.Hotfix (for example 8.5.0.0), compared part by
 * part. Missing parts count as 0, so an empty string is the lowest version.
 */
public class ConsoleVersion implements Comparable<ConsoleVersion>
{
    public static final ConsoleVersion SEVEN_DOT_TWO_HOTFIX2 = new ConsoleVersion("7.2.2");
    public static final ConsoleVersion EIGHT_DOT_ZERO = new ConsoleVersion("8.0");
    public static final ConsoleVersion EIGHT_DOT_FIVE = new ConsoleVersion("8.5");

    private final int[] parts = new int[4];
    private final String version;

    /**
     * @throws NumberFormatException when a part is not a number
     */
    public ConsoleVersion(String version)
    {
        this.version = version;
        String[] split = TextUtils.isEmpty(version) ? new String[0] : version.trim().split("\\.");
        for (int i = 0; i < parts.length && i < split.length; i++)
        {
            parts[i] = Integer.parseInt(split[i].trim());
        }
    }

    public static ConsoleVersion fromString(String version)
    {
        return new ConsoleVersion(version);
    }

    public boolean isLesserThanOrEqualTo(ConsoleVersion other)
    {
        return compareTo(other) <= 0;
    }

    @Override
    public int compareTo(ConsoleVersion other)
    {
        for (int i = 0; i < parts.length; i++)
        {
            if (parts[i] != other.parts[i])
            {
                return parts[i] < other.parts[i] ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public String toString()
    {
        return version;
    }
}
