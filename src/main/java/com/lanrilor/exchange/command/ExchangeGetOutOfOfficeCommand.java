/*
 * Builds the WBXML request that reads the current out-of-office settings and parses the reply with
 * OofSettingsParser; the command keeps no state beyond the fields set in its constructor.
 */
package com.lanrilor.exchange.command;

import com.lanrilor.email.oof.OofSettingsParser;
import com.lanrilor.exchange.adapter.WbxmlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;

public class ExchangeGetOutOfOfficeCommand extends HttpCommand
{

    private static final long serialVersionUID = 3553704650498967736L;

    public ExchangeGetOutOfOfficeCommand()
    {
        this.broadcastAction = "com.lanrilor.email.GET_OUT_OF_OFFICE_BCAST_ACTION";
        this.queryString = "Cmd=Settings";
    }

    @Override
    public Serializable parseResponse(InputStream inputStream) throws ParseException
    {
        try
        {
            OofSettingsParser parser = new OofSettingsParser(inputStream);
            parser.parse();
            // getResponse is read only after parse has consumed the stream.
            return parser.getResponse();
        }
        catch (IOException e)
        {
            throw new ParseException(e.getMessage(), 0);
        }

    }

    // Tag numbers are WBXML tokens of the Settings code page
    @Override
    public byte[] buildRequest()
    {
        WbxmlBuilder builder = new WbxmlBuilder();
        builder.startTag(1157);
        // Same 1157 and 1161 wrapper as the set command, but opens 1159 instead of 1160 and asks
        // for the text form through 1171; the three endTag calls close them innermost first.
        builder.startTag(1161).startTag(1159);
        builder.addTag(1171, "text");
        builder.endTag().endTag().endTag().endDocument();
        return builder.toBytes();
    }

}
