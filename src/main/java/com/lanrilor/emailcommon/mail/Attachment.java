package com.lanrilor.emailcommon.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A MIME part: its headers, in order, and its body.
 */
public abstract class Attachment {

    private final List<String[]> headers = new ArrayList<>();

    private Body body;

    /**
     * @return every value of the header, or null when the part has none
     */
    public String[] getHeader(String name) {
        List<String> values = new ArrayList<>();
        for (String[] header : headers) {
            if (header[0].equalsIgnoreCase(name)) {
                values.add(header[1]);
            }
        }
        return values.isEmpty() ? null : values.toArray(new String[0]);
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setHeader(String name, String value) {
        removeHeader(name);
        addHeader(name, value);
    }

    public void removeHeader(String name) {
        for (int i = headers.size() - 1; i >= 0; i--) {
            if (headers.get(i)[0].equalsIgnoreCase(name)) {
                headers.remove(i);
            }
        }
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) throws MessagingException {
        this.body = body;
    }

    private String getFirstHeader(String name) {
        String[] values = getHeader(name);
        return values == null ? null : values[0];
    }

    public String getContentType() {
        String contentType = getFirstHeader("Content-Type");
        return contentType == null ? "text/plain" : contentType;
    }

    public String getDisposition() {
        return getFirstHeader("Content-Disposition");
    }

    /**
     * @return the content type without its parameters, in lower case
     */
    public String getMimeType() {
        return getContentType().split(";", 2)[0].trim().toLowerCase(Locale.US);
    }

    /**
     * @return the value of a parameter of the header, such as the boundary of Content-Type
     */
    public String getHeaderParameter(String headerName, String parameter) {
        String header = getFirstHeader(headerName);
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(parameter)) {
                return pair[1].trim().replace("\"", "");
            }
        }
        return null;
    }

    /**
     * Writes the headers, an empty line and the body.
     */
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        for (String[] header : headers) {
            out.write((header[0] + ": " + header[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        if (body != null) {
            body.writeTo(out);
        }
    }
}
