/*
 * Combines app details with the managed-app chain's configuration and init settings.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;

public interface SDKLoginDataCollector extends SDKContextHelper.AppDetails, ManagedAppChain.SDKContextDataCollector {
}
