package com.lanrilor.crypto.openssl;

/**
 * Thrown when the native libraries fail to load; carries the resulting load state.
 *
 * @see LibLoadState
 */
public class OpenSSLLoadException extends Exception {
    private LibLoadState state = null;

    public OpenSSLLoadException(final LibLoadState state) {
        this.state = state;
    }

}
