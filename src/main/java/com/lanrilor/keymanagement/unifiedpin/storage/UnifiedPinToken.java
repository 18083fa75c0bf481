/*
 * Value object for a unified PIN token's fields, converted to and from an Android Bundle under
 * fixed string keys, with AuthMetaData carried as its string form. It also supplies the
 * comparisons used on tokens: a completeness check on required fields, a version-based newer-than
 * test, and equality limited to version and the two ep keys.
 */
package com.lanrilor.keymanagement.unifiedpin.storage;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.login.ui.jsonmodel.AuthMetaData;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Token holding the cryptographic data used for unified pin validation.
 */

@SuppressWarnings("StringBufferReplaceableByString")
public class UnifiedPinToken {
	public long version;
	public final String ep1Mk, ep2Mk,  mkSalt, rs1;
	public String pbSalt;
	public final AuthMetaData authMetaData;

	public UnifiedPinToken(Bundle bundle) {
		// Reads the same keys as fromBundle, with version defaulting to 0 when ver is absent;
		// unlike fromBundle, a null bundle throws NullPointerException.
		this(bundle.getString("rs1"), bundle.getLong("ver", 0),
				bundle.getString("ep1_mk"), bundle.getString("ep2_mk"),
				bundle.getString("mk_salt"), bundle.getString("pb_salt"),
				AuthMetaData.getAuthMetaDataFromString(bundle.getString("auth_type")));
	}
	
	public UnifiedPinToken(String rs1, long version,
			String ep1Mk, String ep2Mk,
			String mkSalt, String pbSalt, final AuthMetaData authMetaData) {
		this.rs1 = rs1;
		this.version = version;
		this.ep1Mk = ep1Mk;
		this.ep2Mk = ep2Mk;
		this.mkSalt = mkSalt;
		this.pbSalt = pbSalt;
		this.authMetaData = authMetaData;
	}

	/**
	 * Returns null for a null token, which is how a channel ends up saving a null bundle.
	 */
	public static Bundle toBundle(UnifiedPinToken token) {
		Bundle bundle = null;
		if (token != null) {
			bundle = new Bundle(6);
			bundle.putString("rs1", token.rs1);
			bundle.putLong("ver", token.version);
			bundle.putString("ep1_mk", token.ep1Mk);
			bundle.putString("ep2_mk", token.ep2Mk);
			bundle.putString("mk_salt", token.mkSalt);
			bundle.putString("pb_salt", token.pbSalt);
			bundle.putString("auth_type", token.authMetaData != null ? token.authMetaData.convertToString() : null);
		}
		return bundle;
	}
	
	public static UnifiedPinToken fromBundle(Bundle bundle) {
		return (bundle != null) ?
				new UnifiedPinToken(
						bundle.getString("rs1"),
						bundle.getLong("ver", 0),
						bundle.getString("ep1_mk"),
						bundle.getString("ep2_mk"),
						bundle.getString("mk_salt"),
						bundle.getString("pb_salt"),
						AuthMetaData.getAuthMetaDataFromString(bundle.getString("auth_type"))
				) : null;
	}

	public static long utcNowMillis() {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		now.setTime(new Date());
		return now.getTimeInMillis();
	}

	/**
	 * Marker token with rs1 set to clearToken and the current time as version. Its empty ep keys
	 * and salt make isComplete false, and its fresh version makes it newer than any token with an
	 * older version.
	 */
	public static UnifiedPinToken createClearToken() {
		return new UnifiedPinToken("clearToken", utcNowMillis(), "", "", "", "", null);
	}

	public Bundle toBundle() {
		return toBundle(this);
	}

	public boolean isComplete() {
		return !TextUtils.isEmpty(rs1)
        && !TextUtils.isEmpty(ep2Mk)
        && !TextUtils.isEmpty(ep1Mk)
        && !TextUtils.isEmpty(mkSalt);
	}

	/**
	 * Example: versions 5 and 4 give true. Equal versions with rs1 values a and b give true, while
	 * a and a give false, and a null argument always gives true.
	 */
	public boolean isNewerThan(UnifiedPinToken token) {
		return token == null
        || version > token.version
        || (version == token.version
              && !rs1.equals(token.rs1)
              && !TextUtils.isEmpty(rs1)
        );
	}

	@Override
	public boolean equals(Object other) {
		// rs1, the salts and authMetaData are ignored, so two tokens with the same version and ep
		// keys compare equal.
		UnifiedPinToken token = (UnifiedPinToken) other;
		return token != null && version == token.version
        && ep1Mk.equals(token.ep1Mk)
        && ep2Mk.equals(token.ep2Mk);
	}
}
