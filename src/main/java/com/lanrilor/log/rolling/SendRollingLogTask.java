/*
 * Uploads each non-empty file in the Logs folder, one POST per file, and deletes each file whose
 * upload got HTTP 200 back. The live log and its numbered backups are all sent, in whatever order
 * listFiles() returns them. Nothing is sent while the device has no network, and files that are
 * not sent stay on disk for a later run.
 */
package com.lanrilor.log.rolling;

import android.content.Context;
import android.util.Log;

import com.lanrilor.bizlib.provider.ConnectionProvider;
import com.lanrilor.log.LogPostMessage;
import com.lanrilor.util.NetworkUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;

public class SendRollingLogTask extends BaseRollingLogTask{

    private ConnectionProvider connectionProvider;
    private Context appContext;

    public SendRollingLogTask(Context context,ConnectionProvider connectionProvider){
        super(context);
        this.connectionProvider = connectionProvider;
        this.appContext = context;
    }

    public boolean sendBatch(StringBuilder builder)
    {
        boolean result = false;
        // Type and level are both fixed at 1 for every batch.
        byte logType = (byte) 1;
        byte logLevel = (byte) 1;

        // Without a network connection no message is built and the batch counts as not sent.
        if (NetworkUtility.isDeviceConnectedToNetwork(appContext)) {

            //Send builder message to Server
            LogPostMessage logPostMessage = new LogPostMessage(appContext,connectionProvider, appContext.getPackageName(), logType, logLevel, builder.toString());
            try {
                Log.d("SendRollingLogTask", "Attaching Rolling logs to logging endpoint endpoint");
                logPostMessage.send();

                // send() logs and swallows its own errors, so success is judged only by the status
                // code; any other code keeps the file.
                result = logPostMessage.getResponseStatusCode() == 200;
            } catch (Exception e) {
                result = false;
                Log.e("SendRollingLogTask", "exception while Attaching Rolling logs to endpoint" + e);
            }
        }
        return result;
    }

    void sendLogFiles() {

        File dir = null;
        File[] mFiles = null;
        BufferedReader br = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;

        try{

            Log.d("SendRollingLogTask","Sending Rolling log to server started ");

            dir = getLogDirectory();

            if (dir.isDirectory()) {

                mFiles = dir.listFiles();

                Log.d ("SendRollingLogTask"," Number of Rolling log files need to be send to server " + mFiles.length);

                if (mFiles != null && mFiles.length >=0) {

                    for( File file: mFiles){

                        // Empty files are skipped and left in place, including a freshly created
                        // live file with nothing yet written.
                        if(file.length() == 0) {
                            continue;
                        }

                        Log.d ("SendRollingLogTask","Sending Rolling logs to server " + file.getName() + ", bytes = " + file.length() );

                        String text = null;
                        // 350000 is only the builder's initial capacity; a larger file still grows
                        // it.
                        StringBuilder sb = new StringBuilder(350000);
                        fis = new FileInputStream (file);
                        isr = new InputStreamReader(fis);
                        br = new BufferedReader (isr);

                        // readLine drops line endings, which are re-added as CRLF. An entry
                        // already ending in CRLF is sent unchanged, while a lone LF inside a stack
                        // trace becomes CRLF.
                        while((text = br.readLine()) != null){
                            sb.append(text);
                            sb.append("\r\n");

                        }

                        boolean sent = sendBatch(sb);

                        // When sendBatch returns false the loop moves on to the next file. An
                        // exception while reading ends the whole pass in the catch below.
                        if(sent && file.exists())
                        {
                            Log.d ("SendRollingLogTask", " Rolling logs to server has been sent " + file.getName());
                            file.delete();
                        }

                    }

                }

            }

        }catch (Exception e){
            Log.e("SendRollingLogTask", "dispatchCollectedLogs() exception " + e);
        }
        finally{
            //cleanup
           IOUtils.closeQuietly(br);
           IOUtils.closeQuietly(isr);
           IOUtils.closeQuietly(fis);
        }
    }


    @Override
    public void run() {
        sendLogFiles();
    }
}
