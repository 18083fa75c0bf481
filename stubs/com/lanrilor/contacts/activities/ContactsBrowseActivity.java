// Stand-in for a screen of the contacts app that ships beside the email app and is not in this
// tree: the email app only enables, disables or launches it by class.
package com.lanrilor.contacts.activities;

import android.app.Activity;

public class ContactsBrowseActivity extends Activity {
}
