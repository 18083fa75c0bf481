/*
 * Encrypts a stored outgoing message in place with S/MIME. encrypt loads the message from the file
 * through the cipher factory, gathers certificates for every TO, CC and BCC recipient found in the
 * certificate store plus the sender's own, and encrypts the whole message wrapped as one body
 * part. The encrypted output is parsed back as MIME, its content headers and body replace those of
 * the loaded message, and the result is written back to the same file. The converter is created
 * lazily and shared by every step.
 */
package com.lanrilor.email.smime;

import android.util.Log;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.email.crypto.CipherStreamFactory;
import com.lanrilor.email.smime.certificates.CertificateData;
import com.lanrilor.email.smime.certificates.CertificateStore;
import com.lanrilor.email.smime.certificates.CertificateStoreFactory;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.mail.Address;
import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class MessageEncrypter {

  /**
   * Built on the first encryptFile call from that message's recipient certificates, then reused
   * unchanged for every later call on this instance.
   */
  SmimeEncryptor encryptor;
  private SmimeCryptoUtil converter;

  private SmimeCryptoUtil getConverter() {
    if(converter == null) {
      converter = new SmimeCryptoUtil();
    }
    return converter;
  }

  /**
   * Order is TO, then CC, then BCC; recipients with no certificate in the store are skipped, so
   * the list can be empty.
   */
  private ArrayList<Certificate> collectRecipientCertificates(Message msg) throws CertificateException {
    ArrayList<Certificate> certs = new ArrayList<Certificate>();
    addRecipientCertificates(msg, Message.RecipientType.TO, certs);
    addRecipientCertificates(msg, Message.RecipientType.CC, certs);
    addRecipientCertificates(msg, Message.RecipientType.BCC, certs);
    return certs;
  }

  private void addRecipientCertificates(Message msg, 
      Message.RecipientType recipientType, 
      ArrayList<Certificate> outputArray) throws CertificateException 
  {
    Address[] recipients = msg.getRecipients(recipientType);
    CertificateStore store = CertificateStoreFactory.getStore();
    for(int i = 0; i < recipients.length; i++) {
      CertificateData data = store.findCertificate(recipients[i].getAddress());
      if(data != null) {
        // Uses the converter field directly, so encryptFile must have called getConverter before
        // this runs.
        outputArray.add(converter.parseCertificate(data));
      }
    }
  }

  private void replaceBody(Message msg, byte[] processedData) {
    try {
      SmimeCryptoUtil converter = getConverter();
      // A null result from the encryptor is turned into an unrecoverable error instead of building
      // an empty message.
      if(processedData == null) {
        throw new UnrecoverableException("Failed to encrypt data.");
      } 

      // The encrypted bytes are a complete MIME entity; parsing them gives the new content headers
      // and body to graft onto the original message.
      MimeMessage newMessage = new MimeMessage(
          new ByteArrayInputStream(processedData));
      //Copy headers to the final message
      converter.copyHeader("Content-Transfer-Encoding", newMessage, msg);
      converter.copyHeader("Content-Disposition", newMessage, msg);
      converter.copyHeader("Content-Type", newMessage, msg);
      //Now copy the body part
      Body body = newMessage.getBody();
      if(body == null) {
        throw new UnrecoverableException("The encrypted message has empty body.");
      }
      //substitute the body
      msg.setBody(body);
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

  /**
   * Without the sender's certificate in the list, the sender could not decrypt their own sent
   * copy; if none is found, encryption goes on with recipients only.
   */
  private void addSenderCertificate(ArrayList<Certificate> recipientCerts) {
    // To be able to read the encrypted emails that we send,
    // we add the sender's certificate also to the recipients list.
    X509Certificate primaryCertificate = converter.getPrimaryCertificate();
    if (primaryCertificate != null) {
      recipientCerts.add(primaryCertificate);
    } else {
      Log.e("MessageEncrypter", "Sender certificate could not be added for encryption.");
    }
  }

  private Message encryptFile(File f, CipherStreamFactory cipherFactory) {
    try {
          
      SmimeCryptoUtil converter = getConverter();
      // Reads and decrypts the stored file with the given cipher factory to get the plain message.
      Message msg = getConverter().decryptFile(f, cipherFactory);
      if(encryptor == null) {
        ArrayList<Certificate> recipientCerts = collectRecipientCertificates(msg);
        addSenderCertificate(recipientCerts);
        Certificate[] certs = recipientCerts.toArray(new Certificate[0]);
        encryptor = new SmimeEncryptor(certs);
      }
      //Wrap message into a body part
      byte[] plainData = converter.partToBytes(converter.wrapAsBodyPart(msg));
      byte[] resultData = encryptor.encrypt(plainData);
      replaceBody(msg, resultData);
      return msg;
    }
    catch (CertificateEncodingException e) {
      throw new UnrecoverableException(e);
    } catch (CertificateException e) {
      throw new UnrecoverableException("Error obtaining recipient certificates.", e);
    }
  }

  /**
   * Overwrites the input file f with the encrypted message, using the same cipher factory as for
   * reading.
   */
  public void encrypt(File f, CipherStreamFactory cipherFactory) {
    Message msg = encryptFile(f, cipherFactory);
    getConverter().encryptToFile(msg, f, cipherFactory);
  }
}
