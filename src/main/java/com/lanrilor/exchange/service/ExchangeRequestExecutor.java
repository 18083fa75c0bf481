package com.lanrilor.exchange.service;

import android.util.Log;

import com.lanrilor.emailcommon.service.RequestCallable;
import com.lanrilor.emailcommon.service.RequestExecutor;
import com.lanrilor.exchange.ExchangeClient;
import com.lanrilor.exchange.ExchangeResponse;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;

/**
 * Executor for Exchange requests; low priority (Ping) requests run on their own thread and are
 * interrupted when other requests arrive.
 */
public class ExchangeRequestExecutor extends RequestExecutor<ExchangeResponse> {
    /**
     * Holds only non-LOW requests; LOW requests go to pendingPing instead.
     */
    BlockingQueue<RequestCallable.RequestFuture<ExchangeResponse>> queue = new LinkedBlockingQueue<RequestCallable.RequestFuture<ExchangeResponse>>();
    private static final String LOG_TAG = ExchangeRequestExecutor.class.getSimpleName();
    /**
     * Holds at most one ping; a newer LOW request overwrites an older one that has not started
     * yet.
     */
    RequestCallable.RequestFuture<ExchangeResponse> pendingPing;

    @Override
    protected void processRequests() {
        // Runs forever; InterruptedException is logged and the loop continues, so this thread
        // never exits.
        Thread currentPingThread = null;
        while (true) {
            try {
                FutureTask<ExchangeResponse> f;
                // We don't just wait forever on the queue, as we would miss
                // any pings sent to the pendingPing
                while ((f = (FutureTask<ExchangeResponse>)queue.poll(1, TimeUnit.SECONDS)) != null) {
                    // When we see a new sync request -- if there is a pending ping request,
                    // stop it because otherwise we may wait for the current ping to complete
                    if (currentPingThread != null && currentPingThread.isAlive()) {
                        // Only interrupts the thread. A ping blocked in I/O may keep running until
                        // the socket gives up.
                        currentPingThread.interrupt();
                    }

                    // Requests run one at a time on this thread, in FIFO order.
                    f.run();
                }

                // A ping starts only after the queue has stayed empty for a one-second poll, so
                // queued requests always run first.
                if (pendingPing != null) {
                    currentPingThread =
                            new Thread(pendingPing, "Ping Thread");
                    currentPingThread.start();
                    // pendingPing is written by execute on other threads with no synchronization.
                    pendingPing = null;
                }
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, "request queue interrupted, but that's ok, since we resume polling immediately");
            }
        }
    }

    /**
     * Create new ExchangeRequestCallable and submit it to the executor for execution
     * @param exchangeClient
     * @param request
     * @param myhttpEntity
     * @param iTimeout
     * @return ExchangeResponse
     */
    public ExchangeResponse executeRequest(ExchangeClient exchangeClient,
            String request, HttpEntity myhttpEntity, int iTimeout) {

        ExchangeRequestCallable requestCallable = new ExchangeRequestCallable(request, myhttpEntity, iTimeout);
        requestCallable.setClient(exchangeClient);

        return submitRequest(requestCallable);
    }

    @Override
    public void execute(Runnable command) {
        // Assumes every Runnable passed in is a RequestFuture; any other type throws
        // ClassCastException.
        RequestCallable.RequestFuture<ExchangeResponse> rcommand = (RequestCallable.RequestFuture<ExchangeResponse>)command;
        if (rcommand.getPriority() == RequestCallable.Priority.LOW) {
            pendingPing = (RequestCallable.RequestFuture<ExchangeResponse>)command;
        } else {
            queue.offer(rcommand);
        }
    }

}
