/*
 * SAX handler that extracts status, description, user id and certificate text from the server's
 * XML reply. parse feeds the stored message to android.util.Xml. startElement sets the tag field
 * from each element's local name, characters stores text under the current tag, and endElement
 * resets the tag to PARENT so that text after a closing element is dropped. Getters read the
 * fields after parse returns, and a fatal parse error leaves parse as the SAXParseException
 * itself.
 */
package com.lanrilor.gateway.cert;

import android.util.Xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Default SAX implementation to parse the XML message retrieved from the server.
 */
public class ClientCertResponseParser extends DefaultHandler
{
    /**
     * PARENT marks a position outside any element of interest; characters ignores it through its
     * default branch.
     */
    public enum TAG
    {
        STATUS, DESC, CERT, USERID, PARENT
    }
    public static final String STATUS_ELEMENT = "Status";

    public static final String DESCRIPTION = "Description";

    public static final String AW_AUTHENTICATION_CERT = "AWAuthenticationCertificate";

    public static final String USERID = "UserId";

    // XML message
    private final String message;

    /**
     * Built up across characters calls, because a SAX parser may split one long text node into
     * several chunks.
     */
    private String certificate;
    private String status;
    private String description;
    private String userId;

    private TAG tag;

    public ClientCertResponseParser(String message)
    {
        this.message = message;
    }

    @Override
    public void characters(char[] ch, int start, int length)
    {
        // text before any element of interest has no tag yet
        if(tag == null)
        {
            return;
        }

        switch(tag)
        {
        case STATUS:
            status = new String(ch, start, length);
            break;
        case DESC:
            description = new String(ch, start, length);
            break;
        case CERT:

            // Appends each chunk to the earlier ones, so chunks AB and CD end as ABCD; the null
            // check keeps the first chunk from being prefixed with the text null.
            String currentCert = certificate != null ? certificate : "";
            currentCert += new String(ch, start, length);
            certificate = currentCert;
            break;
        case USERID:

            userId = new String(ch, start, length);
            break;
        default:
            break;
        }

    }

    @Override
    public void endDocument()
    {

    }

    @Override
    public void endElement(String uri, String localName, String qName)
    {
        tag = TAG.PARENT;
    }

    @Override
    public void endPrefixMapping(String prefix)
    {

    }

    @Override
    public void fatalError(SAXParseException e) throws SAXParseException
    {
        // Rethrowing stops parsing, so parse throws and the caller sees the failure instead of
        // partial data.
        throw e;
    }

    public String getAuthenticationCertificate()
    {
        return certificate;
    }

    public String getDescription()
    {
        return description;
    }

    public String getStatus()
    {
        return status;
    }

    public String getUserId()
    {
        return userId;
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
    {

    }

    public void parse() throws SAXException
    {
        if(message == null)
        {
            // Checked before parsing so that a missing message fails here with a readable message.
            throw new NullPointerException("The class xml message is null.");
        }

        Xml.parse(message, this);
    }

    @Override
    public void startDocument()
    {

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Matching uses the local name and ignores case, so Status and STATUS both select
        // TAG.STATUS; any other element leaves the tag unchanged.
        if(localName.equalsIgnoreCase(AW_AUTHENTICATION_CERT))
        {
            tag = TAG.CERT;
        }
        else if(localName.equalsIgnoreCase(USERID))
        {
            tag = TAG.USERID;
        }
        else if(localName.equalsIgnoreCase(STATUS_ELEMENT))
        {
            tag = TAG.STATUS;
        }
        else if(localName.equalsIgnoreCase(DESCRIPTION))
        {
            tag = TAG.DESC;
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
    {

    }

    @Override
    public String toString()
    {
        return "ClientCertResponseParser [mAuthCert=" + certificate + ", mStatus=" + status + ", mDescription=" + description + ", mUserId=" + userId + ", mTag=" + tag + "]";
    }

    @Override
    public void warning(SAXParseException e)
    {

    }
}
