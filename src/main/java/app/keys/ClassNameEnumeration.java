/*
 * Collects, once at construction, the class names from the dex file opened at the app's package
 * path that start with prefix and whose digest of salt followed by the name is a key in
 * knownDigests. It then hands them out in dex order through the two Enumeration methods. DigestKey
 * makes the lookup compare digest bytes by content. If any step fails, the list is emptied instead
 * of the error reaching the caller.
 */
package app.keys;

import dalvik.system.DexFile;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's class names that start with a prefix and whose salted digest is one of the known
 * digests. Empty when the classes or the digest algorithm cannot be read.
 */
class ClassNameEnumeration implements Enumeration<String> {
    private final Iterator<String> names;

    /**
     * Only the keys of knownDigests are checked; the Integer values are never read. For example,
     * with prefix "app." the name "app.Foo" is kept only if the digest of salt then "app.Foo" is a
     * known key.
     */
    ClassNameEnumeration(String prefix, Map<DigestKey, Integer> knownDigests, byte[] salt, String algorithm) {
        List<String> found = new ArrayList<>();
        DexFile dexFile = null;
        try {
            // The algorithm is looked up before the dex file is opened, so an unknown name fails
            // while there is still nothing to close.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            dexFile = new DexFile(ApkEntryEnumeration.apkPath());
            Enumeration<String> classes = dexFile.entries();
            while (classes.hasMoreElements()) {
                String name = classes.nextElement();
                digest.reset();
                digest.update(salt);
                // The name is turned into bytes with the platform's default charset, so the known
                // digests must have been made from the same bytes.
                digest.update(name.getBytes());
                // The digest is computed for every class, even one whose name fails the prefix
                // test.
                if (name.startsWith(prefix) && knownDigests.containsKey(new DigestKey(digest.digest()))) {
                    found.add(name);
                }
            }
        } catch (NoSuchAlgorithmException | IOException | RuntimeException e) {
            // Catching RuntimeException also covers the IllegalStateException from apkPath when
            // the classes do not come from a package file.
            found.clear();
        } finally {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException e) {
                    // A failed close also discards the names, even after a complete scan.
                    found.clear();
                }
            }
        }
        names = found.iterator();
    }

    @Override
    public boolean hasMoreElements() {
        return names.hasNext();
    }

    @Override
    public String nextElement() {
        return names.next();
    }
}
