package com.lanrilor.gateway.enums;

/**
 * How the app tunnel reaches the network: not at all, through a standard HTTP proxy with basic
 * credentials, through an F5 gateway or through the MAG gateway.
 */
public enum ProxySetupType
{
    NONE,
    BASIC_USERNAME_PASSWORD,
    F5,
    MAG
}
