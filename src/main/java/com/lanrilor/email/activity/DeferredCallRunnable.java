/*
 * Packages a certificate result so it can be posted and run later. When run, it passes the stored
 * address string and flag to the target's onCertificateResult.
 */
package com.lanrilor.email.activity;

class DeferredCallRunnable implements Runnable {
	final MessageCompose compose;
	final CertificateResultListener target;
	final String argument;
	final boolean flag;
	
	DeferredCallRunnable(MessageCompose compose, CertificateResultListener target, String argument, boolean flag) {
		this.compose = compose;
		this.target = target;
		this.argument = argument;
		this.flag = flag;
	}
	
	@Override
    public void run() {
        target.onCertificateResult(argument, flag);
    }
}
