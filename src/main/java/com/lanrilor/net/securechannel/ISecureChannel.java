/*
 * Marker interface with no members, implemented by SecureChannel.
 */
package com.lanrilor.net.securechannel;

public interface ISecureChannel
{
}
