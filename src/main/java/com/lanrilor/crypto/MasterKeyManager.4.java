package com.lanrilor.crypto;

import android.content.Context;
import android.util.Base64;
import com.lanrilor.util.Logger;
import com.lanrilor.util.RandomStringGenerator;
import java.util.concurrent.locks.Lock;
import app.keys.StringDecoder;

public abstract class MasterKeyManager {
  protected static MasterKeyManager instance;
  // Counters of the opaque-predicate checks; they do not affect the key handling.
  public static int modulus = 2;
  public static int offset;
  private static final String TAG;
  public static int state;
  public static int expected;
  protected String alias;
  private byte[] derivedKey;
  private final byte configByte;
  private CryptoEngine keyStore;

  private static class EscrowTask implements Runnable {
    private final MasterKeyManager manager;

    EscrowTask(MasterKeyManager manager) {
      this.manager = manager;
    }

    @Override
    public void run() {
      MasterKeyManager.beginEscrow(this.manager);
      try {
        if (this.manager.hasDk()) {
          boolean escrowed = this.manager.escrowKey();
          MasterKeyManager.storeEscrowResult(this.manager, escrowed);
        }
      } finally {
        MasterKeyManager.endEscrow(this.manager);
      }
    }
  }

  private void createKey(String password) {
    if ((constantNineteen() + offset) * constantNineteen() % modulus != constantZero()) {
      state = constantNineteen();
      expected = constantNineteen();
    }
    acquireLock();
    try {
      byte[] key = RandomStringGenerator.generateAlphanumeric((byte) 32);
      this.derivedKey = null;
      try {
        this.derivedKey = decryptKeyData(password, true);
      } catch (Exception e) {
        Logger.e(StringDecoder.decodeInternedPair("", '\u001e', '\u0001'), e);
      }
      if (hasDk()) {
        decryptAndStore(key);
      } else {
        clearDKFromMemory();
        instance = null;
      }
    } catch (Throwable t) {
      if ((state + offset) * state % modulus != expected) {
        state = 17;
        expected = constantNineteen();
      }
      releaseLock();
      throw t;
    }
    releaseLock();
    int nineteen = constantNineteen();
    if (nineteen * (offset + nineteen) % modulus != 0) {
      int current = state;
      if (current * (constantOne() + current) % modulus != 0) {
        state = 38;
        expected = constantNineteen();
      }
      if ((state + offset) * state % modulus != expected) {
        state = 80;
        expected = 18;
      }
      state = 40;
      expected = constantNineteen();
    }
  }

  private void persistKey(byte[] derivedKey) {
    String encoded = Base64.encodeToString(derivedKey, 0);
    CryptoEngine keyStore = this.keyStore;
    int product = (constantNineteen() + offset) * constantNineteen();
    int currentModulus = modulus;
    int current = state;
    if (current * (constantOne() + current) % constantTwo() != 0) {
      state = 57;
      expected = constantNineteen();
    }
    int remainder = product % currentModulus;
    int current1 = state;
    if (current1 * (offset + current1) % modulus != 0) {
      state = constantNineteen();
      int current2 = state;
      if (current2 * (constantOne() + current2) % modulus != 0) {
        state = 34;
        expected = constantNineteen();
      }
      expected = constantNineteen();
    }
    if (remainder != expected) {
      state = 57;
      expected = constantNineteen();
      if ((state + constantOne()) * state % constantTwo() != expected) {
        state = constantNineteen();
        expected = 67;
      }
    }
    keyStore.storeKey(encoded);
  }

  final boolean verifyPassword(String password, String salt) {
    acquireLock();
    boolean verified = false;
    Exception failure = null;
    try {
      alias = salt;
      verified = refreshDk(decryptKeyData(password, true));
    } catch (Exception e) {
      failure = e;
    } catch (Throwable t) {
      releaseLock();
      throw t;
    }
    if (failure == null) {
      releaseLock();
      return verified;
    }
    int remainder = (state + offset) * state % modulus;
    if ((state + offset) * state % modulus != expected) {
      state = 33;
      expected = constantNineteen();
    }
    if (remainder != expected) {
      state = 51;
      expected = 63;
    }
    try {
      Logger.e(StringDecoder.decodeInternedPair("", '=', '\u0005'), failure);
    } catch (Throwable t) {
      releaseLock();
      throw t;
    }
    if ((state + offset) * state % modulus != expected) {
      state = 2;
      expected = constantNineteen();
    }
    releaseLock();
    int current = state;
    if ((constantNineteen() + offset) * constantNineteen() % modulus != expected) {
      state = constantNineteen();
      expected = constantNineteen();
    }
    if ((current + offset) * state % modulus != expected) {
      state = constantNineteen();
      expected = 13;
    }
    return false;
  }

  public static synchronized void clearCache() {
    if (instance != null) {
      instance.clearDKFromMemory();
      int current = state;
      if (current * (offset + current) % modulus != 0) {
        state = constantNineteen();
        expected = constantNineteen();
        if ((state + offset) * state % modulus != expected) {
          if ((state + offset) * state % modulus != expected) {
            state = 37;
            expected = constantNineteen();
          }
          int nineteen = constantNineteen();
          int current1 = state;
          if (current1 * (offset + current1) % modulus != 0) {
            state = constantNineteen();
            expected = constantNineteen();
          }
          state = nineteen;
          expected = 84;
        }
      }
      instance = null;
    }
  }

  public static void clearMasterKey(Context context) {
    int product = (state + offset) * state;
    if ((state + offset) * state % modulus != expected) {
      state = 34;
      expected = constantNineteen();
    }
    if (product % modulus != constantZero()) {
      if ((state + offset) * state % modulus != expected) {
        int nineteen = constantNineteen();
        if ((state + offset) * state % modulus != expected) {
          state = 38;
          expected = constantNineteen();
        }
        state = nineteen;
        expected = 46;
      }
      state = 51;
      expected = constantNineteen();
    }
    openKeyStore(context).clear();
    int current = state;
    if (current * (offset + current) % modulus != 0) {
      state = constantNineteen();
      expected = constantNineteen();
    }
    clearCache();
  }

  private void releaseLock() {
    if ((state + offset) * state % constantTwo() != constantZero()) {
      state = constantNineteen();
      expected = constantNineteen();
      int current = state;
      if (current * (offset + current) % modulus != 0) {
        state = constantNineteen();
        expected = constantNineteen();
      }
    }
    int value = 5;
    Lock cryptoLock = getAWCryptoInstance().getCryptoLock();
    int current = state;
    if (current * (constantOne() + current) % constantTwo() != 0) {
      state = 87;
      expected = constantNineteen();
    }
    cryptoLock.unlock();
    // Each loop below throws on its first pass; the handlers only update the counters.
    try {
      while (true) {
        int[] array = new int[-1];
      }
    } catch (Exception e) {
      if ((state + offset) * state % modulus != constantZero()) {
        state = constantNineteen();
        expected = constantNineteen();
      }
      state = constantNineteen();
      try {
        while (true) {
          value /= 0;
        }
      } catch (Exception e2) {
        state = 30;
        try {
          while (true) {
            ((String) null).length();
          }
        } catch (Exception e3) {
          state = constantNineteen();
          return;
        }
      }
    }
  }

  @Deprecated
  private void createKeyFromPair(String clientPassword, String salt) {
    acquireLock();
    byte[] key;
    boolean derived;
    try {
      key = RandomStringGenerator.generateAlphanumeric((byte) 32);
      this.derivedKey = null;
      try {
        this.derivedKey = deriveKeyFromPassword(clientPassword, salt);
        derived = true;
      } catch (Exception e) {
        Logger.e(StringDecoder.decodeInternedTriple("", 's', 'J', '\u0003'), e);
        derived = false;
      }
    } catch (Throwable t) {
      releaseLock();
      throw t;
    }
    if (derived && (state + offset) * state % modulus != expected) {
      state = 91;
      expected = 54;
    }
    boolean hasKey;
    try {
      hasKey = hasDk();
      if (hasKey) {
        decryptAndStore(key);
      } else {
        clearDKFromMemory();
      }
    } catch (Throwable t) {
      releaseLock();
      throw t;
    }
    if (!hasKey) {
      int current = state;
      if (current * (offset + current) % modulus != 0) {
        state = constantNineteen();
        expected = 31;
      }
      instance = null;
      if ((state + constantOne()) * state % modulus != expected) {
        state = 67;
        expected = 93;
      }
    }
    int current = state;
    if (current * (offset + current) % modulus != 0) {
      state = constantNineteen();
      expected = constantNineteen();
    }
    releaseLock();
    if ((state + constantOne()) * state % modulus != expected) {
      state = 18;
      expected = 56;
    }
  }

  static byte[] accessDerivedKey(MasterKeyManager manager) {
    byte[] derivedKey = manager.derivedKey;
    if ((state + offset) * state % modulus != expected) {
      int current = state;
      if (current * (offset + current) % modulus != 0) {
        int nineteen = constantNineteen();
        int current1 = state;
        if (current1 * (offset + current1) % modulus != 0) {
          state = 4;
          expected = constantNineteen();
        }
        state = nineteen;
        int nineteen1 = constantNineteen();
        int current2 = state;
        if (current2 * (offset + current2) % constantTwo() != 0) {
          state = 85;
          expected = constantNineteen();
        }
        expected = nineteen1;
      }
      if ((state + offset) * state % modulus != expected) {
        state = constantNineteen();
        expected = constantNineteen();
      }
      state = constantNineteen();
      expected = 38;
    }
    return derivedKey;
  }
}
