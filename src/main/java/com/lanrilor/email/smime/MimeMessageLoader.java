package com.lanrilor.email.smime;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.email.smime.certificates.SmimeMessageHelper;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.internet.MimeUtility;
import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.provider.EmailContent;
import com.lanrilor.emailcommon.service.EmailServiceStatus;
import com.lanrilor.emailcommon.service.IEmailServiceCallback;
import com.lanrilor.emailcommon.utility.BackgroundExecutor;
import com.lanrilor.emailcommon.utility.ObjectSerializer;
import com.lanrilor.emailcommon.utility.SnippetUtil;
import com.lanrilor.exchange.EasSyncService;
import com.lanrilor.exchange.ExchangeCrypto;
import com.lanrilor.exchange.ExchangeResponse;
import com.lanrilor.exchange.ExchangeService;
import com.lanrilor.exchange.adapter.WbxmlBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

/**
 * Loader for a MIME formatted message: fetches it from the EAS server, runs the S/MIME
 * decryption and verification on it and stores the resulting decoded information.
 * 
 * Messages whose processed state no longer requires processing are skipped. When done,
 * the loader updates the message status, broadcasts completion and notifies the callback.
 */
public class MimeMessageLoader implements Runnable { 

  private final boolean decryptOnly;
  private final long messageId;
  private final SmimeMessageHelper messageStore;
  private final Context context;
  private final EasSyncService syncService;
  private SmimeDecryptAndVerifier processor;
  private IEmailServiceCallback callback;

  public MimeMessageLoader(EasSyncService syncService, long messageId, boolean decryptOnly) {
    this.syncService = syncService;
    this.messageId = messageId;
    this.decryptOnly = decryptOnly;
    this.context = Email.getAppContext();
    this.callback = ExchangeService.getCallback();
    this.messageStore = new SmimeMessageHelper(context, messageId);
  }

  private EmailContent.Body createStatusMessage(Context context,
      int statusCode) {
    EmailContent.Body msg = new EmailContent.Body();
    msg.messageKey = messageId;
    int resource = EmailServiceStatus.getStatusMessageId(statusCode);
    msg.textContent = msg.htmlContent = context.getResources().getString(resource);
    return msg;
  }

  private String getStatusText(EmailContent.Body _save) {
    if(_save.htmlContent != null) {
      return SnippetUtil.fromHtml(_save.htmlContent);
    } else if(_save.textContent != null) {
      return SnippetUtil.fromPlainText(_save.textContent);
    }
    return "";
  }

  /**
   * The stored status, the completion broadcast, the snippet and the remote callback are all
   * updated for every status code.
   */
  private void reportStatus(int statusCode) {
    if (Email.debugLogging) {
      Log.d("MIMELoader", "doStatusCallback : " + statusCode);
    }
    broadcastCompletion(messageStore.setServiceStatus(statusCode));
    if (EmailServiceStatus.hasStatusMessage(statusCode)) {
      EmailContent.Body msg = createStatusMessage(context, statusCode);
      messageStore.setSnippet(getStatusText(msg));
    }

    try {
      // The callback is fetched once in the constructor; a null callback here would throw
      // NullPointerException.
      callback.messageStatus(messageId, statusCode);
    }
    catch(RemoteException e) {
      // The callback only throws a RemoteException if the service has
      // crashed, so there is nothing to do here.
    }
  }

  /**
   * Records the current trust status of the certificate.
   */
  private void updateCertTrustStatus(CertificateVerifier.TrustedCertificate trustedCertificate) {
    Certificate jCert = trustedCertificate.getCertificate();
    try {
      // The trust status is keyed by a digest of the certificate's encoded bytes, so the same
      // certificate maps to the same entry.
      String digest = ExchangeCrypto.CertificateHashing.hash(jCert.getEncoded());
      Email.getCertificateManager().setTrustStatus(digest, trustedCertificate.getTrustStatus());
    } catch(CertificateEncodingException e) {
      Log.e("MIMELoader", "unable to update cert trust status due to bad encoding of cert", e);
    }
  }
  /**
   * Broadcasts completion of a message.
   */
  private void broadcastCompletion(String serverId) {
    Intent broadcast = new Intent("com.lanrilor.email.action.PROCESS_SMIME_MESSAGE_COMPLETED");
    broadcast.putExtra("com.lanrilor.email.extra.MESSAGE_SERVER_ID", serverId);
    context.sendBroadcast(broadcast);
  }

  // This method is looking between the decrypted message parts and removes the signature part
  // of the message so it would not show as separate attachment
  private void removeSignaturePart(ArrayList<Attachment> output){
    // A null or empty list has no signature part to remove.
    if(output == null || output.size() < 1){
      return;
    }
    // Looking for the signature between the attachments and remove it
    for (Attachment item : output)
    {
      String itemDisposition = item.getDisposition();
      String itemContentType = item.getContentType();
      // Checking the disposition if is named smime.p7s
      boolean disposition = itemDisposition != null && itemDisposition.contains("smime.p7s");
      // Checking content type by pkcs7 or x-pkcs7 types
      boolean contentType = itemContentType != null &&
          (itemContentType.contains("application/pkcs7-signature") ||
          itemContentType.contains("application/x-pkcs7-signature"));
      // If both values are true we have a signature and we need to remove its part then stop looking for other items unnecessarily
      if(disposition && contentType){
        // Removing inside the for-each loop is fine only because the loop breaks immediately
        // after; continuing would throw ConcurrentModificationException.
        output.remove(item);
        break;
      }
    }
  }

  private byte[] fetchItem(byte[] request) throws SMIMEException {
    ExchangeResponse resp = null;
    try {
      resp = syncService.getConnection().post("ItemOperations", request);
      // Only HTTP 200 with a non-empty body counts as success; any other response and any I/O
      // error give error code 32.
      if(resp.getStatus() == 200 && !resp.isEmpty()) {
        return IOUtils.toByteArray(resp.getInputStream());
      } else {
        throw new SMIMEException(32);
      }
    } catch(IOException e) {
      throw new SMIMEException(32);
    }
    finally {
      if(resp != null) {
        // The response is closed on every path, including after the bytes have been read.
        resp.close();
      }
    }
  }

  private int processMessageData(byte[] data) throws SMIMEException, IOException {
    SmimeDecryptAndVerifier.DecryptResult result = null;
    // decryptOnly receives isSmimeEnabled() from the caller; when true only the default keys are
    // used.
    if(decryptOnly) {
      result = getProcessor().decryptWithDefaultKeys(data);
    }
    else {
      result = getProcessor().decryptSignedMessage(data);
    }
    byte[] content = result.content;
    // Plain messages keep their stored type and get no trust update.
    if(result.type != LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED) {
      messageStore.setMessageType(result.type);
      CertificateVerifier.TrustedCertificate trustedCertificate = result.getTrustStatus();
      if((result.type == LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED ||
          result.type == LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED_AND_ENCRYPTED) &&
          trustedCertificate != null) {
        messageStore.setSigningCertAlias(trustedCertificate);
        updateCertTrustStatus(trustedCertificate);
      }
    }
    MimeMessage msg = null;
    // A message already parsed by the processor is preferred; otherwise the raw content is parsed.
    if(result.message != null) {
      msg = result.message;
    }
    else {
      ByteArrayInputStream is = new ByteArrayInputStream(content);
      msg = new MimeMessage(is);
    }

    EmailContent.Body _save = extractContent(msg);
    messageStore.saveBody(_save);
    messageStore.setSnippet(getStatusText(_save));
    // A null content returns the processor's error code even though the body was saved; 0 means
    // success.
    return content == null ? result.getError().getErrorCode() : 0;
  }

  private void checkIdentifiers() throws SMIMEException {
    String collectionId = messageStore.getMailboxServerId();
    String serverId = messageStore.getSyncServerId();
    // Both ids are needed to build the fetch request; without them it fails with code 34.
    if(collectionId == null || serverId == null) {
      Log.e("MIMELoader", "Invalid collection/server ID");
      throw new SMIMEException(34);
    }
  }

  private boolean isAlreadyProcessed() {
    return messageStore.getProcessedState() 
      != LanriLorEmailEnums.SMIMEMessageProcessState.PROCESSING_REQUIRED.getValue();
  }
  
  /**
   * Extracts decoded content from the message and stores its attachments.
   * Returns the body built from the content parts.
   */
  EmailContent.Body extractContent(MimeMessage msg) throws SMIMEException {
    ArrayList<Attachment> attachmentInfo = new ArrayList<Attachment>();
    ArrayList<Attachment> contentParts = new ArrayList<Attachment>();
    EmailContent.Message _save = messageStore.getMessage();
    EmailContent.Body bodyMessage = new EmailContent.Body();

    try {
      MimeUtility.collectParts(msg, contentParts, attachmentInfo);
      // The signature part is removed before the attachments are stored, so it never shows as an
      // attachment.
      removeSignaturePart(attachmentInfo);
      messageStore.setAttachments(_save, attachmentInfo);
      ObjectSerializer.fillBody(bodyMessage, _save, contentParts);

      return bodyMessage;
    } catch(IOException e) {
      throw new SMIMEException(38, "Failure while getting body from decrypted message", e);
    }
  }

  public void release() {
    BackgroundExecutor.execute(this);
  }

  /**
   * Processes the email message and always reports the resulting status.
   */
  public void process() {
    if(Email.debugLogging) {
      Log.d("MIMELoader", "processMIMEMessage : " + messageId);
    }
    // 34 is the code reported when an IOException is caught, since that path does not change
    // statusCode.
    int statusCode = 34;
    try {
      messageStore.loadMessageDetails();
      // Returning here skips reportStatus, so an already processed message gets no status update,
      // broadcast or callback.
      if(isAlreadyProcessed()) {
        // avoid reprocessing an existing message
        return;
      }
      checkIdentifiers();
      byte[] data = fetchItem(buildRequest());
      statusCode = processMessageData(data);
    } catch(SMIMEException e) {
      statusCode = e.getErrorCode();
    } catch (IOException e) {
      // the default status code is reported
    }
    reportStatus(statusCode);
  }

  public SmimeDecryptAndVerifier getProcessor() {
    if(this.processor == null) {
      processor = new SmimeDecryptAndVerifier();
    }
    return processor;
  }

  // ItemOperations fetch request for the message in its mailbox
  byte[] buildRequest() {
    WbxmlBuilder builder = new WbxmlBuilder();
    // Nested WBXML tags; the four end() calls close 1093, 1288, 1286 and 1285 in that order.
    builder.start(1285)
    .start(1286);
    builder.data(1287, "Mailbox");

    builder.data(18, messageStore.getMailboxServerId());
    builder.data(13, messageStore.getSyncServerId());
    builder.start(1288);
    // Both data values are sent as strings, as WBXML text content.
    builder.data(34, "2");
    builder.start(1093);
    builder.data(1094, "4");
    //closing ItemOperations tags
    builder.end().end().end().end().done();
    return builder.toByteArray();
  }

  @Override
  public void run() {
    process();
  }
}
