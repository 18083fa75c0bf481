/*
 * Adds or removes certificate result listeners and requests certificates by user name.
 */
package com.lanrilor.email.activity;

public interface CertificateCallbackRegistry
{
	void addListener(CertificateResultListener callback);
	void removeListener(CertificateResultListener callback);
	void requestCertificate(String userName);
}
