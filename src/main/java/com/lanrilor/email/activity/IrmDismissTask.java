/*
 * Runnable that dismisses the restrictions dialog while allowing state loss, but only if the
 * dialog is not yet destroyed.
 */
package com.lanrilor.email.activity;

class IrmDismissTask implements Runnable {
	final IRMRestrictionsDialog dialog;
	
	IrmDismissTask(IRMRestrictionsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public void run() {
        if (!dialog.destroyed) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
