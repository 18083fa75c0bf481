/*
 * Robolectric tests of DefaultKeyManager built with a passcode. Text it encrypts decodes back, a
 * second manager with the same passcode decodes it too, and only that passcode validates. Rotating
 * to a new passcode keeps text encrypted earlier readable.
 */
package com.lanrilor.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrilor.crypto.openssl.OpenSslCryptoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasterKeyManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // OpenSSL is set up before any key manager is built. Clearing the stored master key gives
        // each test a fresh start.
        OpenSslCryptoManager.initialize(context);
        MasterKeyManager.clearMasterKey(context);
    }

    @Test
    public void encryptsAndDecryptsThroughTheMasterKey() {
        MasterKeyManager keyManager = new DefaultKeyManager(context, "1234");

        String encrypted = keyManager.encryptAndEncode("mail password");

        assertNotNull(encrypted);
        assertNotEquals("mail password", encrypted);
        assertEquals("mail password", keyManager.decodeAndDecryptString(encrypted));
        // A separate manager on the same context and passcode decrypts the text, so decryption
        // does not depend on the instance that encrypted it.
        assertEquals("mail password", new DefaultKeyManager(context, "1234").decodeAndDecryptString(encrypted));
    }

    @Test
    public void refusesAWrongPasscode() {
        MasterKeyManager keyManager = new DefaultKeyManager(context, "1234");

        assertTrue(keyManager.isPassCodeValid("1234"));
        assertFalse(keyManager.isPassCodeValid("9999"));
    }

    @Test
    public void rotatesTheMasterKeyToANewPasscode() {
        MasterKeyManager keyManager = new DefaultKeyManager(context, "1234");
        String encrypted = keyManager.encryptAndEncode("mail password");

        // rotate takes the old and the new passcode and returns true on success. Afterwards only
        // the new passcode validates, and text encrypted before the rotation still decrypts.
        assertTrue(keyManager.rotate("1234", "5678"));

        assertFalse(keyManager.isPassCodeValid("1234"));
        assertTrue(keyManager.isPassCodeValid("5678"));
        assertEquals("mail password", keyManager.decodeAndDecryptString(encrypted));
    }
}
