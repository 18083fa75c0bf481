/*
 * Checks that LanriLorSDKBaseIntentService dispatches each incoming intent, by its message type,
 * to the matching callback. Requests come from the SDK's own helpers. The service intent each one
 * starts is taken from Robolectric's started-service queue and handed to onHandleIntent of a
 * service that records which callback ran. Intents with no message type, or an unknown one, must
 * reach no callback.
 */
package com.lanrilor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.sdk.profile.AnchorAppStatus;
import com.lanrilor.sdk.profile.ApplicationProfile;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanriLorSDKBaseIntentServiceTest {

    public static class RecordingService extends LanriLorSDKBaseIntentService {
        /**
         * Holds one entry per callback in call order, with the flag or reason appended where there
         * is one; its toString is what the tests compare.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void handleProfileReady(Context context, String sdkProfileString, String groupId, boolean isUserLoggedIn) {
            calls.add("profile");
        }

        @Override
        protected void onAnchorAppStatusReceived(Context context, AnchorAppStatus anchorAppStatus) {
            calls.add("status");
        }

        @Override
        protected void onApplicationConfigurationChange(Bundle bundle) {
            calls.add("config");
        }

        @Override
        protected void onAnchorAppUpgrade(Context context, boolean upgrade) {
            calls.add("upgrade " + upgrade);
        }

        @Override
        protected void onClearAppDataCommandReceived(Context context, ClearReasonCode reasonCode) {
            calls.add("clear " + reasonCode);
        }

        @Override
        protected void onApplicationProfileReceived(Context context, String groupUid, ApplicationProfile applicationProfile) {
            calls.add("appProfile");
        }
    }

    /**
     * JUnit builds a new test instance for every test, so each test starts with a fresh service
     * and an empty calls list.
     */
    private final RecordingService service = Robolectric.buildService(RecordingService.class).create().get();

    /** The next intent started for the app's LanriLorSDKIntentService; the app's own start may start others first. */
    private Intent nextStartedService() {
        // Pops started services in order, skipping any whose class name does not end in
        // ".LanriLorSDKIntentService"; returns null once the queue is empty.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().endsWith(".LanriLorSDKIntentService"));
        return intent;
    }

    @Test
    public void clearAppDataRequestReachesTheAppWithItsReason() {
        new LanriLorSDKServiceIntentHelper(RuntimeEnvironment.getApplication())
                .clearAppData(ClearReasonCode.MAX_ATTEMPT_VIOLATION);
        service.onHandleIntent(nextStartedService());

        // Matching the exact list also proves that no other callback ran.
        assertEquals("[clear MAX_ATTEMPT_VIOLATION]", service.calls.toString());
    }

    @Test
    public void anchorUpgradeIsHandedOnWithItsFlag() {
        new LanriLorSDKBroadcastReceiver().sendIntentForAnchorAppUpgrade(RuntimeEnvironment.getApplication(), true);

        service.onHandleIntent(nextStartedService());

        assertEquals("[upgrade true]", service.calls.toString());
    }

    @Test
    public void intentsWithoutAKnownMessageTypeAreIgnored() {
        service.onHandleIntent(new Intent());
        service.onHandleIntent(new Intent().putExtra(LanriLorSDKConstants.EXTRA_MESSAGE_TYPE, "unknown"));

        assertTrue(service.calls.isEmpty());
    }
}
