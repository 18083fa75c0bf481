/*
 * Reads the reply to a move request. It turns each server status into a local move status and
 * remembers the destination message id, and both are read through getters after parse returns.
 * parse checks the root tag and hands each response tag to parseMoveItems; the service is used
 * only for user log lines.
 */
package com.lanrilor.exchange.adapter;

import com.lanrilor.exchange.EasSyncService;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parse the results of a move request
 */
public class MoveItemsParser extends Parser {
    private final EasSyncService service;
    /**
     * Null until a 332 tag is read; a later id in the same stream overwrites an earlier one.
     */
    private String movedMessageId;
    private int moveStatus = 0;

    public MoveItemsParser(InputStream in, EasSyncService service) {
    	super(in);
        this.service = service;
    }

    public int getStatus() {
        return moveStatus;
    }

	@Override
	public boolean parse() throws IOException {
        if (nextTag(0) != 325) {
            throw new IOException();
        }
        while (nextTag(0) != 3) {
            switch (tag) {
                case 330:
                	parseMoveItems();
                    break;
                default:
                    skipTag();
            }
        }
        return false;
	}

	public String getMovedMessageId() {
        return movedMessageId;
	}
	
    // 330: response, 331: status, 332: destination message id
    public void parseMoveItems() {
        while (nextTag(330) != 3) {
            switch (tag) {
                case 331:
                    int status = getValueInt();
                    // Server codes 3, 4 and 6 map to 1, code 7 maps to 3, and every other code
                    // maps to 2. For example, 4 gives moveStatus 1 but is still logged below,
                    // because only 3 skips the log.
                    switch (status) {
                        case 3:
						case 4:
						case 6:
                        	moveStatus = 1;
                            break;
                        case 7:
                            moveStatus = 3;
                            break;
                        default:
                        	moveStatus = 2;
                    		break;
                    }
                    // 3 is the server's success code
                    if (status != 3) {
                        service.userLog("Error in MoveItems: " + status);
                    }
                    break;
                case 332:
                    movedMessageId = getValue();
                    service.userLog("Moved message id is now: " + movedMessageId);
                    break;
                default:
                	skipTag();
                    break;
            }
        }
    }
}
