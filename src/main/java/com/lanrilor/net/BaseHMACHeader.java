/*
 * Holds the fields of a device HMAC request signature and turns them into HTTP headers.
 * Constructors store the group id, device uid and optional content or conditional headers, turning
 * null into empty strings; setters add the request method and extra signed headers. getHeaders
 * stamps a fresh date, asks the subclass for a signature over buildStringToSign, and emits
 * Authorization and the other headers. Subclasses supply the payload, the body hash and the
 * digest.
 */
package com.lanrilor.net;

import android.text.TextUtils;

import com.lanrilor.core.LanriLorDate;
import com.lanrilor.core.Preconditions;
import com.lanrilor.util.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseHMACHeader implements Serializable{

    String groupId = "";
    String signatureVersion = "1";
    String deviceUid = "";
    String requestMethod = "";
    String deviceUidHeader = "";
    String extraHeaders = "";
    LanriLorDate date = null;
    /**
     * Format for the signed device uid line; deviceUid "abc" gives "aw-device-uid:abc\n".
     */
    String deviceUidFormat = "aw-device-uid:%s\n";

    String contentEncoding = "";
    String contentLanguage = "";
    String contentType = "";
    String ifModifiedSince = "";
    String ifMatch = "";
    String ifNoneMatch = "";
    String ifUnmodifiedSince = "";
    String range = "";

    public BaseHMACHeader(String groupId, String deviceUid) {
        // Exceptions from init are logged, not rethrown, so a failed construction leaves the field
        // defaults above in place.
        try {
            init(groupId, deviceUid);
        } catch (Exception e) {
            Logger.e("Unexpected exception in HMAC initialization.", e);
        }
    }

    public BaseHMACHeader(String groupId, String deviceUid,
                             String contentEncoding, String contentLanguage,
                             String contentType, String ifModifiedSince, String ifMatch,
                             String ifNoneMatch, String ifUnmodifiedSince, String range) {
        // If init throws, the optional header assignments below are skipped and those fields stay
        // empty.
        try {
            init(groupId, deviceUid);
            this.contentEncoding = contentEncoding == null ? "" : contentEncoding;
            this.contentLanguage = contentLanguage == null ? "" : contentLanguage;
            this.contentType = contentType == null ? "" : contentType;
            this.ifModifiedSince = ifModifiedSince == null ? "" : ifModifiedSince;
            this.ifMatch = ifMatch == null ? "" : ifMatch;
            this.ifNoneMatch = ifNoneMatch == null ? "" : ifNoneMatch;
            this.ifUnmodifiedSince = ifUnmodifiedSince == null ? "" : ifUnmodifiedSince;
            this.range = range == null ? "" : range;
        } catch (Exception e) {
            Logger.e("Unexpected exception in HMAC initialization.", e);
        }
    }

    public abstract void setPayload(Object payload);
    public abstract void setPayloadWithType(Object payload, String contentType);

    public Map<String, String> getHeaders(){
        Map<String, String> headers;

        // Refreshed on every call and set before computeSignature, since buildStringToSign reads
        // it; this keeps the Date header and the signed date identical.
        date = new LanriLorDate();
        headers = new HashMap<>();
        headers.put("aw-auth-signature-version", signatureVersion);
        headers.put("aw-auth-signature-method", "HMAC-SHA256");
        headers.put("aw-auth-realm", "device");
        // The same uid is sent under two header names.
        headers.put("aw-device-uid", deviceUid);
        headers.put("aw-auth-device-uid", deviceUid);
        headers.put("aw-auth-group-id", groupId);
        headers.put("Date", date.toUsDateTimeString());
        // Authorization takes the form uid:signature, for example "abc:" followed by whatever
        // computeSignature returns.
        String auth = deviceUid + ":" + computeSignature();
        headers.put("Authorization", auth);
        // Optional headers are added only when non-empty; the map is a HashMap, so header order is
        // not kept.
        if (!TextUtils.isEmpty(ifNoneMatch))
            headers.put("If-None-Match", ifNoneMatch);
        if (!TextUtils.isEmpty(contentType))
            headers.put("content-type", contentType);
        if (!TextUtils.isEmpty(contentEncoding))
            headers.put("content-encoding", contentEncoding);
        if (!TextUtils.isEmpty(contentLanguage))
            headers.put("Content-Language", contentLanguage);
        if (!TextUtils.isEmpty(ifModifiedSince))
            headers.put("If-Modified-Since", ifModifiedSince);
        if (!TextUtils.isEmpty(ifMatch))
            headers.put("If-Match", ifMatch);
        if (!TextUtils.isEmpty(ifUnmodifiedSince))
            headers.put("If-Unmodified-Since", ifUnmodifiedSince);
        if (!TextUtils.isEmpty(range))
            headers.put("Range", range);
        return headers;
    }

    public void setRequestMethod(String requestMethod){
        this.requestMethod = requestMethod == null ? "" : requestMethod;
    }

    /**
     * deviceUidHeader is derived here from deviceUid, so it is fixed once init has run.
     */
    void init(String groupId, String deviceUid) {
        Preconditions.requireNonEmpty(groupId);
        this.groupId = groupId == null ? "" : groupId;
        this.deviceUid = deviceUid;
        this.deviceUidHeader = String.format(deviceUidFormat, deviceUid);
    }

    abstract String computeSignature();

    public void setExtraHeaders(String extraHeaders){
        this.extraHeaders = extraHeaders == null ? "" : extraHeaders;
    }

    /**
     * Ten values are each followed by a newline in a fixed order; with only method GET set the
     * text begins "GET\n\n\n\n<date>\n\n\n\n\n\n". The uid line, extra headers and body hash
     * follow with nothing added between them, so any separator must come from the values
     * themselves.
     */
    String buildStringToSign(){
        StringBuilder sb = new StringBuilder();
        sb.append(requestMethod).append("\n");
        sb.append(contentEncoding).append("\n");
        sb.append(contentLanguage).append("\n");
        sb.append(contentType).append("\n");
        // date is null until getHeaders sets it, so this method relies on being reached through
        // getHeaders.
        sb.append(date.toUsDateTimeString()).append("\n");
        sb.append(ifModifiedSince).append("\n");
        sb.append(ifMatch).append("\n");
        sb.append(ifNoneMatch).append("\n");
        sb.append(ifUnmodifiedSince).append("\n");
        sb.append(range).append("\n");
        sb.append(deviceUidHeader);
        sb.append(extraHeaders);
        sb.append(computeBodyHash());
        return sb.toString();
    }

    public abstract String getBodyString();
    abstract String computeBodyHash();
    public abstract boolean hasPayload();
}
