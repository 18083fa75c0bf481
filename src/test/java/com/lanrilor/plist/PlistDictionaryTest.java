package com.lanrilor.plist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanrilor.core.ByteContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlistDictionaryTest {

    @Test
    public void valuesWrittenAsXmlAreReadBack() throws Exception {
        PlistDictionary written = new PlistDictionary();
        written.put("challenge", "abc");
        written.put("version", 3);
        written.put("secure", true);
        written.put("ack", new ByteContainer(new byte[] {1, 2, 3}));

        PlistDictionary read = new PlistDictionary();
        read.fromXml(written.toXml());

        assertEquals("abc", read.get("challenge"));
        assertEquals(Integer.valueOf(3), read.get("version"));
        assertEquals(Boolean.TRUE, read.get("secure"));
        assertArrayEquals(new byte[] {1, 2, 3}, ((ByteContainer) read.get("ack")).getBytes());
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
