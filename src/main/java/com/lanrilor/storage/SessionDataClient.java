package com.lanrilor.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One Bundle kept under a name: saved to a private preferences file, and loaded from it on the
 * given looper into an in-memory copy.
 */
public class SessionDataClient {

    private static final String FILE = "session_data";

    private final SharedPreferences store;
    private final String key;
    private final Handler handler;
    private Bundle data;
    private CountDownLatch loading;

    public SessionDataClient(Context context, String key, Looper looper) {
        this.store = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        this.key = key;
        this.handler = new Handler(looper);
    }

    public synchronized Bundle getData() {
        return data;
    }

    public synchronized void setData(Bundle data) {
        this.data = data;
    }

    public boolean hasData() {
        return store.contains(key);
    }

    /**
     * Saves the bundle, or erases the saved one for null, and keeps it as the in-memory copy.
     */
    public void saveData(Bundle bundle) {
        if (bundle == null) {
            store.edit().remove(key).commit();
        } else {
            Parcel parcel = Parcel.obtain();
            try {
                bundle.writeToParcel(parcel, 0);
                store.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit();
            } finally {
                parcel.recycle();
            }
        }
        setData(bundle);
    }

    /**
     * Starts loading the saved bundle into the in-memory copy.
     *
     * @return false when a load is already running
     */
    public synchronized boolean requestLoad() {
        if (loading != null) {
            return false;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        loading = latch;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle loaded = load();
                synchronized (SessionDataClient.this) {
                    data = loaded;
                    loading = null;
                }
                latch.countDown();
            }
        });
        return true;
    }

    /**
     * Returns the in-memory copy, loading the saved bundle first (for at most the given time) when
     * there is none.
     */
    public Bundle waitForData(int maxWaitTime, TimeUnit timeUnit) throws InterruptedException {
        CountDownLatch latch;
        synchronized (this) {
            if (data != null) {
                return data;
            }
            requestLoad();
            latch = loading;
        }
        if (latch != null) {
            latch.await(maxWaitTime, timeUnit);
        }
        return getData();
    }

    private Bundle load() {
        String saved = store.getString(key, null);
        if (saved == null) {
            return null;
        }
        byte[] bytes = Base64.decode(saved, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel.readBundle(SessionDataClient.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
