/*
 * Declares an empty class with no fields or methods.
 */
package com.lanrilor.gateway.enums;

public class GatewayConstants
{
}
