/*
 * Stores a priority sender. The dialog's address is turned back into its address string, packed
 * with Address.parseAndPack and saved through the dialog's context as a new PrioritySender.
 */
package com.lanrilor.email.activity.setup;

import com.lanrilor.emailcommon.mail.Address;
import com.lanrilor.emailcommon.provider.EmailContent;

class SavePrioritySenderRunnable implements Runnable {
    final Address address;
    final AddPrioritySenderDialog dialog;

    SavePrioritySenderRunnable(AddPrioritySenderDialog dialog, Address address2) {
        this.dialog = dialog;
        this.address = address2;
    }

    @Override // java.lang.Runnable
    public void run() {
        EmailContent.PrioritySender prioritySender = new EmailContent.PrioritySender();
        String address = this.address.getAddressString();
        prioritySender.packedAddress = Address.parseAndPack(address);
        prioritySender.save(this.dialog.context);
    }
}
