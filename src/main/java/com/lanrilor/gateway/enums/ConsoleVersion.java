/*
 * Maps a four-part dotted console version string to one of these constants, each carrying an
 * integer code that rises in step with the version, from 4 for 6.5 to 15 for 8.2.
 * fromVersionString trims and splits the string, parses all four parts as integers, then picks a
 * constant by major and minor number. Some branches also compare the bugfix or hotfix number. Null
 * input, a part count other than four, or any non-numeric part yields null.
 */
package com.lanrilor.gateway.enums;

import com.lanrilor.util.Logger;

public enum ConsoleVersion
{
    SIX_DOT_FIVE(4),
    SEVEN_DOT_ZERO(5),
    SEVEN_DOT_ONE(6),
    SEVEN_DOT_ONE_HOTFIX6(7),
    SEVEN_DOT_TWO(8),
    SEVEN_DOT_TWO_HOTFIX2(9),
    SEVEN_DOT_THREE(10),
    SEVEN_DOT_THREE_HOTFIX2(11),
    SEVEN_DOT_THREE_HOTFIX5(12),
    EIGHT_DOT_ZERO(13),
    EIGHT_DOT_ONE(14),
    EIGHT_DOT_TWO(15);

    /**
     * Set only by the constructor, so the constants keep their declared order, e.g. SEVEN_DOT_ONE
     * is 6 and SEVEN_DOT_ONE_HOTFIX6 is 7.
     */
    private int code;

    private ConsoleVersion(int code)
    {
        this.code = code;
    }

    /*
     * Console Version follows this structure
     *
     * 1. Major.Minor.Bugfix.Hotfix
     *
     * eg: 6.5.0.0, 7.0.0.0, 7.1.0.0, 7.1.0.6
     *
     * We will assume the version string is in this format; any other number of parts yields null
     *
     */
    public static ConsoleVersion fromVersionString(String versionString)
    {
        ConsoleVersion version = null;

        if (versionString != null)
        {
            // String.split drops trailing empty parts, so "7.1.0." gives three parts and returns
            // null, as does "7.1".
            String[] versions = versionString.trim().split("\\.");
            int majorVersion = 0, minorVersion = 0, bugfixVersion = 0, hotfixVersion = 0;

            if (versions.length == 4)
            {
                try
                {
                    majorVersion = Integer.parseInt(versions[0]);
                    minorVersion = Integer.parseInt(versions[1]);
                    bugfixVersion = Integer.parseInt(versions[2]);
                    hotfixVersion = Integer.parseInt(versions[3]);
                    Logger.info("Console Version " + majorVersion + "." + minorVersion + "." + versions[2] + "." + hotfixVersion);
                }
                catch (NumberFormatException e)
                {
                    // Returns null before any mapping, e.g. for "7.x.0.0" or for an empty part as
                    // in "7..0.0".
                    return version;
                }

                switch (majorVersion)
                {
                case 6:
                    switch (minorVersion)
                    {
                    case 5:
                        version = SIX_DOT_FIVE;
                        break;
                    // Any 6.x other than 6.5 leaves the result null.
                    default:
                        break;
                    }
                    break;
                case 7:
                    switch (minorVersion)
                    {
                    case 0:
                        version = SEVEN_DOT_ZERO;
                        break;
                    case 1:
                        version = hotfixVersion >= 6 ? SEVEN_DOT_ONE_HOTFIX6 : SEVEN_DOT_ONE;
                        break;
                    case 2:
                        version = bugfixVersion >= 2 ? SEVEN_DOT_TWO_HOTFIX2 : SEVEN_DOT_TWO;
                        break;
                    default:
                        version = bugfixVersion >= 5 ? SEVEN_DOT_THREE_HOTFIX5 : bugfixVersion >= 2 ? SEVEN_DOT_THREE_HOTFIX2 : SEVEN_DOT_THREE;
                        break;
                    }
                    break;
                default:
                    switch (minorVersion)
                    {
                    case 0:
                        version = EIGHT_DOT_ZERO;
                        break;
                    case 1:
                        version = EIGHT_DOT_ONE;
                        break;
                    default:
                        version = EIGHT_DOT_TWO;
                        break;
                    }
                    break;
                }
            }
        }

        return version;
    }
}
