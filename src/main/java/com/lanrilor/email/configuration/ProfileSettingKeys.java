/*
 * Declares ProfileSettingKeys as a final class that has no members.
 */
package com.lanrilor.email.configuration;

public final class ProfileSettingKeys {
}
