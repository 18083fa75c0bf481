/*
 * Signs content as S/MIME using the installed sender credentials. The constructor resolves the
 * certificate and the key once, each preferring the secondary entry from SmimeCryptoUtil and
 * falling back to the primary, and throws CertificateValidationException if either is missing.
 * sign converts both to PEM on first use, caches the bytes in volatile fields, and passes them
 * with an optional issuer certificate to the OpenSSL wrapper. wipeKeyMaterial zeroes and drops the
 * cached PEM bytes, so a later sign or canSign encodes them again.
 */
package com.lanrilor.email.smime;

import com.lanrilor.crypto.openssl.OpenSSLWrapper;
import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.mail.CertificateValidationException;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/*
 * Wraps around the signing process
 */
public class SmimeSigner {
	private final Certificate senderCertificate;
	private final PrivateKey senderKey;
	private OpenSSLWrapper openSslWrapper;
	private SmimeCryptoUtil credentialStore;
	private PemEncoder certificateEncoder;

	//Cached converted data, should be wiped up on garbage collection or when the instance
	//leaves scope
	private volatile byte[] cachedCertBytes;
	private volatile byte[] cachedKeyBytes;

	public SmimeSigner() throws CertificateValidationException {
		initialize();
		senderCertificate = loadSenderCertificate();
		senderKey = loadSenderKey();
	}

	private void initialize(){
		openSslWrapper = new OpenSSLWrapper(Email.getAppContext());
		certificateEncoder = new PemEncoder();
		credentialStore = new SmimeCryptoUtil();
	}

	/**
	 * Loads the sender's certificate from the installed credentials
	 */
	private Certificate loadSenderCertificate() throws CertificateValidationException{
		// The certificate and the key are each chosen by the same secondary-then-primary order,
		// but by separate lookups.
		X509Certificate senderCertificate = credentialStore.getSecondaryCertificate();
		if ( senderCertificate == null ){
			senderCertificate = credentialStore.getPrimaryCertificate();
		}
		if (senderCertificate == null) {
			throw new CertificateValidationException("There is no sender certificate");
		}else{
			return senderCertificate;
		}
	}

	/**
	 * Loads the sender's key from the installed credentials
	 */
	private PrivateKey loadSenderKey() throws CertificateValidationException{
		PrivateKey senderKey = credentialStore.getSecondaryKey();
		if ( senderKey == null ){
			senderKey = credentialStore.getPrimaryKey();
		}
		if (senderKey == null) {
			throw new CertificateValidationException("There is no private key");
		}else{
			return senderKey;
		}
	}

	private byte[] getCertificateBytes() throws CertificateEncodingException {
		if (cachedCertBytes == null) {
			cachedCertBytes = certificateEncoder.toCertificatePem(senderCertificate);
		}
		return cachedCertBytes;
	}

	private byte[] getKeyBytes() {
		if (cachedKeyBytes == null) {
			cachedKeyBytes = certificateEncoder.toPrivateKeyPem(senderKey);
		}
		return cachedKeyBytes;
	}

	/**
	 * Returns the primary certificate as PEM only when it differs from the sender certificate,
	 * which happens when a secondary certificate was loaded; otherwise null is passed to the
	 * signer.
	 */
	private byte[] getIssuerCertBytes() throws CertificateEncodingException {
		byte[] issuerCertBytes = null;
		Certificate primaryCert = credentialStore.getPrimaryCertificate();

		if (primaryCert != null) {
			if (senderCertificate == null) throw new RuntimeException("There is no sender certificate");
			// Compares against the certificate fixed at construction, not a fresh lookup, so a
			// primary-only setup yields null here.
			if (!primaryCert.equals(senderCertificate)) {
				issuerCertBytes = certificateEncoder.toCertificatePem(primaryCert);
			}
		}
		return issuerCertBytes;
	}

	/**
	 * Note: Use this instead of calling finalizer because we do not totally know when GC will actually call 
	 * finalize().
	 */
	public void wipeKeyMaterial(){
		if(cachedCertBytes != null){
			// The field is nulled before the old array is zeroed, so the next getter encodes fresh
			// PEM instead of returning zeroed bytes.
			byte[] bytesToWipe = cachedCertBytes;
			cachedCertBytes = null;
			Arrays.fill(bytesToWipe, (byte) 0);
		}
		if(cachedKeyBytes != null){
			byte[] keyToWipe = cachedKeyBytes;
			cachedKeyBytes = null;
			Arrays.fill(keyToWipe, (byte) 0);
		}
	}

	/**
	 * Performs signing operation on b.
	 * @return Signed value of b
	 */
	public byte[] sign(byte[] b) throws CertificateEncodingException{
		return openSslWrapper.awSMIMESign(b, getCertificateBytes(), getKeyBytes(), getIssuerCertBytes());
	}

	public boolean canSign() {
		try {
			// The key is encoded first; any encoding exception makes canSign report false instead
			// of propagating.
			return getKeyBytes() != null && getCertificateBytes() != null;
		} catch (IOException e) {
			return false;
		} catch (CertificateEncodingException e) {
			return false;
		}
	}

	@Override
	protected void finalize()  throws Throwable {
		wipeKeyMaterial();
		super.finalize();
	}
}
