/*
 * Checks that EventQueueLogger filters events by severity and writes a kept event to its storage
 * file as one JSON line. The test builds a LogConfig that points at a temporary file and a
 * LogSendMessageData with no HMAC header, then sets the level to Information. It sends one Debug
 * event and one Notice event, waits on the static persistFuture, and reads the file back to
 * inspect the JSON layout.
 */
package com.lanrilor.log.eventreporting;

import static org.junit.Assert.assertEquals;

import com.lanrilor.net.HMACHeader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventQueueLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eventsAtOrAboveTheLevelArePersistedAsOneJsonLineEach() throws Exception {
        final File file = folder.newFile("events");
        LogConfig config = new LogConfig() {
            public File getStorage() {
                return file;
            }

            public long getFileCreationDate() {
                return System.currentTimeMillis();
            }

            public int getMaxFileSizeInB() {
                return 1024;
            }

            public long getMaxPersistPeriodInMs() {
                return 1000;
            }
        };
        LogSendMessageData messageData = new LogSendMessageData() {
            public HMACHeader getHmacHeader() {
                return null;
            }

            public String getServerUrl() {
                return "console.example";
            }
        };
        EventQueueLogger logger = new EventQueueLogger(config, messageData);
        logger.setLogLevel(EventSeverity.Information);

        // Debug ranks below the Information level, so this event must not reach the file; the
        // single line read back later shows that it was dropped.
        logger.handleEvent(LogEvent.builder().action("dropped").severity(EventSeverity.Debug).build());
        logger.handleEvent(LogEvent.builder().eventType(EventType.Security).category(Category.CertificatePinning)
                .action("kept").severity(EventSeverity.Notice).attribute("host", "console.example").build());
        // Blocks until the pending write completes, so the file holds everything written before it
        // is read.
        EventQueueLogger.persistFuture.get();

        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        JSONObject event = new JSONObject(lines.get(0));
        assertEquals("kept", event.getJSONObject("Event").getString("Action"));
        assertEquals("CertificatePinning", event.getJSONObject("Event").getString("Category"));
        // The one attribute appears as a single EventInfo entry, and the first item of that
        // entry's EventData carries the attribute value.
        assertEquals(1, event.getJSONArray("EventInfo").length());
        assertEquals("console.example",
                event.getJSONArray("EventInfo").getJSONObject(0).getJSONArray("EventData").getJSONObject(0).getString("Value"));
    }
}
