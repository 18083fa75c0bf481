package com.lanrilor.email.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanrilor.emailcommon.locked.LockSafeSystemTriggerService;

public class UtilityService extends LockSafeSystemTriggerService {

    Handler handler = new TempFileDeleteHandler(UtilityService.this);

    @Override
    protected int startCommandUnlocked(Intent intent, int flags, int startId) {

        // A null intent has no extras to dispatch, so it goes straight to the base handling.
        if (intent == null) { return super.startCommandUnlocked(intent, flags, startId); }

        // A missing extra reads as -1, and only value 1 is acted on; any other value falls
        // through.
        switch (intent.getIntExtra("actionFileDelete", -1))
        {
            case 1:
                // hand the file deletion request to the handler after a delay
                Message msg = new Message();
                msg.what = 1;
                msg.setData(intent.getExtras());
                // The intent extras travel with the message, and the deletion runs 60 seconds
                // (60000 ms) later on the handler.
                handler.sendMessageDelayed(msg, 60000L);
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected Class getServiceClass() {
        return UtilityService.class;
    }

    @Override
    protected IBinder createBinder(Intent intent) {
        // Returns null, so this service cannot be bound.
        return null;
    }
}
