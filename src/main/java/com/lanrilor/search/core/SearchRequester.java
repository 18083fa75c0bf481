/*
 * Runnable that performs one content-provider search for a single package and hands the result to
 * the search manager on the main thread. run builds a content URI from the package name and path
 * in its argument bundle, appends every bundle entry as a query parameter, and queries the
 * resolver. The canceled flag, set by an engine from another thread, is checked before the query
 * and again after it returns.
 */
package com.lanrilor.search.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.search.AWSearchManager;
import com.lanrilor.search.SearchCursor;
import com.lanrilor.search.SearchQuery;
import com.lanrilor.util.Logger;

import java.util.Iterator;

public class SearchRequester implements Runnable
{
    private boolean canceled;
    final Bundle arguments;
    private final Context context;
    private Uri uri;

    public SearchRequester(Bundle arguments, Context context) {
        this.arguments = arguments;
        this.context = context;
    }

    public final void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void run() {
        final String packageName = this.arguments.getString("packageNames");
        String path = this.arguments.getString("path");
        Logger.info("Starting search for " + packageName);
        Uri.Builder builder = Uri.parse("content://" + packageName + ".SearchProvider").buildUpon().appendPath("search").appendPath(path);
        Iterator keyIterator = this.arguments.keySet().iterator();

        // The loop also covers packageNames and path, so both are sent as query parameters
        // alongside query.
        while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            builder.appendQueryParameter(key, this.arguments.getString(key));
        }

        this.uri = builder.build();
        if(this.canceled) {
            Logger.info("Search is canceled for " + packageName);
        } else {
            try {
                final Cursor cursor = this.context.getContentResolver().query(this.uri, (String[])null, (String)null, (String[])null, (String)null);
                if(cursor != null) {
                    // A cancel that arrived during the query closes the cursor here; otherwise the
                    // cursor stays open for the delivered result.
                    if(this.canceled) {
                        Logger.info("Search canceled for " + packageName);
                        cursor.close();
                    } else {
                        Logger.info("Search result received for " + packageName + "with count " + cursor.getCount());
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            public void run() {
                                // An empty cursor is delivered as null. The query text is rebuilt
                                // from the bundle, with a default when the key is absent.
                                AWSearchManager.getInstance().deliverResults(cursor.getCount() > 0?new SearchCursor(cursor, (new SearchQuery.QueryBuilder()).setText(arguments.getString("query", "")).build()):null);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Logger.error("Search failed for " + packageName + e.getMessage());
            }

        }
    }
}
