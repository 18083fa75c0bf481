/*
 * Empty class that declares no members.
 */
package com.lanrilor.email.configuration;

public class AppStateSettingKeys {
}
