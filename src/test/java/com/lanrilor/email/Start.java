package com.lanrilor.email;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

/**
 * The start: Robolectric does Android's part. It creates the Application named in the manifest, this class starts
 * the launcher activity from its launcher intent, lets the main looper and the app's queues run, and prints what each
 * screen shows as the app moves from screen to screen. The outside programs run as stand-ins: the console server
 * on 127.0.0.1 and the agent app, which reports the device enrolled there and pushes the email configuration once
 * the launcher shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
// The host's TLS is the JDK's, so the app's default trust reads the trust store the console stand-in sets.
@ConscryptMode(ConscryptMode.Mode.OFF)
// A fresh install is a fresh process: a sandbox of its own (keyed by this configuration), with no other test's statics.
@Config(shadows = ShadowXml.class, instrumentedPackages = "com.lanrilor.standin.console")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        try (ConsoleStandIn console = ConsoleStandIn.start()) {
            AgentStandIn.install(app, console.url());
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int screens = 0; next != null && screens < 8; screens++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settle();
                print(activity);
                next = shadowOf(app).getNextStartedActivity();
                if (next == null && screens == 0) {
                    AgentStandIn.pushConfiguration(app);
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
        }
    }

    /** Runs the main looper while the app's background queues post to it, until it stays idle for a while. */
    static void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 10; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(100);
        }
    }

    static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("  title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println(indent + "button: " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + "field: " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
