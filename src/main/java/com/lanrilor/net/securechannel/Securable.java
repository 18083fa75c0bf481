package com.lanrilor.net.securechannel;

/**
 * Messages wrapped by SecureMessage implement this to name their payload key.
 */
public interface Securable {
    /**
     * The key under which the secured payload of the message is placed in the envelope.
     *
     * @return the envelope key
     */
    public abstract String getEnvelopKey();

}
