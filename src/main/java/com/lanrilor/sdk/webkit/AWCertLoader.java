/*
 * A singleton that gets a client certificate from SDKManager and turns it into a PKCS12 KeyStore
 * cached in a static field. getClientCaAuthKeyStore requests certificates, then blocks the caller
 * for up to 30 seconds on a latch. The latch is released by onCertificateListReceived, which
 * stores the list. init must supply a manager first; otherwise the request fails inside the try
 * and null is returned.
 */
package com.lanrilor.sdk.webkit;

import android.util.Log;

import com.lanrilor.bizlib.model.CertificateDefinition;
import com.lanrilor.sdk.ICertificateReceiverCallback;
import com.lanrilor.sdk.SDKManager;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AWCertLoader
  implements ICertificateReceiverCallback
{
  private static AWCertLoader instance = null;
  private static SDKManager mSdkManager = null;
  private static KeyStore mKeyStore = null;
  private List<CertificateDefinition> mCertList;
  private CountDownLatch mLatch;
  
  private AWCertLoader() {}
  
  /**
   * Loads the certificate bytes with the definition's password. A load failure is only logged, and
   * the return value is whatever was assigned before the failure.
   */
  private static synchronized KeyStore getKeyStoreFromCertificate(CertificateDefinition definition)
  {
    KeyStore keyStore = null;
    try
    {
      keyStore = KeyStore.getInstance("PKCS12");
      keyStore.load(new ByteArrayInputStream(definition.getCertificateData()), definition.getPassword().toCharArray());
    }
    catch (Exception e)
    {
      Log.e("LanriLorSDK", "CertAuth:", e);
    }
    return keyStore;
  }
  
  public static synchronized AWCertLoader init(SDKManager sdkManager)
  {
    // The field is assigned before the null check, so a null argument clears the stored manager
    // before throwing. Later calls replace the manager but keep the same instance.
    mSdkManager = sdkManager;
    if (mSdkManager == null) {
      throw new IllegalArgumentException("SdkManager not initialised");
    }
    if (instance == null) {
      instance = new AWCertLoader();
    }
    return instance;
  }
  
  public KeyStore getClientCaAuthKeyStore(boolean forceRefresh)
  {
    try
    {
      // The cached store is reused unless forceRefresh is true.
      if ((mKeyStore != null) && (!forceRefresh))
      {
        Log.i("LanriLorSDK", "CertAuth: Returning Cached Key");
        return mKeyStore;
      }
      // The latch exists before the request, so a callback that arrives during requestCertificates
      // still counts it down.
      this.mLatch = new CountDownLatch(1);
      mSdkManager.requestCertificates(this);
      Log.i("LanriLorSDK", "CertAuth: Requesting Key");
      // wait for onCertificateListReceived, at most 30 seconds
      this.mLatch.await(30000L, TimeUnit.MILLISECONDS);
      // The await result is ignored: after a timeout the code goes on with whatever mCertList
      // holds, which may be a list from an earlier request. Clearing the latch makes late
      // callbacks skip countDown.
      this.mLatch = null;
      if ((this.mCertList != null) && (!this.mCertList.isEmpty()))
      {
        Log.i("LanriLorSDK", "CertAuth: Cetificate list Received " + this.mCertList.size());
        // Only the first definition is used, and its result is cached even when it is null.
        KeyStore keyStore = getKeyStoreFromCertificate((CertificateDefinition)this.mCertList.get(0));
        mKeyStore = keyStore;
        return keyStore;
      }
    }
    catch (Exception e)
    {
      Log.e("LanriLorSDK", "CertAuth: ", e);
    }
    // Null is returned for a null or empty list, a timeout with no list, or any exception,
    // including interruption of the wait.
    return null;
  }
  
  @Override
  public void onCertificateListReceived(List<CertificateDefinition> certList)
  {
    this.mCertList = certList;
    Log.i("LanriLorSDK", "CertAuth: Receiving Certificate Call Back");
    // A callback that comes outside a request only stores the list.
    if (this.mLatch != null) {
      this.mLatch.countDown();
    }
  }
}
