/*
 * Public class with no declared members beyond the default constructor.
 */
package com.lanrilor.util;

public class AlertUtil
{
}
