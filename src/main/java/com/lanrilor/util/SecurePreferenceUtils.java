/*
 * Final public class with no declared fields, methods or constructors.
 */
package com.lanrilor.util;

public final class SecurePreferenceUtils
{
}
