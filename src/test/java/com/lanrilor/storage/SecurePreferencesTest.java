/*
 * Checks DefaultSecurePreferences against SecurePreferencesProvider, which setUp registers under
 * the package name plus ".securepreferences". One test reads the provider's table directly to see
 * that no stored value holds the plain text, then reads the values back through a new instance.
 * The other shows that resetting the keys leaves values readable until setupKeys runs, after which
 * earlier values are gone and new ones persist.
 */
package com.lanrilor.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanrilor.crypto.openssl.OpenSslCryptoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        OpenSslCryptoManager.initialize(context);
        Robolectric.setupContentProvider(SecurePreferencesProvider.class, context.getPackageName() + ".securepreferences");
    }

    @Test
    public void keepsValuesEncryptedInTheStore() {
        SDKSecurePreferences preferences = new DefaultSecurePreferences(context);
        preferences.edit().putString("host", "mail.example.test").putLong("userId", 42L).commit();

        Uri table = Uri.parse("content://" + context.getPackageName() + ".securepreferences/sdkSettingsTable");
        Cursor rows = context.getContentResolver().query(table, null, null, null, null);
        assertTrue(rows.getCount() > 0);
        while (rows.moveToNext()) {
            // No settingsValue may contain the plain host string, so values reach the table only
            // in encoded form.
            assertFalse(rows.getString(rows.getColumnIndex("settingsValue")).contains("mail.example.test"));
        }
        rows.close();
        // A fresh instance reads back both the string and the long from the stored rows.
        SDKSecurePreferences reopened = new DefaultSecurePreferences(context);
        assertEquals("mail.example.test", reopened.getString("host", ""));
        assertEquals(42L, reopened.getLong("userId", 0L));
    }

    @Test
    public void newKeysDropTheValuesOfTheOldOnes() {
        SDKSecurePreferences preferences = new DefaultSecurePreferences(context);
        preferences.putString("host", "mail.example.test");

        // resetSharedPreferencesKeys alone leaves the value readable; only the setupKeys call that
        // follows drops it.
        preferences.resetSharedPreferencesKeys();
        assertEquals("mail.example.test", preferences.getString("host", ""));
        preferences.setupKeys();

        assertFalse(preferences.contains("host"));
        preferences.putString("host", "other.example.test");
        // A value written after the new keys are set up is read back by a separate instance.
        assertEquals("other.example.test", new DefaultSecurePreferences(context).getString("host", ""));
    }
}
