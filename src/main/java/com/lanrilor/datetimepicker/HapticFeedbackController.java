package com.lanrilor.datetimepicker;

import android.content.Context;
import android.database.ContentObserver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * Helper class to make phones buzz!
 */
public class HapticFeedbackController {

    private static final long VIBRATION_DURATION = 5; // The duration in ms of the haptic feedback vibration
    private static final long MIN_VIBRATION_GAP = 125; // The minimum in ms between haptic feedback vibratios events
    final Context context; // Needed 'context' to check current haptic feedback settings and for getting the vibrator service
    private final ContentObserver settingsObserver;

    private Vibrator vibrator;
    private long lastVibrateTime;

    boolean hapticEnabled;

    public HapticFeedbackController(Context context) {
        this.context = context;
        // The observer keeps the cached hapticEnabled flag in step with the system setting while
        // registered.
        settingsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                hapticEnabled = isHapticFeedbackEnabled(HapticFeedbackController.this.context);
            }
        };
    }

    static boolean isHapticFeedbackEnabled(Context context) {
    	// Only the value 1 counts as on; a missing setting reads as 0, which is off.
    	return Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 0) == 1;
    }

    /**
     * Starts the haptic feedback module
     */
    public final void start() {
        vibrator = (Vibrator)context.getSystemService("vibrator");
        hapticEnabled = isHapticFeedbackEnabled(context);
        
        // Registered here and removed in stop, so every start needs a matching stop.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("haptic_feedback_enabled"),
        		false, settingsObserver);
    }

    /**
     * Stops the haptic feedback module
     */
    public final void stop() {
        // With no vibrator, performHapticFeedback does nothing until start runs again.
        vibrator = null;
        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    /**
     * If the user currently has haptic feedback on, vibrate the phone to provide haptic feedback.
     */
    public final void performHapticFeedback() {
    	if(vibrator!=null && hapticEnabled) {
    		long currentTime = SystemClock.uptimeMillis();
    		// uptimeMillis does not jump with wall-clock changes. Calls within 125 ms of the last
    		// buzz are dropped.
    		if(currentTime - lastVibrateTime >= MIN_VIBRATION_GAP) {
                vibrator.vibrate(VIBRATION_DURATION);
                // The time moves only when a buzz happens, so a rapid burst of calls gives one
                // buzz per 125 ms.
                lastVibrateTime = currentTime;
            }
        }
    }
}
