/*
 * SAX handler that builds one Bundle from parm elements. It delivers that Bundle into a target
 * Bundle under a key or onto a target list, depending on the constructor used. putParam converts
 * each parm by its type attribute: strings are URL-decoded, booleans and integers are parsed, and
 * nested bundle and bundle_array values are parsed recursively by a fresh handler. Any other
 * non-null type goes to the entry factory. A parm without a value attribute takes its value from
 * its body, which is rebuilt as XML text, nested bundle markup included, until its matching end
 * tag. The Bundle is stored when a bundle end tag is seen at top level.
 */
package com.lanrilor.profile;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Xml;

import com.lanrilor.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser for bundle settings
 */
public class BundleSettingParser extends DefaultHandler {

    /**
     * The Bundle being filled; every putParam writes into it and storeBundle hands it on.
     */
    protected final Bundle bundle;
    /**
     * Depth of bundle tags inside a parm body being collected; a parm or bundle end tag is acted
     * on only when this and arrayDepth are both zero.
     */
    private int bundleDepth = 0;
    private int arrayDepth = 0;
    protected final ArrayList<Parcelable> targetList;
    private boolean collectingText;
    private String currentText;
    protected String currentName;
    protected String currentType;
    protected final String key;
    protected final Bundle targetBundle;
    protected final ProfileSettingsBundle entryFactory;

    public BundleSettingParser(String key, Bundle target,
            ProfileSettingsBundle entryFactory) {
        // This constructor leaves targetList null, so storeBundle writes only into target under
        // key; the list constructor below does the reverse.
        this.targetList = null;
        this.key = key;
        this.targetBundle = target;
        bundle = new Bundle();
        this.entryFactory = entryFactory;
    }

    public BundleSettingParser(String key, ArrayList<Parcelable> target,
            ProfileSettingsBundle entryFactory) {
        this.targetBundle = null;
        this.key = key;
        this.targetList = target;
        bundle = new Bundle();
        this.entryFactory = entryFactory;
    }

    private void storeBundle() {
        if (targetBundle != null) {
            targetBundle.putBundle(key, bundle);
        }
        
        if (targetList != null) {
            targetList.add(bundle);
        }
    }

    public void putParam(String name, String value, String type) throws SAXException {
        if ("string".equalsIgnoreCase(type)) {
            try {
                // Example: "a%20b+c" decodes to "a b c". UTF-8 is a charset every Java platform
                // supports, and if the catch ever ran the raw value would be kept.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Logger.e("ProfileGroupBundleSettingParser", "Failed to decode string parameter, configuring with un-decoded String");
            }
            bundle.putString(name, value);
        } else if ("boolean".equalsIgnoreCase(type)) {
            // Boolean.valueOf yields true only for "true", so values such as "yes" or "1" store
            // false.
            bundle.putBoolean(name, Boolean.valueOf(value.toLowerCase()));
        } else if ("integer".equalsIgnoreCase(type)) {
            try {
                // Non-numeric or out-of-range text such as "12a" is logged, and the setting is
                // left out of the bundle.
                bundle.putInt(name, Integer.parseInt(value));
            } catch (NumberFormatException nfe) {
                Logger.e("ProfileGroupBundleSettingParser", "could not convert " +
                        "profile setting " + name + " with value \"" + value + "\" " +
                        "to integer");
            }
        } else if ("bundle".equalsIgnoreCase(type)) {
            // The value text is itself bundle XML; the nested handler stores its result in this
            // bundle under name when its top-level bundle closes.
            Xml.parse(value, new BundleSettingParser(name, bundle,
                    this.entryFactory));
        } else if ("bundle_array".equalsIgnoreCase(type)) {
            // BundleArrayParser puts the array into this bundle under name when the outer
            // bundle_array ends.
            Xml.parse(value, new BundleArrayParser(name, bundle, this.entryFactory));
        } else if (type != null) {
            // Types not handled above are passed, together with this bundle, to the entry
            // factory's onSettingApplied.
            entryFactory.onSettingApplied(bundle, type, name, value);
        } else if (name != null && value != null) {
            // With no type, a named value is stored as a plain string with no URL decoding.
            bundle.putString(name, value);
        }

        // Cleared so that a later parm end tag does not reuse the name or type of an earlier parm.
        currentType = null;
        currentName = null;
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // Text is kept only inside a parm body; character data anywhere else is dropped.
        if (collectingText) {
            currentText += new String(chars, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (arrayDepth == 0) {
            if (bundleDepth == 0) {
                // A parm end tag at zero depth closes the parm being collected, and its gathered
                // body becomes the value. For a parm that had a value attribute, currentName and
                // currentType are already null, so this call stores nothing.
                if (localName.equalsIgnoreCase("parm")) // end of PARM
                {
                    putParam(currentName, currentText, currentType);
                    collectingText = false;
                } else if (localName.equalsIgnoreCase("bundle")) {
                    // This handler's own top-level bundle has closed, so the finished Bundle is
                    // delivered.
                    storeBundle();
                }
            } else if (localName.equalsIgnoreCase("bundle")) {
                --bundleDepth;
            }
        } else if (localName.equalsIgnoreCase("bundle_array")) {
            --arrayDepth;
        } else if (localName.equalsIgnoreCase("bundle")) {
            --bundleDepth;
        }

        // Runs after the depth update. For the parm itself, collectingText was just cleared, so
        // the parm's own end tag is not part of the value.
        if (collectingText) {
            currentText += "</" + localName + ">";
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        // The !collectingText test makes a parm nested inside a collected body get copied as text
        // instead of being treated as a new setting.
        if (localName.equalsIgnoreCase("parm") && !collectingText) {
            String value = attributes.getValue("value");
            String name2 = attributes.getValue("name");
            String type = attributes.getValue("type");

            // A value attribute takes precedence over any body: the setting is applied now, and
            // the body is not collected.
            if (value != null) {
                putParam(name2, value, type);
            } else {
                collectingText = true;
                currentName = name2;
                currentType = type;
                // Collection starts empty, so the parm's own start tag is not part of the value.
                currentText = "";
            }
        } else if (collectingText) {
            // Counting depth lets a nested bundle's end tag be kept as text instead of storing
            // this handler's bundle too early.
            if (localName.equalsIgnoreCase("bundle")) {
                ++bundleDepth;
            } else if (localName.equalsIgnoreCase("bundle_array")) {
                ++arrayDepth;
            }
            int length = attributes.getLength();

            if (length == 0) {
                currentText += "<" + localName + ">";
            } else {
                // Attributes are rebuilt with their values in double quotes exactly as received,
                // without re-escaping.
                currentText += "<" + localName;

                for (int i = 0; i < length; ++i) {
                    currentText += " " + attributes.getLocalName(i)
                                + "=\"" + attributes.getValue(i) + "\"";
                }

                currentText += ">";
            }
        }
    }

}
