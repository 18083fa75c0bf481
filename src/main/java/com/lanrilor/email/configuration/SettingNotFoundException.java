/*
 * Declares a checked exception type that adds no fields, constructors or methods to Exception.
 */
package com.lanrilor.email.configuration;

public class SettingNotFoundException extends Exception
{
}
