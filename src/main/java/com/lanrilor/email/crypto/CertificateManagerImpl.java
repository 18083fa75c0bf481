/*
 * Parses certificate material, either a PKCS12 keystore or a single X.509 certificate, and stores
 * it per alias through a CertificateStore. The leaf certificate, private key and chain are
 * Java-serialized with ObjectSerializer on the way in, and turned back into objects by the
 * getters. The constructor creates the store and then runs migrateLegacyKeystore, which imports
 * one certificate from the legacy settings string through addCertificate and deletes the old
 * keystore file. Trust status calls go straight to the store.
 */
package com.lanrilor.email.crypto;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.lanrilor.email.AppConfig;
import com.lanrilor.email.utility.LanriLorEmailEnums;
import com.lanrilor.emailcommon.utility.ObjectSerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * Certificate manager that parses certificates and keeps them in a {@link CertificateStore}.
 */
public class CertificateManagerImpl implements CertificateManager {

  /**
   * Created in the constructor; every read and write of certificate data goes through it.
   */
  private CertificateStore storage;
  private Context context;
  private String alias;

  private static final String TAG = CertificateManagerImpl.class.getSimpleName();

  /**
   * Storage and context are assigned before migration because migration uses both. A migration
   * failure is only logged, so construction still succeeds.
   */
  public CertificateManagerImpl(Context context) {
    storage = new CertificateDataStore(context);
    this.context = context;
    try {
      migrateLegacyKeystore();
    } catch (Exception e) {
      Log.e(TAG, "Error migrating keys", e);
    }
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  @Override
  public boolean addCertificate(String alias, CertType certType, byte[] rawBytes, char[] password) {
    // The password is not checked here. For PKCS12 input it is passed to the keystore load; other
    // types ignore it.
    if (null == alias || null == certType || null == rawBytes) {
      Log.e(TAG, "addCertificate Invalid arguments");
      return false;
    }

    byte[][] parsedCerts;
    // Any failure while parsing, such as a wrong password or corrupt bytes, returns false before
    // anything is saved.
    try {
      parsedCerts = parseCertificates(certType, rawBytes, password);
    } catch (Exception e) {
      Log.e(TAG, "Error parsing certificate", e);
      return false;
    }

    // parsedCerts always has three slots: leaf, key and chain. A slot whose piece was not found
    // keeps the one-element array created in parseCertificates, so the store never receives a null
    // for these three.
    return storage.saveCertificate(alias, certType, rawBytes, parsedCerts[0], parsedCerts[1], parsedCerts[2]);
  }

  @Override
  public boolean deleteCertificate(String alias) {
    if (null == alias) {
      Log.e(TAG, "removeCertificate Invalid arguments");
      return false;
    }
    return storage.deleteCertificate(alias);
  }

  @Override
  public X509Certificate getCertificate(String alias) {
    if (null == alias) {
      Log.e(TAG, "getCertByAlias Invalid arguments");
      return null;
    }

    // The bytes are the serialized leaf certificate written by parseCertificates. The method
    // returns null when the alias has no entry or the bytes cannot be deserialized.
    byte[] certBytes = storage.getCertBytes(alias);

    if (certBytes != null) {
      try {
        return (X509Certificate) ObjectSerializer.deserialize(certBytes);
      } catch (IOException e) {
        Log.e(TAG, "Could not retrieve X509Cert", e);
      } catch (ClassNotFoundException e) {
        Log.e(TAG, "Could not retrieve X509Cert", e);
      }
    }

    return null;
  }

  @Override
  public X509Certificate[] getCertificateChain(String alias) {
    if (null == alias) {
      Log.e(TAG, "getCertChainByAlias Invalid arguments");
      return null;
    }

    byte[] certChainBytes = storage.getCertChainBytes(alias);
    if (certChainBytes != null) {
      try {
        // The chain is stored as one serialized X509Certificate[] array, not as separate
        // certificates.
        return (X509Certificate[]) ObjectSerializer.deserialize(certChainBytes);
      } catch (IOException e) {
        Log.e(TAG, "Could not retrieve certificate chain", e);
      } catch (ClassNotFoundException e) {
        Log.e(TAG, "Could not retrieve certificate chain", e);
      }
    }

    return null;
  }

  @Override
  public PrivateKey getPrivateKey(String alias) {
    if (null == alias) {
      Log.e(TAG, "getPrivateKey Invalid arguments");
      return null;
    }

    byte[] keyBytes = storage.getPrivateKeyBytes(alias);

    if (keyBytes != null) {
      try {
        return (PrivateKey) ObjectSerializer.deserialize(keyBytes);
      } catch (IOException e) {
        Log.e(TAG, "Could not retrieve private key", e);
      } catch (ClassNotFoundException e) {
        Log.e(TAG, "Could not retrieve private key", e);
      }
    }

    return null;
  }

  @Override
  public int setTrustStatus(String alias, LanriLorEmailEnums.CertTrustStatus trustStatus) {
    // There is no null check on the alias here; the result and any validation come from the store.
    return storage.setTrustStatus(alias, trustStatus);
  }

  @Override
  public LanriLorEmailEnums.CertTrustStatus getTrustStatus(String alias) {
    return storage.getTrustStatus(alias);
  }

  /**
   * Parses a PKCS12 keystore held in memory. A wrong password or malformed data makes load throw,
   * and addCertificate catches that and reports false.
   */
  private KeyStore loadKeyStore(byte[] bytes, char[] password) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    ByteArrayInputStream inputStream = null;
    try {
      inputStream = new ByteArrayInputStream(bytes);
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(inputStream, password);
      return store;
    } finally {
      if (null != inputStream) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Returns the key of the first key entry in alias enumeration order, or null if there is none.
   * The keystore password is also used as the key password.
   */
  private PrivateKey findPrivateKey(KeyStore keyStore, char[] password) throws KeyStoreException, NoSuchAlgorithmException,
      UnrecoverableKeyException {
    Enumeration<String> aliases = keyStore.aliases();
    while (aliases.hasMoreElements()) {
      String alias = aliases.nextElement();
      if (keyStore.isKeyEntry(alias)) {
        return (PrivateKey) keyStore.getKey(alias, password);
      }
    }

    return null;
  }

  /**
   * The leaf is the certificate of the same first key entry that findKeyAlias picks. It is null
   * when the store has no key entry.
   */
  private X509Certificate getLeafCertificate(KeyStore keyStore) throws KeyStoreException {

    X509Certificate leafCert = null;
    String keyAlias = findKeyAlias(keyStore);
    if (null != keyAlias) {
      leafCert = (X509Certificate) keyStore.getCertificate(keyAlias);
    }
    return leafCert;
  }

  /**
   * getCertificateChain returns Certificate[]. If its runtime type is already X509Certificate[],
   * it is reused; otherwise each element is cast into a new array. The result is null when there
   * is no key entry or the chain is empty.
   */
  private X509Certificate[] extractCertificateChain(KeyStore keyStore) throws KeyStoreException {
    X509Certificate[] chain = null;
    String keyAlias = findKeyAlias(keyStore);
    if (null != keyAlias) {
      Certificate[] certChain = keyStore.getCertificateChain(keyAlias);
      if (certChain != null && certChain.length > 0) {
        if (certChain instanceof X509Certificate[]) {
          chain = (X509Certificate[]) certChain;
        } else {
          chain = new X509Certificate[certChain.length];
          for (int i = 0; i < certChain.length; i++) {
            chain[i] = (X509Certificate) certChain[i];
          }
        }
      }
    }

    return chain;
  }

  /**
   * Uses the same first-key-entry rule as findPrivateKey, so the leaf, key and chain all come from
   * one entry.
   */
  String findKeyAlias(KeyStore keyStore) throws KeyStoreException {
    Enumeration<String> aliases = keyStore.aliases();
    while (aliases.hasMoreElements()) {
      String alias = aliases.nextElement();
      if (keyStore.isKeyEntry(alias)) {
        return alias;
      }
    }
    return null;
  }

  /**
   * PKCS12 input yields all three pieces. Any other type is read as one X.509 certificate, and the
   * key and chain stay null.
   */
  private byte[][] parseCertificates(CertType certType, byte[] bytes, char[] password) throws IOException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

    X509Certificate leafCert;
    PrivateKey privateKey = null;
    X509Certificate[] chain = null;

    if (CertType.PKCS12 == certType) {
      KeyStore keyStore = loadKeyStore(bytes, password);
      leafCert = getLeafCertificate(keyStore);
      privateKey = findPrivateKey(keyStore, password);
      chain = extractCertificateChain(keyStore);
    } else {
      ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
      CertificateFactory factory = CertificateFactory.getInstance("X509");
      leafCert = (X509Certificate) factory.generateCertificate(inputStream);
    }

    // Each slot starts as a one-byte array and is replaced only when the matching piece exists.
    byte[][] ret = new byte[3][1];

    if (null != leafCert)
      ret[0] = ObjectSerializer.serialize(leafCert);

    if (null != privateKey)
      ret[1] = ObjectSerializer.serialize(privateKey);

    if (null != chain)
      ret[2] = ObjectSerializer.serialize(chain);

    return ret;
  }

  public void migrateLegacyKeystore() {

    // The file is looked up in the app's private files directory, both for the existence check and
    // for the delete below.
    final String keystoreName = "awemail.keystore";

    // If no keystore, no migration will occur
    if (!fileExists(context, keystoreName)) {
      Log.i(TAG, "Nothing to migrate");
      return;
    }

    AppConfig config = AppConfig.getInstance();

    // If legacy data exists, import its certificate
    String data = config.getLegacySettings();

    if (null != data) {
      // The legacy string is split on ":-:". Token 11 is used as the keystore password, token 12
      // as the alias and token 13 as Base64 certificate data. The literal text "null" becomes
      // null. Fewer than 14 tokens throws, which the constructor's catch absorbs.
      String[] tokens = data.split(":-:");
      String univ = nullIfLiteralNull(tokens[11]);
      String certificateAlias = nullIfLiteralNull(tokens[12]);
      String certificateData = tokens[13];
      byte[] bytes = Base64.decode(certificateData, Base64.DEFAULT);

      // The import is skipped when the alias token was the literal "null".
      if (null != certificateAlias)
        addCertificate(certificateAlias, CertType.PKCS12, bytes, univ.toCharArray());
    }

    // The keystore file is deleted whether or not the import succeeded. After that, later calls
    // return early with "Nothing to migrate".
    File file = new File(context.getFilesDir(), keystoreName);
    if (file.exists())
      file.delete();
  }

  private boolean fileExists(Context context, String fileName) {

    String[] files = context.fileList();

    // A null file list counts as the file being absent.
    return (files == null) ? false : Arrays.asList(files).contains(fileName);
  }

  private String nullIfLiteralNull(String string) {
    // The argument must be non-null. Only the exact text "null" is mapped to null.
    return string.equals("null") ? null : string;
  }

  /**
   * Persists, per alias, the raw input bytes together with the three serialized blobs produced by
   * parseCertificates, plus a trust status.
   */
  interface CertificateStore {
    public boolean saveCertificate(String alias, CertType certType, byte[] rawBytes, byte[] leafCertBytes,
        byte[] privateKeyBytes, byte[] certChainBytes);

    public boolean deleteCertificate(String alias);

    public int setTrustStatus(String alias, LanriLorEmailEnums.CertTrustStatus trustStatus);

    public LanriLorEmailEnums.CertTrustStatus getTrustStatus(String alias);

    public byte[] getCertBytes(String alias);

    public byte[] getPrivateKeyBytes(String alias);

    public byte[] getCertChainBytes(String alias);

  }

}
