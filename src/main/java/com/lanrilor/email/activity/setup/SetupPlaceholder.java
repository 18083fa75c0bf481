/*
 * Empty package-private class with only a no-argument constructor and no behavior.
 */
package com.lanrilor.email.activity.setup;

class SetupPlaceholder {
    SetupPlaceholder() {
    }
}
