/*
 * Reads an out-of-office settings reply into a Bundle. After the whole stream is read, it passes
 * that Bundle to the callback proxy as a get result when action is 1, or as a set result when
 * action is 2; other action values send nothing. parse handles the root status and hands nested
 * tags to parseOof, parseAutoReply and parseOofMessage, which all write into the shared results
 * Bundle. replyFlags carries state across parseOofMessage calls: audience tags set bits, and those
 * bits choose the keys for the enabled and message values that follow.
 */
package com.lanrilor.exchange.adapter;

import android.os.Bundle;
import android.os.RemoteException;

import com.lanrilor.exchange.EasSyncService;
import com.lanrilor.exchange.ExchangeService;

import java.io.IOException;
import java.io.InputStream;

public class OofParser extends Parser {	
	
	/**
	 * Filled during parse and also handed to the callback at its end.
	 */
	public Bundle results = null;
	private final EasSyncService service;
	public final int defaultStatus;
	private int replyFlags = 0;
	private int action = 0;

	public OofParser(final InputStream in, final EasSyncService service, int action) {
		super(in);
		defaultStatus = -1;
		this.service = service;
		results = new Bundle();
		replyFlags = 0;
		this.action = action;
	}
	
	// 1161: oof, 1158: status, 1159: get, 1165: oof message
	public void parseOof() {
		while(nextTag(1161) != 3){
			if(tag == 1158){
				int status = getValueInt();
				// Status 1 is stored as -1 and any other status is stored as received, so 3 stays
				// 3; parse applies the same rule to oofSettingStatus.
				if(status == 1)
					results.putInt("oofStatus", -1);
				else
					results.putInt("oofStatus", status);
			}
			else if(tag == 1159){
				parseAutoReply();
			}
			else if(tag == 1165){
				parseOofMessage();
			}
			else
				skipTag();
		}
	}
	
    @Override
    public boolean parse() throws IOException {
        if (this.nextTag(0) != 1157) {
            throw new IOException();
        }
  	  	while (this.nextTag(0) != 3) {
            if (this.tag == 1158) {
                int status = this.getValueInt();
                if (status != 1) {
                	results.putInt("oofSettingStatus", status);
                }
                else {
                	results.putInt("oofSettingStatus", -1);
                }
            }
            else if(this.tag == 1161){
            	parseOof();
            }
            else if(this.tag == 1165){
            	parseOofMessage();
            }            
            else{
				this.skipTag();
			}
        }
        // A RemoteException from the callback is swallowed, so parse still returns false normally.
        try {
			if (action == 1)
				ExchangeService.getCallbackProxy().onOofSettingsGet(results);
			else if (action == 2)
				ExchangeService.getCallbackProxy().onOofSettingsSet(results);
		} catch (RemoteException e) {
			// ignored
		}
        return false;
    }

	public void parseAutoReply() {
		while (this.nextTag(1159) != 3) {
			if (this.tag == 1162) {
				results.putInt("oofState", getValueInt());
			}
			else if(this.tag == 1163){
				results.putString("autoReplyStartTime", getValue());
			}
			else if(this.tag == 1164){
				results.putString("autoReplyEndTime", getValue());
			}
			else if(this.tag == 1165){
				parseOofMessage();
			}
			else
				skipTag();				
		}
	}
	
    // replyFlags: 1 internal, 2 known external, 4 all external contacts
    public void parseOofMessage() {
        while (this.nextTag(1165) != 3) {
            switch (this.tag) {
                case 1166:    
                	this.replyFlags |= 1;
                    break;
                case 1167:
                	this.replyFlags |= 2;
                    break;
                case 1168: 
                	this.replyFlags |= 4;
                    break;
                case 1169:
                	int enabled = getValueInt();
                	
                	// With the internal bit set, the enabled value is read and dropped: continue
                	// moves to the next loop iteration without storing anything.
                	if((this.replyFlags & 1) != 0) {
                		continue;
                	}
                	else if((this.replyFlags & 2)  != 0) {
                    	results.putInt("replyToKnownExternalContactsEnabled", enabled);
                	}    
                	else if((this.replyFlags & 4)  != 0) {
                    	results.putInt("replyToAllExternalContactsEnabled", enabled);
                	}
                	
                    break;
                case 1170:
                	String replyMessage = getValue();
                	// The checks run in bit order, so when several bits are set the lowest one
                	// picks the key; bits 2 and 4 both store under messageToExternalContacts.
                	if((this.replyFlags & 1) != 0 && replyMessage != null){
                		results.putString("messageToInternalContacts", replyMessage);
                	}
                	else if((this.replyFlags & 2) != 0 && replyMessage != null){
                		results.putString("messageToExternalContacts", replyMessage);
                	}
                	else if((this.replyFlags & 4) != 0 && replyMessage != null){
                		results.putString("messageToExternalContacts", replyMessage);
                	}                    	
                    break;
                case 1171: 
                    // Tag 1171 clears all audience bits; without it, bits from an earlier group
                    // would keep steering the keys of later values.
                    this.replyFlags = 0;
                    break;
                default:
                	this.skipTag();
                    break;
            }
        }
    }
}
