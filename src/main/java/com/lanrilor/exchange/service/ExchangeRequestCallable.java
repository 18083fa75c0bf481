/*
 * Wraps one Exchange POST (command name, body and timeout) as a callable whose result is the
 * ExchangeResponse returned by the client. The priority is fixed at construction: the "Ping"
 * command is LOW and every other command is NORMAL. setClient must be called before call or
 * sendRequest, because both post through that client.
 */
package com.lanrilor.exchange.service;

import com.lanrilor.emailcommon.service.RequestCallable;
import com.lanrilor.exchange.ExchangeClient;
import com.lanrilor.exchange.ExchangeResponse;

import org.apache.http.HttpEntity;

/**
 * Callable responsible for defining how to send a generic Exchange request; Ping requests
 * get low priority.
 */
public class ExchangeRequestCallable extends RequestCallable {

    private final String method;
    private final HttpEntity body;
    private final int timeout;
    private ExchangeClient client;
    private Priority priority;

    public ExchangeRequestCallable(String request, HttpEntity myhttpEntity, int iTimeout) {
        method = request;
        body = myhttpEntity;
        timeout = iTimeout;
        // Example: "Ping" gives LOW, while "Sync" or a null method gives NORMAL, since equals is
        // called on the literal.
        priority = "Ping".equals(method) ? Priority.LOW : Priority.NORMAL;
    }

    public void setClient(ExchangeClient client) {
        this.client = client;
    }
    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Object call() {
        return sendRequest();
    }

    public ExchangeResponse sendRequest() {
        return client.postRequest(method, body, timeout);
    }

}
