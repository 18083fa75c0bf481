// Stand-in for the contacts app's provider (not in this tree): the email app resets its data on a
// wipe; this stand-in holds no data, so there is nothing to reset.
package com.lanrilor.providers.contacts;

public class ContactsProvider2 {

    public static void resetDatabase() {
    }
}
