/*
 * Maps a profiledocument XML element, through Simple XML annotations, to a list of named items and
 * turns selected items into out-of-office settings. buildOutOfOfficeData looks items up by name
 * ignoring case and turns numeric flags into booleans with Utility.toBoolean. It parses start and
 * end times only when the reply is scheduled, and it Base64-decodes the subject and body text.
 */
package com.lanrilor.lotus;

import android.util.Base64;

import com.lanrilor.emailcommon.utility.Utility;
import com.lanrilor.exchange.data.OutOfOfficeResponseData;
import com.lanrilor.exchange.utility.ExchangeUtility;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip elements and attributes that have no matching field.
 */
@Root(name = "profiledocument", strict = false)
public class LotusConfigData {
    @Attribute(name = "name")
    private String name = new String();
    @Attribute(name = "username")
    private String email = new String();
    @ElementList(b = true)
    private List<Item> items = new ArrayList<>();

    @Root
    public class NoteInfo {
    }

    @Root
    public class Revisions {
    }

    @Root(strict = false)
    private static class Item {
        @Attribute(name = "name")
        private String name;
        @Element(name = "number")
        private int number;
        @Element(name = "text")
        private String text;
        @ElementList(a = "textlist")
        private List<String> textList;

        @Override
        public String toString() {
            // Number and text are joined with no separator, so name state, number 1, text null and
            // textList null render as "state : 1nullnull".
            return this.name + " : " + this.number + this.text + this.textList;
        }
    }

    /**
     * Returns the text of the first item whose name matches ignoring case, or null when none
     * matches or the list is null.
     */
    private String getText(String name) {
        List<Item> list = this.items;
        if (list != null) {
            for (Item item : list) {
                if (item.name.equalsIgnoreCase(name)) {
                    return item.text;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Works like getText but for the number field, with -1 standing for no match.
     */
    private int getNumber(String name) {
        List<Item> list = this.items;
        if (list != null) {
            for (Item item : list) {
                if (item.name.equalsIgnoreCase(name)) {
                    return item.number;
                }
            }
            return -1;
        }
        return -1;
    }

    private String getBody() {
        String body = getText("devPoooBody");
        // Flag 0 is Base64.DEFAULT, and the decoded bytes become a String in the platform default
        // charset.
        byte[] decodedBody = Base64.decode(body, 0);
        return new String(decodedBody);
    }

    private boolean isExternal() {
        int external = getNumber("devPoooExternal");
        return Utility.toBoolean(external);
    }

    public final OutOfOfficeResponseData buildOutOfOfficeData() {
        OutOfOfficeResponseData data = new OutOfOfficeResponseData();
        // devPoooState drives enabled; a missing item passes -1 into Utility.toBoolean.
        data.setEnabled(Utility.toBoolean(getNumber("devPoooState")));
        // A time range applies only when the reply is not indefinite
        boolean isScheduled = !Utility.toBoolean(getNumber("devPoooIndefinite"));
        data.setScheduled(isScheduled);
        if (isScheduled) {
            String startTimeString = getText("devPoooStartTime");
            new ExchangeUtility();
            long startTime = ExchangeUtility.parseXmlDate(startTimeString);
            data.setStartTime(startTime);
            String endTimeString = getText("devPoooEndTime");
            new ExchangeUtility();
            long endTime = ExchangeUtility.parseXmlDate(endTimeString);
            data.setEndTime(endTime);
        }
        // The subject is decoded the same way as the body in getBody.
        String subjectEncoded = getText("devPoooSubject");
        byte[] subjectDecoded = Base64.decode(subjectEncoded, 0);
        data.setSubject(new String(subjectDecoded));
        data.setBody(getBody());
        data.setExternal(isExternal());
        return data;
    }

    @Override
    public String toString() {
        return this.items.toString();
    }
}
