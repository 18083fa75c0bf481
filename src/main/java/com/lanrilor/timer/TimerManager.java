/*
 * Process-wide singleton that maps string ids to Stopwatch instances. Every public method is
 * synchronized on the one instance.
 */
package com.lanrilor.timer;

import android.text.TextUtils;

import com.lanrilor.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class TimerManager 
{
    private static TimerManager instance;
    Map<String, Stopwatch> timers = new HashMap<String, Stopwatch>();
    
    private TimerManager()
    {
        
    }
    
    public static synchronized TimerManager getInstance()
    {
        if(instance == null)
        {
            instance = new TimerManager();
        }
        
        return instance;
    }
    
    public synchronized Stopwatch createTimer(String timerId)
    {
        // A null or empty id creates and stores nothing.
        if(TextUtils.isEmpty(timerId))
        {
            return null;
        }
        
        // An existing id is only warned about, then overwritten by a fresh stopped Stopwatch;
        // callers holding the old one keep using it.
        if(timers.containsKey(timerId))
        {
            Logger.w("AWTimerManager", "Timer " + timerId + "already exists, reset it");
        }
        
        Stopwatch ts = new Stopwatch();
        timers.put(timerId, ts);
        return ts;
    }
    
    public synchronized Stopwatch getTimer(String timerId)
    {
        // HashMap accepts a null key, so a null id simply yields null here.
        if(timers.containsKey(timerId))
        {
            return timers.get(timerId);
        }
        
        return null;
    }
}
