package com.lanrilor.sdk.logger;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * This class defines the holder for collecting various Logs before storing it.
 * <br>This class is responsible for flushing the logs stored in the cache to the file system
 */
public class AWLogCollection {

	/**
	 * 1048576 bytes is 1 MiB, the size the main log file is truncated to.
	 */
	public static final long FILE_SIZE_IN_MB = 1048576;

	private static AWLogCollection sInstance = null;
	private static Context mCtx = null;
	private static boolean mFileWriteInProgress = false;
	/**
	 * Entries are buffered in memory and written to the file in batches of up to MAX_RECORDS.
	 */
	private static Vector<AWLogEntry> logCollections = new Vector<AWLogEntry>(AWLogCollection.MAX_RECORDS);
	private static AWLogEntry [] tmpLogs = null;
	private static int mTimedLogLevel = AWLog.LANRILOR_LOG_DEBUG;
	private static final int MAX_RECORDS = 50;

    public static OutputStreamWriter osWriter = null;
    public static OutputStreamWriter osTimedWriter = null;

    /**
	 * Constructor
	 *
	 */
	protected AWLogCollection(Context ctx){
		mCtx = ctx.getApplicationContext();
	}

	/**
	 * Reset the existing instance
	 */
	private void clearInstance(){
		sInstance = null;
	}

    private static void createFileOutputStreams() {
        if(mCtx != null) {
			try {
				// Appends to the main log, while the timed log below is opened in private mode and
				// so overwritten each time.
				FileOutputStream fos = mCtx.openFileOutput("awlog.txt", Context.MODE_APPEND);

				osWriter = new OutputStreamWriter((fos));
				createTimedWriter(mTimedLogLevel);

			} catch (FileNotFoundException e) {
				android.util.Log.e("LanriLorSDK", "Error in creating the Log file!", e);
			}

		}
    }

	/**
	 * Creates the fileoutputstream writer for the timed logging
	 */
	public static void createTimedWriter(int logLevel) {
		if (mCtx != null) {
			try {
				// Also resets the minimum level copied into the timed file.
				setLoggerLevel(logLevel);
				FileOutputStream fosTimed = mCtx.openFileOutput("awlog_timed.txt",
						Context.MODE_PRIVATE);
				osTimedWriter = new OutputStreamWriter((fosTimed));

			} catch (FileNotFoundException e) {
				android.util.Log.e("LanriLorSDK", "Error in creating the Log file!", e);
			}
		}
	}

    public static synchronized AWLogCollection getInstance(Context ctx){
		if(sInstance == null){
			sInstance = new AWLogCollection(ctx);
		}
		return sInstance;
	}

	public static boolean hasInstance(){
		return sInstance != null;
	}

	public static void setLoggerLevel(int loggerLevel) {
		mTimedLogLevel = loggerLevel;
	}

	/**
	 * Truncates the file if it is bigger than the threshold size.
	 *
	 * @param threshhold indicates the dumps the last threshold bytes to the file
	 */
	public static void truncateFile(long threshhold) {
		if(mCtx != null) {
            File applicationLog = new File(mCtx
					.getFilesDir() + File.separator
					+ "awlog.txt");

			//Nothing to truncate unless the file is larger than the threshold
			long truncatedSize = Math.max(applicationLog.length() - threshhold, 0);

			if(truncatedSize >0) {

				try {

					RandomAccessFile raf = new RandomAccessFile(applicationLog, "rwd");
					// The ten extra bytes are also written, so setLength below trims them off
					// again.
					byte [] buffer = new byte[(int) (threshhold + 10)];
					// Copies the newest threshold bytes to the start of the file, keeping the tail
					// of the log.
					raf.seek(truncatedSize);
					raf.read(buffer, 0, (int)threshhold);
					raf.seek(0);
					raf.write(buffer);
					raf.setLength(threshhold);
					raf.close();

				} catch (FileNotFoundException e) {
					android.util.Log.e("LanriLorSDK", "Error in finding to log file!", e);
				} catch (IOException e) {
					android.util.Log.e("LanriLorSDK", "Error in writing to log file!", e);
				}
				catch(IndexOutOfBoundsException e) {
					android.util.Log.e("LanriLorSDK", "Error in reading the log file for truncating!", e);
				}
			}
		}
	}
    
	/**
	 * Add the provided log entry to the collection of logs
	 * @param logEntry {@link AWLogEntry}
	 * @return true if it was successful in adding to the collection, false otherwise
	 */
	public boolean addLog(AWLogEntry logEntry) {
        boolean status = false;

		if(logCollections.size() < MAX_RECORDS)
		{
			status = logCollections.add(logEntry);
		}
		/*
		 * The cache is full: flush it before adding the entry
		 */
		else{
			// With 50 entries buffered, the whole batch is handed to a background write and the
			// new entry starts the next batch.
			clearCache();
			status = logCollections.add(logEntry);
		}

        return status;
	}
	
	/**
	 * Responsible for clearing the cache  and flush it
	 */
	public void clearCache() {

		if(hasInstance()) {
			if(!logCollections.isEmpty()) {

				// Snapshot then clear, so entries logged during the asynchronous write go into a
				// fresh batch.
				tmpLogs = new AWLogEntry[]{};
				tmpLogs = logCollections.toArray(tmpLogs);

				logCollections.clear();

				/*
				 * Start the background task here and continue in onPostExecute
				 */

				mFileWriteInProgress = true;
				sInstance.new LogWriterTask().execute(tmpLogs);
			}
		}
	}
	
	/**
	 * An utility method used to indicate if there are any log-writes active
	 * @return true if the file used for storing logs is open, writable and actively being used
	 * false otherwise
	 */
	public boolean isFileWriteInProgress()
	{
		return mFileWriteInProgress;
	}
	
	/**
	 * Write the cached logs into a file before uploading the app logs.
	 */

	public void writeCachedLogsToFile() {

		if (hasInstance()) {
			if (!logCollections.isEmpty()) {

				AWLogEntry[] tmpEntries = new AWLogEntry[]{};
				tmpEntries = logCollections.toArray(tmpEntries);

				logCollections.clear();

				mFileWriteInProgress = true;

				try {
					// Streams are reopened for every flush and closed when it ends.
					createFileOutputStreams();
					for (AWLogEntry entry : tmpEntries) {

						osWriter.write(entry.toString());
						osWriter.flush();

						//Write to the dump file, if the flag is set
						if (AWLog.isTimedLogging()) {

							// Timed logging keeps entries at or above mTimedLogLevel, for example
							// level 5 keeps warnings, errors and level 7 entries.
							if (mTimedLogLevel <= entry.getLevel()) {

								osTimedWriter.write(entry.toString());
								osTimedWriter.flush();
							}
						}
					}
					osWriter.close();
					osWriter = null;
					if (AWLog.isTimedLogging()) {
						osTimedWriter.close();
						osTimedWriter = null;

					}

					//Truncate the file
					truncateFile(FILE_SIZE_IN_MB);
				} catch (IOException e) {
					android.util.Log.e("LanriLorSDK", "writeCachedLogsToFile : Error in writing to log file!", e);
				}
		   	 mFileWriteInProgress = false;
			}
		}
	}
	
	/**
	 * Log writer Task
	 * 
	 *
	 */
	private class LogWriterTask extends AsyncTask<AWLogEntry, Integer, String> {

		/**
		 * Used to log messages into the private application log
		 * <br>This method is responsible for writing logs captured in the pipeline
		 * into a file without holding up the main pipe for collecting caches
		 *
		 * @param params
		 * @return "SUCCESS", or null if writing failed
		 */
		protected String writeEntries(AWLogEntry... params) {

			String result = null;
			try {
				mFileWriteInProgress = true;
				// Runs on the background thread, opening the shared static writers.
				createFileOutputStreams();
				for (AWLogEntry entry : params) {
					osWriter.write(entry.toString());
					osWriter.flush();

					if (AWLog.isTimedLogging()) {

						if (mTimedLogLevel <= entry.getLevel()) {

							osTimedWriter.write(entry.toString());
							osTimedWriter.flush();
						}
					}
				}
				result = "SUCCESS";
			} catch (IOException e) {
				android.util.Log.e("LanriLorSDK", "Error in writing to log file!", e);
			}
			return result;
		}

		/**
		 * Cleanup method - flushes and closes the streams used to
		 * write the log entries into.
		 *
		 * @param result
		 */
		protected void onWriteFinished(String result) {

			// Runs on the main thread after the write finishes and closes the writers opened in
			// the background step.
			try {
				osWriter.flush();
				osWriter.close();
				if (AWLog.isTimedLogging()) {
                    osTimedWriter.flush();
					osTimedWriter.close();
				}

				/*
				 * Keep the log file within the size limit
				 */
				truncateFile(FILE_SIZE_IN_MB);
			} catch (IOException e) {
				android.util.Log.e("LanriLorSDK", "Error in writing to log file!", e);
			}

			// Cleared even when writing failed so later flushes do not see a stale flag.
			mFileWriteInProgress = false;

			if (result == null) {
				android.util.Log.e("LanriLorSDK", "Error in writing to log file!");
			}
		}

		@Override
		protected String doInBackground(AWLogEntry... params) {
			return writeEntries(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onWriteFinished(result);
		}
	}
}
