/*
 * Stand-in for android.webkit.ClientCertRequestHandler, a hidden class of older Android platforms
 * that is no longer in the platform. The old WebView handed an instance to its client for a client
 * certificate request; no platform hands one in now. Only the member the app calls is here.
 */
package android.webkit;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class ClientCertRequestHandler {

    /**
     * Answers the client certificate request with the key and its certificate chain.
     */
    public abstract void proceed(PrivateKey privateKey, X509Certificate[] chain);
}
