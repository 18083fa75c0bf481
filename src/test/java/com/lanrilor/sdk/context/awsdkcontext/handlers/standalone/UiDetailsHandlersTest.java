/*
 * Runs the login chain's UI handlers one at a time against a proxied SDKDataModel whose getters
 * answer from the answers map, so each case is set up by putting method names and values there. A
 * handler that asks its collector for details appends the request code to steps, and one that
 * hands on reaches next, which appends to handedOn. The map is shared across the runs of a test,
 * so each put changes only the key it names and earlier values stay in force.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers.standalone;

import static org.junit.Assert.assertEquals;


import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AnchorSSORecoverUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The login chain's UI steps ask their collector for their own step, or hand on to the next handler.
 */
@RunWith(RobolectricTestRunner.class)
public class UiDetailsHandlersTest {

    private final Map<String, Object> answers = new HashMap<>();
    private final List<Integer> steps = new ArrayList<>();
    private final List<String> handedOn = new ArrayList<>();

    /**
     * A getter missing from answers returns null, which fails on unboxing if that method returns a
     * primitive.
     */
    private final SDKDataModel dataModel = (SDKDataModel) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{SDKDataModel.class}, (proxy, method, args) -> answers.get(method.getName()));

    private final UiDetailsBase.DetailsCollector collector = new UiDetailsBase.DetailsCollector() {
        @Override
        public void getDetails(int requestCode, DetailsReady listener) {
            steps.add(requestCode);
        }

        @Override
        public void getDetailsFromRemoteApp(int requestCode, DetailsReady listener, Object data) {
            steps.add(requestCode);
        }
    };

    private final SDKBaseHandler next = new SDKBaseHandler() {
        @Override
        public void handle(SDKDataModel model) {
            handedOn.add("next");
        }
    };

    /**
     * Sets next before handle so that handing on can be seen in handedOn.
     */
    private void run(SDKBaseHandler handler) {
        handler.setNextHandler(next).handle(dataModel);
    }

    @Test
    public void serverDetailsSteps() {
        answers.put("isSrvDetailsExists", false);
        answers.put("getAWSrvUrl", "");
        // With no server details and an empty URL, the two handlers between them ask for one step,
        // 6.
        run(new EnrolmentDetailsUiHandler(collector));
        run(new AutoDiscoveryUiHandler(collector));
        assertEquals("[6]", steps.toString());

        // A non-empty URL, with server details still absent, makes EnrolmentDetailsUiHandler ask
        // for 5.
        answers.put("getAWSrvUrl", "https://console.example");
        run(new EnrolmentDetailsUiHandler(collector));
        assertEquals("[6, 5]", steps.toString());

        answers.put("isSrvDetailsExists", true);
        run(new EnrolmentDetailsUiHandler(collector));
        run(new AutoDiscoveryUiHandler(collector));
        assertEquals("[6, 5]", steps.toString());
        // Once isSrvDetailsExists is true the last pair adds no step; across the five runs, two
        // steps and three hand-ons are recorded.
        assertEquals(3, handedOn.size());
    }

    @Test
    public void loginStep() {
        // LoginUiHandler also takes the login data collector; this proxy gives only the
        // application context and null for everything else.
        SDKLoginDataCollector app = (SDKLoginDataCollector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SDKLoginDataCollector.class}, (proxy, method, args) ->
                        "getAwAppContext".equals(method.getName()) ? RuntimeEnvironment.getApplication() : null);
        answers.put("isLoginUiRequired", true);
        run(new LoginUiHandler(collector, app));
        answers.put("isLoginUiRequired", false);
        run(new LoginUiHandler(collector, app));

        // Only the run with isLoginUiRequired true asks, with request code 1; the other run hands
        // on.
        assertEquals("[1]", steps.toString());
        assertEquals(1, handedOn.size());
    }

    @Test
    public void ssoRecoverStepOnlyForUnauthenticatedSsoMode() {
        // Of the three combinations, only "sso" mode with an unauthenticated user asks for step 4;
        // the authenticated user and "ssoDisabled" mode both hand on, giving two hand-ons.
        answers.put("getSSOMode", "sso");
        answers.put("isUserAuthenticated", false);
        run(new AnchorSSORecoverUiHandler(collector));
        answers.put("isUserAuthenticated", true);
        run(new AnchorSSORecoverUiHandler(collector));
        answers.put("getSSOMode", "ssoDisabled");
        answers.put("isUserAuthenticated", false);
        run(new AnchorSSORecoverUiHandler(collector));

        assertEquals("[4]", steps.toString());
        assertEquals(2, handedOn.size());
    }
}
