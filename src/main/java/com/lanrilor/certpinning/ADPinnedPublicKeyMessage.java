package com.lanrilor.certpinning;

import com.lanrilor.core.Preconditions;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

/**
 * This class represents http request to get the registered certificate pinning
 * public key hashes of a host from the host registry. Http Get method is used
 * for sending request.
 * <p> The URL is like:
 * "https://registry.example/autodiscovery/HostRegistry.aws?URL=host"</p>
 * 
 */
public class ADPinnedPublicKeyMessage extends HttpGetMessage {

    private String       host;
    private boolean      success   = false;
    private static String className = ADPinnedPublicKeyMessage.class.getSimpleName();
    private static String hostRegistryUrl = null;

    static {
        // Selects the test or the production host registry.
        boolean isVerboseLoggingEnabled = com.lanrilor.logging.VerboseLogging.isEnabled();
        // The choice is made once, when the class loads, so changing verbose logging later does
        // not switch registries for this process.
        if (isVerboseLoggingEnabled) {
            hostRegistryUrl = "https://registry-test.example/autodiscovery/HostRegistry.aws?URL=";
        } else {
            hostRegistryUrl = "https://registry.example/autodiscovery/HostRegistry.aws?URL=";
        }
    }
    
    /**
     * Instantiates a new Pinned public key http message.
     * 
     * @param hostName the host name
     */
    public ADPinnedPublicKeyMessage(String hostName) {
        // The empty URL given to the superclass is not used for the request; getServerAddress
        // builds the full address instead.
        super("");
        this.host = hostName;
    }

    /* (non-Javadoc)
     * @see com.lanrilor.net.HttpGetMessage#getServerAddress()
     */
    @Override
    public HttpServerConnection getServerAddress() {
        StringBuilder hostRegistryUrlBuilder = new StringBuilder();
        hostRegistryUrlBuilder.append(hostRegistryUrl);
        // The host is appended as given, without encoding, so it must already be fit for a query
        // parameter value.
        hostRegistryUrlBuilder.append(host);
        String qualifiedHostUrl = hostRegistryUrlBuilder.toString();
        return HttpServerConnection.parse(qualifiedHostUrl, true);
    }

    @Override
    public boolean isAdServerRequest() {
        return true;
    }


    /* (non-Javadoc)
     * @see com.lanrilor.net.HttpGetMessage#onResponse(byte[])
     */
    @Override
    public void onResponse(byte[] body) {
        Preconditions.requireNonNull(body);
        final String hashkeys = new String(body);
        // A body of only whitespace counts as empty, and success stays false.
        if (!"".equalsIgnoreCase(hashkeys.trim())) {
            // The registry reports failure inside the body, so a body containing this phrase is
            // treated as failed even when the request itself succeeded.
            if (hashkeys.contains("unexpected error occurred")) {
                Logger.d(className, "ADPinnedPublicKeyMessage - An error occurred during AD pinned cert fetch.");
                success = false;
            }
            else {
                success = true;
                Logger.i(className, "ADPinnedPublicKeyMessage - Response received successfully");
                // The full key hashes are written only at verbose level.
                Logger.v(className, String.format("ADPinnedPublicKeyMessage - Response: %s", hashkeys));
            } 

        } else {
            Logger.d(className, "ADPinnedPublicKeyMessage - Empty response from server.");
            success = false;
        }
    }
}
