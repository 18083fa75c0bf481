/*
 * SAX handler that turns a bundle_array XML fragment into an array of Bundles and stores it in the
 * target Bundle under the given key. While inside a top-level bundle element, it re-serializes
 * every start tag, attribute and end tag into currentText. When that bundle closes, a
 * BundleSettingParser parses the captured text and appends the resulting Bundle to parcelables.
 * When the outer bundle_array closes, the collected list is written to the target as a Parcelable
 * array.
 */
package com.lanrilor.profile;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helper class for parsing Bundle XML sub-structures
 */
class BundleArrayParser extends DefaultHandler {

    /**
     * Nesting depth of bundle elements; tags are copied into currentText only while this is above
     * zero.
     */
    private int bundleDepth = 0;
    /**
     * Counts bundle_array tags nested inside a captured bundle, so only the outermost array's end
     * tag stores the result.
     */
    private int arrayDepth = 0;
    private String currentText;
    protected ArrayList<Parcelable> parcelables;
    private String key;
    private Bundle targetBundle;
    protected ProfileSettingsBundle entryFactory;
    private String bundleName;

    public BundleArrayParser(String key, Bundle targetBundle, ProfileSettingsBundle entryFactory) {
        this.key = key;
        this.targetBundle = targetBundle;
        this.parcelables = new ArrayList<Parcelable>();
        this.entryFactory = entryFactory;
        currentText = "";
    }

    public void parseBundleXml(String bundleName, String characters) throws SAXException {
        Xml.parse(characters, new BundleSettingParser(bundleName, parcelables, entryFactory));
    }


    @Override
    public void characters(char[] chars, int start, int length) {
        // Text outside a bundle is also appended here, but it is discarded when the next top-level
        // bundle resets currentText.
        currentText += new String(chars, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (bundleDepth > 0) {
            currentText += "</" + localName + ">";
        }

        if ("bundle_array".equalsIgnoreCase(localName)) {
            // arrayDepth is zero only for the outer array, because nested arrays are counted in
            // startElement only inside a bundle; an inner array's end tag just lowers the count.
            if (arrayDepth == 0) {
                Parcelable[] result = new Parcelable[parcelables.size()];
                parcelables.toArray(result);
                targetBundle.putParcelableArray(key, result);
            }
            --arrayDepth;
        } else if ("bundle".equalsIgnoreCase(localName)) {
            // Depth 1 means the outermost bundle is closing. Its end tag was already appended
            // above, so currentText now holds one complete bundle element.
            if (this.bundleDepth == 1) {
                this.parseBundleXml(bundleName, currentText);
            }
            --bundleDepth;
        }
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        
        if (bundleDepth > 0) {
            int length = attributes.getLength();

            if (length == 0) {
                currentText += "<" + localName + ">";
            } else {
                currentText += "<" + localName;

                for (int i = 0; i < length; ++i) {
                    currentText += " " + attributes.getLocalName(i)
                        + "=\"" + attributes.getValue(i) + "\"";
                }

                currentText += ">";
            }

            if ("bundle_array".equalsIgnoreCase(localName)) {
                ++arrayDepth;
            }
        }

        if ("bundle".equalsIgnoreCase(localName)) {
            if (bundleDepth == 0) {
                bundleName = attributes.getValue("name");
                // Restarts the capture with a bare opening tag, so the outer bundle's attributes,
                // including name, are not copied into the text.
                currentText = "<" + localName + ">";
            }
            ++bundleDepth;
        }
    }

}
