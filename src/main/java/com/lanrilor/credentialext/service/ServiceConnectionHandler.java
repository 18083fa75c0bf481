/*
 * Relays Android service-connection events into the connector. On connect it stores the component
 * name and the wrapped service interface; on disconnect it clears the interface.
 */
package com.lanrilor.credentialext.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionHandler implements ServiceConnection
{
    final SecurityProviderServiceConnector connector;

    ServiceConnectionHandler(final SecurityProviderServiceConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onServiceConnected(final ComponentName serviceName, final IBinder binder) {
        // Holding the connector's lock makes serviceName and the interface change together for any
        // synchronized reader.
        synchronized (this.connector) {
            this.connector.serviceName = serviceName;
            this.connector.setConnection(true, ISecurityProviderService.Stub.asInterface(binder));
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        this.connector.setConnection(false, null);
    }
}
