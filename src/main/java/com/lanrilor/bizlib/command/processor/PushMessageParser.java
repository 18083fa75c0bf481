/*
 * Reads push-message XML with SAX, taking the value attribute of appId and message elements, where
 * the last occurrence wins.
 */
package com.lanrilor.bizlib.command.processor;

import android.util.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PushMessageParser extends DefaultHandler {
    private final String xml;
    private String appId = "";
    private String message;

    public PushMessageParser(String xml) {
        this.xml = xml;
    }

    public void parse() throws SAXException {
        if (xml == null) {
            throw new NullPointerException("The class xml is null.");
        }
        Xml.parse(xml, this);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("appId")) {
            // getValue returns null when the attribute is absent, which replaces the empty
            // default.
            appId = attributes.getValue("value");
        }
        if (localName.equalsIgnoreCase("message")) {
            // The message stays null if no message element appears, and getMessage then returns
            // null.
            message = attributes.getValue("value");
        }
    }
}
