package app.keys;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The names of the entries of the app's own package file that start with a prefix (all of them
 * by default). The package file is the one the app's classes are loaded from.
 */
class ApkEntryEnumeration implements Enumeration<String> {
    private final Iterator<String> names;

    ApkEntryEnumeration() {
        this("");
    }

    ApkEntryEnumeration(String prefix) {
        List<String> found = new ArrayList<>();
        try (ZipFile apk = new ZipFile(apkPath())) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix)) {
                    found.add(name);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        names = found.iterator();
    }

    /**
     * @throws IllegalStateException when the classes do not come from a package file
     */
    static String apkPath() {
        URL manifest = ApkEntryEnumeration.class.getClassLoader().getResource("AndroidManifest.xml");
        if (manifest == null || !"jar".equals(manifest.getProtocol())) {
            throw new IllegalStateException("the app's package file is not known");
        }
        String path = manifest.getPath();
        return path.substring("file:".length(), path.indexOf("!/"));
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
