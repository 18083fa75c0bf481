// Stand-in for the contacts app's account-type registry (not in this tree): the email app creates
// it as the "contactAccountTypes" system service; it lists the account types the device has.
package com.lanrilor.contacts.model;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

public class ContactAccountTypes {

    private final AuthenticatorDescription[] accountTypes;

    private ContactAccountTypes(Context context) {
        accountTypes = AccountManager.get(context).getAuthenticatorTypes();
    }

    public static void init(Context context) {
        context.getSystemService("contactAccountTypes");
    }

    public static ContactAccountTypes create(Context context) {
        return new ContactAccountTypes(context);
    }
}
