/*
 * Checks that HttpServerConnection.parse rebuilds any URL as https while keeping the host's case,
 * the port, the path and the query. It also checks that the path and parameters can be replaced
 * afterwards, and that a bare host gets port 443, which toString then leaves out.
 */
package com.lanrilor.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpServerConnectionTest {

    @Test
    public void parsedUrlIsRebuiltAsHttpsWithItsPortPathAndParameters() {
        HttpServerConnection connection = HttpServerConnection.parse("http://Console.example:8443/api?x=1", false);
        assertEquals("https://Console.example:8443/api?x=1", connection.toString());

        connection.setAppPath("/deviceservices/firedeviceevent");
        connection.removeAllRequestParameters();
        // Without its scheme the URL keeps the host and port but ends at the new path, because the
        // query was removed.
        assertEquals("Console.example:8443/deviceservices/firedeviceevent", connection.getURLWithoutScheme());
    }

    @Test
    public void hostWithoutSchemeGetsHttpsOnTheDefaultPort() {
        HttpServerConnection connection = HttpServerConnection.parse("console.example", false);
        assertEquals(443, connection.getPort());
        assertEquals("https://console.example", connection.toString());
    }
}
