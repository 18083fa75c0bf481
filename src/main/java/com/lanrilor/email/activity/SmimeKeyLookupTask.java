/*
 * Background check for one recipient's public certificate. If the certificate store has none for
 * the address, it asks the compose screen's fetcher to request one. Otherwise it reports success
 * at once through onPublicKeyResult, which then runs on the background thread.
 */
package com.lanrilor.email.activity;

import android.os.AsyncTask;

import com.lanrilor.email.smime.certificates.CertificateStoreFactory;

class SmimeKeyLookupTask extends AsyncTask<Void, Void, Void> {
	final MessageCompose compose;
	final String keyAddress;
	
	SmimeKeyLookupTask(MessageCompose compose, String keyAddress) {
		super();
		this.compose = compose;
		this.keyAddress = keyAddress;
	}
	
	@Override
    protected Void doInBackground(Void... params) {
        // Request the public key unless it is already stored
        if (CertificateStoreFactory.getStore().getCertificate(keyAddress) == null) {
            compose.certificateFetcher.requestCertificate(keyAddress);  
        } else {
            compose.onPublicKeyResult(keyAddress, true);
        }
        return null;
    }
}
