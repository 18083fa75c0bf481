/*
 * Holds a static content Uri that setUri replaces; it stays null until set.
 */
package com.lanrilor.storage.schema;

import android.net.Uri;

public class PerAppDataUsage implements TableSchema.PerAppDataUsageColumns {

    public static Uri uri;

    public static void setUri(Uri contentUri) {
        uri = contentUri;
    }
}
