/*
 * Reads an out-of-office settings reply through the Parser base class's tag reader and fills one
 * OutOfOfficeResponseData, which getResponse returns. parse requires tag 1157 first, then walks
 * the nested elements. Status tags 1158 must hold 1, element 1161 goes to parseOofSettings, 1159
 * to parseOofMessages, 1165 to parseAudience, and other tags are skipped. An unexpected status or
 * state value ends parsing with an IOException.
 */
package com.lanrilor.email.oof;

import com.lanrilor.exchange.adapter.Parser;
import com.lanrilor.exchange.data.OutOfOfficeResponseData;
import com.lanrilor.exchange.datetime.SyncUtils;

import java.io.IOException;
import java.io.InputStream;

public class OofSettingsParser extends Parser {
	private static final String TAG = OofSettingsParser.class.getSimpleName();

	private OutOfOfficeResponseData response;

	public OofSettingsParser(InputStream in) {
		super(in);
		response = new OutOfOfficeResponseData();
	}

	/**
	 * Maps the state value: 0 is disabled, 1 is enabled without a time window, and 2 is enabled
	 * within the start and end times; any other value throws.
	 */
	private void parseOofSetting() throws IOException {
		int status = getValueInt();

		if (status == 0) {
			response.setOofEnabled(false);
		} else if (status == 1) {
			response.setOofEnabled(true);
			response.setTimeBased(false);
		} else if (status == 2) {
			response.setOofEnabled(true);
			response.setTimeBased(true);
		} else {
			throw new IOException(TAG
					+ "Unknown out of office setting value. Must be wither 0, 1, or 2. Received :"
					+ status);
		}
	}

	public OutOfOfficeResponseData getResponse() {
		return response;
	}

	@Override
	public boolean parse() throws IOException {
		// The first tag read must be 1157; otherwise the stream is rejected.
		int tag = nextTag(0);
		if (tag != 1157) {
			throw new IOException(TAG + "Did not receive settings tag");
		}

		// 3 ends the enclosing element
		while (nextTag(0) != 3) {
			if (currentTag == 1158) {
				int expectedStatus = 1;
				int status = getValueInt();
				if (status != expectedStatus) {
					throw new IOException(TAG
							+ "Unexpected setting status. Expected "
							+ expectedStatus + ", received : " + status);
				}
			} else if (currentTag == 1161) {
				parseOofSettings();
			} else if (currentTag == 1165) {
				parseAudience();
			} else {
				skipTag();
			}
		}
		// Always returns false; callers read the parsed settings through getResponse.
		return false;
	}

	/**
	 * Reads the children of element 1161 until the end marker 3 appears, applying the same status
	 * rule as parse.
	 */
	public void parseOofSettings() throws IOException {
		int tag = nextTag(1161);
		while (tag != 3) {
			if (currentTag == 1158) {
				int expectedStatus = 1;
				int status = getValueInt();
				if (status != expectedStatus) {
					throw new IOException(TAG
							+ "Unexpected setting status. Expected "
							+ expectedStatus + ", received : " + status);
				}
			} else if (currentTag == 1159) {
				parseOofMessages();
			} else if (currentTag == 1165) {
				parseAudience();
			} else {
				skipTag();
			}
			tag = nextTag(1161);
		}
	}

	public void parseOofMessages() throws IOException {
		int tag = nextTag(1159);
		SyncUtils syncUtils = new SyncUtils();
		while (tag != 3) {
			if (currentTag == 1162) {
				parseOofSetting();
			} else if (currentTag == 1163) {
				String dateTime = getValue();
				// Start and end values arrive as text and are converted by
				// SyncUtils.parseCalendar.
				response.setStartTime(syncUtils.parseCalendar(dateTime));
			} else if (currentTag == 1164) {
				String dateTime = getValue();
				response.setEndTime(syncUtils.parseCalendar(dateTime));
			} else if (currentTag == 1165) {
				parseAudience();
			} else {
				skipTag();
			}
			tag = nextTag(1159);
		}
	}

	/**
	 * Scope tags 1166 to 1168 set which audience the later tags apply to, and 1171 resets the
	 * scope to NONE. Text under 1170 goes to the internal message for INTERNAL. Both external
	 * scopes write the same external message, so a later one overwrites an earlier one.
	 */
	public void parseAudience() {
		AudienceScope scope = AudienceScope.NONE;
		int tag = nextTag(1165);
		while (tag != 3) {
			switch (currentTag) {
			case 1166:
				scope = AudienceScope.INTERNAL;
				break;
			case 1167:
				scope = AudienceScope.KNOWN_EXTERNAL;
				break;
			case 1168:
				scope = AudienceScope.UNKNOWN_EXTERNAL;
				break;
			case 1169:
				// enabled flag for the current audience
				getValueInt();
				// The value is read only to consume it. Reaching this tag under a known- or
				// unknown-external scope marks that audience enabled, while INTERNAL and NONE set
				// nothing.
				if (scope != AudienceScope.INTERNAL) {
					if (scope == AudienceScope.KNOWN_EXTERNAL) {
						response.setKnownExternalEnabled(true);
					} else if (scope == AudienceScope.UNKNOWN_EXTERNAL) {
						response.setUnknownExternalEnabled(true);
					}
				}
				break;
			case 1170:
				String text = getValue();
				if (scope == AudienceScope.INTERNAL) {
					response.setInternalMessage(text);
				} else if (scope == AudienceScope.KNOWN_EXTERNAL) {
					response.setExternalMessage(text);
				} else if (scope == AudienceScope.UNKNOWN_EXTERNAL) {
					response.setExternalMessage(text);
				}
				break;
			case 1171:
				scope = AudienceScope.NONE;
				break;
			default:
				skipTag();
			}
			tag = nextTag(1165);
		}
	}

	/**
	 * Tracks which audience block parseAudience is currently inside.
	 */
	private enum AudienceScope {
		NONE, INTERNAL, KNOWN_EXTERNAL, UNKNOWN_EXTERNAL;
	}

}
