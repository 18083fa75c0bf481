/*
 * Declares hashing of a file by a chosen algorithm, of plain bytes, and of bytes with a key.
 */
package com.lanrilor.crypto.openssl;

import java.io.File;

public interface DigestProvider {

    byte[] hashFile(File fileToDigest, OpenSSLHashAlgorithms algorithm);

    byte[] digest(byte[] model);

    byte[] digestWithKey(byte[] model, byte[] key);
}
