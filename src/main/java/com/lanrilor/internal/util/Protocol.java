/*
 * Declares an empty class without any members.
 */
package com.lanrilor.internal.util;

public class Protocol {
}
