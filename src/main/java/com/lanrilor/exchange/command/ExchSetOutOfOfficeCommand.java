/*
 * Builds the WBXML request body that sets out-of-office settings and parses the server's reply to
 * it. buildRequest passes the OutOfOfficeResponseData given at construction to buildRequestBody.
 * That method asks getOofState for the state value and writes times and per-audience message
 * blocks only when the value is nonzero. The reply goes to SettingsStatusParser, and IO failures
 * are turned into ParseException.
 */
package com.lanrilor.exchange.command;

import com.lanrilor.email.oof.SettingsStatusParser;
import com.lanrilor.exchange.adapter.WbxmlBuilder;
import com.lanrilor.exchange.datetime.SyncUtils;
import com.lanrilor.exchange.data.OutOfOfficeResponseData;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;

public class ExchSetOutOfOfficeCommand extends HttpCommand
{

    private static final long serialVersionUID = -379134679669181779L;
    private static final String TAG = ExchSetOutOfOfficeCommand.class.getSimpleName();

    /**
     * Held by reference, so changes made to this object after construction still show up when
     * buildRequest runs.
     */
    private final OutOfOfficeResponseData responseData;

    public ExchSetOutOfOfficeCommand(OutOfOfficeResponseData responseData)
    {
        // Fills the inherited fields read by getBroadcastAction and getQueryString; the query
        // string matches the get command, and only the request body differs.
        this.broadcastAction = "com.lanrilor.email.SET_OUT_OF_OFFICE_BCAST_ACTION";
        this.queryString = "Cmd=Settings";
        this.responseData = responseData;
    }

    private String formatDate(Calendar calendar)
    {
        SyncUtils syncUtils = new SyncUtils();
        return syncUtils.formatCalendar(calendar);
    }

    // Tag numbers are WBXML tokens of the Settings code page
    private byte[] buildRequestBody(OutOfOfficeResponseData data)
    {
        WbxmlBuilder builder = new WbxmlBuilder();
        builder.startTag(1157);
        builder.startTag(1161).startTag(1160);
        // Only 0 or 2 can come back, so the two checks below run together: with 2, both the times
        // and the message blocks are written, and with 0, neither is.
        int oof_state = getOofState(data);
        builder.addTag(1162, Integer.toString(oof_state));

        if (oof_state == 2)
        {
            String start_time = formatDate(data.getStartTime());
            String end_time = formatDate(data.getEndTime());
            builder.addTag(1163, start_time);
            builder.addTag(1164, end_time);
        }

        // Each audience block is a 1165 element holding an empty marker element (1166, 1167 or
        // 1168), a flag at 1169, an optional message at 1170 and 1171 set to text; startTag
        // directly followed by endTag leaves the marker empty.
        if (oof_state != 0)
        {
            builder.startTag(1165);
            builder.startTag(1166);
            builder.endTag();
            builder.addTag(1169, "1");
            builder.addTag(1170, data.getInternalMessage());
            builder.addTag(1171, "text");
            builder.endTag();

            String msg = data.getExternalMessage();
            // Known takes priority: if both external flags are true this branch runs, and the 1168
            // block gets flag 0 and no message.
            if (data.isEnabledForKnownExternal())
            {// enabled for known external is true
                builder.startTag(1165);
                builder.startTag(1167);
                builder.endTag();
                builder.addTag(1169, "1");
                builder.addTag(1170, msg);
                builder.addTag(1171, "text");
                builder.endTag();

                builder.startTag(1165);
                builder.startTag(1168);
                builder.endTag();
                builder.addTag(1169, "0");
                builder.addTag(1171, "text");
                builder.endTag();
            }
            else if (data.isEnabledForUnknownExternal())
            {// enabled for unknown external is true, enabled for known is false
                builder.startTag(1165);
                builder.startTag(1167);
                builder.endTag();
                builder.addTag(1169, "1");
                // external message will be same for unknown and known addresses
                builder.addTag(1170, msg);
                builder.addTag(1171, "text");
                builder.endTag();

                builder.startTag(1165);
                builder.startTag(1168);
                builder.endTag();
                builder.addTag(1169, "1");
                builder.addTag(1170, msg);
                builder.addTag(1171, "text");
                builder.endTag();
            }
            else
            { // Both enabled from known and unknown external are false
                // With no external audience enabled, both blocks carry only flag 0, with no
                // message or text type.
                builder.startTag(1165);
                builder.startTag(1167);
                builder.endTag();
                builder.addTag(1169, "0");
                builder.endTag();

                builder.startTag(1165);
                builder.startTag(1168);
                builder.endTag();
                builder.addTag(1169, "0");
                builder.endTag();
            }
        }
        // Closes 1160, 1161 and 1157 in that order, matching the three opens at the top; every
        // 1165 block is already closed by this point.
        builder.endTag().endTag().endTag().endDocument();
        return builder.toBytes();
    }

    private int getOofState(OutOfOfficeResponseData data)
    {
        // Yields 2 only when enabled and scheduled are both true; enabled true with scheduled
        // false yields 0.
        int oof_state = 0;
        if (data.isEnabled())
        {
            // check if schedule is enabled or not
            oof_state = (data.isScheduled()) ? 2 : 0;
        }
        return oof_state;
    }

    @Override
    public Serializable parseResponse(InputStream inputStream) throws ParseException
    {
        try
        {
            return new SettingsStatusParser(inputStream).parse();
        }
        catch (IOException e)
        {
            // Only IOException is wrapped, with error offset 0; other exceptions from the parser
            // pass through unchanged.
            throw new ParseException(TAG + " " + e.getMessage(), 0);
        }
    }

    @Override
    public byte[] buildRequest()
    {
        return buildRequestBody(responseData);
    }

}
