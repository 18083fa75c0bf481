/*
 * Fills a Bundle under a single key from an XML fragment parsed with SAX. startElement clears the
 * text buffer, characters appends to it, and endElement converts the buffered text according to
 * the element name. Between the start and end of an array element, values are collected into
 * lists, and when the array closes the collected strings are written as a String array. Integer
 * and boolean elements outside an array go straight into the Bundle.
 */
package com.lanrilor.profile;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BundleXmlHandler extends DefaultHandler {

    // xml elements
    private static final String BOOLEAN = "boolean";
    private static final String ARRAY = "array";
    private static final String STRING = "string";
    private static final String INTEGER = "integer";

    /**
     * Holds only the text since the most recent start tag, because startElement resets it.
     */
    private String text;
    private final Bundle bundle;
    private final String key;
    private List<String> stringValues = Collections.emptyList();
    /**
     * Null outside an array; the store methods use this to choose between collecting a value and
     * writing it directly.
     */
    private LinkedList<Boolean> boolValues;
    private LinkedList<Integer> intValues;

    public BundleXmlHandler(String key, Bundle bundle) {
        this.key = key;
        this.bundle = bundle;
    }

    /**
     * A non-null list means the element sits inside an open array element.
     */
    private void storeInt(int value) {
        if (intValues != null) {
            intValues.add(value);
        } else {
            bundle.putInt(key, value);
        }
    }

    private void storeString(String value) {
        if (stringValues != null) {
            stringValues.add(value);
        } else {
            bundle.putString(key, value);
        }
    }

    private void storeStringArray(List<String> value) {
        // Bundle stores a String array, so the list is copied into an array of the same size.
        bundle.putStringArray(key, value.toArray(new String[value.size()]));
    }

    private void storeBoolean(boolean value) {
        if (boolValues != null) {
            boolValues.add(value);
        } else {
            bundle.putBoolean(key, value);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        // SAX may deliver one element's text over several calls, so the pieces are appended rather
        // than replaced.
        text += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        // Names are matched case-insensitively. Nulling the lists makes later elements write
        // straight to the Bundle, and a second array overwrites the same key.
        if (localName.equalsIgnoreCase(ARRAY)) {
            storeStringArray(stringValues);
            stringValues = null;
            boolValues = null;
            intValues = null;
        } else if (localName.equalsIgnoreCase(INTEGER)) {
            // The text is not trimmed, so " 5 " makes parseInt throw NumberFormatException, while
            // parseBoolean gives false for anything but a case-insensitive "true".
            storeInt(Integer.parseInt(text));
        } else if (localName.equalsIgnoreCase(BOOLEAN)) {
            storeBoolean(Boolean.parseBoolean(text));
        } else if (localName.equalsIgnoreCase(STRING)) {
            storeString(text);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) {
        text = "";
        // Fresh lists at each array start, so values from an earlier array are never carried over.
        if (localName.equalsIgnoreCase(ARRAY)) {
            stringValues = new LinkedList<String>();
            boolValues = new LinkedList<Boolean>();
            intValues = new LinkedList<Integer>();
        }
    }
}
