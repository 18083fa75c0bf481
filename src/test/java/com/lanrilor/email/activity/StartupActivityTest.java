/*
 * Tests how StartupActivity.handleIntentConfiguration routes a launch intent. With a parcelable
 * email configuration under "configuration", it passes that configuration to
 * EmailConfigurationActivity, finishes and returns false. Without one, it returns true and startup
 * goes on.
 */
package com.lanrilor.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanrilor.email.configuration.EmailConfigurationActivity;
import com.lanrilor.email.configuration.EmailContainerConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void aConfigurationInTheLaunchIntentOpensTheConfigurationScreen() {
        EmailContainerConfiguration configuration = new EmailContainerConfiguration();
        configuration.mUserName = "user";
        configuration.mEmailAddress = "user@example.com";
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("configuration", configuration);
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, launch).create().get();
        // Activities started by create() itself are cleared, so the next started activity checked
        // below comes from the explicit call.
        shadowOf(activity).clearNextStartedActivities();

        // The call returns false when it forwards the configuration. The address check below shows
        // the configuration is carried on the started intent.
        assertFalse(activity.handleIntentConfiguration(launch));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailConfigurationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("user@example.com",
                ((EmailContainerConfiguration) started.getParcelableExtra("configuration")).mEmailAddress);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAConfigurationTheStartupGoesOn() {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).create().get();

        // With no "configuration" extra, the call returns true and starts nothing in its place.
        assertTrue(activity.handleIntentConfiguration(new Intent(Intent.ACTION_MAIN)));
    }
}
