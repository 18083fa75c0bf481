/*
 * Runs HttpCommand objects off the main thread and reports each outcome by local broadcast.
 * startCommand packs the command and a priority into an Intent, and startCommandUnlocked unpacks
 * them into a RequestTask for a single-thread executor whose queue orders waiting tasks by
 * compareTo. Each task creates the shared HttpClientFactory on first use, executes the request and
 * passes the response to handleResponse, which parses a 2xx body through the command. Outcomes end
 * in sendSuccess or sendFailure, which both broadcast under the command's broadcast action with
 * the same two extra keys. onCreateUnlocked must have built the executor before any start command
 * arrives.
 */
package com.lanrilor.exchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanrilor.emailcommon.locked.LockSafeSystemTriggerService;
import com.lanrilor.exchange.command.HttpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * This service handles the execution of HttpCommand objects. This service
 * utilizes a thread pool executor to handle the http requests and responses
 * outside of the main/ui thread.
 *
 * Pending HttpCommand instances are ordered by their request priority. A local
 * broadcast is sent upon the completion of the HttpCommand execution, using the
 * command's broadcast action.
 */
public class HttpCommandProcessorService extends LockSafeSystemTriggerService {

    private static final String TAG = "HttpCmdProcessorService";

    // Intent keys
    private final static String KEY_HTTP_COMMAND = "key_http_command";   // http command key
    private final static String KEY_PRIORITY = "key_priority";           // http request priority key

    private BlockingQueue<Runnable> workQueue;
    private ThreadPoolExecutor executor;


    /**
     * The command must be Serializable to travel in the Intent; startCommandUnlocked reads both
     * values back under these same keys.
     */
    public static void startCommand(Context context, HttpCommand command, RequestPriority priority)
    {
        Intent intent = new Intent(context, HttpCommandProcessorService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_HTTP_COMMAND, command);
        bundle.putSerializable(KEY_PRIORITY, priority);
        intent.putExtras(bundle);
        context.startService(intent);
    }
    /**
     * Declaration order matters because comparisons use ordinal(): LOW_PRIORITY is 0,
     * NORMAL_PRIORITY 1 and HIGH_PRIORITY 2.
     */
    public enum RequestPriority
    {
        LOW_PRIORITY,
        NORMAL_PRIORITY,
        HIGH_PRIORITY
    }

    /**
     * The command's action string becomes the Intent action, so only receivers registered with
     * LocalBroadcastManager for that exact action in this process get the result.
     */
    private void broadcastResult(Context context, String commandId, final Bundle extras)
    {
        Intent result = new Intent(commandId);
        result.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }

    /**
     * PriorityBlockingQueue orders its Runnables by natural ordering, so implementing Comparable
     * is what lets the executor's queue accept and sort these tasks.
     */
    private class RequestTask implements Comparable, Runnable, Comparator
    {
        private RequestPriority priority;
        private HttpCommand command;

        public RequestTask(HttpCommand command, RequestPriority priority)
        {
            this.command = command;
            this.priority = priority;
        }

        /**
         * Returns the ordinal difference, e.g. LOW_PRIORITY (0) against HIGH_PRIORITY (2) gives
         * -2, so this task compares as the smaller; both priorities must be non-null or this
         * throws NullPointerException.
         */
        public int comparePriority(RequestTask obj1)
        {
            return this.priority.ordinal() - obj1.priority.ordinal();
        }

        public int compareByPriority(RequestTask obj1, RequestTask obj2)
        {
            return obj1.priority.ordinal() - obj2.priority.ordinal();
        }

        /**
         * Comparator form of the same ordering; the queue built in onCreateUnlocked has no
         * comparator, so its order comes from compareTo.
         */
        @Override
        public int compare(Object obj1, Object obj2)
        {
            return compareByPriority((RequestTask)obj1, (RequestTask)obj2);
        }

        @Override
        public int compareTo(Object obj)
        {
            return comparePriority((RequestTask)obj);
        }

        @Override
        public void run()
        {
            // Read before the try so every catch can still address its failure broadcast to the
            // command's receivers.
            String action = command.getBroadcastAction();
            try
            {
                // An outer-service field created on first use and reused by later tasks; with one
                // worker thread, tasks reach this line one at a time.
                if(connectionManager == null)
                {
                    connectionManager = HttpClientFactory.getInstance(HttpCommandProcessorService.this);
                }

                HttpResponse response = connectionManager.getHttpClient(command.getTimeout())
                        .execute(connectionManager.createRequest(command));
                handleResponse(command, response);
            }
            catch (IllegalStateException e)
            {
                // Each catch sends its own numeric code under commandResponseKey: 0 here, 16 for
                // CertificateException and 1 for IOException raised while executing the request.
                Log.e(TAG, "unable to retrieve HttpConnectionManager instance", e);
                sendFailure(action, 0);
            }
            catch (CertificateException e)
            {
                Log.e(TAG, "unable to retrieve HttpConnectionManager instance", e);
                sendFailure(action, 16);
            }
            catch (IOException e)
            {
                Log.e(TAG, "unable to retrieve HttpConnectionManager instance", e);
                sendFailure(action, 1);
            }
        }
    }

    private HttpClientFactory connectionManager;

    /**
     * Only a status in 200..299 leads to parsing; any other, such as 404, sends failure code 1
     * without reading the body.
     */
    private void handleResponse(HttpCommand command, HttpResponse response)
    {
        String action = command.getBroadcastAction();
        int status = response.getStatusLine().getStatusCode();
        if(isSuccessStatus(status))
        {

            // Declared outside the try so finally can close whatever stream was opened, including
            // after a parse failure.
            InputStream is = null;
            try
            {
                is = getResponseStream(response);
                // The command decides the result type, and a null from parseResponse is still
                // broadcast as success.
                Serializable result = command.parseResponse(is);
                sendSuccess(action, result);
            }
            catch(IOException e)
            {
                Log.e(TAG, "error parsing response for command " + command, e);
                sendFailure(action, 1);
            }
            catch(ParseException e)
            {
                Log.e(TAG, "error parsing response for command " + command, e);
                // A ParseException from the command gets code 20, kept apart from read failures,
                // which use 1.
                sendFailure(action, 20);
            }
            finally
            {
                closeQuietly(is);
            }
        }
        else
        {
            Log.e(TAG, "Invalid status code : " + status);
            sendFailure(action, 1);
        }
    }

    /**
     * Null is accepted because getResponseStream may throw before is is assigned; a failing close
     * is only logged, so it never replaces the result already broadcast.
     */
    private void closeQuietly(InputStream is)
    {
        if(is != null)
        {
            try
            {
                is.close();
            }
            catch(IOException e)
            {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Receivers read commandSuccessStatus first: on failure commandResponseKey holds an int code,
     * on success the parsed Serializable.
     */
    private void sendFailure(String action, int messageError)
    {
        Bundle extras = new Bundle();
        extras.putBoolean("commandSuccessStatus", false);
        extras.putInt("commandResponseKey", messageError);
        broadcastResult(this, action, extras);
    }

    private void sendSuccess(String action, Serializable result)
    {
        Bundle extras = new Bundle();
        extras.putBoolean("commandSuccessStatus", true);
        extras.putSerializable("commandResponseKey", result);
        broadcastResult(this, action, extras);
    }

    /**
     * Inclusive bounds: 200 and 299 pass, 199 and 300 fail.
     */
    private boolean isSuccessStatus(int status)
    {
        return (status >= 200 && status <= 299);
    }

    private InputStream getResponseStream(HttpResponse response) throws IOException {
        InputStream inputStream = response.getEntity().getContent();
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        // The header value is lowercased, so "GZIP" and "gzip" both wrap the body in
        // GZIPInputStream; any other encoding is returned raw.
        if(contentEncoding != null && contentEncoding.getValue().toLowerCase().equals("gzip"))
        {
            inputStream = new GZIPInputStream(inputStream);
        }
        return inputStream;
    }

    @Override
    protected int startCommandUnlocked(Intent service, int flags, int startId)
    {
        super.startCommandUnlocked(service, flags, startId);
        // START_STICKY lets the system restart the service with a null Intent, which this check
        // handles by logging instead of queuing a task.
        if(service != null)
        {
            HttpCommand command = (HttpCommand)service.getSerializableExtra(KEY_HTTP_COMMAND);
            RequestPriority priority = (RequestPriority)service.getSerializableExtra(KEY_PRIORITY);
            RequestTask task = new RequestTask(command, priority);
            // When no worker thread is alive the executor starts one with this task directly; only
            // tasks arriving while the thread is busy wait in the priority queue.
            executor.execute(task);
        }
        else
        {
            Log.e(TAG, "No data in service request");
        }
        return START_STICKY;
    }

    @Override
    protected IBinder createBinder(Intent service)
    {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    protected Class getServiceClass()
    {
        return HttpCommandProcessorService.class;
    }

    @Override
    protected void onCreateUnlocked()
    {
        super.onCreateUnlocked();
        workQueue = new PriorityBlockingQueue<Runnable>();
        // One core and one maximum thread run queued tasks strictly one after another;
        // allowCoreThreadTimeOut lets that thread end after 30 idle minutes, and a later execute
        // starts a new one.
        executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.MINUTES, workQueue);
        executor.allowCoreThreadTimeOut(true);
    }
}
