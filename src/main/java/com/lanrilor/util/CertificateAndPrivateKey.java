/*
 * Immutable holder pairing a certificate string with a private key string, both stored exactly as
 * given.
 */
package com.lanrilor.util;

public final class CertificateAndPrivateKey
{
  public final String certificate;
  public final String privateKey;

  public CertificateAndPrivateKey(String certificate, String privateKey)
  {
    this.certificate = certificate;
    this.privateKey = privateKey;
  }
}
