/*
 * Tests AccountLoader against accounts saved through EmailProvider, which is registered with
 * Robolectric once the SDK context is unlocked with a DefaultKeyManager. saveAccount builds an EAS
 * account with a receive host and a login. The tests check lookup by server and login, skipping of
 * an excluded account id, and that the account marked default is returned first.
 */
package com.lanrilor.emailcommon.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanrilor.crypto.DefaultKeyManager;
import com.lanrilor.crypto.openssl.OpenSslCryptoManager;
import com.lanrilor.email.provider.EmailProvider;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.sdk.context.SDKContextManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountLoaderTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The database key lives in the SDK's secure preferences, so the SDK is unlocked first, as
        // after the user's login.
        OpenSslCryptoManager.initialize(context);
        SDKContextManager.getSDKContext().init(context, new DefaultKeyManager(context, "1234"));
        Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
    }

    @After
    public void tearDown() {
        // The provider database is reset after each test so that accounts from one test do not
        // show up in the next.
        EmailProvider.resetDatabase();
    }

    private Account saveAccount(String host, String login) {
        Account account = new Account();
        account.mEmailAddress = login + "@example.com";
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(context);
        recvAuth.mProtocol = "eas";
        recvAuth.mAddress = host;
        recvAuth.mLogin = login;
        account.save(context);
        return account;
    }

    @Test
    public void accountSavedThroughTheProviderIsFoundByServerAndLogin() {
        Account saved = saveAccount("mail.example.com", "DOMAIN\\user");

        // The lookup uses MAIL.example.com but finds the account saved with mail.example.com, so
        // host matching ignores case. The login with a backslash matches exactly as written.
        Account found = new AccountLoader(context).findAccount(-1L, "MAIL.example.com", "DOMAIN\\user");

        assertEquals(saved.mId, found.mId);
        assertEquals("eas", found.getProtocol(context));
    }

    @Test
    public void findAccountSkipsTheExcludedAccountAndOtherLogins() {
        Account saved = saveAccount("mail.example.com", "user");
        AccountLoader loader = new AccountLoader(context);

        // Passing the saved account's own id excludes it, so nothing is found even though the host
        // and login match.
        assertNull(loader.findAccount(saved.mId, "mail.example.com", "user"));
        assertNull(loader.findAccount(-1L, "mail.example.com", "other"));
    }

    @Test
    public void theDefaultAccountComesFirst() {
        saveAccount("a.example.com", "first");
        Account second = saveAccount("b.example.com", "second");
        // The second account is saved again after being marked default. getAccount returns it even
        // though the first account was saved earlier.
        second.setDefaultAccount(true);
        second.save(context);

        assertEquals(second.mId, new AccountLoader(context).getAccount().mId);
    }
}
