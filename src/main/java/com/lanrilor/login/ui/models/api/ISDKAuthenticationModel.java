/*
 * Empty contract for the authentication model; it declares no methods.
 */
package com.lanrilor.login.ui.models.api;

public interface ISDKAuthenticationModel {
}
