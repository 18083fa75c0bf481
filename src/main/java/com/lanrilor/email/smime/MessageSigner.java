/*
 * Signs a stored outgoing message in place with S/MIME. sign loads the message from the file,
 * serializes it as one body part and has the signer produce a signed MIME entity. From that entity
 * only the part whose content type names a pkcs7 signature is kept; a new multipart with the
 * signed entity's content type gets a freshly loaded copy of the original content first and the
 * signature second. That multipart becomes the message body and the result is written back to the
 * same file.
 */
package com.lanrilor.email.smime;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.email.crypto.CipherStreamFactory;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.internet.MimeMultipart;
import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.BodyPart;
import com.lanrilor.emailcommon.mail.CertificateValidationException;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.Multipart;
import com.lanrilor.emailcommon.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateEncodingException;

public class MessageSigner {

  final SmimeSigner signer;
  SmimeCryptoUtil converter;

  boolean isSignaturePart(Attachment item) {
    String ct = item.getContentType();
    // Matched with contains, so parameters after the content type do not prevent a match.
    return ct.contains("application/pkcs7-signature");
  }

  /**
   * Returns the first signature part found; a non-multipart body or one with no such part is an
   * unrecoverable error.
   */
  private BodyPart findSignaturePart(MimeMessage msg) {
    Body body = msg.getBody();
    if(body instanceof Multipart) {
      Multipart mp = (Multipart)body;
      for(int i = 0; i < mp.getCount(); i++) {
        BodyPart part = mp.getBodyPart(i);
        if(isSignaturePart(part)) {
          return part;
        }
      }
    }
    throw new UnrecoverableException("Signing returned a body with no signature");
  }

  private void replaceWithSigned(Message msg, BodyPart sourceBodyPart, byte[] processedData) {
    try {
      MimeMessage newMessage = new MimeMessage(
          new ByteArrayInputStream(processedData));
      BodyPart encryptedPart = findSignaturePart(newMessage);
      // Takes the signed entity's content type, so the new multipart keeps the same multipart type
      // and parameters as the signer produced.
      Multipart newBody = new MimeMultipart(
          newMessage.getContentType());
      // Order matters: the signed content goes first and the signature part second.
      newBody.addBodyPart(sourceBodyPart);
      newBody.addBodyPart(encryptedPart);
      msg.setBody(newBody);
    }
    catch (UnsupportedEncodingException e) {
      throw new UnrecoverableException("Should never happen", e);
    }
    catch (MessagingException e) {
      throw new UnrecoverableException("Should never happen", e);
    }
    catch (IOException e) {
      throw new UnrecoverableException("Should never happen", e);
    }
  }

  private SmimeCryptoUtil getConverter() {
    if(converter == null) {
      converter = new SmimeCryptoUtil();
    }
    return converter;
  }

  /**
   * Creating the signer may fail with a certificate validation error, which the constructor passes
   * on.
   */
  public MessageSigner() throws CertificateValidationException {
    signer = new SmimeSigner();
  }

  private Message signFile(File f, CipherStreamFactory cipherFactory) {
    try {
      SmimeCryptoUtil converter = getConverter();
      Message msg = converter.decryptFile(f, cipherFactory);
      byte[] plainData = converter.partToBytes(converter.wrapAsBodyPart(msg));
      byte[] signedData = signer.sign(plainData);
      // Loads the file a second time to get an independent copy of the original for the first
      // part, separate from msg whose body is replaced.
      Message originalMsg = converter.decryptFile(f, cipherFactory);
      BodyPart sourceBodyPart = converter.wrapAsBodyPart(originalMsg);
      replaceWithSigned(msg, sourceBodyPart, signedData);
      return msg;
    }
    catch (CertificateEncodingException e) {
      throw new UnrecoverableException(e);
    }
  }

  /**
   * Overwrites the input file f with the signed message, using the same cipher factory as for
   * reading.
   */
  public void sign(File f, CipherStreamFactory cipherFactory) {
    Message msg = signFile(f, cipherFactory);
    getConverter().encryptToFile(msg, f, cipherFactory);
  }

  public boolean isReady() {
    return signer.canSign();
  }
}
