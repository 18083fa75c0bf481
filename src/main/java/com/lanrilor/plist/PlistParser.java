/*
 * SAX handler that rebuilds a PlistDictionary from plist XML; PlistDictionary.fromXml reads
 * getResult once parsing ends. Text is collected in a buffer and consumed at each end tag, and a
 * key element sets the key that the next value is stored under. Opening a dict while one is
 * already open pushes the outer dict on a stack. Closing the inner dict puts it into the outer one
 * under the current key.
 */
package com.lanrilor.plist;

import android.util.Base64;

import com.lanrilor.core.ByteContainer;
import com.lanrilor.util.Logger;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class PlistParser extends DefaultHandler {
    // the dictionary being filled; the root dictionary once parsing ends.
    private PlistDictionary currentDict;
    // We can have nested dicts, we need to keep a stack for this.
    private Stack<PlistDictionary> dictStack = new Stack<>();
    // keeps track of the current key while parsing here, so that we do not
    // have to have this state in PlistDictionary. Only needed while parsing.
    private String currentKey = null;
    /**
     * Text of the last element that had any. It is only replaced when the buffer is non-empty, so
     * it keeps its previous value across elements with no text.
     */
    private String currentText = null;
    private final StringBuilder textBuffer = new StringBuilder();

    public PlistDictionary getResult() {
        return currentDict;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // copy characters when we get new pcdata since SAX will reuse it for
        // performance reasons.
        this.textBuffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);

        if (this.textBuffer.length() > 0) {
            this.currentText = this.textBuffer.toString();
            this.textBuffer.delete(0, this.textBuffer.length());
        }

        if (localName.equalsIgnoreCase("key")) {
            currentKey = currentText;
        } else if (localName.equalsIgnoreCase("string")) {
            currentDict.put(currentKey, currentText);
        } else if (localName.equalsIgnoreCase("data")) {
            byte[] data = null;

            try {
                data = Base64.decode(currentText, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                Logger.e(String.format("Error while decoding a 'data' tag for key '%s' in the plist.", currentKey), e);
            }

            currentDict.put(currentKey, new ByteContainer(data));
        } else if (localName.equalsIgnoreCase("real")) {
            // DecimalFormat uses the default locale and, parsing from position 0, returns a Long
            // for whole values and a Double otherwise: "2.5" gives 2.5 and "3" gives 3L, and
            // PlistValue types both as REAL.
            DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
            Number value = decimalFormat.parse(currentText, new ParsePosition(0));
            currentDict.put(currentKey, value);
        } else if (localName.equalsIgnoreCase("integer")) {
            Integer val = null;
            try {
                // Values beyond the int range, such as 3000000000, throw NumberFormatException,
                // which is logged and leaves val null.
                val = Integer.parseInt(currentText);
            } catch (NumberFormatException e) {
                Logger.e(String.format("Error while decoding an 'integer' tag for key '%s' in the plist.", currentKey),
                        e);
            }
            currentDict.put(currentKey, val);
        } else if (localName.equalsIgnoreCase("dict")) {
            // An empty stack means the root dict is ending, so currentDict stays set and getResult
            // returns it.
            if (!dictStack.empty()) {
                // The key was read before the inner dict opened, so it names the inner dict: for
                // <key>a</key><dict>...</dict> the inner dict is stored as a in the outer one.
                PlistDictionary d = dictStack.pop();
                d.put(currentKey, currentDict);
                currentDict = d;
            }
        } else if (!localName.equalsIgnoreCase("plist")) {
            currentDict.put(currentKey, currentText);
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        if (localName.equalsIgnoreCase("dict")) {
            if (currentDict == null) {
                currentDict = new PlistDictionary();
            } else {
                dictStack.push(currentDict);
                currentDict = new PlistDictionary();
            }
        } else if (localName.equalsIgnoreCase("true")) {
            // true and false are empty elements, so their value comes from the tag name as it
            // opens.
            currentDict.put(currentKey, true);
        } else if (localName.equalsIgnoreCase("false")) {
            currentDict.put(currentKey, false);
        }
    }
}
