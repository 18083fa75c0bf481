/*
 * Base for search engines. It holds the executor, the paired future and requester lists, and the
 * fixed package-to-path map that subclasses read in search. createBundle seeds each request's
 * arguments with the query text.
 */
package com.lanrilor.search.core;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.search.SearchQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class SearchEngine
{
    /**
     * The pool runs one to three threads with a ten-slot queue. Because allowCoreThreadTimeOut is
     * set below, even the core thread ends after a minute idle. A submit beyond three running and
     * ten queued tasks is rejected.
     */
    final ExecutorService executor = new ThreadPoolExecutor(1, 3, 1L, TimeUnit.MINUTES, new ArrayBlockingQueue(10));
    final List<Future<?>> futures = new ArrayList();
    final List<SearchRequester> requesters = new ArrayList();
    final Map<String, String> packagePaths = new HashMap();

    public SearchEngine()
    {
        this.packagePaths.put("com.sample.airwatchsdk", "SDK App");
        this.packagePaths.put("com.lanrilor.email", "Lanrilor Inbox");
        this.packagePaths.put("com.lanrilor.browser", "Browser");
        ((ThreadPoolExecutor)this.executor).allowCoreThreadTimeOut(true);
    }

    static Bundle createBundle(SearchQuery query) {
        Bundle bundle = new Bundle();
        bundle.putString("query", query.getText());
        return bundle;
    }

    public abstract void search(SearchQuery query, Context context);
}
