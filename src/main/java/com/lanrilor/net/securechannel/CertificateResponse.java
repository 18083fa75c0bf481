/*
 * Pairs raw certificate bytes with a challenge string; EMPTY carries null for both.
 */
package com.lanrilor.net.securechannel;

public class CertificateResponse
{
	public byte[] certificate;
	public static final CertificateResponse EMPTY = new CertificateResponse(null, null);
	public final String challenge;

	public CertificateResponse(byte[] cert, String challenge)
	{
		certificate = cert;
		this.challenge = challenge;
	}
}
