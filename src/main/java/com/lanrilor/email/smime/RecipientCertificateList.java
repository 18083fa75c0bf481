/*
 * Ordered list of certificates that hands each one out as PEM-encoded bytes by index.
 */
package com.lanrilor.email.smime;

import android.util.Log;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

/**
 * List of recipient certificates, returned in encoded form by index.
 */
public class RecipientCertificateList {

  private static final String logTag = RecipientCertificateList.class.getSimpleName();
  ArrayList<Certificate> certificates = new ArrayList<Certificate>();

  public void addCertificate(Certificate certificate) {
    certificates.add(certificate);
  }

  /**
   * An index outside 0..size-1 throws from the ArrayList; a null entry or an encoding failure
   * gives null instead of bytes.
   */
  public byte[] getCertificate(int index) {
    Certificate certificate = certificates.get(index);
    PemEncoder encoder = new PemEncoder();

    if (certificate != null) {
      try {
        return encoder.toCertificatePem(certificate);
      } catch (CertificateEncodingException e) {
        Log.e(logTag,
            "unable to retrieve recipent certificate due to bad encoding, return null",
            e);
      } catch (IOException e) {
        Log.e(logTag,
            "unable to retrieve recipient certificate returning null", e);
      }
    }

    return null;
  }

  public int getSize() {
    return certificates.size();
  }

  /**
   * Removing shifts every later certificate down by one index.
   */
  public void removeCertificate(int index) {
    certificates.remove(index);
  }
}
