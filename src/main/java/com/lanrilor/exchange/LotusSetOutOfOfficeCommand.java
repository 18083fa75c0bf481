/*
 * Turns an OutOfOfficeProfile into an XML request body with the Simple XML Persister and expects
 * no data back. buildRequest delegates to serialize, which returns the bytes or null if writing
 * fails. parseResponse ignores the body and returns null, so a successful run is reported with a
 * null result.
 */
package com.lanrilor.exchange;

import android.util.Log;

import com.lanrilor.exchange.command.HttpCommand;
import com.lanrilor.lotus.OutOfOfficeProfile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * A task for executing updates to the Traveler accounts OOO settings
 * on the server.
 */
public class LotusSetOutOfOfficeCommand extends HttpCommand {
    private static final long serialVersionUID = 1L;

    private static final String TAG = LotusSetOutOfOfficeCommand.class.getSimpleName();

    private OutOfOfficeProfile outOfOfficeSettings;
    
	
	@Override
	public Serializable parseResponse(InputStream responseBody)
	{
		return null;
	}

	/**
	 * Builds the request body containing the out of office settings
	 * serialized into XML.
	 */
	@Override
	public byte[] buildRequest()
	{
		// May return null when serialization throws, leaving the caller with no body.
		return serialize(outOfOfficeSettings);
	}

    private byte[] serialize(OutOfOfficeProfile outOfOfficeSettings)
    {
        Serializer s = new Persister();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try
        {
            s.write(outOfOfficeSettings, outStream);
            // The same profile is written a second time to standard output; only the first write
            // fills the returned bytes.
            s.write(outOfOfficeSettings, System.out);
            return outStream.toByteArray();
        }
        catch(Exception e)
        {
            Log.e(TAG, "Simple xml write exception", e);
        }
        finally
        {
            try
            {
                outStream.close();
            }
            catch(IOException io)
            {
                Log.w(TAG, "outstream did not close after writing to set out of office", io);
            }
        }
        return null;
    }
}
