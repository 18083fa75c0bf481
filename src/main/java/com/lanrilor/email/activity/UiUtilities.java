/*
 * Static helpers shared by activities and fragments. They check pane and tablet mode from boolean
 * resources, format counts and sizes, look up typed views with or without a null check, and change
 * visibility without failing on missing views. They also forward fragment install hooks to the
 * host activity and post toasts and dialogs to the main thread. The only shared state is the
 * static layout mode, which overrides the two-pane resource once it is set.
 */
package com.lanrilor.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.lanrilor.email.R;
import com.lanrilor.emailcommon.utility.Utility;

public class UiUtilities {

    /**
     * 0 means no override. isTwoPane reads this on every call, so a change applies to all later
     * checks.
     */
    private static int sLayoutMode = 0;

    static void setLayoutMode(int layoutMode) {
        sLayoutMode = layoutMode;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    // Layout mode 2 forces two panes, 1 forces a single pane, anything else uses the resource.
    public static boolean isTwoPane(Context context) {
        if (sLayoutMode == 2) {
            return true;
        } else if (sLayoutMode == 1) {
            return false;
        }
        return context.getResources().getBoolean(R.bool.use_twoPane);
    }

    /**
     * Zero is blank only when countZeroIsBlank is set. Above 999 the more_than_999 string replaces
     * the digits, so 1000 shows that string while 999 shows "999".
     */
    public static String formatCount(Context context, int count,
            boolean countZeroIsBlank) {
        return countZeroIsBlank && (count == 0) ? "" : (count > 999) ? context
                .getString(R.string.more_than_999) : Integer.toString(count);
    }

    /**
     * Picks one of four plural resources by dividing by successive powers of 1024. The quantity is
     * the truncated scaled value, so 3072 lands in the second tier with num 3.0 and quantity 3,
     * while 1536 gives num 1.5 and quantity 1.
     */
    public static String formatFileSize(Context context, long sz) {
        int resId;
        float num;

        Resources res = context.getResources();
        if (sz < 1024.0F) {
            resId = 0x7F0A0015;
            num = (float) sz;
        } else if (sz < 1048576.0F) {
            resId = 0x7F0A0017;
            num = (float) sz / 1024.0F;
        } else if (sz < 1.0737418E09F) {
            resId = 0x7F0A0018;
            num = (float) sz / 1048576.0F;
        } else {
            resId = 0x7F0A0016;
            num = (float) sz / 1.0737418E09F;
        }
        return res.getQuantityString(resId, (int) num, new Object[] { Float
                .valueOf(num) });
    }

    /**
     * Unchecked cast: returns null when no view has the id. A view of another type throws
     * ClassCastException where the caller assigns it, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int viewId) {
        return (T) activity.findViewById(viewId);
    }

    /**
     * Turns a missing view into IllegalArgumentException at lookup time instead of a later
     * NullPointerException.
     */
    private static View requireView(View v) {
        if (v == null) {
            throw new IllegalArgumentException("View doesn't exist");
        } else {
            return v;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findRequiredView(View parent, int viewId) {
        T v = (T) parent.findViewById(viewId);
        return (T) requireView(v);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findRequiredView(Activity activity,
            int viewId) {
        T v = (T) activity.findViewById(viewId);
        return (T) requireView(v);
    }

    /**
     * Null views are ignored, which lets setViewVisibility skip ids that are absent from the
     * current layout.
     */
    public static void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(Activity activity, int viewId,
            int visibility) {
        View v = findView(activity, viewId);
        setVisibility(v, visibility);
    }
    public static void setViewVisibility(View parent, int viewId, int visibility)
    {
	    View v = findView(parent, viewId);
	    setVisibility(v, visibility);
    }

    /**
     * Forwards only when the host implements FragmentInstallable. With any other host, or a
     * detached fragment whose getActivity is null, nothing happens.
     */
    public static void installFragment(Fragment fragment) {
        Activity activity = fragment.getActivity();

        if(activity instanceof FragmentInstallable){
            ((FragmentInstallable)activity).installFragment(fragment);
        }
    }

    public static void uninstallFragment(Fragment fragment) {
        Activity activity = fragment.getActivity();

        if(activity instanceof FragmentInstallable){
            ((FragmentInstallable)activity).uninstallFragment(fragment);
        }
    }
    public static void showToastResource(Context context, int msgResource){
    	String msgText = context.getResources().getString(msgResource);
    	showToast(context, msgText);
    }
    
    public static void showDialogResource(Context context, int msgTitle, int positiveDialogResponse,
    		int msgBody, Runnable callback){
    	String title = context.getString(msgTitle);
    	String positiveResponse = context.getString(positiveDialogResponse);
    	String body = context.getString(msgBody);
    	showDialog(context, title, positiveResponse, body, callback);
    }
    
    /**
     * Posting to the main-thread handler lets background threads call this. The toast appears
     * after the current main-thread message finishes, even when called on the main thread.
     */
    public static void showToast(final Context context, final String msg){
    	Utility.getMainHandler().post(new Runnable(){
    		public void run(){
    			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    		}
    	});
    }
    
    /**
     * The dialog cannot be dismissed by back or an outside touch and has only a positive button.
     * Clicking it runs onPositive on the main thread when it is non-null.
     */
    public static void showDialog(final Context context, final String title,
    		final String positiveDialogResponse, final String body, final Runnable onPositive){
    	Utility.getMainHandler().post(new Runnable(){
    		public void run(){
    			AlertDialog.Builder adb = new AlertDialog.Builder(context);
    			adb.setTitle(title);
    			adb.setMessage(body);
    			adb.setCancelable(false);
    			adb.setPositiveButton(positiveDialogResponse, new DialogInterface.OnClickListener() {
    			               public void onClick(DialogInterface dialog, int which) {
    			            	 if(onPositive!=null){
    			            		 onPositive.run();
    			            	 }
    			               }
    			        });
    			adb.create().show();
    		}
    	});
    }

    private UiUtilities() {
    }
    
    
}
