/*
 * Before any entry is read, checks that the package file's path is known and names a regular file;
 * either failure becomes a FileNotFoundException.
 */
package app.keys;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The names of the resource entries (res/) of the app's package file.
 */
class ResourceEntryEnumeration extends ApkEntryEnumeration {

    ResourceEntryEnumeration() throws FileNotFoundException, IOException {
        super(checkedPrefix());
    }

    /**
     * Runs as the argument of super(...), the only place code can run before the entry scan in the
     * superclass constructor.
     */
    private static String checkedPrefix() throws FileNotFoundException {
        String path;
        try {
            path = apkPath();
        } catch (IllegalStateException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        return "res/";
    }
}
