/*
 * Reads and updates the stored record of one email message, identified by its row id, for S/MIME
 * processing. The second constructor gets the in-process content provider behind the Message
 * content URI, and every read and write goes through that provider. The setters write single
 * columns of the message row (service status, processed state, signing-cert alias, message type,
 * snippet, attachment flag), and updateBody writes the body row. loadMessageDetails must run
 * first: it caches the server id, mailbox key, processed state and the mailbox's server id that
 * the getters return.
 */
package com.lanrilor.email.smime.storage;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.email.LegacyConversions;
import com.lanrilor.email.smime.SMIMEException;
import com.lanrilor.email.smime.X509CertificateVerifier;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.mail.Part;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.exchange.keystore.CertificateUtility;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public class MessageStorage
{
	private static final String TAG = MessageStorage.class.getSimpleName();
	/**
	 * Filled in only by loadMessageDetails; mailboxKey and smimeProcessedState stay at the -1
	 * sentinel until then.
	 */
	String syncServerId;
	int mailboxKey;
	String mailboxServerId;
	long messageId;
	int smimeProcessedState;
	boolean detailsLoaded;
	private Context context;
	ContentProvider provider;

	/**
	 * Leaves context and provider null, so any method that touches the database would throw
	 * NullPointerException on an instance built this way.
	 */
	@VisibleForTesting
	public MessageStorage() {
		mailboxKey = -1;
		smimeProcessedState = -1;
	}

	public MessageStorage(Context context, long messageId)
	{
		mailboxKey = -1;
		smimeProcessedState = -1;
		this.context = context;
		// The client is used only to reach the local provider object, and later queries and
		// updates call that provider directly instead of the resolver.
		ContentProviderClient providerClient = context.getContentResolver()
				.acquireContentProviderClient(EmailContent.Message.CONTENT_URI);
		provider = providerClient.getLocalContentProvider();
		this.messageId = messageId;
	}

	/**
	 * Returns null for the -1 sentinel key or when no mailbox row has that _id; otherwise returns
	 * the serverId column of the first matching row.
	 */
	private String loadMailboxServerId(int mailboxKey)
	{
		String mailboxId = null;
		if (-1 == mailboxKey)
			return null;
		Cursor query = null;
		try
		{
			query = provider.query(Mailbox.CONTENT_URI, new String[] {
			    "serverId"
			}, (new StringBuilder()).append("_id = ").append(mailboxKey).toString(), null, null);
			if (query.getCount() > 0)
			{
				query.moveToFirst();
				mailboxId = query.getString(0);
			}
		}
		finally
		{
			if (query != null)
				query.close();
		}
		return mailboxId;
	}

	private void ensureDetailsLoaded()
	{
		if (!detailsLoaded)
			throw new UnrecoverableException("loadMessageDetailsFromDB must be called first");
		else
			return;
	}

	public final EmailContent.Message getMessage()
	{
		return EmailContent.Message.loadById(context, messageId);
	}

	/**
	 * A state of 0 marks S/MIME processing as PROCESSING_SUCCESS, and any other value marks it
	 * PROCESSING_FAILED; for example, 3 stores the failed value. It returns the cached
	 * syncServerId without checking detailsLoaded, so the result is null if loadMessageDetails has
	 * not run.
	 */
	public final String setEmailServiceStatus(int state)
	{
		ContentValues values = new ContentValues();
		values.put("emailServiceStatus", Integer.valueOf(state));
		if (state == 0)
			values.put("smimeProcessedState", Integer.valueOf(LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_SUCCESS
			        .getValue()));
		else
			values.put("smimeProcessedState", Integer.valueOf(LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_FAILED
			        .getValue()));
		provider.update(EmailContent.Message.CONTENT_URI, values,
		        (new StringBuilder()).append("_id=").append(messageId).toString(), null);
		return syncServerId;
	}

	public final void setSigningCertAlias(X509CertificateVerifier.CertVerificationResult certVerifyResult)
	{
		Certificate matchingCertificate = certVerifyResult.getMatchingCertificate();
		try
		{
			byte[] encodedCertBytes = matchingCertificate.getEncoded();
			// The alias comes from the certificate's DER encoding through the same
			// CertificateUtility.getAlias helper that PersistentEncryptionCertDao uses to build
			// certManagerAlias. If encoding fails, the error is logged and the message row is left
			// unchanged.
			String keystoreAlias = CertificateUtility.getAlias(encodedCertBytes);
			ContentValues values = new ContentValues();
			values.put("smimeSigningCertAlias", keystoreAlias);
			provider.update(EmailContent.Message.CONTENT_URI, values,
			        "_id = ? ", new String[] {
				    String.valueOf(messageId)
			        });
		}
		catch (CertificateEncodingException e)
		{
			Log.e(TAG, "unable to add cert alias to message due to bad cert encoding", e);
		}
	}

	public final void setSmimeMessageType(LanriLorEmailEnums.SMIMEMessageType messageType)
	{
		ContentValues values = new ContentValues();
		values.put("smimeMessageType", Integer.valueOf(messageType.getValue()));
		provider.update(EmailContent.Message.CONTENT_URI, values,
		        (new StringBuilder()).append("_id=").append(messageId).toString(), null);
	}

	public final void updateBody(EmailContent.Body body)
	{
		// Body rows are matched on messageKey rather than _id. A null body makes the call do
		// nothing.
		if (body != null)
			provider.update(EmailContent.Body.CONTENT_URI, body.toContentValues(), (new StringBuilder()).append("messageKey=")
			        .append(messageId).toString(), null);
	}

	public final void setAttachments(EmailContent.Message message, ArrayList<Part> attachments) throws IOException
	{
		// The attachments are updated first, so the flagAttachment value written below is whatever
		// the message object holds after that update.
		LegacyConversions.updateAttachments(context, message, attachments);
		ContentValues values = new ContentValues();
		values.put("flagAttachment", Boolean.valueOf(message.flagAttachment));
		provider.update(EmailContent.Message.CONTENT_URI, values,
		        (new StringBuilder()).append("_id=").append(messageId).toString(), null);
	}

	public final void setSnippet(String snippet)
	{
		ContentValues values = new ContentValues();
		values.put("snippet", snippet);
		provider.update(EmailContent.Message.CONTENT_URI, values,
		        (new StringBuilder()).append("_id=").append(messageId).toString(), null);
	}

	/**
	 * Reads the three columns in one query, then does a second query to resolve the mailbox server
	 * id. detailsLoaded becomes true only when the message row exists. A missing row raises
	 * SMIMEException and leaves the earlier field values as they were.
	 */
	public final void loadMessageDetails() throws SMIMEException
	{
		Cursor query = null;
		try
		{
			query = provider.query(EmailContent.Message.CONTENT_URI, new String[] {
			        "syncServerId", "mailboxKey", "smimeProcessedState"
		        }, (new StringBuilder()).append("_id=").append(messageId).toString(), null, null);
			if (query.getCount() > 0)
			{
				query.moveToFirst();
				syncServerId = query.getString(0);
				mailboxKey = query.getInt(1);
				smimeProcessedState = query.getInt(2);
				mailboxServerId = loadMailboxServerId(mailboxKey);
				detailsLoaded = true;
			}
			else
			{
				throw new SMIMEException(16);
			}
		}
		finally
		{
			// Runs on the success path and the throwing path, so the cursor is closed even when
			// SMIMEException propagates.
			if (query != null && !query.isClosed())
				query.close();
		}
	}

	public final String getMailboxServerId()
	{
		ensureDetailsLoaded();
		return mailboxServerId;
	}

	public final String getServerId()
	{
		ensureDetailsLoaded();
		return syncServerId;
	}

	public final int getSmimeProcessedState()
	{
		ensureDetailsLoaded();
		return smimeProcessedState;
	}
}
