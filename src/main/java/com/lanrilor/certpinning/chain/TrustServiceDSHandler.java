package com.lanrilor.certpinning.chain;

import android.text.TextUtils;

import com.lanrilor.certpinning.callback.PinningCallback;
import com.lanrilor.certpinning.messages.TrustServiceDSMessage;

import java.net.MalformedURLException;

/**
 * Handles the response from a trust service device service endpoint query
 */
public class TrustServiceDSHandler extends ChainHandler {

    public TrustServiceDSHandler(ChainHandler next) {
        super(next);
    }

    /**
     * Consumes the response from the trust service device service endpoint and cascades chain handling.
     *
     * @return If the query fails, true is returned only if there's a fallback. True goes through the rest of the flow, false terminates it
     */
    @Override
    public boolean handle(PinningCallback callback) {
        boolean cascadeToNext = true;
        TrustServiceDSMessage message = createMessage(callback);
        try {
            message.send();
            if (message.isSucceeded()) {
                String trustServiceUri = message.getTrustServiceUri();
                // The literal text "null" is treated like an empty URI, since a JSON null can come
                // back as that string.
                if (!TextUtils.isEmpty(trustServiceUri) && !trustServiceUri.equalsIgnoreCase("null")) {
                    callback.setTrustServiceUri(trustServiceUri);
                    // Only a usable trust service URI moves on to the next handler; an empty URI
                    // ends the chain here with true.
                    cascadeToNext = next.handle(callback);
                }
            } else {
                // A failed query stops the flow unless the callback says an earlier certificate
                // setup can still be used.
                if (!callback.canFallBack()) {
                    cascadeToNext = false;
                }
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        return cascadeToNext;
    }

    protected TrustServiceDSMessage createMessage(PinningCallback callback) {
        return new TrustServiceDSMessage(callback.getTrustServiceUrl());
    }
}
