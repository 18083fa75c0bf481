/*
 * Concrete HMAC header that keys a digest with the request body bytes and hashes a separately set
 * payload. Constructors take the body as a String or byte array and store it in payloadBytes,
 * which feeds the signing key, getBodyString and hasPayload. setPayload supplies the byte array or
 * File whose hash ends the string to sign. Digests come from OpenSslCryptoManager and are
 * Base64-encoded without line wrapping; HMACHeaderBuilder gathers the main fields and calls the
 * long constructor.
 */
package com.lanrilor.net;

import android.util.Base64;

import com.lanrilor.core.Preconditions;
import com.lanrilor.crypto.openssl.DigestProvider;
import com.lanrilor.crypto.openssl.OpenSSLHashAlgorithms;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.util.Logger;

import java.io.File;

public class HMACHeader extends BaseHMACHeader {

    private DigestProvider digest;
    private byte[] payloadBytes = null;
    private Object payload = null;

    public HMACHeader(String body, String groupId, String deviceUid) {
        super(groupId, deviceUid);
        // Runs after the base init; the String body must be non-null and is converted with the
        // platform default charset.
        init(body.getBytes(), groupId, deviceUid);
    }

    public HMACHeader(String body, String groupId, String deviceUid,
                             String contentEncoding, String contentLanguage,
                             String contentType, String ifModifiedSince, String ifMatch,
                             String ifNoneMatch, String ifUnmodifiedSince, String range) {
        super(groupId, deviceUid, contentEncoding, contentLanguage, contentType,
                ifModifiedSince, ifMatch, ifNoneMatch, ifUnmodifiedSince, range);
        init(body.getBytes(), groupId, deviceUid);
    }

    public HMACHeader(byte[] body, String groupId, String deviceUid) {
        super(groupId, deviceUid);
        init(body, groupId, deviceUid);
    }

    @Override
    public void setPayload(Object payload){
        this.payload = payload;
    }

    @Override
    public void setPayloadWithType(Object payload, String contentType){
        this.payload = payload;
        this.contentType = contentType == null ? "" : contentType;
    }
    
    @Override
    public void setRequestMethod(String requestMethod){
        this.requestMethod = requestMethod == null ? "" : requestMethod;
    }

    void init(byte[] body, String groupId, String deviceUid) {
        Preconditions.requireNonEmpty(deviceUid);
        Preconditions.requireNonEmpty(groupId);
        this.digest = OpenSslCryptoManager.getInstance();
        // A null byte body becomes an empty array, so later reads of payloadBytes never see null.
        this.payloadBytes = body != null ? body : new byte[0];
        this.groupId = groupId == null ? "" : groupId;
        this.deviceUid = deviceUid;
        this.deviceUidHeader = String.format(deviceUidFormat, deviceUid);
    }

    @Override
    String computeSignature() {
        Logger.d("Get request header");
        String result;
        try {
            // The string to sign is encoded as UTF-8 and the constructor body bytes serve as the
            // key; any failure yields an empty signature, leaving an Authorization value of just
            // the uid and a colon.
            result = hashBytesWithKey(buildStringToSign().getBytes("UTF-8"), this.payloadBytes);
        } catch (Exception e) {
            Logger.e("The SHA256 Broke somehow. You should have a look.", e);
            result = "";
        }

        return result;
    }

    @Override
    public void setExtraHeaders(String extraHeaders){
        this.extraHeaders = extraHeaders == null ? "" : extraHeaders;
    }

    @Override
    public String getBodyString(){
        // Decoded in the default charset and trimmed, so leading and trailing whitespace is
        // dropped.
        String bodyString = new String(payloadBytes);
        bodyString = bodyString.trim();
        return bodyString;
    }
    
    /**
     * Only the object given to setPayload is hashed, either a non-empty byte array or a File;
     * null, an empty array, any other type or an exception gives an empty string.
     */
    @Override
    String computeBodyHash() {
        String result = "";
        try {
            if (payload instanceof byte[]) {
                byte[] temp = (byte[]) payload;
                if (temp.length > 0) {
                    result = hashBytes(temp);
                }
            } else if (payload instanceof File){
                return hashFile((File) payload);
            }
        } catch (Exception e) {
            Logger.e("Borked the SHA256 Encoding", e);
        }
        return result;
    }

    private String hashBytes(byte[] input) {
        String result;

        byte[] temp = digest.digest(input);
        result = new String(Base64.encode(temp, Base64.NO_WRAP));

        return result;
    }

    private String hashFile(File file){
        String result;

        // Files go to the provider with the FIPS_SHA_256 algorithm constant, and the result is
        // Base64-encoded.
        byte[] temp = digest.hashFile(file, OpenSSLHashAlgorithms.FIPS_SHA_256);
        result = new String(Base64.encode(temp, Base64.NO_WRAP));

        return result;
    }

    private String hashBytesWithKey(byte[] input, byte[] key){
        byte[] temp = digest.digestWithKey(input, key);
        String signature = new String(Base64.encode(temp, Base64.NO_WRAP));
        return signature;
    }

    @Override
    public boolean hasPayload(){
        // True only when the constructor body and groupId are both non-empty; setPayload has no
        // effect on this.
        return payloadBytes != null && payloadBytes.length>0 && groupId.length()>0;
    }

    /**
     * Fields with no setter here (content encoding and language, If-Match, If-Unmodified-Since and
     * range) stay null, and the base constructor turns them into empty strings.
     */
    public static class HMACHeaderBuilder {
        private String body;
        private String groupId;
        private String deviceUid;
        private String contentEncoding;
        private String contentLanguage;
        private String contentType;
        private String ifModifiedSince;
        private String ifMatch;
        private String ifNoneMatch;
        private String ifUnmodifiedSince;
        private String range;

        public HMACHeaderBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * body must be set first, because the String constructor calls body.getBytes().
         */
        public HMACHeader build(){
            return new HMACHeader(body, groupId, deviceUid, contentEncoding,
                    contentLanguage, contentType, ifModifiedSince, ifMatch,
                    ifNoneMatch, ifUnmodifiedSince, range);
        }

        public HMACHeaderBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public HMACHeaderBuilder setDeviceUid(String deviceUid) {
            this.deviceUid = deviceUid;
            return this;
        }

        public HMACHeaderBuilder setContentType(String contentType){
            this.contentType = contentType;
            return this;
        }

        public HMACHeaderBuilder setIfModifiedSince(String ifModifiedSince) {
            this.ifModifiedSince = ifModifiedSince;
            return this;
        }

        public HMACHeaderBuilder setIfNoneMatch(String givenETag){
            this.ifNoneMatch = givenETag;
            return this;
        }
        
    }
}
