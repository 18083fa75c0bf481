/*
 * Implements the CryptoEngine accessors over a private preferences file named awsdk_preferences,
 * which holds the master key, the vector, the escrow flag and konami_code. The constructor first
 * moves these values out of the default shared preferences whenever the master key entry is
 * absent, then registers itself to report changes to that entry. Every setter and clear commits
 * synchronously.
 */
package com.lanrilor.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanrilor.storage.PreferenceErrorListener;
import com.lanrilor.util.Logger;
import com.lanrilor.util.PreferenceErrorReporter;

class SharedPreferencesStore implements SharedPreferences.OnSharedPreferenceChangeListener, CryptoEngine {
	SharedPreferences prefs;
	private Context context;

	public SharedPreferencesStore(Context context) {
		prefs = context.getSharedPreferences("awsdk_preferences",
				Context.MODE_PRIVATE);
		// Migration runs before the listener is registered, so its writes do not trigger a report.
		migrateLegacyPreferences(context);
		this.context = context;
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public String getVector() {
		return prefs.getString("Vector", "");
	}

	public void migrateLegacyPreferences(Context context) {
		// Runs on every construction where master_encryption_key is absent, not only once. Passing
		// a null value to putString removes the entry, so on a fresh install nothing is stored.
		if (!prefs.contains("master_encryption_key")) {
			SharedPreferences defaultSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			prefs.edit()
					.putString("Vector",
							defaultSharedPrefs.getString("Vector", null))
					.commit();
			prefs.edit()
					.putBoolean("keyIsEscrowed",
							defaultSharedPrefs
									.getBoolean("keyIsEscrowed", false))
					.commit();
			prefs.edit()
					.putString("konami_code",
							defaultSharedPrefs.getString("konami_code", null))
					.commit();
			// The master key is copied last, so if a run stops partway it is still absent and the
			// next construction repeats the whole copy.
			prefs.edit()
					.putString(
							"master_encryption_key",
							defaultSharedPrefs.getString("master_encryption_key", null))
					.commit();
			// Old copies are removed only after all four copies have been committed.
			defaultSharedPrefs.edit().remove("Vector").commit();
			defaultSharedPrefs.edit().remove("keyIsEscrowed").commit();
			defaultSharedPrefs.edit().remove("konami_code").commit();
			defaultSharedPrefs.edit().remove("master_encryption_key").commit();
			// hashed_dk is deleted from the default preferences without being copied.
			defaultSharedPrefs.edit().remove("hashed_dk").commit();

			Logger.d("MasterKeyStore", "Migration Complete");
		}
	}

	@Override
	public void setVector(String m_strVector) {
		prefs.edit().putString("Vector", m_strVector).commit();

	}

	@Override
	public void setKeyIsEscrowed(boolean isEscrowed) {
		prefs.edit().putBoolean("keyIsEscrowed", isEscrowed).commit();
	}

	@Override
	public String getKonamiCode() {
		return prefs.getString("konami_code", "");
	}

	@Override
	public void setKonamiCode(String input) {
		prefs.edit().putString("konami_code", input).commit();
	}

	@Override
	public String getMasterKey() {
		// Defaults to null, unlike the empty-string defaults of the vector and konami_code
		// getters, so callers can tell when no master key is stored.
		return prefs.getString("master_encryption_key", null);
	}

	@Override
	public void setMasterKey(String input) {
		prefs.edit().putString("master_encryption_key", input).commit();
	}

	@Override
	public boolean isKeyEscrowed() {
		return prefs.getBoolean("keyIsEscrowed", false);
	}

	@Override
	public void clearAll() {
		// Each removal is its own commit and fires onSharedPreferenceChanged, so clearing the
		// master key also triggers a report.
		prefs.edit().remove("master_encryption_key").commit();
		prefs.edit().remove("keyIsEscrowed").commit();
		prefs.edit().remove("konami_code").commit();
		prefs.edit().remove("Vector").commit();

	}

	@Override
	public void clearVector() {
		prefs.edit().remove("Vector").commit();

	}

	@Override
	public void finish() {
		// Every write above is already committed; nothing is left to flush.
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Fires on both writes and removals, so setMasterKey and clearAll each produce a report.
		if ("master_encryption_key".equals(key)){
			// The key's value is secret and is not included in the report.
			PreferenceErrorReporter.reportPreferenceError(context, PreferenceErrorListener.PreferenceErrorCode.AWSDK_PREF_CHANGELISTENER
					, String.format("Key: %s", key));
		}
		
	}

}
