/*
 * Reads an ItemOperations response stream. It records the top-level status and passes each data
 * element found under the response, fetch and properties tags to the data handler, along with the
 * output stream and options given at construction. parse drives the walk, and each nested method
 * loops over child tags until nextTag returns 3 for its own tag. Any unrecognised tag is skipped
 * so the stream stays aligned.
 */
package com.lanrilor.exchange.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Parse the result of an ItemOperations command, handing each fetched data
 * element to the data handler.
 */
public class ItemOperationsParser extends Parser {
    private final DataHandler dataHandler;
    private final OutputStream output;
    private final int options;
    /**
     * Stays 0 when the response carries no 1293 tag, so getStatus then reports 0.
     */
    private int status = 0;

    public ItemOperationsParser(DataHandler dataHandler, InputStream in, OutputStream output,
            int options) {
    	super(in);
        this.dataHandler = dataHandler;
        this.output = output;
        this.options = options;
	}

	// 1291: properties, 1292: data
	private void parseAttachment() throws IOException {
    	while (nextTag(1291) != 3) {
    		switch (tag) {
    		case 1292:
    			// Each data element gets a new ItemData, so several 1292 tags under one properties
    			// tag lead to several handler calls.
    			ItemData itemData = new ItemData(readData());
                dataHandler.handle(itemData, output, options);
                break;
            default:
            	skipTag();
    		}
    	}
    }
    
    // 1286: fetch
    private void parseAttachments() throws IOException {
    	while (nextTag(1286) != 3) {
               switch (tag) {
               case 1291:
                   parseAttachment();
                   break;
               default:
            	   skipTag();
              }
          }
      }
    
    // 1294: response
    private void parseItemOperations() throws IOException {
        while (nextTag(1294) != 3) {
              switch (tag) {
                  case 1286:
                      parseAttachments();
                      break;
                  default:
                      skipTag();
              }
          }    
      }
    
    public int getStatus() {
        return status;
    }
    
	@Override
    public boolean parse() throws IOException {
        // Any first tag other than 1285 fails with an IOException before anything reaches the
        // handler.
        if (nextTag(0) != 1285) {
            throw new IOException();
        }
        while (nextTag(0) != 3) {
              switch (tag) {
                  case 1293:
                      status = getValueInt();
                      break;
                  case 1294:
                      parseItemOperations();
                      break;
                  default:
	                   skipTag();
              }
          }
        // Always returns false; the outcome is read through getStatus and the handler's own
        // effects.
        return false;
    }

}
