/*
 * Declares an interface type for the adaptive auth data model that defines no members.
 */
package com.lanrilor.auth.adaptive_auth.datamodel;

public interface AdaptiveAuthConstants
{

}
