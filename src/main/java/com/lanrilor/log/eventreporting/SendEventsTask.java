/*
 * Uploads the log file as one JSON array. It deletes the file when the server answers 201 Created,
 * or when the file has passed its size cap or age limit even though the upload failed.
 */
package com.lanrilor.log.eventreporting;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

class SendEventsTask implements Runnable {


    private BufferedReader reader;
    private LogConfig config;
    private LogSendMessageData messageData;

    public SendEventsTask(final LogConfig config, final LogSendMessageData messageData) {
        this.config = config;
        this.messageData = messageData;
    }

    /**
     * Example with FileLogConfig: a file over 10,485,760 bytes, or one created more than 60 days
     * ago, qualifies.
     */
    private boolean shouldSendFile(final File file) {
        return file.length() > config.getMaxFileSizeInB() || config.getMaxPersistPeriodInMs() <
                (System.currentTimeMillis() - config.getFileCreationDate());

    }

    private boolean postLogs(String data) {
        boolean response = false;
        Logger.d("SendTask", "sendLogs() called with: " + data);

        try {
            HttpPostMessage message = createMessage(new JSONArray(data));
            message.send();
            Logger.d("SendTask", "file send message status code = " + message.getResponseStatusCode());
            // Only 201 counts as success; any other status leaves the file for the next run unless
            // shouldSendFile applies.
            response = message.getResponseStatusCode() == HttpURLConnection.HTTP_CREATED;
        } catch (JSONException | MalformedURLException e) {
            Logger.e("SendTask", "error while sending the log file", e);
        }

        return response;
    }

    HttpPostMessage createMessage(final JSONArray data) {
        return new EventSendMessage(messageData.getServerUrl(), messageData.getHmacHeader(), data);
    }


    @Override
    public void run() {
        File file = config.getStorage();

        // An empty file is skipped. A non-empty file yields at least one line, so the comma
        // removal below always has a trailing comma to drop.
        if (file == null || !file.exists() || (file.length() == 0)) {
            return;
        }

        String line;
        StringBuilder data = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Each stored line is one event's JSON object, and joining the lines with commas forms
            // an array. Example: lines A and B become "[ A,B]" once the final comma is removed.
            data.append("[ ");
            while ((line = reader.readLine()) != null) {
                data.append(line);
                data.append(",");
            }
            data.deleteCharAt(data.length() - 1);
            data.append("]");

            boolean post = postLogs(data.toString());
            if (post || shouldSendFile(file)) {
                if (!file.delete()) {
                    Logger.w("SendTask", "log file deletion failed");
                }
                Logger.d("SendTask", "logs sent successfully");
            }
        } catch (IOException e) {
            Logger.e("SendTask", "error while sending the log file", e);
        } finally {
            IOUtils.closeQuietly(reader);
        }

    }
}
