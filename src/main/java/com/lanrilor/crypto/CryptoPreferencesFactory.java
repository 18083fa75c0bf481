/*
 * Lazily builds one process-wide SharedPreferencesStore from the application context. The method
 * is synchronized so that concurrent first calls share one instance, and contexts passed in later
 * calls are ignored.
 */
package com.lanrilor.crypto;

import android.content.Context;

class CryptoPreferencesFactory {
	private static CryptoEngine instance;

	synchronized static public CryptoEngine getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesStore(context.getApplicationContext());
		}
		return instance;
	}
}
