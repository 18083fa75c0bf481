package com.lanrilor.plist;

import android.util.Base64;
import android.util.Xml;

import com.lanrilor.core.ByteContainer;
import com.lanrilor.core.Preconditions;
import com.lanrilor.util.Logger;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A class representing Property List.
 */
public class PlistDictionary {
    /**
     * HashMap, so writeXml emits keys in no fixed order.
     */
    private final Map<String, PlistValue<?>> values = new HashMap<>();

    /**
     * Helper method to write out the plist {@code key} to the Serializer
     * {@code serializer}.
     * 
     * @param serializer
     *            the XmlSerializer object.
     * @param key
     *            name of the current key.
     * @throws IOException
     *             usually when the serializer is not in the right state.
     */
    private void writeKey(XmlSerializer serializer, String key) throws IOException {
        serializer.startTag("", "key");
        serializer.text(key);
        serializer.endTag("", "key");
    }

    /**
     * Helper method to check if {@code key} exists.
     * 
     * @param key
     *            key to check.
     * @throws PlistException
     *             if key does not exist.
     */
    private void checkKey(String key) throws PlistException {
        // Stored entries are never null, because PlistValue rejects null values.
        if (!values.containsKey(key)) {
            throw new PlistException("Key does not exist");
        }
    }

    /**
     * Get the {@code value} associated with {@code key} from the plist.
     * 
     * @param key
     *            the key to get the value of.
     * @return the value associated with {@code key}.
     * @throws PlistException
     *             if value does not exist or could not be cast to the
     *             expected object type.
     */
    public <T> T get(String key) throws PlistException {
        Preconditions.requireNonEmpty(key);
        checkKey(key);

        try {
            return (T) values.get(key).value;
        } catch (ClassCastException e) {
            throw new PlistException("Object for key could not be cast.");
        }
    }

    /**
     * Returns as XML.
     * 
     * @return {@code String} of the XML representation of the plist.
     */
    public String toXml() {
        // Serialization errors are only logged. Whatever was written before the failure is still
        // returned, so the output may be partial.
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            writeXml(serializer);
            serializer.flush();
        } catch (IllegalArgumentException e) {
            Logger.e("Error in serializing to XML.", e);
        } catch (IllegalStateException e) {
            Logger.e("Error in serializing to XML.", e);
        } catch (IOException e) {
            Logger.e("Error in serializing to XML.", e);
        }

        // No XML declaration or plist wrapper is written; the output starts with the dict element.
        return writer.toString();
    }

    /**
     * Associate {@code value} with {@code key}.
     * 
     * @param key
     *            key in the plist.
     * @param value
     *            value to associated with {@code key}. <br>
     *            Boolean, Integer, other Number, ByteContainer, String and
     *            PlistDictionary values are written out; values of any other
     *            type are stored but skipped when writing XML.
     * @param <T>
     *            any plist possible data structure.
     */
    public <T> void put(String key, T value) {
        Preconditions.requireNonEmpty(key);
        values.put(key, new PlistValue<T>(value));
    }

    /**
     * Writes the property list as a dict element to the given XML serializer.
     * 
     * @param serializer
     *            XML serializer.
     * @throws IOException
     *             usually when the serializer is not in the right state.
     */
    public void writeXml(XmlSerializer serializer) throws IOException {
        Preconditions.requireNonNull(serializer);
        serializer.startTag("", "dict");
        for (Map.Entry<String, PlistValue<?>> entry : values.entrySet()) {

            // Values of an unrecognised type are skipped before their key is written, so no key
            // element is left without a value.
            PlistValue.ValueType valueType = entry.getValue().getType();
            if (valueType == null || valueType == PlistValue.ValueType.UNKNOWN) {
                continue;
            }

            writeKey(serializer, entry.getKey());

            // Nested dictionaries recurse and write their own dict element in place.
            switch (entry.getValue().getType()) {
            case DICT:
                    ((PlistDictionary) entry.getValue().value).writeXml(serializer);
                    break;
            case BOOLEAN:
                if ((Boolean) entry.getValue().value) {
                    serializer.startTag("", "true");
                    serializer.endTag("", "true");
                } else {
                    serializer.startTag("", "false");
                    serializer.endTag("", "false");
                }

                break;
            case INTEGER:
                serializer.startTag("", "integer");
                // typeOf gives INTEGER only for Integer, so this cast holds. Long, Double and
                // other Numbers arrive as REAL.
                serializer.text(String.valueOf((Integer) entry.getValue().value));
                serializer.endTag("", "integer");
                break;
            case REAL:
                serializer.startTag("", "real");
                serializer.text(String.valueOf((Number) entry.getValue().value));
                serializer.endTag("", "real");
                break;
            case DATA:
                serializer.startTag("", "data");
                // NO_WRAP keeps the base64 text on a single line, with no line breaks inside the
                // element.
                serializer.text(Base64.encodeToString(((ByteContainer) entry.getValue().value).getBytes(),
                        Base64.NO_WRAP));
                serializer.endTag("", "data");
                break;
            // Only STRING reaches here, because UNKNOWN entries were skipped above.
            default:
                serializer.startTag("", "string");
                serializer.text((String) entry.getValue().value);
                serializer.endTag("", "string");
                break;
            }
        }
        serializer.endTag("", "dict");
        // Runs for every dict, so nested dictionaries flush too.
        serializer.flush();
    }

    /**
     * The whole document is parsed before anything changes. A SAXException therefore leaves this
     * dictionary's entries as they were.
     */
    public void fromXml(String xml) throws SAXException {
        PlistParser parser = new PlistParser();
        Xml.parse(xml, parser);

        values.clear();
        // Nested dictionaries are taken over by reference from the parser's result.
        values.putAll(parser.getResult().values);
    }
}
