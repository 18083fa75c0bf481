/*
 * GET message that writes the response body to a file in the app's files directory and can resume
 * a partial download. A positive resumeOffset sends a Range header and makes writing start at that
 * byte, while zero restarts the file. After the stream ends the file's read permission is widened
 * and onResponse is called with an empty array.
 */
package com.lanrilor.net;

import android.content.Context;

import com.lanrilor.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadMessage extends HttpGetMessage
{

    protected DownloadMessage()
    {
        super(null);
    }

    private String fileName;
    private long resumeOffset;
    private Context context;
    private HttpServerConnection serverConnection;

    @Override
    protected int getConnectionTimeout()
    {
        return 60000;
    }

    @Override
    protected Map<String, String> getCustomHttpHeaders()
    {
        // Offsets of zero or less send no Range header; an offset of 1024 gives "bytes=1024-",
        // asking for everything from byte 1024 on.
        if (resumeOffset <= 0L)
            return Collections.emptyMap();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Range", (new StringBuilder()).append("bytes=")
                .append(resumeOffset).append("-").toString());
        return headers;
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        return serverConnection;
    }

    @Override
    protected int getSoTimeout()
    {
        return 90000;
    }

    /**
     * Save the response stream to a file under Context.getFilesDir(),
     * resuming at the stored offset when one is set.
     * <br>
     * The saved file is made readable for all users afterwards.
     */
    @SuppressWarnings("resource")
    @Override
    protected void translateServerResponse(InputStream is) throws IOException
    {
        RandomAccessFile rf = null;
        BufferedInputStream bis = null;
        byte[] buffer = new byte[2048];
        File downloadFile = null;
        int len;
        try
        {
            downloadFile = new File((new StringBuilder()).append(
                    context.getFilesDir().toString()).append("/")
                    .append(fileName).toString());
            // RandomAccessFile in "rw" mode does not truncate, so a fresh download deletes the old
            // file; otherwise a longer stale tail would remain after the new data.
            if (downloadFile.exists() && resumeOffset == 0L)
                downloadFile.delete();
            bis = new BufferedInputStream(is);
            rf = new RandomAccessFile(downloadFile, "rw");
            // Seeking to the same offset that the Range header requested keeps file position and
            // server data in step.
            if (resumeOffset > 0L)
                rf.seek(resumeOffset);
            // Copies in 2048-byte chunks until read returns -1 at end of stream.
            while ((len = bis.read(buffer, 0, buffer.length)) >= 0)
                rf.write(buffer, 0, len);
        }
        catch (Exception e)
        {
            // Failures while copying are logged, not rethrown; the finally block still closes the
            // streams and sets permissions.
            Logger.e((new StringBuilder()).append("An i/o exception occurred on ").append(fileName).toString(), e);
        }
        finally
        {
            if (rf != null)
                rf.close();
            if (bis != null)
                bis.close();
            try
            {
                // Passing false as ownerOnly applies read access beyond the owner; a failure here
                // is logged on its own.
                if (downloadFile != null && downloadFile.exists())
                    downloadFile.setReadable(true, false);
            }
            catch (Exception e)
            {
                Logger.e((new StringBuilder()).append(
                        "Error setting read permissions on ").append(fileName)
                        .toString(), e);
            }
        }
        // Reached with an empty array whether or not the copy succeeded; it is skipped only if a
        // close call throws.
        onResponse(new byte[0]);
    }

}
