/*
 * Wraps a digest so it works as a key both in hash maps, through content-based equals and
 * hashCode, and in sorted maps, through compareTo.
 */
package app.keys;

import java.util.Arrays;

/**
 * A digest used as a map key: equal bytes are equal keys, ordered byte by byte.
 */
class DigestKey implements Comparable<DigestKey> {
    private final byte[] digest;

    DigestKey(byte[] digest) {
        // The array is stored without a copy, so changing it afterwards changes this key.
        this.digest = digest;
    }

    @Override
    public int compareTo(DigestKey other) {
        int length = Math.min(digest.length, other.digest.length);
        for (int i = 0; i < length; i++) {
            // Bytes are compared unsigned, so 0x80 ranks above 0x7f.
            int difference = (digest[i] & 0xff) - (other.digest[i] & 0xff);
            if (difference != 0) {
                return difference;
            }
        }
        // When one digest is a prefix of the other, the shorter one sorts first.
        return digest.length - other.digest.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DigestKey && Arrays.equals(digest, ((DigestKey) other).digest);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(digest);
    }
}
