/*
 * Same shape as PerAppDataUsage for the Temp columns; uri stays null until setUri runs.
 */
package com.lanrilor.storage.schema;

import android.net.Uri;

public class PerAppDataUsageTemp implements TableSchema.PerAppDataUsageColumnsTemp {

    public static Uri uri;

    public static void setUri(Uri contentUri) {
        uri = contentUri;
    }
}
