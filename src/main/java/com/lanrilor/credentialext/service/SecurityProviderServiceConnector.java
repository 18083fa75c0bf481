/*
 * Binds to a security provider service in another package and exposes its ISecurityProviderService
 * calls as synchronized methods. Before starting the bind, bind asks the application object, which
 * must implement AppAccessChecker, whether access is permitted. ServiceConnectionHandler later
 * stores the connected interface through setConnection, which wakes any thread blocked in
 * awaitBind. The forwarding methods expect service to be set, so the order of use is bind,
 * awaitBind, calls, then unbind.
 */
package com.lanrilor.credentialext.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.lanrilor.credentialext.util.AppAccessChecker;
import com.lanrilor.credentialext.util.Logger2;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SecurityProviderServiceConnector
{
    /**
     * Guarded by this object's monitor; the handler sets it true on connect and false on
     * disconnect.
     */
    private boolean bound;
    private final Context context;
    private final ServiceConnection connection;
    /**
     * Written by the handler on connect; in this class it is read only for the unbind log message.
     */
    public ComponentName serviceName;
    private ISecurityProviderService service;

    public SecurityProviderServiceConnector(final Context context) {
        this.connection = new ServiceConnectionHandler(this);
        // checkPermission casts this stored application context to AppAccessChecker.
        this.context = context.getApplicationContext();
    }

    synchronized void setConnection(final boolean bound, final ISecurityProviderService service) {
        this.bound = bound;
        this.service = service;
        // notifyAll wakes threads blocked in awaitBind; the caller already holds the monitor
        // because the method is synchronized.
        this.notifyAll();
    }

    private boolean checkPermission() {
        final Context context = this.context;
        // Throws ClassCastException unless the application context implements AppAccessChecker,
        // which is asked about this app's own package.
        return ((AppAccessChecker)this.context).isAppAccessPermitted(context.getPackageName(), this.context);
    }

    /**
     * Waits at most once for a notification. For example, 5 SECONDS becomes 5000 ms: if wait
     * returns after 5000 ms or more, a TimeoutException is thrown, while waking at 1200 ms returns
     * normally. When already bound, it returns at once.
     */
    public synchronized void awaitBind(final int timeout, final TimeUnit timeUnit) throws InterruptedException, TimeoutException {
        if (!this.bound) {
            final long currentTimeMillis = System.currentTimeMillis();
            final long millis = timeUnit.toMillis(timeout);
            this.wait(millis);
            if (System.currentTimeMillis() - currentTimeMillis >= millis) {
                throw new TimeoutException("timeout waiting for bind");
            }
        }
    }

    public synchronized void sign(final String token, final ParcelFileDescriptor parcelFileDescriptor, final ISignatureCallback signatureCallback) throws RemoteException {
        this.service.sign(token, parcelFileDescriptor, signatureCallback);
    }

    public synchronized void encrypt(final String mainPackageName, final String token, final ParcelFileDescriptor parcelFileDescriptor, final ICipherCallback cipherCallback) throws RemoteException {
        this.service.encrypt(mainPackageName, token, parcelFileDescriptor, cipherCallback);
    }

    public synchronized void decrypt(final byte[] input, final String token, final ParcelFileDescriptor parcelFileDescriptor, final ICipherCallback cipherCallback) throws RemoteException {
        this.service.decrypt(input, token, parcelFileDescriptor, cipherCallback);
    }

    public synchronized boolean isBound() {
        return this.bound;
    }

    public synchronized byte[] loadSecret(final String name) throws RemoteException {
        return this.service.loadSecret(name);
    }

    public synchronized List<String> listAliases() throws RemoteException {
        return this.service.listAliases();
    }

    public synchronized byte[] loadCertificate(final String name) throws RemoteException {
        return this.service.loadCertificate(name);
    }

    public synchronized List<String> listProviders() throws RemoteException {
        return this.service.listProviders();
    }

    public synchronized List<String> listCertificates(final String scep) throws RemoteException {
        return this.service.listCertificates(scep);
    }

    public synchronized List<String> listSignatureKeys(final String mainPackageName) throws RemoteException {
        return this.service.listSignatureKeys(mainPackageName);
    }

    public synchronized void unbind() {
        Logger2.logDebug("SecurityProviderServiceConnector", "unbind service " + this.serviceName);
        try {
            if (this.isBound()) {
                // Unbinds only while bound; an IllegalArgumentException from unbindService is
                // logged, not rethrown.
                this.context.unbindService(this.connection);
            }
        }
        catch (IllegalArgumentException ex) {
            Logger2.logWarning("SecurityProviderServiceConnector", "unbind exception", ex);
        }
    }

    public boolean bind(final String packageName) {
        boolean bindService;
        if (this.checkPermission()) {
            final ComponentName componentName = new ComponentName(packageName, "com.lanrilor.credentialsframework.service.SecurityProviderAIDLService");
            // Flag 1 is Context.BIND_AUTO_CREATE. The returned boolean only reports whether the
            // bind request was accepted; the connection itself arrives later through the handler.
            bindService = this.context.bindService(new Intent().setComponent(componentName), this.connection, 1);
        }
        else {
            Logger2.logError("SecurityProviderServiceConnector", "application does not have permission");
            bindService = false;
        }
        return bindService;
    }
}
