/*
 * Maps an XML profile document onto a list of named entries and reads out-of-office settings from
 * it. The Simple XML annotations fill the name and username attributes and the entries. Each
 * getter looks up one entry by key, ignoring case, and converts it: numbers become booleans
 * through Utility.intToBoolean, and text is either Base64-decoded or parsed into a Calendar by
 * SyncUtils. toResponseData gathers those getters into an OutOfOfficeResponseData.
 */
package com.lanrilor.lotus;

import android.util.Base64;

import com.lanrilor.emailcommon.utility.Utility;
import com.lanrilor.exchange.data.OutOfOfficeResponseData;
import com.lanrilor.exchange.datetime.SyncUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.e;

/**
 * The Out of Office object representation. This contains all the information
 * returned in the get out of office profile.
 */
@Root(name = "profiledocument", strict = false)
public class OutOfOfficeProfile
{
    @Attribute(name = "name")
    private String profileName = new String();

    @Attribute(name = "username")
    private String username = new String();

    @e(b=true)
    private List<ProfileEntry> entries = new ArrayList<ProfileEntry>();

    /**
     * Linear scan returning the text of the first entry whose name matches key ignoring case; null
     * when nothing matches or there is no entry list.
     */
    public String getEntryValue(final String key)
    {
        if(entries != null)
        {
            for(ProfileEntry entry : entries)
            {
                if(entry.getName().equalsIgnoreCase(key))
                {
                    return entry.getText();
                }
            }
        }

        return null;
    }

    /**
     * Same scan as getEntryValue but returns the entry's number, with -1 as the not-found value.
     */
    public int getEntryNumber(final String key)
    {
        if(entries != null)
        {
            for(ProfileEntry entry : entries)
            {
                if(entry.getName().equalsIgnoreCase(key))
                {
                    return entry.getNumber();
                }
            }
        }

        return -1;
    }

    public boolean isOutOfOfficeEnabled()
    {
        int enabled = getEntryNumber("devPoooState");
        return Utility.intToBoolean(enabled);
    }

    public String getSubject()
    {
        String base64Subject = getEntryValue("devPoooSubject");
        // The decoded bytes become a String in the platform default charset; for example "SGk=",
        // the Base64 form of "Hi", yields "Hi".
        return new String(Base64.decode(base64Subject, Base64.DEFAULT));
    }

    public String getBody()
    {
        String base64Body = getEntryValue("devPoooBody");
        return new String(Base64.decode(base64Body, Base64.DEFAULT));
    }

    public boolean isExternal()
    {
        int external = getEntryNumber("devPoooExternal");
        return Utility.intToBoolean(external);
    }

    public Calendar getStartTime()
    {
        String startTimeString = getEntryValue("devPoooStartTime");
        // A new SyncUtils is created per call, and the raw entry text goes straight to
        // parseCalendar.
        SyncUtils syncUtils = new SyncUtils();
        return syncUtils.parseCalendar(startTimeString);
    }

    public Calendar getEndTime()
    {
        String endTimeString = getEntryValue("devPoooEndTime");
        SyncUtils syncUtils = new SyncUtils();
        return syncUtils.parseCalendar(endTimeString);
    }

    public boolean isIndefinite()
    {
        int indefinite = getEntryNumber("devPoooIndefinite");
        return Utility.intToBoolean(indefinite);
    }

    /**
     * One named entry of the profile; a number, a text and a text list may all be mapped, and each
     * getter reads only the part it needs.
     */
    @Root(strict = false)
    private static class ProfileEntry
    {
        @Attribute(name = "name")
        private String name;

        @Element(name = "number")
        private int number;

        @Element(name = "text")
        private String text;

        @e(a = "textlist")
        private List<String> textList;

        private String getName()
        {
            return name;
        }

        private int getNumber()
        {
            return number;
        }

        private String getText()
        {
            return text;
        }

        @Override
        public String toString()
        {
            // Number and text are joined with no separator, so name "a", number 1 and text "x"
            // print as "a : 1x" followed by the list.
            return name + " : " + number + text + textList;
        }
    }

    public OutOfOfficeResponseData toResponseData()
    {
        OutOfOfficeResponseData response = new OutOfOfficeResponseData();
        response.setEnabled(isOutOfOfficeEnabled());
        // Start and end times are read only when the profile is not indefinite; otherwise they are
        // never set on the response.
        boolean isSchedule = !isIndefinite();
        response.setScheduled(isSchedule);
        if(isSchedule)
        {
            response.setStartTime(getStartTime());
            response.setEndTime(getEndTime());
        }
        response.setContentType(getSubject());
        response.setInternalMessage(getBody());
        response.setSendOnlyInternal(isExternal());

        return response;
    }

    @Override
    public String toString()
    {
        return entries.toString();
    }
}
