package com.lanrilor.certpinning.callback;

/**
 * Interface for PinningCallbacks that will handle the updates and fallback logic
 */
public interface PinningCallback {

    /**
     * @return The url to be pinned
     */
    public String getPinnedUrl();

    /**
     * @return The url of the trust service (if known)
     */
    public String getTrustServiceUrl();

    /**
     * @return The url which was initiated to setup pinning (the one that has whitelisted the {@link #getPinnedUrl()} url)
     */
    public String getServerUrl();

    /**
     * Set the url of the trust service
     *
     * @param trustServiceUrl
     */
    public void setTrustServiceUri(String trustServiceUrl);

    /**
     * Sets the pinning state
     *
     * @param isPinned is the host pinned
     */
    public void setPinned(boolean isPinned);

    /**
     * Consumes the response from the server.
     *
     * @param content Json response from server
     * @return Boolean result retrieved from the server.
     */
    public boolean handleResponse(String content);

    /**
     * If we can fall back to an earlier certificate setup
     *
     * @return true if we can fall back, false otherwise
     */
    public boolean canFallBack();

}
