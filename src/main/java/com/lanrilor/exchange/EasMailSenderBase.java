/*
 * Sends one stored message over an Exchange ActiveSync connection and records the outcome. send()
 * loads the message row and, when its flags call for it, looks up the message it came from. It
 * then decides whether one resend is allowed and writes the message as RFC 822 to a temp file in
 * the cache dir. It optionally signs and then encrypts that file, and posts it through the
 * connection. Subclasses supply the command, the HTTP entity built from the file stream and the
 * handling of a 200 response. The fields message, canRetry and response hold per-send state shared
 * by send() and its helpers, so send() must run before any helper that reads them.
 */
package com.lanrilor.exchange;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.contact.provider.RecentContact;
import com.lanrilor.email.NotificationController;
import com.lanrilor.email.smime.MessageEncrypter;
import com.lanrilor.email.smime.MessageSigner;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.internet.Rfc822Output;
import com.lanrilor.emailcommon.mail.Address;
import com.lanrilor.emailcommon.mail.CertificateValidationException;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.provider.Mailbox;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;

public abstract class EasMailSenderBase
{
  private static final String simpleName = EasMailSenderBase.class.getSimpleName();
  private static final EasLogger logger = new EasLogger(simpleName);
  /**
   * Created lazily by getSigner and kept for later sends on this instance.
   */
  MessageSigner messageSigner;
  /**
   * Decided in send() and passed to Rfc822Output when writing the file; it also allows one resend
   * after a 500 status and is cleared before that resend so it happens at most once.
   */
  boolean canRetry;
  /**
   * Still open while handleSuccess runs; the finally block in sendMessage closes it.
   */
  EasResponse response;
  EmailContent.Message message;
  final EasConnection connection;
  final Context context;
  final Account account;
  final long messageId;
  /**
   * Set by send() only when the source message's server ids or search info are found, null
   * otherwise.
   */
  OriginalMessageInfo originalMessageInfo;
  MessageEncrypter messageEncrypter;

  public EasMailSenderBase(EasConnection connection, Context context, Account account, long messageId)
  {
    this.connection = connection;
    this.context = context;
    this.account = account;
    this.messageId = messageId;
  }

  /**
   * Writes 1 into the message's syncServerId column, then reports the status to the callback with
   * no subject.
   */
  private void markSendFailed(int status)
  {
    Log.w("LanriLor", "SEND FAILED " + status);
    ContentValues values = new ContentValues();
    values.put("syncServerId", Integer.valueOf(1));
    EmailContent.Message.update(this.context, EmailContent.Message.CONTENT_URI, this.messageId, values);
    notifyStatus(null, status);
  }

  /**
   * Accepts null because send() may fail before the temp file is created.
   */
  private static void deleteSignedFile(File file)
  {
    if ((file != null) && (file.exists()))
    {
      file.delete();
      Log.i("LanriLor", "signed message file is " + file.getAbsolutePath());
    }
  }

  /**
   * Parses the address list and, for each address, inserts a recent-contact row when none exists,
   * or rewrites name and count, so a stored count of 3 becomes 4; a null or empty list does
   * nothing.
   */
  private void updateRecentContacts(String addresses)
  {
    if (!TextUtils.isEmpty(addresses))
    {
      for (Address address : Address.parse(addresses))
      {
        int count = getRecentContactCount(address.getAddress());
        if (count < 0)
        {
          ContentValues values = new ContentValues();
          values.put("recent_contact_display_name", address.getDisplayName());
          values.put("recent_contact_email_id", address.getAddress());
          this.context.getContentResolver().insert(RecentContact.CONTENT_URI, values);
        }
        else
        {
          ContentValues values = new ContentValues();
          values.put("recent_contact_display_name", address.getDisplayName());
          values.put("recent_contact_email_id", address.getAddress());
          values.put("count", Integer.valueOf(count + 1));
          this.context.getContentResolver().update(RecentContact.CONTENT_URI, values, "recent_contact_email_id = ?", new String[] { address.getAddress() });
        }
      }
    }
  }

  /**
   * A RemoteException from the callback is swallowed so a failed status report never breaks the
   * send.
   */
  private void notifyStatus(String subject, int status)
  {
    try
    {
      ExchangeService.callback().sendMessageStatus(this.messageId, subject, status, 0);
      return;
    }
    catch (RemoteException e)
    {
      // status reporting is best effort
    }
  }

  /**
   * Posts the file once and maps the HTTP status: 200 goes to handleSuccess, 500 with canRetry set
   * gives 26, and auth and provisioning errors give 22 and 23. Any other status returns 34.
   * Exceptions from the post propagate, and the finally block closes the stored response.
   */
  private int sendMessage(File file)
  {
    int result = 34;
    int status;
    try
    {
      this.response = postMessage(file);
      status = this.response.getStatus();
      if (status == 200)
      {
        result = handleSuccess();
        return result;
      }
      // 26 lets the caller retry once with canRetry cleared
      if ((status == 500) && (this.canRetry))
      {
        result = 26;
        return result;
      }
      logger.log(new String[] { "Message sending failed, code: " + status });
      if (EasResponse.isAuthError(status))
      {
        result = 22;
        return result;
      }
      if (EasResponse.isProvisionError(status))
      {
        result = 23;
        return result;
      }
    }
    finally
    {
      if (this.response != null)
      {
        this.response.close();
      }
    }
    return result;
  }

  /**
   * Returns the stored count, or -1 when no row matches; updateRecentContacts uses -1 to choose
   * insert over update.
   */
  private int getRecentContactCount(String emailAddress)
  {
    Cursor cursor = null;
    try
    {
      cursor = this.context.getContentResolver().query(RecentContact.CONTENT_URI, new String[] { "count" }, "recent_contact_email_id = ?", new String[] { emailAddress }, null);
      if (!cursor.moveToFirst()) {
        return -1;
      }
      return cursor.getInt(cursor.getColumnIndexOrThrow("count"));
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Streams the file as the request body using the subclass's entity and command, with a 900000 ms
   * (15 minute) timeout, and closes the stream whether the post returns or throws.
   */
  private EasResponse postMessage(File file)
  {
    try
    {
      FileInputStream stream = new FileInputStream(file);
      try
      {
        HttpEntity entity = createEntity(stream, file.length());
        String command = getCommand();
        return this.connection.post(command, entity, 900000);
      }
      finally
      {
        stream.close();
      }
    }
    catch (Throwable thrown)
    {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Writes the message into a fresh eas_*tmp file in the app cache dir, passing canRetry through
   * to the writer; send() deletes the file afterwards.
   */
  private File writeTempFile()
  {
    try
    {
      File file = File.createTempFile("eas_", "tmp", this.context.getCacheDir());
      FileOutputStream stream = new FileOutputStream(file);
      Rfc822Output.writeTo(this.context, this.message.id, stream, this.canRetry, true);
      stream.close();
      return file;
    }
    catch (Throwable thrown)
    {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * A CertificateValidationException from the signer constructor becomes an
   * UnrecoverableException, which send() turns into a SecurityException.
   */
  private MessageSigner getSigner()
  {
    if (this.messageSigner == null)
    {
      try
      {
        this.messageSigner = new MessageSigner();
      }
      catch (CertificateValidationException e)
      {
        Log.e("LanriLor", "Error: " + e.getMessage());
        throw new UnrecoverableException("Invalid send conditions. Cannot sign the message because the user has no signing cert", e);
      }
    }
    return this.messageSigner;
  }

  /**
   * Called only on HTTP 200 while the response is open; its value becomes send()'s result, and 0
   * there makes send() delete the message row.
   */
  abstract int handleSuccess();

  /**
   * Wraps the open file stream of the given byte length as the post body; postMessage closes the
   * stream afterwards.
   */
  abstract HttpEntity createEntity(FileInputStream stream, long length);

  /**
   * Supplies the command string passed to EasConnection.post.
   */
  abstract String getCommand();

  /**
   * Returns 16 when the message row is gone and otherwise the code from sendMessage, or 34 after a
   * signing or encryption failure; exceptions it does not handle are rethrown unchecked.
   */
  public final int send()
  {
    try
    {
      File file = null;
      notifyStatus(null, 1);
      this.message = EmailContent.Message.restoreWithId(this.context, this.messageId);
      if (this.message == null) {
        return 16;
      }
      long flags = this.message.flags;
      boolean signed = isSigned();
      OriginalMessageInfo info;
      // The source lookup runs only when bit 0x20000 is clear and the message is signed or has bit
      // 0x2 set.
      if (((flags & 0x20000L) == 0L) && ((signed) || ((flags & 0x2L) != 0L)))
      {
        // look up the message this one was created from
        String[] bodyColumns = Utility.getRowColumns(this.context, EmailContent.Body.CONTENT_URI, EasOutboxService.BODY_SOURCE_PROJECTION, "messageKey=?", new String[] { Long.toString(this.messageId) });
        String syncServerId;
        String searchInfo;
        String folderServerId;
        if (bodyColumns != null)
        {
          // The first body column holds the source message id, whose row gives the server id,
          // mailbox key and search info.
          long sourceMessageId = Long.parseLong(bodyColumns[0]);
          String[] sourceColumns = Utility.getRowColumnsById(this.context, EmailContent.Message.CONTENT_URI, sourceMessageId, "syncServerId", "mailboxKey", "protocolSearchInfo");
          if (sourceColumns != null)
          {
            syncServerId = sourceColumns[0];
            long mailboxKey = Long.parseLong(sourceColumns[1]);
            searchInfo = sourceColumns[2];
            String[] mailboxColumns = Utility.getRowColumnsById(this.context, Mailbox.CONTENT_URI, mailboxKey, "serverId");
            if (mailboxColumns != null) {
              folderServerId = mailboxColumns[0];
            } else {
              folderServerId = null;
            }
          }
          else
          {
            searchInfo = null;
            folderServerId = null;
            syncServerId = null;
          }
        }
        else
        {
          searchInfo = null;
          folderServerId = null;
          syncServerId = null;
        }
        // When the source mailbox's server id is __search_mailbox__, the folder id is derived from
        // the message's server id instead.
        if ((folderServerId != null) && (folderServerId.equalsIgnoreCase("__search_mailbox__"))) {
          folderServerId = EmailUtility.getFolderServerId(syncServerId);
        }
        // Info is kept when search info exists or when both ids are known; a server id with a null
        // folder id and no search info gives null.
        if ((searchInfo != null) || ((syncServerId != null) && (folderServerId != null))) {
          info = new OriginalMessageInfo(syncServerId, folderServerId, searchInfo);
        } else {
          info = null;
        }
      }
      else
      {
        info = null;
      }
      this.originalMessageInfo = info;
      boolean hasOriginal = this.originalMessageInfo != null;
      // False when the message has bit 0x2 set and the account has bit 0x80 clear; otherwise it
      // follows hasOriginal.
      boolean useOriginal = (((this.message.flags & 0x2L) != 0L) && ((this.account.flags & 0x80) == 0)) ? false : hasOriginal;
      // Either the signing bit 0x400000 or the encryption bit 0x800000 turns retry off; otherwise
      // canRetry equals useOriginal.
      this.canRetry = (((this.message.flags & 0x800000L) != 0L) || ((this.message.flags & 0x400000L) != 0L)) ? false : useOriginal;
      int result = 34;
      try
      {
        try
        {
          file = writeTempFile();
          result = 34;
          // Signing runs before encryption on the same temp file; a failure in either shows a
          // security notification for the message's mailbox and leaves through SecurityException.
          if (((this.message.flags & 0x400000L) != 0L) && (getSigner() != null))
          {
            try
            {
              getSigner().sign(file);
            }
            catch (UnrecoverableException e)
            {
              SecurityException securityException = new SecurityException(this.context.getString(2131232614), e);
              NotificationController.getInstance(this.context).showSecurityError(this.account.id, Mailbox.forMessage(this.context, this.messageId).id, securityException);
              throw securityException;
            }
          }
          if ((this.message.flags & 0x800000L) != 0L)
          {
            try
            {
              if (this.messageEncrypter == null) {
                this.messageEncrypter = new MessageEncrypter();
              }
              this.messageEncrypter.encrypt(file);
            }
            catch (UnrecoverableException e)
            {
              SecurityException securityException = new SecurityException(this.context.getString(2131232507), e);
              NotificationController.getInstance(this.context).showSecurityError(this.account.id, Mailbox.forMessage(this.context, this.messageId).id, securityException);
              throw securityException;
            }
          }
          result = sendMessage(file);
          // A 26 from the first attempt triggers exactly one more post of the same file, with
          // canRetry cleared so the second attempt cannot ask again.
          if ((this.canRetry) && (result == 26))
          {
            this.canRetry = false;
            result = sendMessage(file);
          }
          // Codes 41, 48, 49 and 50 raise a send-failed notification before the row is marked; 0
          // means success.
          if ((result != 41) && (result != 48) && (result != 49) && (result != 50))
          {
            if (result == 0)
            {
              logger.log(new String[] { "Removing message..." });
              // Contacts and the subject are read from the in-memory copy, so they stay available
              // after the row is deleted.
              this.context.getContentResolver().delete(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, this.messageId), null, null);
              updateRecentContacts(this.message.to);
              updateRecentContacts(this.message.cc);
              updateRecentContacts(this.message.bcc);
              notifyStatus(this.message.subject, 0);
            }
            else
            {
              markSendFailed(result);
            }
          }
          else
          {
            NotificationController.getInstance(this.context).showSendFailed(this.account.id, this.messageId, result);
            markSendFailed(result);
          }
        }
        catch (SecurityException e)
        {
          // result is still 34 here because signing and encryption both run before sendMessage.
          markSendFailed(result);
        }
      }
      finally
      {
        // The temp file is deleted whatever the outcome, including when an exception escapes.
        deleteSignedFile(file);
      }
      return result;
    }
    catch (Throwable thrown)
    {
      throw rethrowUnchecked(thrown);
    }
  }

  final boolean isSigned()
  {
    // Tests bit 1 of the message flags; send() uses it to decide whether to look up the source
    // message.
    return (this.message.flags & 1) != 0L;
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at each call site, so a checked Throwable passes the
    // compiler; the cast is erased, the method never returns, and callers write throw only to
    // satisfy flow analysis.
    throw (T) thrown;
  }

  /**
   * Carries the source message's server id, folder server id and search info from send() to
   * subclasses; any field may be null.
   */
  protected static class OriginalMessageInfo
  {
    final String syncServerId;
    final String folderServerId;
    final String searchInfo;

    OriginalMessageInfo(String syncServerId, String folderServerId, String searchInfo)
    {
      this.syncServerId = syncServerId;
      this.folderServerId = folderServerId;
      this.searchInfo = searchInfo;
    }
  }
}
