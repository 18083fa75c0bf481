/*
 * Declares the adaptive authentication manager interface, which defines no methods.
 */
package com.lanrilor.auth.adaptive_auth.interfaces;

public interface IAdaptiveAuthManager
{

}
