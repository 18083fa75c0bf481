/*
 * Checks that SDKLoginSplashChain runs the handlers added at position 0 one after another and
 * stops at the first that reports a failure. Each handler built by step() adds its name to ran,
 * then either calls handleNextHandler or reports a code through the chain's local callback. The
 * outer caller records failure codes in failures and a "done" marker in ran on success, so the two
 * lists together show how far the chain got.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.DetailsReady;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKLoginSplashChainTest {

    private final List<String> ran = new ArrayList<>();
    private final List<SDKStatusCode> failures = new ArrayList<>();

    private final SDKContextHelper.AWContextCallBack caller = new SDKContextHelper.AWContextCallBack() {
        @Override
        public void onFailed(LanriLorSDKException e) {
            failures.add(e.getErrorCode());
        }

        @Override
        public void onSuccess(int requestId, Object responseData) {
            ran.add("done");
        }
    };

    /**
     * Collector whose methods do nothing; none of the steps in this test asks it for details.
     */
    private final UiDetailsBase.DetailsCollector collector = new UiDetailsBase.DetailsCollector() {
        @Override
        public void getDetails(int requestCode, DetailsReady listener) {
        }

        @Override
        public void getDetailsFromRemoteApp(int requestCode, DetailsReady listener, Object data) {
        }
    };

    /**
     * Dynamic proxy for the login data collector: getAwAppContext returns the Robolectric
     * application, methods returning boolean answer false, and any other method returns null, so
     * the chain can be built without a real collector.
     */
    private final SDKLoginDataCollector app = (SDKLoginDataCollector) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{SDKLoginDataCollector.class}, (proxy, method, args) ->
                    "getAwAppContext".equals(method.getName()) ? RuntimeEnvironment.getApplication()
                            : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

    /** A step that records its name, then goes on, or fails the chain with the given code. */
    private SDKBaseHandler step(final String name, final SDKLoginSplashChain chain, final SDKStatusCode failure) {
        return new SDKBaseHandler() {
            @Override
            public void handle(SDKDataModel dataModel) {
                ran.add(name);
                if (failure == null) {
                    handleNextHandler(dataModel);
                } else {
                    // The failure goes through the chain's local callback, not straight to caller;
                    // the assertions below need it to reach caller's onFailed and to leave the
                    // chain no longer progressing.
                    chain.getLocalCallBack().onFailed(new LanriLorSDKException(failure));
                }
            }
        };
    }

    @Test
    public void runsItsHandlersInOrderAndStopsAtTheFirstFailure() {
        SDKLoginSplashChain chain = new SDKLoginSplashChain(caller, collector, app, null);
        chain.addHandlerChainAt(Arrays.asList(step("first", chain, null),
                step("second", chain, SDKStatusCode.SDK_CONTEXT_NO_NETWORK),
                step("third", chain, null)), 0);

        chain.process();

        // The third step never runs because "second" fails with SDK_CONTEXT_NO_NETWORK, and no
        // "done" appears because onSuccess is not called.
        assertEquals("[first, second]", ran.toString());
        assertEquals("[SDK_CONTEXT_NO_NETWORK]", failures.toString());
        assertFalse(chain.isProgressing());
    }
}
