/*
 * Asks a device services endpoint whether the callback's pinned URL is pinned, and records the
 * answer on the callback through setPinned. On a 200 status the body goes to the callback. If the
 * callback accepts it, the handler returns true and the next handler is never called. Otherwise
 * the next handler's result becomes this handler's result.
 */
package com.lanrilor.certpinning.chain;

import com.lanrilor.certpinning.ADPinnedPublicKeyMessage;
import com.lanrilor.certpinning.callback.PinningCallback;

import java.net.MalformedURLException;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Handles the request to LanriLor Device Services that determines if our host provided is in the whitelist
 */
public class ADPinnedPublicKeyHandler extends ChainHandler {

    public ADPinnedPublicKeyHandler(ChainHandler next) {
        super(next);
    }

    @Override
    public boolean handle(PinningCallback callback) {
        boolean cascadeToNext = true;
        ADPinnedPublicKeyMessage message = createMessage(callback);
        try {
            message.send();
            if (200 == message.getResponseStatusCode()) {
                callback.setPinned(true);
                byte[] response = message.getServerResponse();
                // A null body becomes an empty string. Bytes are decoded with the platform default
                // charset.
                String content = new String(null == response ? ArrayUtils.EMPTY_BYTE_ARRAY : response);
                // a consumed response ends the handling here
                if (callback.handleResponse(content)) {
                    return cascadeToNext;
                }
            } else {
                callback.setPinned(false);
            }
            // Reached on a non-200 status or when the callback does not accept the body, so next
            // must be non-null here.
            cascadeToNext = next.handle(callback);
        } catch (MalformedURLException e) {
            // A malformed URL is rethrown unchecked instead of ending the chain with false.
            throw new RuntimeException(e);
        }
        return cascadeToNext;
    }

    protected ADPinnedPublicKeyMessage createMessage(PinningCallback callback) {
        return new ADPinnedPublicKeyMessage(callback.getPinnedUrl());
    }


}
