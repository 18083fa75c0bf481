/*
 * Checks that PlistDictionary writes each value as the plist element for its Java type inside one
 * dict element. It also checks that values read back by key, and that a key never put throws
 * PlistException rather than returning null.
 */
package com.lanrilor.plist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrilor.core.ByteContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlistDictionaryTest {

    @Test
    public void valuesAreWrittenAsTypedPlistElements() throws Exception {
        PlistDictionary plist = new PlistDictionary();
        plist.put("challenge", "abc");
        plist.put("version", 3);
        plist.put("secure", true);
        plist.put("ack", new ByteContainer(new byte[] {1, 2, 3}));

        String xml = plist.toXml();

        assertTrue(xml.startsWith("<dict>") && xml.endsWith("</dict>"));
        assertTrue(xml.contains("<key>challenge</key><string>abc</string>"));
        assertTrue(xml.contains("<key>version</key><integer>3</integer>"));
        // Either self-closing form is accepted, so the test does not depend on the serializer's
        // spacing.
        assertTrue(xml.contains("<key>secure</key><true />") || xml.contains("<key>secure</key><true/>"));
        // The bytes 1, 2, 3 are written in Base64 as "AQID".
        assertTrue(xml.contains("<key>ack</key><data>AQID</data>"));
        assertEquals("abc", plist.get("challenge"));
    }

    @Test
    public void readingAMissingKeyThrows() {
        try {
            new PlistDictionary().get("ack");
            fail();
        } catch (PlistException expected) {
        }
    }
}
