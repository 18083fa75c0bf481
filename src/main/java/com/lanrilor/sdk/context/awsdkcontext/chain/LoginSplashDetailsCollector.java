/*
 * Stands in for the caller's details collector, so chain handlers hold one fixed collector while
 * the chain keeps only a weak reference to the caller's own.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.DetailsReady;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;

class LoginSplashDetailsCollector implements UiDetailsBase.DetailsCollector {
    final SDKLoginSplashChain chain;

    LoginSplashDetailsCollector(SDKLoginSplashChain sdkLoginSplashChain) {
        chain = sdkLoginSplashChain;
    }

    @Override
    public void getDetails(int detailType, DetailsReady listener) {

        UiDetailsBase.DetailsCollector detailsCollector = chain.callerDetailsCollectorWRef.get();
        if (detailsCollector != null) {
            // If the caller's collector has been collected, the request is dropped and the
            // listener is never invoked here, so the waiting handler gets no details; the
            // remote-app variant below behaves the same way.
            detailsCollector.getDetails(detailType, listener);
        }
    }

    @Override
    public void getDetailsFromRemoteApp(int detailType, DetailsReady listener, Object data) {

        UiDetailsBase.DetailsCollector detailsCollector = chain.callerDetailsCollectorWRef.get();
        if (detailsCollector != null) {
            detailsCollector.getDetailsFromRemoteApp(detailType, listener, data);
        }
    }
}
