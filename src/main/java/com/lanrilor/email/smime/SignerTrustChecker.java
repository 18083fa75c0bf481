package com.lanrilor.email.smime;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.lanrilor.email.AppConfig;
import com.lanrilor.email.Email;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.service.IEmailService;
import com.lanrilor.emailcommon.service.IEmailServiceCallback;
import com.lanrilor.exchange.ExchangeCrypto;
import com.lanrilor.exchange.ResolveRecipientsRequest;

import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The Signer's identity can only be verified when it is also an email recipient.
 * Here, we attempt to obtain a certificate for the signer and to do a byte comparison with
 * the one attached to the message.
 */
public class SignerTrustChecker extends CertificateVerifier {
	private static final String TAG = SignerTrustChecker.class.getSimpleName();

	private String serviceCertificate;

	// countDownLatch used to wait for service resolution lookup
	private final CountDownLatch responseLatch = new CountDownLatch(1);
	private boolean checkStarted = false;
	private String ownerEmail;
	private final com.lanrilor.email.service.EmailServiceFactory emailServiceFactory;

	/**
	 * Creates a checker for the given certificate
	 * @param certificate Certificate that will be verified
	 */
	public SignerTrustChecker(X509Certificate certificate, String recipientEmail, com.lanrilor.email.service.EmailServiceFactory factory){
		super(certificate);
		if(recipientEmail == null){
			throw new IllegalArgumentException("certificate or ownerEmail passed to " + TAG +" constructor cannot be null ");
		}
		this.certificate = certificate;
		ownerEmail = recipientEmail;
		emailServiceFactory = factory;

	}


	private IEmailService connectEmailService(String userName, IEmailServiceCallback cb){
		IEmailService idaService = emailServiceFactory.getEmailService(Email.getAppContext(), cb);
		return idaService;
	}

	/**
	 * Create a resolve request
	 */
	private ResolveRecipientsRequest buildResolveRequest(String email){
		ResolveRecipientsRequest request = new ResolveRecipientsRequest();

		String[] recipients = {email};
		request.setToList(Arrays.asList(recipients));

		// set a subset of options to reduce data transfer
		request.setCertificateRetrieval(2);
		request.setMaxCertificates(10);
		request.setMaxAmbiguousRecipients(10);
		return request;
	}


	/**
	 * Checks to make sure certificate can be used for signing
	 */
	public static boolean hasSigningKeyUsage(X509Certificate certToVerify){
		int digitalSignatureBit = 0;
		int nonRepudiateBit = 1;
		int keyCertSignBit = 5;

		boolean[] keyUsage = certToVerify.getKeyUsage();
		if(keyUsage == null){
			Log.w(TAG, "no key usage extensions in digital signature");
			return false;
		}
		return keyUsage[keyCertSignBit] || keyUsage[nonRepudiateBit] || keyUsage[digitalSignatureBit];
	}

	/**
	* Checks whether the certificate is trusted, verifies it against the trusted CAs and
	* finally compares it with the certificate the service returns for the owner.
	* Also checks the key usage extensions to make sure the cert is valid for signing.
	* 
	* @return the result of verification
	 */
	@Override
	public TrustedCertificate verifyCertificate() {

		TrustedCertificate verifiedCert = new TrustedCertificate(certificate);
		if (certificate == null) {
			Log.e(TAG, "Signer certificate not found in signed message");
			return verifiedCert;
		} else {
			try {
				certificate.checkValidity(new Date());
			} catch (CertificateExpiredException e) {
				Log.e(TAG, "certificate expired", e);
				return verifiedCert;
			} catch (CertificateNotYetValidException e) {
				Log.e(TAG, "certificate not yet valid", e);
				return verifiedCert;
			}

			if (isSignerCertificate()) {
				boolean certTrusted = false;
				//check if cert is trusted
				try{
					certTrusted = LanriLorEmailEnums.CertTrustStatus.TRUSTED == getTrustStatus();
				}catch(CertificateEncodingException e1){
					return verifiedCert;
				}
				if(certTrusted){
					verifiedCert.setTrustStatus(LanriLorEmailEnums.CertTrustStatus.TRUSTED);
				}else{
					//check against trusted CA
					try {
						if(verifyAgainstTrustedCa()){
							verifiedCert.setTrustStatus(LanriLorEmailEnums.CertTrustStatus.TRUSTED);
							return verifiedCert;
						}
					}
					catch(NoSuchAlgorithmException e){
						Log.e(TAG,"",e);
					}
					catch(KeyStoreException e){
						Log.e(TAG,"",e);
					}
					catch(InvalidKeyException e){
						Log.e(TAG,Log.getStackTraceString(e));
					}
					catch(NoSuchProviderException e){
						Log.e(TAG,"",e);
					}
					catch(SignatureException e){
						Log.e(TAG,"",e);
					}
					catch(CertificateException e){
						Log.e(TAG,"",e);
					}
					try{
						if(matchesServiceCertificate()){
							verifiedCert.setTrustStatus(LanriLorEmailEnums.CertTrustStatus.TRUSTED);
						}
					}catch(CertificateEncodingException e){
						return verifiedCert;
					}
					catch(RemoteException e){
						return verifiedCert;
					}
					catch(InterruptedException e){
						return verifiedCert;
					}
				}

			} else {
				Log.e(TAG, "signer cert verification failed as this is not a signer cert");
				return verifiedCert;
			}

			return verifiedCert;

		}
	}

	private class ResolveCallback extends IEmailServiceCallback.Stub {
		// immediately notify the waiting check when the response returns
		@Override
		public void resolveRecipientsResult(List<String> to, List<String> certs) {
			serviceCertificate = findMatchingCertificate(to, certs);
			responseLatch.countDown();
		}


		private String findMatchingCertificate(List<String> to, List<String> certificates) {
			String matchedCert = null;
			if(to != null){
				int recipientIndex = 0;
				for (String toEntry : to) {
					if (toEntry.equalsIgnoreCase(ownerEmail)) {
						matchedCert = certificates.get(recipientIndex);
						break;
					}
					recipientIndex++;
				}
			}
			return matchedCert;
		}

		// no-op implementations of unused methods
		@Override
		public void onResult(boolean success) {}
		@Override
		public void itemStatus(final long itemId, final int flag, final int status) {}
		@Override
		public void itemStatusWithCode(final long itemId, final int flag, final int status, final int statusCode) {}
		@Override
		public void searchStatus(long messageId, int globalSearchStatus, int globalSearchCount, int statusCode) {}

		@Override
		public void onSyncResults(Bundle syncResults) {}

		@Override
		public void onExtras(Bundle extras) {}

		@Override
		public void mailboxStatus(final long accountId, final String mailboxName,
		final int progress, final int messageId) {}

		@Override
		public void loadAttachmentStatus(long messageId, long attachmentId, int status, int progress) {}

		@Override
		public void accountStatus(long accountId, int status) {}

	}

	/**
	 * Send the resolve request and wait for response if one hasn't been received
	 */
	synchronized boolean matchesServiceCertificate() throws RemoteException, InterruptedException, CertificateEncodingException{
		if (checkStarted) throw new IllegalStateException("this method has already been called on this instance");
		checkStarted = true;

		ResolveRecipientsRequest request = buildResolveRequest(ownerEmail);
		long credentialId = AppConfig.getInstance().getCredentialId();
		byte[] thisCertificate = certificate.getEncoded();
		final IEmailService exchangeService = connectEmailService(null, new ResolveCallback());
		exchangeService.resolveRecipients(credentialId, request);

		// block until the value is returned
		responseLatch.await();

		if ( serviceCertificate != null ) {
			try {
				byte[] otherCertificate = ExchangeCrypto.CertificateHashing.toCertificate(serviceCertificate).getEncoded();
				return Arrays.equals(thisCertificate, otherCertificate);
			} catch (CertificateException e) {
				Log.w(TAG, "could not create certificate from service response");
			}

		}
		return false;
	}


	public boolean isSignerCertificate(){
		return hasSigningKeyUsage(certificate);
	}

}
