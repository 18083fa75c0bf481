/*
 * Background task that drains the shared event queue into the log file, appending one JSON line
 * per event.
 */
package com.lanrilor.log.eventreporting;

import android.text.TextUtils;

import com.lanrilor.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Queue;

import org.apache.commons.io.IOUtils;

class PersistEventsTask implements Runnable {

    private final Queue<LogEvent> queue;
    private final LogConfig config;
    private BufferedWriter writer;

    public PersistEventsTask(final LogConfig config, final Queue<LogEvent> queue) {
        this.config = config;
        this.queue = queue;
    }

    @Override
    public void run() {

        File file = config.getStorage();
        // When storage is unavailable, queued events stay in the queue for a later task.
        if (file == null || !file.exists() || !file.isFile()) {
            Logger.w("PersistTask", "unable to store data due to storage not available");
            return;
        }
        try {
            // The file is opened in append mode, so lines already written are kept until the send
            // task deletes the file.
            writer = new BufferedWriter(new FileWriter(file, true));
            LogEvent event;
            while ((event = queue.poll()) != null) {
                String json = event.toString();
                if (!TextUtils.isEmpty(json)) {
                    writer.append(json);
                    writer.newLine();
                } else {
                    // An empty JSON string ends the drain. The event just polled is already out of
                    // the queue, while later events wait for the next task.
                    break;
                }
            }


        } catch (IOException e) {
            Logger.e("PersistTask", "unable to write to file", e);
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }
}
