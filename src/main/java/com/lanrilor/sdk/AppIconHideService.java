/*
 * Toggles the launcher visibility of this app's own activities on a background IntentService
 * worker. An intent whose action is the package name plus the hide suffix disables every activity
 * that answers a MAIN/LAUNCHER query for this package. The unhide action instead queries
 * activities that answer WORKSPACE_MAIN/WORKSPACE_LAUNCHER and enables the component named after
 * each one with "_WS" removed. The two static finders can be called without the service, and each
 * returns an empty list rather than null.
 */
package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Service that hides or unhides the app's launcher icons.
 */
public class AppIconHideService extends IntentService
{

    public AppIconHideService()
    {
        // The name passed to IntentService becomes the name of its worker thread.
        super( "AppIconHideService" );
    }


    @Override
    public IBinder onBind(Intent arg0)
    {
        // Binding is refused; work reaches this service only as started intents handled in
        // onHandleIntent.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        final String packageName = getApplicationContext().getPackageName();
        // Actions are package-qualified, e.g. package com.example.app gives
        // com.example.app.HIDE_ICON, so only intents built for this package match.
        final String hideActivityAction = packageName + LanriLorSDKConstants.HIDE_ICON_INTENT_ACTION_NAME;
        final String unhideActivityAction = packageName + LanriLorSDKConstants.UNHIDE_ICON_INTENT_ACTION_NAME;
        if (intent != null)
        {
            // The comparison ignores case, so an action ending in .unhide_icon also matches.
            if (intent.getAction().equalsIgnoreCase(unhideActivityAction))
            {
                List<ResolveInfo> results = findActivitiesToUnhide( getApplicationContext(), packageName );
                Iterator<ResolveInfo> iter = results.iterator();
                while (iter.hasNext())
                {
                    ResolveInfo info = iter.next();

                    // The query returns the workspace-launcher activities, and stripping "_WS"
                    // maps a name such as .MainActivity_WS to the regular .MainActivity, which is
                    // the one re-enabled; a name without "_WS" enables that same activity.
                    ComponentName nm = new ComponentName(packageName,
                            info.activityInfo.name.replace( "_WS", "" ));
                    getPackageManager().setComponentEnabledSetting( nm, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP );
                }
            }
            else if (intent.getAction().equalsIgnoreCase(hideActivityAction))
            {
                List<ResolveInfo> results = findActivitiesToHide(getApplicationContext(), packageName);
                Iterator<ResolveInfo> iter = results.iterator();
                while (iter.hasNext())
                {
                    ResolveInfo info = iter.next();
                    ComponentName nm = new ComponentName(packageName,
                            info.activityInfo.name);
                    // DONT_KILL_APP changes the component state without stopping the running
                    // process, so the service can finish the loop.
                    getPackageManager().setComponentEnabledSetting( nm,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP );
                }
            }
        }
    }


    public static List<ResolveInfo> findActivitiesToHide(final Context ctx, final String packageName )
    {
        PackageManager packageManager = ctx.getPackageManager();

        Intent mainIntent = new Intent( Intent.ACTION_MAIN, null );
        mainIntent.addCategory( Intent.CATEGORY_LAUNCHER );
        mainIntent.setPackage( packageName );

        // Flag 0 adds no extra match filters, and setPackage limits results to this app's
        // activities; a null result is replaced by an empty list so callers can iterate without
        // checking.
        List<ResolveInfo> results = packageManager.queryIntentActivities( mainIntent, 0 );
        if ( results == null)
        {
            results = new ArrayList<ResolveInfo>();
        }

        return results;
    }


    public static List<ResolveInfo> findActivitiesToUnhide(final Context ctx, final String packageName )
    {
        PackageManager packageManager = ctx.getPackageManager();

        // A custom action and category are used instead of the standard launcher pair, so only
        // activities that declare these workspace filters are found.
        Intent mainIntent = new Intent( "android.intent.action.WORKSPACE_MAIN", null );
        mainIntent.addCategory("android.intent.category.WORKSPACE_LAUNCHER");
        mainIntent.setPackage( packageName );

        List<ResolveInfo> results = packageManager.queryIntentActivities( mainIntent, 0 );
        if ( results == null)
        {
            results = new ArrayList<ResolveInfo>();
        }

        return results;
    }
}
