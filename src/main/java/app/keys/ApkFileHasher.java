package app.keys;

/**
 * The names of the dex files (classes*.dex) in the app's package file, whose digests are checked.
 */
class ApkFileHasher extends ApkEntryEnumeration {

    ApkFileHasher() {
        super("classes");
    }
}
