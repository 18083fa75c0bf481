/*
 * Obtains a client certificate keystore for certificate authentication and uses key material to
 * answer WebView client-certificate requests. The "CertificatesV2" configuration values pick the
 * source: derived credentials, or a console issuer with its token. The synchronized
 * fetchKey(Context, boolean) returns the stored keystore unless forced. Otherwise it starts a
 * fetch through SDKContextHelper and waits up to 10 seconds on the static mLatch, which
 * ConsoleLatchCallback or LatchReleaseCallback counts down on success, and then reads storage
 * again through getKey. The authHandler methods pass a private key and chain to a
 * ClientCertRequest or ClientCertRequestHandler, taken either from a KeyStore or from the system
 * KeyChain after the user picks an alias.
 */
package com.lanrilor.sdk.certificate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.ClientCertRequestHandler;

import com.lanrilor.sdk.configuration.SDKConfiguration;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.storage.CertificateStore;
import com.lanrilor.util.Logger;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CertificateFetchUtility
{

    // Released by the fetch callbacks so the blocking fetches can continue
    static CountDownLatch mLatch = null;
    private static final String     TAG = "CertAuth";
    /**
     * CertificateSource value the blocking fetchKey accepts besides an empty one; any other value
     * fetches nothing.
     */
    private static final String DERIVED_CREDENTIALS = "DerivedCredentials";

    /**
     * Non-blocking variant that never waits on mLatch. Any non-empty CertificateSource selects
     * derived credentials, not only DERIVED_CREDENTIALS. Otherwise both issuer and token must be
     * non-empty. If neither case holds, nothing is fetched and mCallBack is never called.
     */
    public static void fetchKey(final Context context, SDKContextHelper.AWContextCallBack mCallBack, final SDKConfiguration sdkConfig)
    {
        SDKContextHelper mContextHelper = new SDKContextHelper();

        final String mCertIssuer = sdkConfig.getValue("CertificatesV2", "CertificateIssuer");
        final String mIssuerToken = sdkConfig.getValue("CertificatesV2", "IssuerToken");
        final String mCertSource = sdkConfig.getValue("CertificatesV2", "CertificateSource");

        if (!TextUtils.isEmpty(mCertSource))
        {
            mContextHelper.fetchCertificateFromDerivedCredentials(0, context, new DerivedKeyCallback(mCallBack));
        }
        else if (!TextUtils.isEmpty(mCertIssuer) && !TextUtils.isEmpty(mIssuerToken))
        {
            // Fetches under the same alias that getKey later loads, so the wrapper callback can
            // return the stored keystore.
            mContextHelper.fetchCertificate(0, context, "awIACertAuthAlias", mCertIssuer, mIssuerToken, new ConsoleKeyCallback(mCallBack));
        }
    }

    @SuppressLint("NewApi")
    static void getCertChainAndAuth(String pAlias, Context pContext, Object pObject)
    {
        X509Certificate[] aX509Certs = null;
        PrivateKey aPrivateKey = null;

        try
        {
            aX509Certs = KeyChain.getCertificateChain(pContext, pAlias);

            if (null == aX509Certs)
            {
                Logger.d(TAG, "X509 chain is null");
                if (pObject instanceof ClientCertRequest)
                {
                    ((ClientCertRequest) pObject).ignore();
                }
            }
            else
            {
                aPrivateKey = KeyChain.getPrivateKey(pContext, pAlias);
                // Any request object that is not a ClientCertRequestHandler is cast to
                // ClientCertRequest, so pObject must be one of those two types.
                if (pObject instanceof ClientCertRequestHandler)
                {
                    ((ClientCertRequestHandler) pObject).proceed(aPrivateKey, aX509Certs);
                }
                else
                {
                    ((ClientCertRequest) pObject).proceed(aPrivateKey, aX509Certs);
                }
            }
        }
        catch (KeyChainException| InterruptedException e)
        {
            Logger.e(TAG, "Unable to do cert auth from keychain ", e);
        }

    }

    public static void authHandlerWithCertFromKeyChain(final Context pContext, Object pObject)
    {
        // pContext must be an Activity because of the cast. The picker offers no key-type filter,
        // uses host "localhost", port -1 and suggested alias "tomcat", and KeyChainAliasHandler
        // delivers the user's choice.
        KeyChain.choosePrivateKeyAlias((Activity) pContext, new KeyChainAliasHandler(
                pContext, pObject), new String[0], null, "localhost", -1, "tomcat");
    }

    @SuppressLint("NewApi")
    public static void authHandlerWithCertFromKeyStore(KeyStore pKeyStore, Object pObject)
    {
        PrivateKey aPrivateKey = null;
        X509Certificate[] aX509Certs = null;
        try
        {
            // A null keystore or request returns without answering anything.
            if (null == pKeyStore || null == pObject)
            {
                return;
            }

            Enumeration<String> aAliasEnum = pKeyStore.aliases();
            while (aAliasEnum.hasMoreElements())
            {
                String aAlias = aAliasEnum.nextElement();
                // Only the first key entry in alias enumeration order is used; certificate-only
                // entries are skipped.
                if (pKeyStore.isKeyEntry(aAlias))
                {
                    final KeyStore.PrivateKeyEntry privKeyEntry = (KeyStore.PrivateKeyEntry) pKeyStore.getEntry(aAlias, null);
                    aPrivateKey = privKeyEntry.getPrivateKey();
                    Certificate[] aChain = privKeyEntry.getCertificateChain();
                    aX509Certs = (X509Certificate[]) aChain;
                    break;
                }
            }

            // When no key entry exists, a ClientCertRequest is ignored and a
            // ClientCertRequestHandler is left unanswered.
            if (null != aPrivateKey && null != aX509Certs)
            {
                // Reading element 0 expects a non-empty chain; an empty one throws into the catch
                // below.
                Logger.d(TAG, "proceeding with Cet" + aX509Certs[0].getSubjectDN());
                if (pObject instanceof ClientCertRequestHandler)
                {
                    ((ClientCertRequestHandler) pObject).proceed(aPrivateKey, aX509Certs);
                }
                else
                {
                    ((ClientCertRequest) pObject).proceed(aPrivateKey, aX509Certs);
                }
            }
            else if (pObject instanceof ClientCertRequest)
            {
                Logger.d(TAG, "proceeding with ignore");
                ((ClientCertRequest) pObject).ignore();
            }
        }catch (Exception e)
        {
            // Every exception, including a failed cast of the entry or the request, is only logged
            // and leaves the request unanswered.
            Logger.e(TAG,"exception while handling authintication",e);
        }

    }

    private static void fetchCertificateFromConsole(final Context context, final SDKContextHelper contextHelper, String certIssuer, String issuerToken)
    {
        // The latch is created before the fetch starts, so a callback that arrives straight away
        // already finds it.
        mLatch = new CountDownLatch(1);

        try
        {
            contextHelper.fetchCertificate(0, context,
                    "awIACertAuthAlias", certIssuer, issuerToken, new ConsoleLatchCallback());

            // The await result is not checked. Because a failure never counts down, a failed fetch
            // blocks the full 10000 ms, and fetchKey then reads storage regardless.
            mLatch.await(10000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            Logger.e(TAG, e);
        }

        // Clearing the latch turns callbacks that arrive after the timeout into no-ops.
        mLatch = null;

    }

    private static void fetchCertificateFromDerivedCredentials(final Context context,
                                                              final SDKContextHelper contextHelper)
    {
        // Same latch pattern as the console fetch, released by LatchReleaseCallback.
        mLatch = new CountDownLatch(1);

        try
        {
            contextHelper.fetchCertificateFromDerivedCredentials(0, context, new LatchReleaseCallback());

            mLatch.await(10000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            Logger.e(TAG, e);
        }

        mLatch = null;

    }

    /**
     * Synchronized so that only one blocking fetch at a time owns the shared static latch.
     */
    public synchronized static KeyStore fetchKey(Context pContext, boolean forceFetch)
    {
        if(!isCertAuthEnabled())
        {
            return null;
        }

        // Example: with forceFetch false and a stored keystore, the stored one is returned with no
        // fetch. With forceFetch true, a new fetch always runs first.
        if (!forceFetch)
        {
            KeyStore keyStore = getKey();
            if (keyStore != null)
            {
                return keyStore;
            }
        }

        // Fetch a new certificate from the configured source

        final SDKContextHelper contextHelper = new SDKContextHelper();

        final SDKConfiguration sdkConfig = SDKContextManager.getSDKContext().getSDKConfiguration();

        final String certIssuer = sdkConfig.getValue("CertificatesV2", "CertificateIssuer");
        final String issuerToken = sdkConfig.getValue("CertificatesV2", "IssuerToken");
        final String certSource = sdkConfig.getValue("CertificatesV2", "CertificateSource");

        // Example: source empty and issuer set leads to the console fetch; source
        // "DerivedCredentials" leads to derived credentials; source "Other" is only logged, and
        // the existing stored keystore, if any, is still returned.
        if (TextUtils.isEmpty(certSource))
        {
            fetchCertificateFromConsole(pContext, contextHelper, certIssuer, issuerToken);
        }
        else if (DERIVED_CREDENTIALS.equals(certSource))
        {
            fetchCertificateFromDerivedCredentials(pContext, contextHelper);
        }
        else
        {
            Logger.e(TAG, "Unknown certificate provider");
        }

        // Returns null when nothing is stored, for example after a timeout or a failed fetch.
        return getKey();
    }

    public static KeyStore getKey()
    {
        // Reads the fixed alias "awIACertAuthAlias" from the SDK certificate store.
        CertificateStore keyStore = SDKContextManager.getSDKContext().getKeyStore();

        KeyStore mKeyStore = null;

        if (keyStore.hasCertificate("awIACertAuthAlias"))
        {
            try
            {
                mKeyStore = keyStore.loadKeyStore("awIACertAuthAlias");
                if (mKeyStore != null)
                {
                    Logger.d(TAG, "Returning Key Store");
                }
            }
            catch (CertificateException | KeyStoreException e1)
            {
                // A load failure is only logged, so callers see null just as if no certificate
                // were stored.
                Logger.e(TAG, e1);
            }

        }
        return mKeyStore;
    }

    public static boolean isCertAuthEnabled()
    {
        // Enabled when either issuer or source is non-empty; the issuer token is not checked here.
        // Any exception during the lookup leaves the result false.
        boolean isEnabled = false;
        try
        {
            SDKConfiguration sdkConfig = SDKContextManager.getSDKContext().getSDKConfiguration();

            final String certIssuer = sdkConfig.getValue("CertificatesV2", "CertificateIssuer");
            final String certSource = sdkConfig.getValue("CertificatesV2", "CertificateSource");
            if (TextUtils.isEmpty(certIssuer) && TextUtils.isEmpty(certSource))
            {
                isEnabled = false;
            }
            else
            {
                isEnabled = true;
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "Error in Cert Enabled Check", e);
        }

        Logger.d(TAG, "Cert Auth Status " + isEnabled);

        return isEnabled;
    }

}
