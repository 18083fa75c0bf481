package com.lanrilor.exchange;

import java.io.IOException;

/**
 * Generic Exception when the sync needs to be retried.
 */
public class RetryException extends IOException {

    /**
     * Extends IOException so existing I/O handlers also catch it.
     */
    public RetryException(String message) {
        super(message);
    }

}
