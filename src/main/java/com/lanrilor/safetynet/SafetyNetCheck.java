/*
 * Runs one SafetyNet attestation of the running app and reports an integer outcome to a Listener.
 * start() checks the network, builds the GoogleApiClient on first use and connects. onConnected
 * then queues an AttestRunnable, whose attest() records the nonce, timestamp, package name and APK
 * digests in package-visible fields and sends the request. AttestationResultCallback reads those
 * fields to validate the response and calls finish, which notifies the listener and disconnects.
 */
package com.lanrilor.safetynet;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.executor.QueueManager;
import com.lanrilor.util.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.safetynet.SafetyNet;

/**
 * An engine used to publish a Safety Net Api check using Google Play Services.
 */

public class SafetyNetCheck implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built lazily in start and reused by later starts; finish disconnects it, so finish relies on
     * start having built it.
     */
    private GoogleApiClient apiClient;
    private Listener listener;
    private Context context;

    String packageName;
    byte[] nonce;
    long timestampMs;
    String[] apkCertificateDigests;
    String apkDigest;

    public SafetyNetCheck(Context context, Listener callback) {
        this.context = context;
        this.listener = callback;
    }


    /**
     * The listener hears the result before the client disconnects.
     */
    final void finish(int check) {
        listener.onCheckFinished(check);
        apiClient.disconnect();
    }

    final void attest() {
        // A fresh 32-byte nonce is made for each attempt; the response must echo it in Base64 to
        // pass validation.
        nonce = SafetyNetUtils.generateNonce();
        timestampMs = System.currentTimeMillis();
        packageName = context.getPackageName();
        apkCertificateDigests = SafetyNetUtils.getApkCertificateDigests(context);
        apkDigest = SafetyNetUtils.getApkDigest(context);
        SafetyNet.SafetyNetApi.attest(apiClient, nonce).setResultCallback(new AttestationResultCallback(this));
    }


    /**
     * Starts checking the SafetyNetApi.
     */
    public void start() {
        // Code 1 returns without building or connecting the client.
        if (!com.lanrilor.util.NetworkUtility.isDeviceConnectedToNetwork(context)) {
            listener.onCheckFinished(1);
            Logger.e("Error while performing SafetyNetApi check due to network connectivity");
        } else {

            if (apiClient == null) {
                apiClient = new GoogleApiClient.Builder(context).addApi(SafetyNet.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            apiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.v("Connected to the Google Play Services");
        QueueManager.getInstance().submitRunnable("SafetyNetCheck", new AttestRunnable(this));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.e("Google Play Services connection failed");
        // Code 2; unlike finish, this path does not disconnect the client.
        listener.onCheckFinished(2);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs; the listener gets no result for a suspension.
        Logger.e("Google Play Services connection is suspended");
    }

    public interface Listener {

        /**
         * Notifies when the result has been received.
         * @param result  1 - network check failed, 2 - google play services connection failed,
         *                3 - safety net api communication error, 4 - safety net error, 5 - CTS check failed, 6 - CTS check passed.
         */
        void onCheckFinished(int result);
    }


}
