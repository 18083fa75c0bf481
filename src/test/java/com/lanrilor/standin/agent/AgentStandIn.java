/*
 * Stand-in for the device-management agent app (outside program, not part of this project). It is installed in
 * Robolectric's package manager as the first anchor package, signed with a certificate that SDKManager accepts,
 * with a service for the action SDKManager binds. The bound service reports an enrolled device whose console
 * server is the URL handed to install() (a setting of the run, the console stand-in's address). The agent then pushes
 * the email configuration to the app with the intent the app's EmailConfigurationService starts: StartupActivity with
 * the "configuration" extra.
 */
package com.lanrilor.standin.agent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.util.Base64;

import com.lanrilor.email.activity.StartupActivity;
import com.lanrilor.email.configuration.EmailContainerConfiguration;
import com.lanrilor.sdk.ILanriLorSDKService;
import com.lanrilor.sdk.LanriLorSDKConstants;
import com.lanrilor.sdk.SDKManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class AgentStandIn {

    static final String ACTION = "com.lanrilor.sdk.ILanriLorSDKService";
    public static final String USER = "user1";
    static final String GROUP = "group1";
    private static Uri console;

    private AgentStandIn() {
    }

    /** Installs the agent package and its SDK service; the device is enrolled against the given console URL. */
    public static void install(Application app, String consoleUrl) throws Exception {
        String pkg = LanriLorSDKConstants.ANCHOR_APP_PACKAGES[0];
        Field certs = SDKManager.class.getDeclaredField("ANCHOR_APP_SIGNATURES");
        certs.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[] {new Signature(Base64.decode(((String[]) certs.get(null))[0], Base64.DEFAULT))};
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(pkg, pkg + ".SDKService");
        ServiceInfo serviceInfo = shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        serviceInfo.exported = true;
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(ACTION));
        Binder binder = new Binder();
        console = Uri.parse(consoleUrl);
        binder.attachInterface(service(console), ACTION);
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
    }

    /** What the agent answers to the calls the start makes: an enrolled device of the console at consoleUrl. */
    private static ILanriLorSDKService service(Uri console) {
        Map<String, Object> answers = new HashMap<>();
        answers.put("isEnrolled", 1);
        answers.put("getServerName", console.getScheme() + "://" + console.getHost());
        answers.put("getServerPort", console.getPort());
        answers.put("getGroupId", GROUP);
        answers.put("getEnrollmentUsername", USER);
        answers.put("getEnrollmentPassword", "enrolled-secret");
        answers.put("getUserId", "1");
        answers.put("getDeviceUid", "standin-device-1");
        answers.put("getAPIVersion", 1);
        return (ILanriLorSDKService) Proxy.newProxyInstance(AgentStandIn.class.getClassLoader(),
                new Class<?>[] {ILanriLorSDKService.class}, (proxy, method, args) -> {
                    Object answer = answers.containsKey(method.getName()) ? answers.get(method.getName())
                            : none(method.getReturnType());
                    System.out.println("agent: " + method.getName() + " -> " + answer);
                    return answer;
                });
    }

    /** What the agent answers to anything else: false, zero (SDK_RES_FAIL for the status calls), or nothing. */
    private static Object none(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == float.class) {
            return 0f;
        }
        return type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
    }

    /** Pushes the email configuration to the app, as the agent does once the device is enrolled. */
    public static void pushConfiguration(Context context) {
        EmailContainerConfiguration configuration = new EmailContainerConfiguration();
        configuration.mUserName = USER;
        configuration.mEmailAddress = USER + "@example.com";
        configuration.mHost = console.getHost();
        Intent intent = new Intent(context, StartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("configuration", configuration);
        context.startActivity(intent);
    }
}
