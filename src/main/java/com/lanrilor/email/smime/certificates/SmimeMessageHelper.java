/*
 * Reads and updates one email message's row in the email content provider, keyed by the message id
 * given to the constructor. loadMessageDetails fills the sync server id, mailbox key and processed
 * state from that row, then looks up the mailbox's server id; the three getters call ensureLoaded
 * and throw until that load succeeds. The setters write S/MIME columns, the body, attachments, the
 * snippet and the service status through the local content provider taken in the constructor.
 */
package com.lanrilor.email.smime.certificates;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.email.AttachmentStore;
import com.lanrilor.email.smime.CertificateVerifier;
import com.lanrilor.email.smime.SMIMEException;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.exchange.ExchangeCrypto;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

/**
 * Class to handle actions on an SMimeMessage which will happen multiple times.
 */
public class SmimeMessageHelper {
    private static final String logTag = SmimeMessageHelper.class.getSimpleName();

    private Context context;
    ContentProvider provider;
    boolean loaded;
    long messageId;
    String syncServerId;
    /**
     * -1 means no mailbox is known yet; queryMailboxServerId returns null for it without running a
     * query.
     */
    int mailboxKey = -1;
    String mailboxServerId;
    int processedState = -1;


    /**
     * Leaves context and provider unset, so methods that query or update the provider need them
     * assigned first.
     */
    @VisibleForTesting
    public SmimeMessageHelper(){}

    public SmimeMessageHelper(Context context, long messageId) {
        this.context = context;
        ContentResolver cr = context.getContentResolver();
        ContentProviderClient providerClient = cr.acquireContentProviderClient(EmailContent.Message.CONTENT_URI);
        // All later queries and updates call this local provider object directly rather than going
        // through the resolver.
        this.provider = providerClient.getLocalContentProvider();
        this.messageId = messageId;
    }

    private void ensureLoaded() {
        if (!loaded) {
            throw new UnrecoverableException("loadMessageDetailsFromDB must be called first");
        }
    }

    public EmailContent.Message getMessage() {
        return EmailContent.Message.load(context, messageId);
    }

    /**
     * Reads the serverId column of the mailbox row whose _id equals mailboxKey, or returns null
     * when the key is -1 or no row matches; the finally block closes the cursor even on the early
     * return.
     */
    public String queryMailboxServerId(int mailboxKey) {
        if (-1 == mailboxKey) {
            return null;
        }

        Cursor c = null;
        try {
            String where = "_id = " + mailboxKey;
            String[] projection = {"serverId"};
            c = provider.query(Mailbox.CONTENT_URI, projection, where, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                return c.getString(0);
            }
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return null;
    }

    public void setSigningCertAlias(CertificateVerifier.TrustedCertificate trustedCertificate) {
        Certificate certificate = trustedCertificate.getCertificate();

        try {
            byte[] encodedCert = certificate.getEncoded();
            // The alias is the same hash of the encoded certificate that
            // CertificateVerifier.getTrustStatus uses as its lookup key, so the message can later
            // be matched to the stored trust status.
            String certAlias =  ExchangeCrypto.CertificateHashing.hash(encodedCert);

            ContentValues cv = new ContentValues();
            cv.put("smimeSigningCertAlias", certAlias);

            provider.update(EmailContent.Message.CONTENT_URI,cv,"_id = ? ",
                            new String[]{String.valueOf(messageId)});

        } catch (CertificateEncodingException e) {
            // The failure is only logged, so the message keeps whatever alias it had before.
            Log.e(logTag, "unable to add cert alias to message due to bad cert encoding",e);
        }
    }

    public void setMessageType(LanriLorEmailEnums.SMIMEMessageType messageType) {
        ContentValues cv = new ContentValues();
        cv.put("smimeMessageType",messageType.getValue());
        provider.update(EmailContent.Message.CONTENT_URI, cv, "_id=" + messageId, null);
    }

    public void saveBody(EmailContent.Body body) {

        if (null != body) {
            // Body rows are matched on messageKey rather than _id, so every body row for this
            // message receives the values.
            provider.update(EmailContent.Body.CONTENT_URI, body.toContentValues(),
                    "messageKey=" + messageId, null);
        }
    }

    public void setAttachments(EmailContent.Message message, ArrayList<Attachment> attachments) throws IOException {
        AttachmentStore.saveAttachments(context, message, attachments);

        // flagAttachment is read from message after saveAttachments returns, so the stored value
        // is whatever the message holds at that point.
        ContentValues cv = new ContentValues();
        cv.put("flagAttachment", message.flagAttachment);
        provider.update(EmailContent.Message.CONTENT_URI, cv, "_id=" + messageId, null);
    }

    public void setSnippet(String snippet) {
        ContentValues cv = new ContentValues();
        cv.put("snippet", snippet);
        provider.update(EmailContent.Message.CONTENT_URI, cv, "_id=" + messageId, null);
    }

    public String setServiceStatus(int exitStatus) {

        // For example, exitStatus 0 stores PROCESSING_SUCCESS, while any other value, such as 3,
        // stores PROCESSING_FAILED; both cases also store the raw exit status.
        ContentValues cv = new ContentValues();
        cv.put("emailServiceStatus", exitStatus);
        // status 0 means the message was processed successfully
        if (exitStatus == 0) {
            cv.put("smimeProcessedState", LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_SUCCESS.getValue());
        } else {
            cv.put("smimeProcessedState", LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_FAILED.getValue());
        }
        provider.update(EmailContent.Message.CONTENT_URI, cv, "_id=" + messageId, null);
        // This return skips ensureLoaded, so it gives null if loadMessageDetails has not run.
        return syncServerId;
    }

    public void loadMessageDetails() throws SMIMEException {
        Cursor messageCursor = null;

        try {

            messageCursor = provider.query(EmailContent.Message.CONTENT_URI, new String[]{"syncServerId",
                            "mailboxKey",
                            "smimeProcessedState"},
                            "_id=" + messageId, null, null);

            if (messageCursor.getCount() <= 0) {
                // No row for messageId raises error code 16 and leaves loaded false.
                throw new SMIMEException(16);
            }

            messageCursor.moveToFirst();
            syncServerId = messageCursor.getString(0);
            mailboxKey = messageCursor.getInt(1);
            processedState = messageCursor.getInt(2);
            // The mailbox lookup runs before loaded is set, so if it throws, the getters keep
            // rejecting calls.
            mailboxServerId = queryMailboxServerId(mailboxKey);

            loaded = true;

        } finally {
            if (null != messageCursor && !messageCursor.isClosed()) {
                messageCursor.close();
            }
        }
    }

    public String getMailboxServerId() {
        ensureLoaded();
        return mailboxServerId;
    }

    public String getSyncServerId() {
        ensureLoaded();
        return syncServerId;
    }

    public int getProcessedState() {
        ensureLoaded();
        return processedState;
    }
}
