/*
 * Holds a user's authentication state together with passcode history, passcode details and
 * passcode policy, and converts it to and from JSON with Gson. The @SerializedName keys fix the
 * JSON field names, so a Java field can be renamed without breaking stored JSON, but changing a
 * key string can. convertToString and getAuthMetaDataFromString are the round-trip pair for
 * storing this object as a string.
 */
package com.lanrilor.login.ui.jsonmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AuthMetaData
{
	@SerializedName("PasscodeHistory")
	public PasscodeHistory passcodeHistory;
	@SerializedName("PasscodeMetadata")
	public PasscodeMetadata passcodeDetails;
	@SerializedName("PasscodeSettingMetadata")
	public PasscodeSettingMetadata passcodePolicy;
	@SerializedName("authType")
	public int authType;
	@SerializedName("isUserAuthenticated")
	public boolean isUserAuthenticated;
	@SerializedName("lastUserAuthTime")
	public long lastUserAuthTime;
	@SerializedName("currentOfflineAttempts")
	public int currentOfflineAttempts;
	@SerializedName("isPasscodeSet")
	public boolean isPasscodeSet;
	@SerializedName("createTimeStamp")
	public long createTimeStamp;
	@SerializedName("sourcePackage")
	public String sourcePackage;
	@SerializedName("appName")
	public String appName;

	/**
	 * parametrized constructor of AuthMetaData
	 */
	public AuthMetaData(final PasscodeHistory history,
						final PasscodeMetadata passcodeDetails,
						final PasscodeSettingMetadata passcodePolicy,
						final int authType, final boolean isUserAuthenticated,
						final long lastUserAuthTime, final int currentOfflineAttempts,
						final boolean isPasscodeSet,
						final long createTimestamp, final String sourcePackage,
						final String appName)
	{
		this.passcodeHistory = history;
		this.passcodeDetails = passcodeDetails;
		this.passcodePolicy = passcodePolicy;
		this.authType = authType;
		this.isUserAuthenticated = isUserAuthenticated;
		this.lastUserAuthTime = lastUserAuthTime;
		this.currentOfflineAttempts = currentOfflineAttempts;
		this.isPasscodeSet = isPasscodeSet;
		this.createTimeStamp = createTimestamp;
		this.sourcePackage = sourcePackage;
		this.appName = appName;
	}

	/**
	 * To convert the json string into an object of AuthMetaData
	 *
	 * @param jsonString json of the object
	 * @return the object, or null for an empty string
	 */
	public static AuthMetaData getAuthMetaDataFromString(final String jsonString)
	{
		// TextUtils.isEmpty is true for both null and "", so either input returns null without
		// reaching Gson; callers must handle a null result.
		if (TextUtils.isEmpty(jsonString))
		{
			return null;
		}

		final Gson gson = new Gson();

		// Keys missing from the JSON leave their fields at the Java default (null, 0 or false),
		// and malformed JSON makes Gson throw JsonSyntaxException.
		final AuthMetaData authMetaData = gson.fromJson(jsonString, AuthMetaData.class);
		return authMetaData;
	}

	/**
	 * To convert this object into a json string
	 *
	 * @return json of this object
	 */
	public String convertToString()
	{
		final Gson gson = new Gson();
		// A default Gson leaves null fields, such as an unset appName, out of the output rather
		// than writing them as null.
		return gson.toJson(this);
	}
}
