/*
 * Decides whether the certificate that signed a message can be trusted for the sender's address,
 * and never throws for failed checks. It returns a result that starts as NOT_TRUSTED. Three tests
 * run in turn, and the first that passes marks the result TRUSTED. First comes a trust status
 * already recorded for the certificate. Next, a signature by a system-accepted CA together with
 * the sender's address appearing in the certificate. Last, a byte-for-byte match with the
 * certificate the mail server returns for the sender. That server lookup is asynchronous: an inner
 * callback stores the returned certificate and releases a one-count latch that the verifying
 * thread blocks on.
 */
package com.lanrilor.email.smime;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.lanrilor.email.ConfigurationManager;
import com.lanrilor.email.Email;
import com.lanrilor.email.service.EmailServiceUtils;
import com.lanrilor.email.utility.LanriLorEmailEnums.CertTrustStatus;
import com.lanrilor.emailcommon.service.IEmailServiceCallback.Stub;
import com.lanrilor.exchange.ResolveRecipientsRequest;
import com.lanrilor.exchange.keystore.CertificateUtility;

import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1String;
import org.spongycastle.asn1.x500.AttributeTypeAndValue;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;

public class SMIMESignerCertVerifier extends X509CertificateVerifier {
    private String ownerEmail;
    /**
     * Counted down once by the callback and never reset, so the server lookup can run only once
     * per instance.
     */
    private final CountDownLatch responseLatch = new CountDownLatch(1);
    private final EmailServiceUtils serviceUtils;
    /**
     * Written by the callback thread before it counts the latch down and read only after await
     * returns, which orders the write before the read. It stays null when the server's answer has
     * no entry for the owner.
     */
    private String resolvedCertificate;
    private static final String logTag = SMIMESignerCertVerifier.class.getSimpleName();
    /**
     * Set on the first server lookup; a second lookup throws instead of waiting on an already
     * released latch.
     */
    private boolean checkStarted = false;

    /**
     * The superclass constructor rejects a null certificate with IllegalArgumentException before
     * the sender check runs, so both arguments must be non-null.
     */
    public SMIMESignerCertVerifier(X509Certificate certificate, String senderEmail, EmailServiceUtils serviceUtils) {
        super(certificate);
        if (senderEmail == null) {
            throw new IllegalArgumentException("certificate or ownerEmail passed to " + logTag + " constructor cannot be null ");
        }
        this.certificate = certificate;
        this.ownerEmail = senderEmail;
        this.serviceUtils = serviceUtils;
    }

    /**
     * Uses the X.509 key usage bit order: index 0 is digitalSignature, 1 nonRepudiation and 5
     * keyCertSign, and any one of them is enough. For example, a certificate with only
     * keyEncipherment (index 2) set yields false, and a certificate with no key usage extension
     * yields false with a warning.
     */
    public static boolean hasSignerKeyUsage(X509Certificate cert) {
        boolean z = false;
        boolean[] keyUsage = cert.getKeyUsage();
        if (keyUsage == null) {
            Log.w(logTag, "no key usage extensions in digital signature");
        } else if (keyUsage[5] || keyUsage[1] || keyUsage[0]) {
            z = true;
        }
        return z;
    }

    /**
     * Returns whether the certificate names the owner's address, either as an rfc822Name
     * subject alternative name or as an emailAddress attribute of the subject.
     */
    private boolean namesOwnerEmail() {
        try {
            Collection<List<?>> altNames = this.certificate.getSubjectAlternativeNames();
            if (altNames != null) {
                for (List<?> altName : altNames) {
                    if (altName != null && altName.size() >= 2 && Integer.valueOf(1).equals(altName.get(0))
                            && altName.get(1) instanceof String
                            && this.ownerEmail.equalsIgnoreCase(((String) altName.get(1)).trim())) {
                        return true;
                    }
                }
            }
        } catch (CertificateParsingException e) {
            // A parse failure here is not fatal; the subject is still searched below.
            Log.w(logTag, "could not read subject alternative names of signer certificate");
        }
        try {
            // Re-parses the subject from its encoded form so that emailAddress attributes can be
            // read as ASN.1 values. A multi-valued RDN can hold other attribute types, so each
            // attribute's type is checked again.
            X500Name subject = X500Name.getInstance(this.certificate.getSubjectX500Principal().getEncoded());
            for (RDN rdn : subject.getRDNs(BCStyle.EmailAddress)) {
                for (AttributeTypeAndValue typeAndValue : rdn.getTypesAndValues()) {
                    ASN1Encodable value = typeAndValue.getValue();
                    if (BCStyle.EmailAddress.equals(typeAndValue.getType()) && value instanceof ASN1String
                            && this.ownerEmail.equalsIgnoreCase(((ASN1String) value).getString().trim())) {
                        return true;
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // An unparsable subject counts as no match.
            Log.w(logTag, "could not read subject of signer certificate");
        }
        return false;
    }

    /**
     * Asks the server for the owner's certificate, waits for the callback and compares the
     * returned certificate with the one being verified.
     */
    private synchronized boolean matchesServiceCertificate() throws RemoteException, InterruptedException, CertificateEncodingException {
        boolean z = false;
        // The latch cannot be reset, so a repeat call fails fast rather than returning the first
        // answer.
        if (this.checkStarted) {
            throw new IllegalStateException("this method has already been called on this instance");
        }
        this.checkStarted = true;
        // Only the owner's address is resolved, and the callback looks for that address in the
        // reply.
        List<String> addresses = Arrays.asList(new String[]{this.ownerEmail});
        ResolveRecipientsRequest request = new ResolveRecipientsRequest();
        request.setRecipients(addresses);
        request.setCertificateRetrieval(2);
        request.setMaxCertificates(10);
        request.setMaxAmbiguousRecipients(10);
        long accountId = ConfigurationManager.getInstance().getAccountId();
        // Encoded before the request is sent, so an encoding failure throws without contacting the
        // service.
        byte[] certData = this.certificate.getEncoded();
        ServiceCallbackImpl callback = new ServiceCallbackImpl((byte) 0);
        EmailServiceUtils.getService(Email.getAppContext(), callback).resolveRecipients(accountId, request);
        // Blocks the calling thread with no timeout until resolveRecipientsResult runs. An
        // interrupt surfaces as InterruptedException.
        this.responseLatch.await();
        if (this.resolvedCertificate != null) {
            try {
                Certificate certificate = CertificateUtility.decodeCertificate(this.resolvedCertificate);
                // Trust requires the server's certificate to have exactly the same encoding, not
                // just the same subject or key.
                if (Arrays.equals(certData, certificate.getEncoded())) {
                    z = true;
                }
            } catch (CertificateException e) {
                Log.w(logTag, "could not create certificate from service response");
            }
        }
        return z;
    }

    /**
     * Receives the service's replies. Only resolveRecipientsResult has a body; every other
     * callback is ignored.
     */
    private class ServiceCallbackImpl extends Stub {
        /**
         * The byte argument is not used; it only delegates to the no-argument constructor.
         */
        ServiceCallbackImpl(byte b) {
            this();
        }

        private ServiceCallbackImpl() {
        }

        @Override
        public final void loadAttachmentStatus(long messageId, long attachmentId, int progress, int totalSize) {
        }

        @Override
        public final void syncMailboxListStatus(long messageId, int status, int totalMessageCount) {
        }

        @Override
        public final void onResult(Bundle bundle) {
        }

        @Override
        public final void onResultExtras(Bundle bundle) {
        }

        @Override
        public final void resolveRecipientsResult(List<String> addresses, List<String> certificates) {
            SMIMESignerCertVerifier verifier = SMIMESignerCertVerifier.this;
            int i = 0;
            String certificate = null;
            if (addresses != null) {
                for (String address : addresses) {
                    if (address.equalsIgnoreCase(SMIMESignerCertVerifier.this.ownerEmail)) {
                        certificate = certificates.get(i);
                        break;
                    }
                    i++;
                }
            }
            verifier.resolvedCertificate = certificate;
            // Counted down even when no address matched or addresses was null, so the waiting
            // thread always wakes once this callback is delivered.
            SMIMESignerCertVerifier.this.responseLatch.countDown();
        }

        @Override
        public final void syncMailboxStatus(long messageId, int progress, int totalMessageCount) {
        }

        @Override
        public final void sendMessageStatus(long messageId, String emailAddress, int progress, int totalMessageCount) {
        }

        @Override
        public final void loginResult(boolean loginSuccessful) {
        }

        @Override
        public final void onStatusChanged(long id, int statusCode) {
        }

        @Override
        public final void loadMessageStatus(long messageId, int statusCode, int progress) {
        }
    }

    /**
     * Each check either returns early as TRUSTED or falls through to the next. Every failure path,
     * including expiry, wrong key usage and swallowed exceptions, returns the result still
     * NOT_TRUSTED.
     */
    public final CertVerificationResult verify() {
        CertVerificationResult certVerificationResult = new CertVerificationResult(this.certificate);
        if (this.certificate == null) {
            Log.e(logTag, "Signer certificate not found in signed message");
        } else {
            try {
                // Checks against the current time; an expired or not-yet-valid certificate skips
                // every trust check and goes straight to the catch blocks below.
                this.certificate.checkValidity(new Date());
                if (!hasSignerKeyUsage(this.certificate)) {
                    Log.e(logTag, "signer cert verification failed as this is not a signer cert");
                } else {
                    try {
                        // A status recorded earlier under the certificate's thumbprint
                        // short-circuits all network and CA work.
                        if (CertTrustStatus.TRUSTED == getCertTrustStatus()) {
                            certVerificationResult.setTrustStatus(CertTrustStatus.TRUSTED);
                            return certVerificationResult;
                        }
                    } catch (CertificateEncodingException e) {
                        // If the certificate cannot be encoded, the later checks would fail the
                        // same way, so the result is returned NOT_TRUSTED at once.
                        return certVerificationResult;
                    }
                    try {
                        // isSignedByAny never returns false; when no issuer matches, it throws
                        // InvalidKeyException, which is logged below and leads on to the server
                        // lookup. A CA signature alone is not enough: the owner's address must
                        // also appear in the certificate.
                        if (isSignedByAny(CertificateUtility.getSystemAcceptedIssuers()) && namesOwnerEmail()) {
                            certVerificationResult.setTrustStatus(CertTrustStatus.TRUSTED);
                            return certVerificationResult;
                        }
                    } catch (NoSuchAlgorithmException e) {
                        Log.e(logTag, "", e);
                    } catch (KeyStoreException e) {
                        Log.e(logTag, "", e);
                    } catch (InvalidKeyException e) {
                        Log.e(logTag, Log.getStackTraceString(e));
                    } catch (NoSuchProviderException e) {
                        Log.e(logTag, "", e);
                    } catch (SignatureException e) {
                        Log.e(logTag, "", e);
                    } catch (CertificateException e) {
                        Log.e(logTag, "", e);
                    }
                    // Last resort: compare with the certificate the server has for the owner
                    try {
                        // Reached at most once per instance without error; a second verify call
                        // that gets this far throws IllegalStateException, which is not caught
                        // here.
                        if (matchesServiceCertificate()) {
                            certVerificationResult.setTrustStatus(CertTrustStatus.TRUSTED);
                        }
                    } catch (CertificateEncodingException e) {
                    } catch (RemoteException e) {
                    } catch (InterruptedException e) {
                    }
                }
            } catch (CertificateExpiredException e) {
                Log.e(logTag, "certificate expired", e);
            } catch (CertificateNotYetValidException e) {
                Log.e(logTag, "certificate not yet valid", e);
            }
        }
        return certVerificationResult;
    }

    public final boolean isSignerCertificate() {
        // Uses the same key usage test as verify.
        return hasSignerKeyUsage(this.certificate);
    }
}
