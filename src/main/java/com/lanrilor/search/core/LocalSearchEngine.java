/*
 * Searches only the calling app's own package by looking up that package's path and submitting one
 * requester. It does not cancel or clear earlier requesters and futures.
 */
package com.lanrilor.search.core;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.search.SearchQuery;

import java.util.concurrent.Future;

public class LocalSearchEngine extends SearchEngine
{
    @Override
    public final void search(SearchQuery query, Context context) {
        String packageName = context.getPackageName();
        Bundle bundle = createBundle(query);
        bundle.putString("packageNames", packageName);
        // If the package is not a key in the map, the path stored here is null.
        bundle.putString("path", (String)this.packagePaths.get(packageName));
        SearchRequester requester = new SearchRequester(bundle, context);
        this.requesters.add(requester);
        Future future = this.executor.submit(requester);
        this.futures.add(future);
    }
}
