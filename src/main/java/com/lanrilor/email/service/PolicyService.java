package com.lanrilor.email.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lanrilor.email.SecurityPolicy;
import com.lanrilor.emailcommon.locked.LockSafeSystemTriggerService;
import com.lanrilor.emailcommon.service.IPolicyService;

/**
 * Bound service that hands out the policy binder.
 */
public class PolicyService extends LockSafeSystemTriggerService {
    /**
     * One binder instance is created with the service and returned to every client that binds.
     */
    private final IPolicyService.Stub binder = new PolicyBinderStub(this);

    Context context;
    SecurityPolicy securityPolicy;

    @Override
    protected Class getServiceClass() {
        return PolicyService.class;
    }

    @Override
    protected IBinder createBinder(Intent intent) {
        // These fields are set only when a client binds, so they stay null until the first bind.
        context = this;
        securityPolicy = SecurityPolicy.getInstance(this);

        return binder;
    }
}
