package com.lanrilor.credentialext.spi.keystore;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Implementation of {@link Enumeration} that
 * wraps an iterator for use with java.security.
 */
class IteratorEnumeration implements Enumeration {

    /**
     * Holds a reference to the key store so it is not finalized, and its service disconnected,
     * while this enumeration is still in use.
     */
    final RemoteKeyStoreSpi owner;
    final Iterator iterator;

    IteratorEnumeration(final RemoteKeyStoreSpi owner,
                        final Iterator iterator) {
        this.owner = owner;
        this.iterator = iterator;
    }

    public String nextAlias() {
        // Elements must be Strings; anything else fails here with ClassCastException.
        return (String) iterator.next();
    }


    /**
     * The interface implementation for element inspection
     */
    @Override
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    /**
     * The element extraction method, returns the next alias.
     */
    @Override
    public Object nextElement() {
        return nextAlias();
    }
}
