/*
 * Empty implementation of ISDKAuthenticationModel that adds no members of its own.
 */
package com.lanrilor.login.ui.models;

import com.lanrilor.login.ui.models.api.ISDKAuthenticationModel;

public class SDKAuthenticationModelImpl implements ISDKAuthenticationModel{

}
