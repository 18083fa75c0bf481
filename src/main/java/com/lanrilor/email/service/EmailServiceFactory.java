package com.lanrilor.email.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrilor.emailcommon.service.EmailServiceProxy;
import com.lanrilor.emailcommon.service.IEmailService;
import com.lanrilor.emailcommon.service.IEmailServiceCallback;
import com.lanrilor.exchange.ExchangeService;

/** Creates proxies to the email service and starts the Exchange service
 */
public class EmailServiceFactory {

    /** Class logging tag */
    private static final String logTag = EmailServiceFactory.class.getSimpleName();

    /** Constructs and returns an IEmailService proxy object */
    public IEmailService createEmailService(Context context, IEmailServiceCallback callback){
        // Each call builds a new proxy. The callback may be null, as isServiceAvailable shows.
        return new EmailServiceProxy(context, callback);
    }

    /** Starts ExchangeService */
    public void startExchangeService(Context context) {
        
            Log.i(logTag, "Starting Exchange Service");
            // startService is sent every time. A running instance just receives another start
            // request.
            context.startService(new Intent(context, ExchangeService.class));
    }

    /**
     * Get IEmailService proxy, same as createEmailService
     * @param callback a callback if you are interested in callbacks.
     * @return a proxy to an IEmailService implementation.
     */
    public IEmailService getEmailService(Context context, IEmailServiceCallback callback){
        // Returns the same thing as createEmailService.
        return createEmailService(context, callback);
    }

    public boolean isServiceAvailable(Context context){
        // A proxy without a callback is built only to probe availability.
        final EmailServiceProxy service = new EmailServiceProxy(context, null);
        return service.isAvailable();
    }
}
