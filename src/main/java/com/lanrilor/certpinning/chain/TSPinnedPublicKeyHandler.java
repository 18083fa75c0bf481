package com.lanrilor.certpinning.chain;

import com.lanrilor.certpinning.callback.PinningCallback;
import com.lanrilor.certpinning.messages.TSPinnedPublicKeyMessage;

import java.net.MalformedURLException;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Chain handler for whitelisting a host in the trust service
 */
public class TSPinnedPublicKeyHandler extends ChainHandler {

    public TSPinnedPublicKeyHandler(ChainHandler next) {
        super(next);
    }

    /**
     * Our handler that consumes the whitelisting response; it does not pass the handling on to further handlers
     *
     * @return false if the request failed and we can't fall back, true otherwise
     */
    @Override
    public boolean handle(PinningCallback callback) {
        // The last link: it never calls next, so next may be null here.
        boolean cascadeToNext = true;
        TSPinnedPublicKeyMessage message = createMessage(callback);
        try {
            message.send();
            int responseCode = message.getResponseStatusCode();
            if (200 == responseCode) {
                byte[] response = message.getServerResponse();
                String string = new String(null == response ? ArrayUtils.EMPTY_BYTE_ARRAY : response);
                // The handleResponse result is ignored; a 200 always returns true.
                callback.handleResponse(string);
            } else {
                // When a fallback exists, a failed request still lets the flow go on.
                if (callback.canFallBack()) {
                    return true;
                }
                cascadeToNext = false;
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        return cascadeToNext;
    }

    protected TSPinnedPublicKeyMessage createMessage(PinningCallback callback) {
        return new TSPinnedPublicKeyMessage(callback.getServerUrl(), callback.getPinnedUrl());
    }
}
