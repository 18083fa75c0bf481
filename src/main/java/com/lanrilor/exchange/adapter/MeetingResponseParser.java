/*
 * Reads a meeting-response reply, walking each result tag under the root and writing its status
 * and calendar id to the service's user log. Nothing is stored or returned, and parse always
 * reports false.
 */
package com.lanrilor.exchange.adapter;

import com.lanrilor.exchange.EasSyncService;

import java.io.IOException;
import java.io.InputStream;

public class MeetingResponseParser extends Parser {

    private EasSyncService service;

    public MeetingResponseParser(InputStream in, EasSyncService svc) {
        super(in);
        service = svc;
    }
    
    // 522: result, 523: status, 517: calendar id
    public void parseMeetingResponse() {
        while (nextTag(522) != 3) {
            switch (tag) {
                case 523:
                	int status = getValueInt();
                    // Status 1 counts as success and is not logged; any other value, such as 2,
                    // produces an error log line.
                    if (status != 1) {
                        service.userLog("Error in meeting response: " + status);
                    }
                    break;
                case 517:
                	service.userLog("Meeting response calendar id: " + getValue());
                    break;
                default:
                    skipTag();
            }
        }
    }
    
	@Override
	public boolean parse() throws IOException {
        // Any first tag other than 519 aborts with an IOException.
        if (nextTag(0) != 519) {
            throw new IOException();
        }
        while (nextTag(0) != 3) {
            switch (tag) {
                case 522:
                	parseMeetingResponse();
                    break;
                default:
                    skipTag();
            }
        }
		return false;
	}

}
