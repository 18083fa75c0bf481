package com.lanrilor.email;

/**
 * Fix for the weakly seeded default SecureRandom of Android 4.1 to 4.3 (API 16 to 18). The
 * versions the app runs on seed their PRNG well, so there is nothing to change.
 */
final class PRNGFixes {

    private PRNGFixes() {
    }

    static void apply() {
    }
}
