/*
 * Reads a user-information reply into a SyncRecordStore, adding records for user entries and
 * recording the version number found in the stream. parse checks root tag 965 and descends through
 * parseUserInfoBlock, parseUserInfoEntry and parseUserInfoList to parseUserInfo. Each of these
 * loops over child tags until nextTag returns 3 for the tag it was given. The same store instance
 * is passed down and filled in place, and getResult returns it.
 */
package com.lanrilor.exchange.adapter;

import com.lanrilor.exchange.EasSyncService;
import com.lanrilor.exchange.provider.SyncRecordStore;

import java.io.IOException;
import java.io.InputStream;

public class UserInformationParser extends Parser {
	/**
	 * Created with the parser, so getResult returns this store even if parse is never called.
	 */
	SyncRecordStore result = new SyncRecordStore();
	
    private EasSyncService service;

	public UserInformationParser(InputStream in, EasSyncService svc) {
		super(in);
		service = svc;
	}
	
	public SyncRecordStore getResult() {
		return result;
	}
	
    public void parseUserInfo(SyncRecordStore resultStore) {
        // One record is built for the whole loop and added after it, so a record is added even
        // when no recognised field appeared.
        SyncRecordStore.SyncRecord rec = new SyncRecordStore.SyncRecord();
        while (nextTag(967) != 3) {
            switch (tag) {
                case 91:
                    String emailAddress = getValue();
                    rec.putValue("emailAddress", emailAddress);
                    // The email value is kept both as a named value and as serverAddress; the
                    // display name below is likewise stored twice.
                    rec.serverAddress = emailAddress;
                    break;
                case 95:
                    rec.putValue("firstName", getValue());
                    break;
                case 105:
                    rec.putValue("lastName", getValue());
                    break;
                case 94:
                    String name = getValue();
                    rec.putValue("displayName", name);
                    rec.displayName = name;
                    break;
                default:
                    skipTag();
                    break;
            }
        }
        resultStore.addRecord(rec);
    }
    
    public void parseUserInfoList(SyncRecordStore resultStore) {
        while (nextTag(974) != 3) {
            switch (tag) {
                case 975:
                	parseUserInfo(resultStore);
                    break;
                default:
                    skipTag();
                    break;
            }
        }
    }

	@Override
    /**
     * true if version > 0
     */
	public boolean parse() throws IOException {
        if (nextTag(0) != 965) {
            throw new IOException();
        }
        while (nextTag(0) != 3) {
            switch (tag) {
                case 973:
            	   parseUserInfoBlock(result);
                    break;
                default:
                    skipTag();
                    break;
            }
        }
        // True only when the store's version ends above 0, so a version tag holding 0 gives false.
        return result.version > 0;
	}	
    
    public void parseUserInfoBlock(SyncRecordStore resultStore) {
        while (nextTag(973) != 3) {
            switch (tag) {
                case 967:
                	parseUserInfoEntry(resultStore);
                    break;
                default:
                    skipTag();
                    break;
            }
        }
    }
    
    public void parseUserInfoEntry(SyncRecordStore resultStore) {
        while (nextTag(967) != 3) {
            switch (tag) {
                case 974:
                	parseUserInfoList(resultStore);
                    break;
                case 971:
                    // The value of tag 971 is read and discarded so the stream moves past it.
                    getValue();
                    break;
                case 976:
                    resultStore.version = getValueInt();
                    break;
    			default:
                    skipTag();
                    break;
            }
        }
    }
}
