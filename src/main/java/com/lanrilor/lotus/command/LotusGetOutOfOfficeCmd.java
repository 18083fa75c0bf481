package com.lanrilor.lotus.command;

import com.lanrilor.exchange.command.HttpCommand;
import com.lanrilor.lotus.OutOfOfficeProfile;

import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Command to retrieve the Out of Office Settings.
 *
 */
public class LotusGetOutOfOfficeCmd extends HttpCommand
{
    private static final long serialVersionUID = 1L;
    private static final String TAG = LotusGetOutOfOfficeCmd.class.getSimpleName();

    /**
     * A GET request with only the query string "action=getConfig".
     */
    @Override
    public byte[] buildRequest()
    {
        // Get Out of Office uses the query string only (no body)
        return null;
    }

    public LotusGetOutOfOfficeCmd()
    {
        super();
        broadcastAction = "com.lanrilor.email.GET_OUT_OF_OFFICE_BCAST_ACTION";
        method = Method.GET;
        queryString = "action=getConfig";
    }

    /**
     * Decodes the get out of office response
     *
     * @param response
     *            The input stream containing the response (always XML)
     * @return The OutOfOfficeResponseData containing the decoded value.
     * @see HttpCommand#parseResponse(java.io.InputStream)
     */
    @Override
    public Serializable parseResponse(InputStream response) throws ParseException
    {
        Serializer serializer = new Persister();

        try
        {
            // Maps the XML onto OutOfOfficeProfile and converts it right away, so a missing Base64
            // field fails here and becomes a ParseException.
            OutOfOfficeProfile profile = serializer.read(OutOfOfficeProfile.class, response);
            return profile.toResponseData();
        }
        catch(XmlPullParserException e)
        {
            throw new ParseException(e.getMessage(), 0);
        }
        catch(Exception ex)
        {
            throw new ParseException(ex.getMessage(), 0);
        }
    }

}
