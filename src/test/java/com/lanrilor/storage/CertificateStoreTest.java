/*
 * Checks that the SDK context's certificate store keeps a PKCS12 keystore passed in as a JSON
 * object, and finds it only under the alias it was stored with. The crypto manager and the SDK
 * context are set up before the store is taken from the context.
 */
package com.lanrilor.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.lanrilor.crypto.DefaultKeyManager;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.sdk.context.SDKContextManager;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertificateStoreTest {

    @Test
    public void aStoredCertificateIsFoundUnderItsAliasOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OpenSslCryptoManager.initialize(context);
        SDKContextManager.getSDKContext().init(context, new DefaultKeyManager(context, "1234"));
        // An empty PKCS12 keystore saved with password "secret" is enough, since the test checks
        // only the type that loads back, not any entries.
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(null, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        pkcs12.store(bytes, "secret".toCharArray());

        CertificateStore store = SDKContextManager.getSDKContext().getKeyStore();
        // The JSON carries the keystore Base64 encoded without line breaks under Pkcs12, and its
        // password under Password.
        store.storeCertificate("client", new JSONObject()
                .put("Pkcs12", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).put("Password", "secret"));

        assertTrue(store.containsAlias("client"));
        assertEquals("PKCS12", store.loadKeyStore("client").getType());
        assertFalse(store.hasCertificate("other"));
        // An unknown alias gives false and null rather than an exception.
        assertNull(store.loadKeyStore("other"));
    }
}
