/*
 * Captures the current logcat buffer once, in time format and filtered to three specs. It keeps
 * the newest 50,000 characters and puts the LogReport text in front.
 */
package com.lanrilor.email.diagnostics;

import com.lanrilor.email.Email;
import com.lanrilor.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class SystemLogCollector {
	
	/**
	 * Each spec is tag:level. Logger's tag and LanriLorEmail are verbose, and every other tag
	 * shows warnings and above.
	 */
	private final static String[] LOG_FILTERS = new String[] {
		    Logger.getTag() + ":V", // Logger's own tag, verbose
		    "*:W",             // Other warnings
		    "LanriLorEmail:V"
		};
	
    
    public static StringBuilder readSystemLog() {
    	java.lang.Process logcatProcess = null;
		BufferedReader reader = null;	
		
    	StringBuilder lastLogs = new StringBuilder(50000);
    	
       try
        {
          ArrayList<String> commandLine = new ArrayList<String>();
          commandLine.add("logcat");
          commandLine.add("-d");
          commandLine.add("-v");
          commandLine.add("time");

          ArrayList<String> filterSpecs = new ArrayList<String>();

          if (LOG_FILTERS != null) {
            for (String filterSpec : LOG_FILTERS) {
              filterSpecs.add(filterSpec);
            }
          }

          if (filterSpecs.size() > 0) {
            for (String filterSpecArg : filterSpecs) {
              commandLine.add(filterSpecArg);
            }
          }
                 
          // With -d, logcat dumps the buffer and exits, so the read loop ends at end of stream.
          logcatProcess = Runtime.getRuntime().exec(commandLine.toArray(new String[] {}));

          reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));

          String line = null;
          while ((line = reader.readLine()) != null) {
            lastLogs.append(line).append("\r\n");
          }

        }
        catch (Exception e)
        {
          Logger.e("getSystemLog failed: ", e);
        } finally{
          if (logcatProcess != null)
          {
        	  // The process is destroyed even when reading failed; what was read so far is kept.
        	  logcatProcess.destroy();
          }
        }
       
        // finally truncate the length to 50K
        int newLength = Math.max(lastLogs.length() - 50000, 0);
	    // Deletes from the front to keep the newest text. For example, 62,000 characters loses its
	    // first 12,000.
	    if (newLength > 0) {
	    	lastLogs.delete(0, newLength);
	    }
	    
	    //append Log Report Text at the start
	    lastLogs.insert(0, LogReport.buildReport(Email.getAppContext()));
        
        // The report is inserted after truncation, so the returned text can be longer than 50,000
        // characters.
        return lastLogs;
    }
}
