/*
 * Runs one download on a worker thread and records its outcome in the content provider. run()
 * checks the URL, holds a wake lock and calls executeDownload. executeDownload can resume from a
 * partial file, builds a GET with stored headers, an optional local proxy and NTLM credentials,
 * and makes up to five passes through redirects, auth retries and other statuses. A 200 or 206
 * body goes through writeResponseToFile and transferData into the file, updating progress and
 * speed as it goes. Most failures travel as StopRequestException carrying a final status, which
 * run() maps to a retry or a final state before writing the row.
 */
package com.lanrilor.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.util.Logger;
import com.aw.repackage.org.apache.http.Header;
import com.aw.repackage.org.apache.http.HttpHost;
import com.aw.repackage.org.apache.http.HttpResponse;
import com.aw.repackage.org.apache.http.auth.AuthScope;
import com.aw.repackage.org.apache.http.auth.NTCredentials;
import com.aw.repackage.org.apache.http.client.CredentialsProvider;
import com.aw.repackage.org.apache.http.client.config.RequestConfig;
import com.aw.repackage.org.apache.http.client.methods.CloseableHttpResponse;
import com.aw.repackage.org.apache.http.client.methods.HttpGet;
import com.aw.repackage.org.apache.http.impl.client.BasicCredentialsProvider;
import com.aw.repackage.org.apache.http.impl.client.CloseableHttpClient;
import com.aw.repackage.org.apache.http.impl.client.HttpClients;
import com.aw.repackage.org.apache.http.impl.client.LaxRedirectStrategy;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * This class handles accessing the http request and associated response and writes the bytes to
 * the assigned files.
 */
public class DownloadThread implements Runnable {
    /**
     * Shared row model for this download; transferData reads its control, status and deleted
     * fields under its own lock, since they can change while bytes are flowing.
     */
    private final DownloadInfo downloadInfo;
    // When set, the network state is checked again while transferring data.
    private volatile boolean recheckNetwork;
    private final Context context;
    private final SystemFacade systemFacade;
    /**
     * Verifies storage before a resume, reserves space before each chunk is written, and is
     * cleaned up after a run that ends normally.
     */
    private final StorageManager storageManager;
    /**
     * Receives smoothed speed updates during transfer and a final zero-speed update when run()
     * exits by any path.
     */
    private final DownloadNotifier notifier;

    /**
     * Only stores collaborators; no network or file work happens until run() is called.
     */
    public DownloadThread(Context context, SystemFacade systemFacade,
                          DownloadInfo downloadInfo, StorageManager storageManager, DownloadNotifier downloadNotifier) {
        this.context = context;
        this.systemFacade = systemFacade;
        this.downloadInfo = downloadInfo;
        this.storageManager = storageManager;
        notifier = downloadNotifier;
    }

    /**
     * State for the entire run() method.
     */
    static class State {
        /**
         * Lower-cased, with any parameters after ';' removed; stays null until a 200 response
         * supplies Content-Type if the row had none.
         */
        public String mimeType;
        public String uri;
        public String filename;
        /**
         * Zero unless a 503 arrives; it then holds a delay in milliseconds, which
         * updateDownloadStatus stores in the "method" column.
         */
        public int retryAfter = 0;
        /**
         * Set once any body bytes arrive; run() then resets the failure count to 1 instead of
         * adding to it.
         */
        public boolean gotData = false;
        /**
         * -1 means the size is unknown; compared with currentBytes to skip a request for a
         * download that is already complete.
         */
        public long totalBytes = -1;
        public long currentBytes = 0;
        public String headerETag;
        /**
         * True only when a non-empty partial file is being resumed; it enables the If-Match and
         * Range headers and decides whether 200 or 206 is acceptable.
         */
        public boolean continuingDownload = false;
        /**
         * Together with timeLastNotification, limits how often progress is written to the provider
         * during transfer.
         */
        public long bytesNotified = 0;
        public long timeLastNotification = 0;
        public int networkType = 0;
        /**
         * Smoothed bytes per second; speedSampleStart and speedSampleBytes mark where the current
         * sample window began.
         */
        public long speed;
        public long speedSampleStart;
        public long speedSampleBytes;
        /**
         * Expected length of the complete file, or -1 when unknown; when resuming it comes from
         * the stored total rather than from the response.
         */
        public long contentLength = -1;
        public String contentDisposition;
        public String contentLocation;
        /**
         * Counts every pass of the request loop, not only redirects, so 401 retries and unhandled
         * statuses use up passes too.
         */
        public int redirectionCount;
        /**
         * URL for the next request; redirects replace it, while uri changes only on 301.
         */
        public String requestUrl;
        public NTCredentials credentials;

        /**
         * Seeds the state from the stored row so a new run starts from the bytes already recorded.
         */
        public State(DownloadInfo downloadInfo) {
            mimeType = normalizeMimeType(downloadInfo.mimeType);
            uri = downloadInfo.uri;
            filename = downloadInfo.filePath;
            totalBytes = downloadInfo.totalBytes;
            currentBytes = downloadInfo.currentBytes;
        }
    }

    /**
     * Read some more bytes from the response.
     *
     * @throws StopRequestException if reading from the response fails
     */
    private int readResponseBytes(State state, byte[] buffer, InputStream entityStream) throws StopRequestException {
        // Reading into the whole buffer returns the byte count, or -1 at end of stream.
        try {
            return entityStream.read(buffer);
        } catch (IOException e) {
            // An IOException with this exact message is treated as a normal end of stream, so
            // transferData's length check decides whether the body was complete.
            if ("unexpected end of stream".equals(e.getMessage())) {
                return -1;
            }
            // Progress is saved before throwing, so the row matches the bytes already on disk.
            ContentValues values = new ContentValues();
            values.put("current_bytes", state.currentBytes);
            context.getContentResolver().update(downloadInfo.getContentUri(),
                    values, null, null);
            // canResume picks the status: 489 when it holds, 495 otherwise; of the two, run()
            // schedules a retry only for 495.
            if (canResume(state)) {
                throw new StopRequestException(489,
                        "Failed reading response: " + e + "; unable to resume",
                        e);
            } else {
                throw new StopRequestException(495,
                        "Failed reading response: " + e, e);
            }
        }
    }

    /**
     * A missing header gives getHeaderValue null, and Long.parseLong(null) throws
     * NumberFormatException, so missing and non-numeric values both return defaultValue.
     */
    private static long getLongHeader(HttpResponse response, String key, long defaultValue) {
        try {
            return Long.parseLong(getHeaderValue(response, key));
        } catch (NumberFormatException ignored) {
        }
        return defaultValue;
    }

    /**
     * Returns null when the response has no such header, and its value otherwise.
     */
    private static String getHeaderValue(final HttpResponse response, final String key) {
        final Header header = response.c(key);
        return header == null ? null : header.getValue();
    }

    /**
     * Clears the recheck flag before checking; a flag set again by another thread after this point
     * causes one more check during transfer.
     */
    private void checkNetworkState() throws StopRequestException {
        recheckNetwork = false;
        DownloadInfo.NetworkState status = downloadInfo.getNetworkState();
        if (status != DownloadInfo.NetworkState.OK) {
            int state;
            // Both size cases stop with 196; the flag passed to setSizeLimitExceeded separates the
            // hard limit (true) from the recommended one (false). Any other unusable state stops
            // with 195, and the enum name becomes the message.
            if (status == DownloadInfo.NetworkState.UNUSABLE_DUE_TO_SIZE) {
                state = 196;
                downloadInfo.setSizeLimitExceeded(true);
            } else if (status == DownloadInfo.NetworkState.RECOMMENDED_UNUSABLE_DUE_TO_SIZE) {
                state = 196;
                downloadInfo.setSizeLimitExceeded(false);
            } else {
                state = 195;
            }
            throw new StopRequestException(state, status.name());
        }
    }

    /**
     * Per-attempt response fields are reset first so nothing from a previous run leaks into header
     * handling or filename generation.
     */
    private void executeDownload(State state) throws StopRequestException {
        state.contentLength = -1;
        state.contentDisposition = null;
        state.contentLocation = null;
        state.redirectionCount = 0;
        if (!TextUtils.isEmpty(state.filename)) {
            String filename = state.filename;
            storageManager.verifyStorage();
            if (!Helpers.isValidFilename(filename)) {
                throw new StopRequestException(492,
                        "found invalid internal destination filename");
            }
            File file = new File(state.filename);
            // An existing file leads to one of three cases: if empty, it is deleted and the name
            // cleared so a fresh name is generated; with no stored ETag and integrity required, it
            // is deleted and the run stops; otherwise the download resumes at the file's length.
            if (file.exists()) {
                long fileLength = file.length();
                if (fileLength == 0) {
                    file.delete();
                    state.filename = null;
                } else if (downloadInfo.eTag == null && !downloadInfo.noIntegrity) {
                    file.delete();
                    throw new StopRequestException(
                            489, "Trying to resume a download that can't be resumed");
                } else {

                    // The resume offset is the length on disk, for example 1000 bytes gives the
                    // Range header "bytes=1000-" below.
                    state.currentBytes = (int) fileLength;
                    if (downloadInfo.totalBytes != -1) {
                        state.contentLength = downloadInfo.totalBytes;
                    }
                    state.headerETag = downloadInfo.eTag;
                    state.continuingDownload = true;
                }
            }
        }
        // Skips the request when the stored counts already match, for example 5000 of 5000; an
        // unknown total of -1 never matches, so the request goes ahead.
        if (state.currentBytes != state.totalBytes) {

            // The provider starts empty; credentials are added to it only after a 401 response.
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            CloseableHttpClient client = HttpClients.custom()
                    .setDefaultCredentialsProvider(credsProvider).setRedirectStrategy(new LaxRedirectStrategy()).build();
            CloseableHttpResponse response = null;
            HttpGet request = new HttpGet(state.requestUrl);
            RequestConfig.Builder requestConfigBuilder = RequestConfig.custom().b(20000)
                    .c(20000);

            // Stored headers are copied first, so a caller-supplied User-Agent takes precedence
            // over the fallbacks below.
            for(Pair<String,String> header : downloadInfo.getHeaders()) {
                request.a(header.first, header.second);
            }

            if (!request.containsHeader("User-Agent")) {
                String userAgent;
                if (downloadInfo.userAgent != null) {
                    userAgent = downloadInfo.userAgent;
                } else {
                    userAgent = DownloadConstants.DEFAULT_USER_AGENT;
                }
                request.a("User-Agent", userAgent);
            }

            boolean magconfigured = request.containsHeader("mag-configured");
            if (magconfigured) {
                int magPort = 0;
                if (request.containsHeader("aw-mag-connector-port")) {
                    String portString = request.c(
                            "aw-mag-connector-port").getValue();
                    try {
                        magPort = Integer.parseInt(portString.trim());
                    } catch (NumberFormatException e) {
                    }
                    // Remove mag-port from header
                    request.removeHeaders("aw-mag-connector-port");
                }
                HttpHost proxy = new HttpHost("127.0.0.1", magPort, "http");
                requestConfigBuilder.setProxy(proxy);

                request.removeHeaders("mag-configured");

            }


            if (request.containsHeader("aw-dwnlr-auth-un")) {
                String username = request.c("aw-dwnlr-auth-un").getValue();
                String password = request.c("aw-dwnlr-auth-pw").getValue();
                NTCredentials ntlmCreds;
                if(username.contains("\\")) {
                    String[] tokens = username.split("\\\\");  // split on single backslash (regex) with double escaping (java)
                    ntlmCreds = new NTCredentials(tokens[1], password, "", tokens[0]);
                } else {
                    ntlmCreds = new NTCredentials(username + ":" + password);
                }
                state.credentials = ntlmCreds;
                request.removeHeaders("aw-dwnlr-auth-un");
                request.removeHeaders("aw-dwnlr-auth-pw");
            }


            // At most five passes; for example, five redirects in a row end the loop and reach the
            // "Too many redirects" throw.
            while (state.redirectionCount++ < 5) {
                try {
                    // The network is checked before every pass, so a redirect or retry fails fast
                    // if the connection is no longer usable.
                    checkNetworkState();
                    // Identity encoding keeps the bytes written equal to the server's length and
                    // Range offsets.
                    request.removeHeaders("Accept-Encoding");
                    request.a("Accept-Encoding", "identity");
                    // Resume headers are rebuilt on each pass after being removed, so a pass never
                    // carries duplicate If-Match or Range values.
                    if (state.continuingDownload) {
                        if (state.headerETag != null) {
                            request.removeHeaders("If-Match");
                            request.a("If-Match", state.headerETag);
                        }
                        request.removeHeaders("Range");
                        request.a("Range", "bytes=" + state.currentBytes + "-");
                    }

                    // The config is built per pass so the proxy set above applies to every
                    // request.
                    request.setConfig(requestConfigBuilder.build());
                    response = client.execute(request);
                    int httpStatus = response.getStatusLine().getStatusCode();

                    switch (httpStatus) {
                        case com.aw.repackage.org.apache.http.HttpStatus.SC_OK:
                            // A full 200 body while resuming means the range was ignored, and
                            // appending it would corrupt the file.
                            if (state.continuingDownload) {
                                throw new StopRequestException(489,
                                        "Expected partial, but received OK");
                            }
                            state.contentDisposition = getHeaderValue(response, "Content-Disposition");
                            state.contentLocation = getHeaderValue(response, "Content-Location");
                            if (state.mimeType == null) {
                                state.mimeType = normalizeMimeType(getHeaderValue(response, "Content-Type"));
                            }
                            state.headerETag = getHeaderValue(response, "ETag");
                            String transferEncoding = getHeaderValue(response, "Transfer-Encoding");
                            // When Transfer-Encoding is present, Content-Length is ignored and the
                            // length is -1.
                            if (transferEncoding == null) {
                                state.contentLength = getLongHeader(response, "Content-Length", -1);
                            } else {
                                Logger.warn("Ignoring Content-Length since Transfer-Encoding is also defined");
                                state.contentLength = -1;
                            }
                            state.totalBytes = state.contentLength;
                            downloadInfo.totalBytes = state.contentLength;
                            // The length counts as unknown only if it is -1 and the body is not
                            // chunked; unless noIntegrity is set, an unknown length stops the
                            // download, while a chunked body of unknown length may proceed.
                            boolean lengthUnknown =
                                    state.contentLength == -1 && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"));
                            if (!downloadInfo.noIntegrity) {
                                if (lengthUnknown) {
                                    throw new StopRequestException(489,
                                            "can't know size of download, giving up");
                                }
                            }
                            // The name can only be generated after the headers have been read,
                            // because it depends on disposition, location, MIME type and length.
                            state.filename = Helpers.generateFilename(downloadInfo.uri,
                                    downloadInfo.hint, state.contentDisposition, state.contentLocation, state.mimeType,
                                    downloadInfo.destination, state.contentLength, storageManager);
                            // Filename, ETag, MIME type and total are persisted before any bytes
                            // are written, so a later run can resume with the ETag.
                            ContentValues values = new ContentValues();
                            values.put("_data", state.filename);
                            if (state.headerETag != null) {
                                values.put("etag", state.headerETag);
                            }
                            if (state.mimeType != null) {
                                values.put("mimetype", state.mimeType);
                            }
                            values.put("total_bytes", downloadInfo.totalBytes);
                            context.getContentResolver().update(downloadInfo.getContentUri(), values, null, null);
                            // A last network check runs just before streaming the body.
                            checkNetworkState();
                            writeResponseToFile(state, response, client);
                            return;
                        case com.aw.repackage.org.apache.http.HttpStatus.SC_MOVED_PERMANENTLY:
                        case com.aw.repackage.org.apache.http.HttpStatus.SC_MOVED_TEMPORARILY:
                        case com.aw.repackage.org.apache.http.HttpStatus.SC_SEE_OTHER:
                        case com.aw.repackage.org.apache.http.HttpStatus.SC_TEMPORARY_REDIRECT:
                            // The next pass requests the Location target; only a 301 also updates
                            // state.uri, which updateDownloadStatus writes back when it differs
                            // from the stored uri.
                            state.requestUrl = response.c("Location").getValue();
                            if (httpStatus == com.aw.repackage.org.apache.http.HttpStatus.SC_MOVED_PERMANENTLY) {
                                state.uri = state.requestUrl;
                            }
                            continue;
                        case com.aw.repackage.org.apache.http.HttpStatus.SC_UNAUTHORIZED:
                            // With credentials available, each 401 installs them and starts
                            // another pass until the five passes run out; without credentials the
                            // status is final.
                            if (state.credentials == null) {
                                throw new StopRequestException(401,
                                        response.getStatusLine().getReasonPhrase());
                            } else {
                                credsProvider.setCredentials(AuthScope.ANY, state.credentials);
                                continue;
                            }
                        case com.aw.repackage.org.apache.http.HttpStatus.SC_PARTIAL_CONTENT:
                            // A 206 is accepted only for a resume; the body is appended at the
                            // offset requested by the Range header.
                            if (state.continuingDownload) {
                                writeResponseToFile(state, response, client);
                                return;
                            } else {
                                throw new StopRequestException(489,
                                        "Expected OK, but received partial");
                            }

                        case com.aw.repackage.org.apache.http.HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE:
                            throw new StopRequestException(489,
                                    "Requested range not satisfiable");
                        case com.aw.repackage.org.apache.http.HttpStatus.SC_SERVICE_UNAVAILABLE:
                            // Retry-After seconds are clamped to 30..86400, then 0..30 random
                            // seconds are added and the result is converted to milliseconds. For
                            // example, "10" becomes 30, plus a random 12 gives 42000 ms. Negative
                            // values give 0, and so do unparsable values, which are first set to
                            // -1.
                            String retryAfterString = response.c("Retry-After").getValue();
                            try {
                                state.retryAfter = Integer.parseInt(retryAfterString);
                            } catch (NumberFormatException ex) {
                                state.retryAfter = -1;
                            }
                            if (state.retryAfter < 0) {
                                state.retryAfter = 0;
                            } else {
                                if (state.retryAfter < 30) {
                                    state.retryAfter = 30;
                                } else if (state.retryAfter > 86400) {
                                    state.retryAfter = 86400;
                                }
                                state.retryAfter += Helpers.random.nextInt(31);
                                state.retryAfter *= 1000;
                            }
                            throw new StopRequestException(com.aw.repackage.org.apache.http.HttpStatus.SC_SERVICE_UNAVAILABLE,
                                    response.getStatusLine().getReasonPhrase());
                        case 500:
                            throw new StopRequestException(com.aw.repackage.org.apache.http.HttpStatus.SC_INTERNAL_SERVER_ERROR,
                                    response.getStatusLine().getReasonPhrase());
                        default:
                            // Other statuses are logged and the loop tries again, using up one
                            // pass.
                            StopRequestException.logHttpError(httpStatus, response.getStatusLine().getReasonPhrase());
                            continue;
                    }
                } catch (IOException ex) {
                    // Network I/O failures become 495, which run() treats as retryable.
                    throw new StopRequestException(495, ex);
                } finally{
                    try {
                        if(response!= null){
                            response.close();
                        }
                        if(client != null){
                            client.close();
                        }

                    } catch (IOException ioex) {
                        Logger.error(String.format("Error during download : %s", ioex.getMessage()));
                    }
                }
            }
            // Reached only when all five passes end with continue.
            throw new StopRequestException(497, "Too many redirects");

        } else {
            Logger.warn("Skipping initiating request for download " + downloadInfo.id + "; already completed");
        }
    }

    /**
     * Only error statuses remove the file; the name is cleared so the row's "_data" is written as
     * null.
     */
    private static void deleteFileOnFailure(State state, int i) {
        if (state.filename != null && Downloads.Impl.isStatusError(i)) {
            new File(state.filename).delete();
            state.filename = null;
        }
    }

    /**
     * Writes the final row, including the failure count and the retry delay; "uri" is written only
     * when a 301 changed it.
     */
    private void updateDownloadStatus(State state, int finalStatus, String errorMsg, int numFailed) {
        ContentValues values = new ContentValues();
        values.put("status", finalStatus);
        values.put("_data", state.filename);
        values.put("mimetype", state.mimeType);
        values.put("lastmod", systemFacade.currentTimeMillis());
        values.put("numfailed", numFailed);
        // the retry-after delay is kept in the "method" column
        values.put("method", state.retryAfter);
        if (!TextUtils.equals(downloadInfo.uri, state.uri)) {
            values.put("uri", state.uri);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            values.put("errorMsg", errorMsg);
        }
        context.getContentResolver().update(downloadInfo.getContentUri(), values, null, null);
        // Completed statuses mark the download finished; all others leave it pending for a later
        // attempt.
        if (Downloads.Impl.isStatusCompleted(finalStatus)) {
            downloadInfo.markFinished();
        } else {
            downloadInfo.markPending();
        }
    }

    /**
     * Opens the file in append mode, so resumed bytes follow those already on disk.
     */
    private void writeResponseToFile(State state, HttpResponse response, CloseableHttpClient client)
            throws StopRequestException {
        InputStream entityStream = null;
        OutputStream out = null;
        FileDescriptor outFd = null;
        try {
            try {
                entityStream = response.getEntity().getContent();
                // IOExceptions from opening the file or reading its descriptor become 492; a
                // failure getting the response content becomes 495.
                try {
                    out = new FileOutputStream(state.filename, true);
                    outFd = ((FileOutputStream) out).getFD();
                    transferData(state, entityStream, out);
                    return;
                } catch (IOException ex) {
                    throw new StopRequestException(492, ex);
                }
            } catch (IOException ex) {
                throw new StopRequestException(495, ex);
            }
        } finally {
            try {
                if(entityStream != null){
                    client.a().a();
                    entityStream.close();
                }

            } catch (IOException ioex) {
                ioex.printStackTrace();
            }

            // Flush and sync push the written bytes to storage before run() writes the final
            // status.
            try {
                if(out != null){
                    out.flush();
                }
                if (outFd != null) {
                    outFd.sync();
                }
            } catch (IOException ioex) {
            } finally {
                try {
                    out.close();
                } catch (IOException | NullPointerException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads and writes 4096-byte chunks until the stream ends or a StopRequestException stops the
     * download.
     */
    private void transferData(State state, InputStream in, OutputStream out) throws StopRequestException {
        byte[] buffer = new byte[4096];
        do {
            int bytesRead = readResponseBytes(state, buffer, in);
            // At the end of the stream, progress is saved, and when the length was unknown, the
            // bytes received become the total.
            if (bytesRead == -1) {
                ContentValues values = new ContentValues();
                values.put("current_bytes", state.currentBytes);
                if (state.contentLength == -1) {
                    values.put("total_bytes", state.currentBytes);
                }
                context.getContentResolver().update(downloadInfo.getContentUri(), values, null, null);
                // currentBytes includes any resumed offset and contentLength is the full length,
                // so whole sizes are compared. For example, 9000 received against 10000 expected
                // stops with 489 or 495, depending on canResume.
                boolean lengthMismatched =
                        state.contentLength != -1 && state.currentBytes != state.contentLength;
                if (lengthMismatched) {
                    if (canResume(state)) {
                        throw new StopRequestException(489,
                                "mismatched content length; unable to resume");
                    } else {
                        throw new StopRequestException(495,
                                "closed socket before end of file");
                    }
                } else {
                    return;
                }
            }
            // Marks that the server sent data, which changes how run() counts failures.
            state.gotData = true;

            writeChunk(state, buffer, bytesRead, out);

            // The first chunk moves a status below 192 up to 192.
            if (downloadInfo.status < 192) {
                downloadInfo.setStatus(192);
            }
            state.currentBytes += bytesRead;

            long now = SystemClock.elapsedRealtime();
            long deltaWhen = now - state.speedSampleStart;
            long deltaBytes = state.currentBytes - state.speedSampleBytes;
            // Speed is sampled after each window longer than 500 ms and smoothed as one quarter
            // new plus three quarters old. For example, an old speed of 1000 and a sample of 2000
            // give (2000 + 3000) / 4 = 1250.
            if (deltaWhen > 500) {
                long bytesPerSecond = deltaBytes * 1000 / deltaWhen;
                if (state.speed == 0) {
                    state.speed = bytesPerSecond;
                } else {
                    state.speed = ((bytesPerSecond + (state.speed * 3)) / 4);
                }
                // No notification is sent for the first window, since speedSampleStart starts at 0
                // and that window's speed is not reliable.
                if (state.speedSampleStart != 0) {
                    notifier.notifyProgress(downloadInfo.id, state.speed);
                }
                state.speedSampleStart = now;
                state.speedSampleBytes = state.currentBytes;
            }
            // Provider writes happen only after more than 4096 new bytes and more than 1500 ms
            // since the last write.
            deltaBytes = state.currentBytes - state.bytesNotified;
            if (deltaBytes > 4096 && now - state.timeLastNotification > 1500) {
                ContentValues values = new ContentValues();
                values.put("current_bytes", state.currentBytes);
                context.getContentResolver().update(downloadInfo.getContentUri(), values, null, null);
                state.bytesNotified = state.currentBytes;
                state.timeLastNotification = now;
            }
            // Pause by owner is checked first, then cancel or delete, then pause for a service
            // stop; a pending network recheck runs only here, between chunks.
            synchronized (downloadInfo) {
                if (downloadInfo.control == 11) {
                    throw new StopRequestException(193, "download paused by owner");
                } else if (downloadInfo.status == 490 || downloadInfo.deleted) {
                    throw new StopRequestException(490, "download canceled");
                } else if (downloadInfo.control == 12) {
                    throw new StopRequestException(197, "download paused beacuse of service kill/Stop");
                }

                if (recheckNetwork) {
                    checkNetworkState();
                }
            }
        } while (true);
    }

    private void writeChunk(State state, byte[] data, int bytesRead, OutputStream out) throws StopRequestException {
        boolean retried = false;
        // Space is reserved before writing; after a first failed write it is released and the
        // write is tried again, and a second IOException stops with 492.
        storageManager.reserveSpace(downloadInfo.destination, state.filename, bytesRead);
        // a failed write is retried once before giving up
        while (true) {
            try {
                out.write(data, 0, bytesRead);
                return;
            } catch (IOException ex) {
                if (retried) {
                    throw new StopRequestException(
                            492, "Failed to write data: " + ex);
                }
                storageManager.releaseSpace(downloadInfo.destination, state.filename, bytesRead);
                retried = true;
            }
        }
    }

    /**
     * Trims, lower-cases and drops parameters, so " Text/HTML; charset=UTF-8" becomes "text/html";
     * a null input throws NullPointerException inside and returns null.
     */
    private static String normalizeMimeType(String mimeType) {
        try {
            mimeType = mimeType.trim().toLowerCase(Locale.ENGLISH);
            int semicolonIndex = mimeType.indexOf((int) ';');
            if (semicolonIndex != -1) {
                return mimeType.substring(0, semicolonIndex);
            }
            return mimeType;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * True only when bytes have been received, integrity is required and no ETag is known; callers
     * use it to choose 489 over 495.
     */
    private boolean canResume(State state) {
        return state.currentBytes > 0 && !downloadInfo.noIntegrity && state.headerETag == null;
    }

    /**
     * The status starts at 491, so an unexpected path still records a failure; the outer finally
     * always sends a zero-speed update.
     */
    @Override
    public void run() {
        int finalStatus = 491;
        String errorMsg = null;
        // A positive priority value lowers this thread's scheduling priority.
        android.os.Process.setThreadPriority(10);
        try {
            // A row already at 200, or a deleted download, returns at once; the outer finally
            // still runs.
            if (DownloadInfo.queryStatus(context.getContentResolver(), downloadInfo.id) == 200
                    || downloadInfo.deleted) {
                return;
            }
            State downloadState = new State(downloadInfo);
            int numFailed = downloadInfo.numFailed;
            PowerManager powerManager = (PowerManager) context.getSystemService("power");
            PowerManager.WakeLock wakeLock = null;
            try {
                // The wake lock is held for the whole attempt and released in the inner finally.
                wakeLock = powerManager.newWakeLock(1, "DownloadManager");
                wakeLock.acquire();
                NetworkInfo networkInfo = systemFacade.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // The starting network type is recorded so a failed run can tell whether the
                    // network changed.
                    downloadState.networkType = networkInfo.getType();
                }
                try {
                    // A malformed URL stops with 400 before any request is made.
                    new URL(downloadState.uri);
                    downloadState.requestUrl = downloadState.uri;
                } catch (MalformedURLException e) {
                    throw new StopRequestException(400, e);
                }

                executeDownload(downloadState);
                if (downloadState.filename != null) {
                    try {
                        Runtime.getRuntime().exec("chmod 777 " + downloadState.filename);
                    } catch (IOException ioex) {

                    }
                }
                // Also reached when executeDownload skipped the request because the bytes were
                // already complete.
                finalStatus = 200;
            } catch (StopRequestException error) {
                errorMsg = error.getMessage();
                StringBuilder sb = new StringBuilder();
                sb.append("Aborting request for download ").append(downloadInfo.id).append(": ").append(errorMsg);
                finalStatus = error.getFinalStatus();
                // 194 is chosen only by this method below, so it must never arrive from an
                // exception.
                if (finalStatus == 194) {
                    throw new IllegalStateException("Execution should always throw final error codes");
                }
                boolean shouldRetryLater;
                // Only 495, 500 and 503 are treated as retryable.
                switch (finalStatus) {
                    case 495:
                    case 500:
                    case 503:
                        shouldRetryLater = true;
                        break;
                    default :
                        shouldRetryLater  = false;
                        break;
                }
                if (shouldRetryLater) {
                    // Receiving data resets the count to 1; otherwise it grows. Below 5, a
                    // missing, changed or disconnected network gives 195 and the same network
                    // gives 194. For example, 3 failures without data gives 4 and then 194, while
                    // 4 gives 5 and the original status is kept.
                    if (downloadState.gotData) {
                        numFailed = 1;
                    } else {
                        numFailed += 1;
                    }
                    if (numFailed < 5) {
                        NetworkInfo info = systemFacade.getActiveNetworkInfo();
                        if (info == null
                                || info.getType() != downloadState.networkType
                                || !info.isConnected()) {
                            finalStatus = 195;
                        } else {
                            finalStatus = 194;
                        }
                    }
                }
            } catch (Exception ex) {
                errorMsg = ex.getMessage();
                new StringBuilder("Exception for id ").append(downloadInfo.id).append(": ").append(errorMsg);
                finalStatus = 491;
            } finally {
                // The file is deleted before the row is written, so a failed row never points at a
                // removed file.
                deleteFileOnFailure(downloadState, finalStatus);
                updateDownloadStatus(downloadState, finalStatus, errorMsg, numFailed);
                Logger.info("Download " + downloadInfo.id + " finished with status "
                        + Downloads.Impl.statusToString(finalStatus));
                if (wakeLock != null) {
                    wakeLock.release();
                }
            }
            // Runs only when the inner block did not throw.
            storageManager.cleanup();
        } finally {
            notifier.notifyProgress(downloadInfo.id, 0);
        }
    }
}
