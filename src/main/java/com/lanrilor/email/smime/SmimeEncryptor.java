/*
 * Encrypts a byte array for a fixed set of recipient certificates. The constructor builds an
 * OpenSSLWrapper on the app context and stores the array. encrypt copies each certificate into a
 * RecipientCertificateList and hands it with the content to the wrapper's awEncryptSMIME.
 */
package com.lanrilor.email.smime;

import com.lanrilor.UnrecoverableException;
import com.lanrilor.crypto.openssl.OpenSSLWrapper;
import com.lanrilor.email.Email;

import java.security.cert.Certificate;

/*
 * Encrypts content for public keys
 */
public class SmimeEncryptor {
	private Certificate[] recipients;
	private SmimeCryptoUtil certStore;
	private OpenSSLWrapper openSslWrapper;

	public SmimeEncryptor(Certificate[] recipientCertificates){
		initialize();
		recipients = recipientCertificates;
	}

	private void initialize(){
		openSslWrapper = new OpenSSLWrapper(Email.getAppContext());
		certStore = new SmimeCryptoUtil();
	}

	/**
	 * Encrypts content and returns encrypted value
	 * @return encrypted value or null
	 */
	public byte[] encrypt(byte[] b){
		// A null or empty recipient array is rejected with an unchecked UnrecoverableException
		// before any wrapper call is made.
		if(recipients != null && recipients.length >= 1){
			RecipientCertificateList certList = new RecipientCertificateList();
			for(int i = 0; i < recipients.length; i++){
				certList.addCertificate(recipients[i]);
			}
			return openSslWrapper.awEncryptSMIME(b, certList);
		}else{
			throw new UnrecoverableException("At least one recipient certificate required for encryption.");
		}

	}

}
