package com.lanrilor.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lanrilor.email.activity.StartupActivity;
import com.lanrilor.email.sdk.InboxSplashActivity;
import com.lanrilor.login.ui.activity.SDKAuthenticationActivity;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.standin.agent.AgentStandIn;
import com.lanrilor.standin.console.ConsoleStandIn;
import com.lanrilor.standin.host.ShadowXml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
// A fresh install is a fresh process: a sandbox of its own (keyed by this configuration), with no other test's statics.
@Config(shadows = ShadowXml.class, instrumentedPackages = "com.lanrilor.standin.console")
public class StartTest {

    /** Fresh install: the launcher waits for the agent's configuration, then the login chain asks for credentials. */
    @Test
    public void freshInstallAsksTheEnrolledUserForCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ConsoleStandIn console = ConsoleStandIn.start()) {
            AgentStandIn.install(app, console.url());
            Robolectric.buildActivity(StartupActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
            Start.settle();
            // Before the agent's configuration arrives, the launcher starts no further activity.
            assertNull(shadowOf(app).getNextStartedActivity());

            AgentStandIn.pushConfiguration(app);
            // The configuration push makes the app start an activity, and that intent is built
            // again as a StartupActivity.
            Robolectric.buildActivity(StartupActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            Start.settle();
            Intent splash = shadowOf(app).getNextStartedActivity();
            assertEquals(InboxSplashActivity.class.getName(), splash.getComponent().getClassName());

            Robolectric.buildActivity(InboxSplashActivity.class, splash).setup();
            Start.settle();
            Intent first = shadowOf(app).getNextStartedActivity();
            assertEquals(SDKAuthenticationActivity.class.getName(), first.getComponent().getClassName());
            Activity login = Robolectric.buildActivity(SDKAuthenticationActivity.class, first).setup().get();
            Start.settle();
            AWInputField userName = login.findViewById(R.id.input_field);
            // The user name field must show AgentStandIn.USER, which proves the enrolled user
            // reached the login screen.
            assertEquals(AgentStandIn.USER, userName.getEditText().getText().toString());
        }
    }
}
