// Stand-in for the contacts app's test hook (not in this tree): what a test puts in place of the
// application's resolver, preferences and system services.
package com.lanrilor.contacts.test;

import android.content.ContentResolver;
import android.content.SharedPreferences;

public interface ContactsTestOverride {

    ContentResolver getResolver();

    SharedPreferences getPreferences();

    Object getService(String name);
}
