/*
 * Listens to the accelerometer and, on the second strong shake inside a time window, saves a PNG
 * of the current activity's root view to external storage and starts FeedbackActivity with the
 * file path. One shared instance comes from getInstance; registerForFeedback starts the sensor
 * events and can also store the address that FeedbackEmail reads through getConfiguredEmailId. A
 * capture happens only after setCurrentActivity has supplied a live activity, and once the
 * feedback screen is marked active, no further capture starts until setFeedbackScreenActive(false)
 * re-arms it. unregisterForFeedback stops the events.
 */
package com.lanrilor.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.lanrilor.core.CoreResources;
import com.lanrilor.ui.activity.FeedbackActivity;
import com.lanrilor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Detects a shake of the device and opens FeedbackActivity
 * with a screenshot of the current activity.
 */
public class FeedbackListner implements SensorEventListener {

    /**
     * Created by the first getInstance call, whose context is kept for the life of the instance
     * and used for sensors, toasts and starting the activity.
     */
    public static FeedbackListner instance;
    private Context context;

    private String screenshotPath;
    private SensorManager sensorManager;

    /**
     * Time of the last accepted shake; it starts at 0, so the first strong shake always passes the
     * interval check.
     */
    private long lastShakeTime;
    private Sensor accelerometer;
    /**
     * Shakes closer than 500 ms to the last accepted one are dropped; a gap of more than 4000 ms
     * starts the count over.
     */
    private static final long MIN_SHAKE_INTERVAL_MS = 500l;
    private static final long SHAKE_WINDOW_SIZE_MS = 4000l;

    private String screenshotDirName = "Feedback Screenshots";

    private int shakeCount;

    /**
     * A weak reference does not keep the activity from being garbage-collected; once it is gone,
     * takeScreenshot does nothing.
     */
    private WeakReference<Activity> activityRef;

    /**
     * True from the moment a capture is triggered until setFeedbackScreenActive(false), blocking
     * any further capture.
     */
    private boolean screenActive = false; // screen feedback

    private String email;
    private boolean registered =false;

    public static FeedbackListner getInstance(Context ctx) {
        if(instance == null) {
            instance = new FeedbackListner(ctx);
        }

        return instance;
    }

    private FeedbackListner(Context ctx){
        this.context=ctx;
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public String getConfiguredEmailId()
    {
        // An address that fails the email pattern is treated as not configured, so callers fall
        // back to their own choice.
        if((email != null) && Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            return email;
        }
        return null;
    }

    public boolean isRegistered()
    {
        return registered;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    //detect a shake of more than 2.7 g, repeated at least twice, and open the feedback screen.
    @Override
    public void onSensorChanged(SensorEvent sensorEvent)
    {
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        // Dividing by standard gravity gives readings in g, so a device at rest measures about 1
        // and the 2.7 threshold needs about 26.5 m/s² in total.
        float gX=x/SensorManager.GRAVITY_EARTH;
        float gY=y/SensorManager.GRAVITY_EARTH;
        float gZ=z/SensorManager.GRAVITY_EARTH;

        float gForce=(float) Math.sqrt((gX*gX+gY*gY+gZ*gZ));


        if (gForce > 2.7f)
        {
            long now = System.currentTimeMillis();
            // ignore shake events too close to each other (500ms)
            if (lastShakeTime + MIN_SHAKE_INTERVAL_MS > now)
            {
                return;
            }

            // Example: if the last accepted shake was at 1700 and the next comes at 6000, then
            // 1700 + 4000 < 6000, so the count restarts and this shake counts as the first.
            if (lastShakeTime + SHAKE_WINDOW_SIZE_MS < now) // reset if not shaking fast enough
            {
                shakeCount = 0;
            }

            lastShakeTime = now;
            shakeCount++;
            if(shakeCount > 1)
            {
                // The flag is set before the capture, so shakes that arrive while it runs or while
                // the feedback screen is open do not start another.
                if (!screenActive)
                {
                    screenActive = true;
                    takeScreenshot();
                }
            }
        }
    }

    public void registerForFeedback()
    {
        registered = true;
        // SENSOR_DELAY_UI asks for a rate suited to user-interface updates rather than the fastest
        // rate.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void registerForFeedback(String email)
    {
        // Stores the address before registering, so getConfiguredEmailId can return it once it
        // passes the pattern check.
        this.email = email;
        registered = true;

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void setCurrentActivity(Activity ctx){
        this.activityRef = new WeakReference<Activity>(ctx);
    }

    private void takeScreenshot(){
        // Earlier screenshots are deleted first, so the folder holds at most the newest capture.
        clearScreenshots();
        if(activityRef != null && activityRef.get() != null){
            Toast.makeText(context, context.getResources().getString(CoreResources.StringIds.feedback_screenshot_toast),
                            Toast.LENGTH_SHORT).show();
            
            View rootview = activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
            // The drawing cache is turned on only long enough to copy it into a bitmap, then
            // turned off again.
            rootview.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootview.getDrawingCache());   //take the Bitmap
            rootview.setDrawingCacheEnabled(false);
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);   //PNG Lossless Compression
            byte[] bitmapData = bos.toByteArray();
            
            // Without mounted external storage, no file is written and the feedback activity is
            // not started.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                File screenshotDir = new File(Environment.getExternalStorageDirectory(), screenshotDirName);
                if(!screenshotDir.exists()){
                    screenshotDir.mkdir();
                }
                // Named by the current time in milliseconds; the path is kept in screenshotPath
                // and passed to the activity.
                File screenshot = new File(screenshotDir, System.currentTimeMillis() + ".png");          
                screenshotPath = screenshot.getAbsolutePath();
                
                FileOutputStream fileOut = null;
                
                try 
                {
                    fileOut = new FileOutputStream(screenshot);
                    fileOut.write(bitmapData);
                    fileOut.flush();
                } 
                catch (IOException e)
                {                   
                    // A failed write is only logged; the activity below still starts with the
                    // path, even though the file may be missing or incomplete.
                    Logger.e("Exception while taking Screenshot for Feedback", e.getMessage());
                }
                finally
                {
                    IOUtils.closeQuietly(fileOut);
                }
               
                //start the activity
                Intent intent = new Intent(context, FeedbackActivity.class);
                // NEW_TASK is required because the stored context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("screenshot_path", screenshotPath);
                context.startActivity(intent);
            }
        }
        
    }
    
    private void clearScreenshots(){
        //clear previous Screenshots! 
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        { 
            File screenshotDir = new File(Environment.getExternalStorageDirectory(), screenshotDirName);          
            if(screenshotDir.exists()){
                try {
                    // cleanDirectory removes the folder's contents but keeps the folder itself.
                    FileUtils.cleanDirectory(screenshotDir);//delete all contents in the Feedback Screenshot directory
                    
                } catch (IOException e) {
                    Logger.e("Exception", e);
                }
            }
            
        }   
    }
    
    
    /**
     * Must be called with false once the feedback screen is done, or no later shake will capture
     * again.
     */
    public void setFeedbackScreenActive(boolean active){
        this.screenActive = active;
    }

    public void unregisterForFeedback()
    {
        sensorManager.unregisterListener(this);
    }

}
