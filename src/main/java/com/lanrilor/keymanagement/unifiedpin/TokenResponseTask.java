/*
 * Delivers one peer token response when fireTokenResponse runs off the service looper and posts
 * this to the manager's main handler. The list is a copy taken at fire time, so listeners added or
 * removed later do not change who is called. Each listener gets the component, the manager and the
 * token.
 */
package com.lanrilor.keymanagement.unifiedpin;

import android.content.ComponentName;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinManager.PinManagerListener;
import com.lanrilor.keymanagement.unifiedpin.storage.UnifiedPinToken;

import java.util.ArrayList;
import java.util.Iterator;

class TokenResponseTask implements Runnable
{
    final DefaultUnifiedPinManager manager;
    final ArrayList listeners;
    final ComponentName componentName;
    final UnifiedPinToken token;
    
    TokenResponseTask(final DefaultUnifiedPinManager manager, final ArrayList listeners, final ComponentName componentName, final UnifiedPinToken token) {
        this.manager = manager;
        this.listeners = listeners;
        this.componentName = componentName;
        this.token = token;
    }
    
    @Override
    public void run() {
        final Iterator<PinManagerListener> iterator = (Iterator<PinManagerListener>)this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onTokenResponse(this.componentName, this.manager, this.token);
        }
    }
}
