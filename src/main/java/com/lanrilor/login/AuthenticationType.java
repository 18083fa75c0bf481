/*
 * Declares no methods, so a class can implement it without adding any members.
 */
package com.lanrilor.login;

public interface AuthenticationType {

}
