package com.lanrilor.emailcommon;

import com.lanrilor.email.Email;

import java.io.File;

/**
 * The directory for the app's temporary files: its cache directory.
 */
public final class TempDirectory {

    private TempDirectory() {
    }

    public static File getTempDirectory() {
        return Email.getAppContext().getCacheDir();
    }
}
