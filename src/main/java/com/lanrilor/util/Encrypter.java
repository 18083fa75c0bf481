/*
 * Builds a PBEWithMD5AndDES encrypt and decrypt cipher pair. The password and salt list come from
 * LanriLorDevice.getValues("encrypter"), and the key uses 19 iterations. initialized becomes true
 * only if key derivation and both cipher inits succeed.
 */
package com.lanrilor.util;

import com.lanrilor.core.LanriLorDevice;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

@java.lang.Deprecated
public class Encrypter
{
  private boolean initialized;
  private final String prefix;
  private final String suffix;
  private Cipher decryptCipher;
  private Cipher encryptCipher;

  public Encrypter()
  {
    this.prefix = "~~";
    this.suffix = "";

    this.initialized = false;
    String[] values = LanriLorDevice.getValues("encrypter");
    String password = values[0];
    // The second value is a comma-separated list. Each entry is read by Short.decode, which
    // accepts decimal, 0x or # hex and leading-zero octal, then cut to a byte, so "0xFF" becomes
    // 255 and then -1. This parsing runs outside the try, so a bad entry throws out of the
    // constructor.
    String[] stringByteArray = values[1].split(",");

    byte[] salt = new byte[stringByteArray.length];
    int byteArrayIndex = 0;
    for (String shortString : stringByteArray) {
      short shortValue = Short.decode(shortString).shortValue();
      salt[(byteArrayIndex++)] = (byte)shortValue;
    }

    int iterations = 19;
    try
    {
      KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterations);

      String algorithm = "PBEWithMD5AndDES";
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
      SecretKey key = keyFactory.generateSecret(keySpec);

      this.encryptCipher = Cipher.getInstance(key.getAlgorithm());
      this.decryptCipher = Cipher.getInstance(key.getAlgorithm());
      AlgorithmParameterSpec algorithmParameterSpec = new PBEParameterSpec(salt, iterations);

      // Mode 1 is ENCRYPT_MODE and mode 2 is DECRYPT_MODE, and both use the same key and salt
      // parameters.
      this.encryptCipher.init(1, key, algorithmParameterSpec);

      this.decryptCipher.init(2, key, algorithmParameterSpec);

      this.initialized = true;
    } catch (Exception e) {
      // Failures are only logged, which leaves initialized false and a cipher possibly unset.
      Logger.d("Encrypter exception: " + e.getMessage());
    }
  }
}
