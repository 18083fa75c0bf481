package com.lanrilor.email.smime;

import android.content.Context;
import android.util.Log;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;
import com.lanrilor.email.Email;
import com.lanrilor.email.smime.certificates.CertificateStoreManager;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.internet.MimeMessage;
import com.lanrilor.emailcommon.mail.Attachment;
import com.lanrilor.emailcommon.mail.Body;
import com.lanrilor.emailcommon.mail.BodyPart;
import com.lanrilor.emailcommon.mail.Message;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.google.common.annotations.VisibleForTesting;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/*
 * S/MIME decryption with signature verify
 */
public class SmimeDecryptAndVerifier {

	private final Context mContext;

	private SmimeCryptoUtil smimeUtil;

	private com.lanrilor.email.service.EmailServiceFactory emailServiceFactory;

	private final OpenSSLWrapper mOpenSSLWrapper;
	private final PemEncoder mEncoder;

	public static class DecryptResult {
		/**
		 * Content of the message : decrypted/verified content or the original
		 */
		public byte[] content;
		public LanriLorEmailEnums.SMIMEMessageType type;
		/**
		 * The parsed MIME message, if available
		 */
		public MimeMessage message;
		
		private CertificateVerifier.TrustedCertificate trustStatus;
		private SMIMEException error;

		public DecryptResult(byte[] content, LanriLorEmailEnums.SMIMEMessageType type) {
			this.content	= content;
			this.type		= type;
		}

		public DecryptResult(byte[] content, LanriLorEmailEnums.SMIMEMessageType type, MimeMessage message) {
			this.content	= content;
			this.type		= type;
			this.message	= message;
		}

		private void setTrustStatus(CertificateVerifier.TrustedCertificate trustStatus) {
			this.trustStatus = trustStatus;
		}

		public CertificateVerifier.TrustedCertificate getTrustStatus() {
			return trustStatus;
		}

		public void setError(SMIMEException error) {
			this.error = error;
		}

		public SMIMEException getError() {
			return error;
		}
	}

	public SmimeDecryptAndVerifier() {
		mContext = Email.getAppContext();
		mOpenSSLWrapper = new OpenSSLWrapper(mContext);
		mEncoder = new PemEncoder();
		smimeUtil = new SmimeCryptoUtil();
		emailServiceFactory = new com.lanrilor.email.service.EmailServiceFactory();
	}

	private File createSignerCertFile() throws IOException {
		return File.createTempFile("signer_certificate" + System.currentTimeMillis(), ".pem", Email.getAppContext().getCacheDir());
	}


	private File createCertChainFile() throws IOException {
		return File.createTempFile("cert_chain" + System.currentTimeMillis(), "", com.lanrilor.emailcommon.TempDirectory.getTempDirectory());
	}


	/**
	 * Obtain a signer certificate from a pem file
	 * @param certFile The file containing the certificate. Will be deleted after read.
	 * @param message The email message containing the certificate as an attachment
	 * @param getFromMessage If we are unable to get it from the file, whether or not to get it from the message.
	 * @return The signer certificate.
	 */
	private X509Certificate readSignerCertificate(File certFile, MimeMessage message, boolean getFromMessage) {
		X509Certificate cert = null;
		try {
			org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory cf = new org.spongycastle.jcajce.provider.asymmetric.x509.CertificateFactory();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(certFile);
				cert = (X509Certificate) cf.engineGenerateCertificate(fis);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					// Ignore
				}
			}

			if (cert != null) {
				return cert;
			}

			Log.e("SMIMEDecryptAndVerify", "Error: Failed to read signer certificate from file");
			if (getFromMessage) {
				Log.i("SMIMEDecryptAndVerify", "Clear-signed message. Obtaining certificate from message.");
				cert = CertificateStoreManager.getSignerCertificate(message);
			}
			return cert;
		} catch (FileNotFoundException e) {
			Log.e("SMIMEDecryptAndVerify", "no file present to create X509 cert from ", e);
		} catch (CertificateException e) {
			Log.e("SMIMEDecryptAndVerify",  "unable to generate x509 cert from file, possible bad formatting ", e);
		} catch (IOException e) {
			Log.e("SMIMEDecryptAndVerify", "error getting cert from clear signed message ", e);
		} catch (MessagingException e) {
			Log.e("SMIMEDecryptAndVerify", "error getting cert from clear signed message ", e);
		} finally {
			certFile.delete();
		}
		return cert;
	}


	/**
	 * Verifies the signature of the message and if it is valid assigns the content of the
	 * signed data to the message
	 */
	private void verifySignature(final MimeMessage msg, String signerCertFilePath, String certChainFilePath) throws SMIMEException {
		final byte[] messageBytes = getMimeBytes(msg);
		final byte[] certBytes = smimeUtil.encodeSenderCertificatePem(msg);

		final byte[] content = mOpenSSLWrapper.awVerifySignatureAndGetMessageSMIME(messageBytes, certBytes, null, signerCertFilePath, certChainFilePath);

		if (content != null) {
			applyDecryptedContent(msg, content);
		} else {
			throw createLastError();
		}
	}

	/**
	 * Applies decrypted content to old message. This replaces message body and headers related
	 * to content with values from decrypted message.  
	 * @param oldMsg old decrypted message
	 * @param decryptedContent new decrypted message
	 * @throws SMIMEException
	 */
	private void applyDecryptedContent(MimeMessage oldMsg, final byte[] decryptedContent) throws SMIMEException {
		try {
			MimeMessage decryptedMsg = new MimeMessage(new ByteArrayInputStream(decryptedContent));
			copyHeader("Content-Transfer-Encoding", decryptedMsg, oldMsg);
			copyHeader("Content-Disposition", decryptedMsg, oldMsg);
			copyHeader("Content-Type", decryptedMsg, oldMsg);
			Body body = decryptedMsg.getBody();
			if (body != null) {
				oldMsg.setBody(body);
			} else {
				throw new SMIMEException(38, "The decrypted message has empty body.");
			}
		} catch (UnsupportedEncodingException e) {
			throw new UnrecoverableException("Should never happen", e);
		} catch (MessagingException e) {
			throw new UnrecoverableException("Should never happen", e);
		} catch (IOException e) {
			throw new UnrecoverableException("Should never happen", e);
		}
	}

	/**
	 * Copies header (or its absence) from decryptedMsg to oldMsg
	 * @param headerName header name
	 * @param decryptedMsg msg with new header
	 * @param oldMsg old message
	 */
	private void copyHeader(String headerName, Message decryptedMsg, Attachment oldMsg) {
		String[] header = decryptedMsg.getHeader(headerName);
		if (header != null) {
			for (String h : header) {
				oldMsg.setHeader(headerName, h);
			}
		} else {
			oldMsg.removeHeader(headerName);
		}
	}

	@VisibleForTesting
	protected SignerTrustChecker newTrustChecker(X509Certificate cert, String email) {
		return new SignerTrustChecker(cert, email, emailServiceFactory);
	}

	/**
	 * After S/MIME message is decrypted/verified, attempt to either verify the signer's certificate
	 * with server lookup or do path verification.
	 */
	private void resolveSigner(X509Certificate cert, DecryptResult result, MimeMessage message) {
		CertificateVerifier.TrustedCertificate trustStatus = null;
		String senderEmail = null;
		try {
			senderEmail = smimeUtil.getSenderAddress(message);
			if (senderEmail != null) {
				senderEmail = senderEmail.trim();
				if (senderEmail.length() > 0) {
					//Save the signature certificate for this email address
					CertificateStoreManager.getInstance().storeCertificate(senderEmail, cert);
					SignerTrustChecker signerVerifier = newTrustChecker(cert, senderEmail);
					if (signerVerifier.isSignerCertificate()) {
						trustStatus = signerVerifier.verifyCertificate();
					}
				}
			}
		} catch (MessagingException e) {
			Log.e("SMIMEDecryptAndVerify", "error parsing sender email address from mime", e);
		} catch (IllegalArgumentException e) {
			Log.e("SMIMEDecryptAndVerify", "trying to verify bad signer cert", e);
		} catch (CertificateEncodingException e) {
			Log.e("SMIMEDecryptAndVerify", "saving signer cert fails because of bad cert encoding", e);
		}

		//save the trust status here so caller can use the value
		result.setTrustStatus(trustStatus);
	}

	private static boolean isPkcs7Mime(MimeMessage ourMessage) {
		String mimeType = ourMessage.getMimeType();
		return mimeType.contains("application/pkcs7-mime") || mimeType.contains("application/x-pkcs7-mime");
	}

	/**
	 * Returns whether the message is a clear sign data message.
	 * @param ourMessage the message to check
	 * @return true if the content-type header is multipart/signed and the protocol header is pkcs7,
	 * false otherwise
	 */
	private static boolean isClearSigned(MimeMessage ourMessage) {
		String mimeType = ourMessage.getMimeType();
		String protocol = ourMessage.getProtocol();
		return	mimeType.contains("multipart/signed") && 
		(protocol != null) && 
		(protocol.contains("application/pkcs7-signature") || protocol.contains("application/x-pkcs7-signature"));
	}

	/**
	 * Create an SMIMEException from the last error that happened in OpenSSLWrapper
	 */
	private SMIMEException createLastError() {
		long errorCode = mOpenSSLWrapper.awGetErrorCode();
		String message = mOpenSSLWrapper.awGetErrorMessage(errorCode);
		OpenSslError err = new OpenSslError(errorCode, message);
		return new SMIMEException(err.toEmailServiceStatus2());
	}

	private byte[] getMimeBytes(MimeMessage msg) {
		BodyPart bodyPart = smimeUtil.wrapAsBodyPart(msg);
		return smimeUtil.partToBytes(bodyPart);
	}

	private File getMessageFile(MimeMessage msg) throws IOException {
		BodyPart bodyPart = smimeUtil.wrapAsBodyPart(msg);
		return smimeUtil.writeToTempFile(bodyPart);
	}


	/**
	 * Takes a source content, keys and S/MIME message type and returns the decrypted and/or verified
	 * content (if encrypted and/or signed is set, respectively).
	 * If not encrypted or signed, the original content is returned
	 * @param message The message. Its MIME message, if set, takes priority over its content
	 * @param recipientCert The recipient's certificate. If null, encrypted content is not decrypted.
	 * @param recipientKey The recipient's private key.
	 * @throws SMIMEException
	 */
	public DecryptResult decryptAndVerify(DecryptResult message, final byte[] recipientCert, final byte[] recipientKey) throws SMIMEException {
		try {
			if (message.content == null){
				return message;
			}

			MimeMessage msg;
			if (message.message != null){
				msg = message.message;
			} else {
				msg = new MimeMessage(message.content);
			}
			final String mimeType = msg.getMimeType();
			final String protocol = msg.getProtocol();
			if (Email.debugLogging) {
				Log.d("SMIMEDecryptAndVerify", "MIME type : " + mimeType);
				Log.d("SMIMEDecryptAndVerify", "Protocol : " + protocol);
			}

			final boolean isMimSmimeContent = isPkcs7Mime(msg);
			if (isMimSmimeContent) {
				String smimeType = msg.getSMIMEType();
				if (Email.debugLogging) {
					Log.d("SMIMEDecryptAndVerify", "SMIME type : " + smimeType);
				}
				if ("signed-data".equals(smimeType)) {
					if (Email.debugLogging) {
						Log.d("SMIMEDecryptAndVerify", "Signed Data");
					}
					LanriLorEmailEnums.SMIMEMessageType type =
							message.type == LanriLorEmailEnums.SMIMEMessageType.MESSAGE_ENCRYPTED ?
									LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED_AND_ENCRYPTED : LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED;
									File signerCertFile = createSignerCertFile();
									File certChainFile = createCertChainFile();
									verifySignature(msg, signerCertFile.getAbsolutePath(), certChainFile.getAbsolutePath());
									byte[] content = smimeUtil.toBytes(msg);
									message = new DecryptResult(content, type, msg);
									X509Certificate cert = readSignerCertificate(signerCertFile, msg, false);
									if (cert != null) {
										resolveSigner(cert, message, msg);
									}

				} else if ("enveloped-data".equals(smimeType)) {
					if (Email.debugLogging) {
						Log.d("SMIMEDecryptAndVerify", "Encrypted Data");
					}
					if (recipientCert != null) {
						File messageFile = getMessageFile(msg);

						byte[] content = mOpenSSLWrapper.awDecryptAndVerifySMIME(messageFile.getAbsolutePath(), recipientCert, recipientKey);
						messageFile.delete();
						if (content == null) {
							throw createLastError();
						}

						applyDecryptedContent(msg, content);
						/* there could be the case that enveloped message is signed and encrypted.
						 * To verify the signed message we should decrypt and then verify the signature
						 */
						message = decryptAndVerify(new DecryptResult(content, LanriLorEmailEnums.SMIMEMessageType.MESSAGE_ENCRYPTED, msg), recipientCert, recipientKey);
					} else {
						//no cert is installed, return an encrypted result with an error
						message = new DecryptResult(null, LanriLorEmailEnums.SMIMEMessageType.MESSAGE_ENCRYPTED, msg);
						message.setError(new SMIMEException(51));
					}
				} else {
					if (Email.debugLogging) {
						Log.d("SMIMEDecryptAndVerify", "Email is not signed or encrypted");
					}
				}
			} else if (isClearSigned(msg)) {
				if (Email.debugLogging) {
					Log.d("SMIMEDecryptAndVerify", "Clear Text Signing");
				}
				LanriLorEmailEnums.SMIMEMessageType type =
						message.type == LanriLorEmailEnums.SMIMEMessageType.MESSAGE_ENCRYPTED ?
								LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED_AND_ENCRYPTED : LanriLorEmailEnums.SMIMEMessageType.MESSAGE_SIGNED;
								File signerCertFile = createSignerCertFile();
								File certChainFile = createCertChainFile();
								byte[] certBytes = smimeUtil.encodeSenderCertificatePem(msg);
								byte[] content = mOpenSSLWrapper.awVerifySignatureAndGetMessageSMIME(
										message.content, certBytes, null, signerCertFile.getAbsolutePath(), certChainFile.getAbsolutePath());
								message = new DecryptResult(content, type, msg);
								X509Certificate cert = readSignerCertificate(signerCertFile, msg, true);
								if (cert != null) {
									resolveSigner(cert, message, msg);
									CertificateStoreManager.getInstance().storeMessageSignatureCertificates(msg);
								}

								// record the verification error here
								if (content == null) {
									message.setError(createLastError());
								}

			} else {
				// This supposed to be S/MIME message, but mime type is wrong. Let's try to fix it.
				if (smimeUtil.isSmimeMessage(msg)) {
					smimeUtil.fixOctetStreamContentType(msg);
					byte[] src = smimeUtil.toBytes(msg);
					message = new DecryptResult(src, LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED, msg);
					message = decryptAndVerify(message, recipientCert, recipientKey);
				}
			}
		} catch (IOException e) {
			throw new SMIMEException(34, e);
		} catch (MessagingException e) {
			throw new SMIMEException(38, e);
		} catch (CertificateException e) {
			throw new SMIMEException(38, e);
		}
		return message;
	}

	/**
	 * Same as {@link #decryptAndVerify(DecryptResult, byte[], byte[])} but uses installed keys for decryption and verification.
	 * @see #decryptAndVerify(DecryptResult, byte[], byte[])
	 * @throws SMIMEException @see {@link #decryptAndVerify(DecryptResult, byte[], byte[])}
	 */
	public DecryptResult decryptWithDefaultKeys(final byte[] content) throws SMIMEException {
		X509Certificate cert = smimeUtil.getPrimaryCertificate();

		PrivateKey key = smimeUtil.getPrimaryKey();

		return decryptWithKeys(content, cert, key);
	}

	/**
	 * Decrypts and/or verifies S/MIME message using provided certificate and private key
	 * @param content S/MIME content or message
	 * @param certificate certificate to use (can be null)
	 * @param privateKey private key (can be null)
	 * @return decryption result
	 * @throws SMIMEException
	 */
	public DecryptResult decryptWithKeys(final byte[] content, final X509Certificate certificate, final PrivateKey privateKey) throws SMIMEException {
		try {
			byte[] secCert = null;
			byte[] secKey = null;

			if (certificate != null) {
				secCert = mEncoder.toCertificatePem(certificate);
			}

			if (privateKey != null) {
				secKey = mEncoder.toPrivateKeyPem(privateKey);
			}

			DecryptResult decryptResult = new DecryptResult(content, LanriLorEmailEnums.SMIMEMessageType.MESSAGE_NOT_SIGNED_NOT_ENCRYPTED);
			return decryptAndVerify(decryptResult, secCert, secKey);
		} catch (IOException ioe) {
			throw new SMIMEException(34, ioe);
		} catch (CertificateException ce) {
			throw new SMIMEException(33, ce);
		}
	}

	/**
	 * Decrypts a signed message.
	 * @param data content of signed message
	 * @return content of the original message
	 * @throws SMIMEException
	 */
	public DecryptResult decryptSignedMessage(byte[] data) throws SMIMEException {
		try {
			//an encrypted message is rejected here
			MimeMessage messageToCheck = new MimeMessage(data);
			if(isEnvelopedData(messageToCheck)){
				throw new SMIMEException(40);
			}
			return decryptWithDefaultKeys(data);
		} catch (IOException e) {
			throw new SMIMEException(34, e);
		}
	}

	public static boolean isEnvelopedData(MimeMessage message) {
		return "enveloped-data".equals(message.getSMIMEType());
	}
}
