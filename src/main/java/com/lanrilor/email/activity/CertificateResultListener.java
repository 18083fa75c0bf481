/*
 * Receives, per user name, whether that user's certificate fetch succeeded.
 */
package com.lanrilor.email.activity;

public interface CertificateResultListener
{
	void onCertificateResult(String userName, boolean result);
}
