/*
 * Handler for the utility service that deletes a file on the device when it gets a message with
 * what == 1 and the file's path in the "filePath" data entry. Any other what value is ignored.
 */
package com.lanrilor.email.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

/**
 * Handler that deletes the temp file whose path is passed in the message data.
 *
 */

class TempFileDeleteHandler extends Handler {
    final UtilityService utilityService;

    TempFileDeleteHandler(UtilityService service) {
        this.utilityService = service;
    }

    @Override
    public void handleMessage(Message msg){
        switch (msg.what){
            // delete temp file request
            case 1:
                // With no "filePath" entry the path is empty; new File("") does not exist, so
                // nothing is deleted.
                String filePath = msg.getData().getString("filePath", "");
                Log.i("LanriLorEmail", "Deleting temp file from the device");
                // Exceptions from the file checks are logged rather than thrown, so one bad
                // request does not break the handler's thread.
                try{
                    File f = new File(filePath);
                    if(f.exists()){
                        f.delete();
                    }

                } catch (Exception e){
                    Log.e("LanriLorEmail", e.getMessage());
                }
                break;
        }
    }
}
