/*
 * Runs one search across every package in the shared package-to-path map. It first cancels all
 * in-flight requesters and their futures, then submits a fresh SearchRequester for each map entry
 * to the engine's executor.
 */
package com.lanrilor.search.core;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.search.SearchQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;

public class ContainerSearchEngine extends SearchEngine
{
    @Override
    public final void search(SearchQuery query, Context context) {
        int index = 0;
        Iterator futureIterator = this.futures.iterator();

        while(futureIterator.hasNext()) {
            Future future = (Future)futureIterator.next();
            ((SearchRequester)this.requesters.get(index)).setCanceled(true);
            future.cancel(true);
            ++index;
        }

        this.requesters.clear();
        this.futures.clear();
        Iterator entryIterator = this.packagePaths.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            Bundle bundle = createBundle(query);
            bundle.putString("packageNames", (String)entry.getKey());
            bundle.putString("path", (String)entry.getValue());
            SearchRequester requester = new SearchRequester(bundle, context);
            this.requesters.add(requester);
            Future future = this.executor.submit(requester);
            this.futures.add(future);
        }

    }
}
