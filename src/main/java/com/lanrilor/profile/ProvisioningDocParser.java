/*
 * Base SAX handler that walks a wap-provisioningdoc document and reports what it finds through
 * four abstract callbacks. These report the document's attributes, each characteristic with a
 * non-blank uuid and type, each parm under the latest characteristic, and each uuid listed under
 * areaIds. parseXml passes the stored string to android.util.Xml, so the callbacks fire in
 * document order on the calling thread. A parm without a value attribute has its body
 * re-serialized as XML text, with bundle and bundle_array depth tracked so that only the parm's
 * own end tag delivers the value.
 */
package com.lanrilor.profile;

import android.util.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Convenience class for when parsing an LanriLor profile xml document.
 */
public abstract class ProvisioningDocParser extends DefaultHandler {
    private final String xml;
    /**
     * Characteristic and areaIds tags are recognized only after a wap-provisioningdoc start tag
     * has set this.
     */
    private boolean inProvisioningDoc;
    private String text;
    private boolean collectingText;
    private String paramName;
    private String paramType;
    /**
     * Uuid of the most recent characteristic tag, which every later parm is reported against. It
     * stays set after that characteristic closes and is replaced even when the characteristic is
     * skipped for a blank uuid or type.
     */
    private String characteristicUuid;
    private int bundleDepth = 0;
    private int arrayDepth = 0;
    protected String provisioningId;
    private boolean inAreaIds = false;

    public ProvisioningDocParser(String xml) {
        inProvisioningDoc = false;
        this.xml = xml;
    }

    public void parseXml() throws SAXException {
        if (xml == null) {
            // A null document is reported as an unchecked exception rather than as a SAXException.
            throw new NullPointerException("The class xml message is null.");
        } else {
            android.util.Xml.parse(xml, this);
        }
    }

    protected abstract void onProvisioningDoc(String provisioningDocId, String name,
            String allowRemoval,
            String removalPassword, String allowPersist);

    protected abstract void onCharacteristic(String versionUuid, String groupName,
            String provisioningDocId);

    protected abstract void onParam(String characteristicUuid, String name, String value,
            String type);

    /**
     * Called when an area id specified a profile should apply.
     * 
     * @param uuid
     */
    protected abstract void onAreaId(String uuid);

    /**
     * {@inheritDoc}
     * 
     * @see DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        if (collectingText) {
            // A body split across several characters calls is joined here chunk by chunk.
            text = text + new String(ch, start, length);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String name) {
        // Only a parm end tag outside any nested bundle or bundle_array delivers the value; nested
        // parm end tags fall through to the last branch and are kept as text.
        if (localName.equalsIgnoreCase("parm") && (bundleDepth == 0)
                && (arrayDepth == 0)) // end
        // of
        // PARM
        {
            if (collectingText) {
                // A parm that had a value attribute was already reported at its start tag, so
                // collectingText is false here and nothing is reported twice.
                onParam(characteristicUuid, paramName, text, paramType);
            }

            collectingText = false;
        } else if (localName.equalsIgnoreCase("bundle_array")) {
            // bundle_array and bundle end tags are appended even when no text is being collected;
            // text is reset to empty when the next valueless parm starts.
            --arrayDepth;
            text = text + "</" + localName + ">";
        } else if (localName.equalsIgnoreCase("bundle")) {
            --bundleDepth;
            text = text + "</" + localName + ">";
        } else if (collectingText) {
            text = text + "</" + localName + ">";
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     *      org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);

        if (localName.equalsIgnoreCase("wap-provisioningdoc")) {
            provisioningId = attributes.getValue("id");
            inProvisioningDoc = true;
            onProvisioningDoc(provisioningId, attributes.getValue("name"),
                    attributes.getValue("allowRemoval"),
                    attributes.getValue("removalPassword"),
                    attributes.getValue("allowPersist"));
        } else if (localName.equalsIgnoreCase("characteristic") && inProvisioningDoc) {
            characteristicUuid = attributes.getValue("uuid");
            String groupName = attributes.getValue("type");
            // Example: a uuid of "  " or a missing type attribute skips the callback, even though
            // characteristicUuid has already been overwritten above.
            if (characteristicUuid != null && characteristicUuid.trim().length() != 0
                    && groupName != null && groupName.trim().length() != 0) {
                onCharacteristic(characteristicUuid, groupName, provisioningId);
            }
        } else if (localName.equalsIgnoreCase("bundle_array")) {
            // Depth counters rise for every bundle tag, including those outside a parm body, and
            // these tags are added to text without their attributes.
            ++arrayDepth;
            text = text + "<" + localName + ">";
        } else if (localName.equalsIgnoreCase("bundle")) {
            ++bundleDepth;
            text = text + "<" + localName + ">";
        } else if (localName.equalsIgnoreCase("parm") && characteristicUuid != null
                && (bundleDepth == 0)
                && (arrayDepth == 0)) // begin of PARM
        {
            String value = attributes.getValue("value");
            String name2 = attributes.getValue("name");
            String type = attributes.getValue("type");

            if (value != null) {
                onParam(characteristicUuid, name2, value, type);
            } else {
                collectingText = true;
                // Resets the body so text from an earlier parm or from stray bundle tags is not
                // carried into this value.
                text = "";
                paramName = name2;
                paramType = type;
            }
        } else if (localName.equalsIgnoreCase("areaIds") && inProvisioningDoc) {
            // inAreaIds is only ever set to true, so every later uuid element in the document is
            // reported as an area id.
            inAreaIds = true;
        } else if (localName.equalsIgnoreCase("uuid") && inAreaIds) {
            // The area id comes from the value attribute and is null when that attribute is
            // absent.
            onAreaId(attributes.getValue("value"));
        } else if (collectingText) {
            // Any other tag inside a parm body is rebuilt with its attributes, so the body can be
            // parsed again as XML.
            int length = attributes.getLength();

            if (length == 0) {
                text = text + "<" + localName + ">";
            } else {
                text = text + "<" + localName;

                for (int i = 0; i < length; ++i) {
                    text = text + " " + attributes.getLocalName(i) + "=\""
                            + attributes.getValue(i) + "\"";
                }

                text = text + ">";
            }
        }
    }
}
