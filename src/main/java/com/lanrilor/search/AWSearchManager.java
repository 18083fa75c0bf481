/*
 * A singleton that sends text searches through a Throttle to one of two lazily created engines.
 * search() builds a SearchQuery and stores it, with the context and type, in the single shared
 * callback, then triggers the throttle. When the throttle runs the callback, it looks up the
 * engine and calls its search. Because only one callback object exists, a later search replaces
 * the stored parameters of an earlier one. Engines hand results back through deliverResults to the
 * registered listener.
 */
package com.lanrilor.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.lanrilor.core.Throttle;
import com.lanrilor.search.core.ContainerSearchEngine;
import com.lanrilor.search.core.LocalSearchEngine;
import com.lanrilor.search.core.SearchEngine;
import com.lanrilor.util.Logger;
import com.google.common.annotations.VisibleForTesting;

public class AWSearchManager {
	/**
	 * Its fields are read only when run() executes, so they hold the values from the most recent
	 * set call.
	 */
	private class ThrottleCallback implements Runnable {

		private SearchQuery query;
		private Context context;
		private int type;

		public final void set(SearchQuery query, Context context, int type) {
			this.query = query;
			this.context = context;
			this.type = type;
		}

		@Override
		public void run() {

			getSearchEngine(type).search(query, context);
		}
	}

	// one slot each for the local (0) and container (1) engine
	private final SearchEngine[] engines = new SearchEngine[2];
	private final ThrottleCallback throttleCallback = new ThrottleCallback();
	private static final AWSearchManager instance = new AWSearchManager();
	private SearchResultListener resultListener;
	private String packageName;

	/**
	 * new Handler() binds to the Looper of the thread that first loads this class, so that thread
	 * must have a Looper.
	 */
	private final Throttle throttle = new Throttle(
			"Search", throttleCallback, new Handler());

	private AWSearchManager() {
	}

	public static AWSearchManager getInstance() {
		return instance;
	}

	/**
	 * Type 0 is local, 1 is container, and 2 is routed to the container engine. Any other type
	 * raises IllegalArgumentException. Engines are created on first request and then reused.
	 */
	@VisibleForTesting
	public final SearchEngine getSearchEngine(int type) {
		SearchEngine engine;
		try {
			// type 2 is served by the container engine
			if (type == 2) {
				engine = getSearchEngine(1);
				return engine;
			}
			engine = engines[type];
			if (engine == null) {
				switch (type) {
				case 0:
					engine = new LocalSearchEngine();
					break;
				case 1:
					engine = new ContainerSearchEngine();
					break;
				default:
					throw new IllegalArgumentException("Not a valid type");
				}
				engines[type] = engine;
			}
			return engine;
		} catch (IndexOutOfBoundsException eException) {
			throw new IllegalArgumentException("Not a valid type");
		}

	}

	public final void deliverResults(Cursor results) {
		// With no listener set, results are dropped after a log line.
		if (resultListener != null) {
			resultListener.onSearchResult(results);
		} else {
			Logger.info("no listener registered");
		}
	}

	public final void setResultListener(SearchResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Search a query parameter over the local or container or local and
	 * container data
	 * 
	 * @param query
	 *            the query to search
	 * @param requestingContext
	 *            the source context from which search was initiated
	 * @param type
	 *            the engines to search over
	 */
	public final void search(String query, Context requestingContext, int type) {
		SearchQuery.QueryBuilder queryBuilder = new SearchQuery.QueryBuilder();
		queryBuilder.setText(query);
		SearchQuery searchQuery = queryBuilder.build();
		// The parameters are stored before trigger(), so the throttle's run sees this request.
		throttleCallback.set(searchQuery, requestingContext, type);
		// Each search overwrites the recorded package, so getSearchPackageName reports the most
		// recent requester.
		packageName = requestingContext.getPackageName();
		throttle.trigger();
	}

	public final String getSearchPackageName() {
		return packageName;
	}
}
