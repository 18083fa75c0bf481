package com.lanrilor.certpinning.chain;

import com.lanrilor.certpinning.callback.PinningCallback;

/**
 * Interface for the CoR that our pinning problem will follow.
 * <p/>
 * If other components wish to consume endpoints in this domain of cert pinning. This is a base class you can extend.
 */
public abstract class ChainHandler {
    /**
     * Null for the last handler; the shown subclasses call next.handle without a null check, so a
     * null next only works if that branch is never reached.
     */
    ChainHandler next;

    public ChainHandler(ChainHandler next) {
        this.next = next;
    }

    /**
     * Handler call to cascade through a chain of command
     *
     * @return true if you want the chain handling to proceed, false otherwise
     */
    public abstract boolean handle(PinningCallback callback);
}
