/*
 * Reports a command's status to the server as an XML POST and keeps the server's trimmed reply,
 * which callers read with getResponse. The status and command id can be changed between sends.
 * Subclasses add elements through writeExtras, which getPostData calls just before it closes the
 * root tag.
 */
package com.lanrilor.bizlib.command;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.logging.VerboseLogging;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.Securable;
import com.lanrilor.util.Logger;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/***********************************************************************************************************************
 * 
 * Http message that reports the status of a command to the server. The server's response is kept.
 * 
 */
public class CommandMessage extends HttpPostMessage implements Securable {
	private String commandId;
	private CommandStatusType status;
	private final Context context;
	/**
	 * Starts empty and is replaced only by a non-empty reply, so a reused message keeps the
	 * previous reply unless clearResponse is called first.
	 */
	private String response = "";
	private final HttpServerConnection serverConnection;

	public CommandMessage(final Context context, final CommandStatusType status, final String cmdId, final String url,
			final HttpServerConnection serverConnection) {
		super(url);
		this.status = status;
		this.commandId = cmdId;
		this.context = context;
		this.serverConnection = serverConnection;
	}

	public void clearResponse() {
		response = "";
	}

	public void setStatus(CommandStatusType status) {
		this.status = status;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	protected void writeExtras(XmlSerializer serializer) throws IOException {
		// do nothing
	}

	public String getResponse() {
		return this.response;
	}

	/**
	 * Command reports set both the connection timeout and the socket timeout to 60000.
	 */
	@Override
	protected int getConnectionTimeout() {
		return 60000;
	}

	@Override
	public String getContentType() {
		return "text/xml";
	}

	@Override
	public String getEnvelopKey() {
		return "commandProcessor";
	}

	/**
	 * Produces <cmd><uid>…</uid><status>code</status><cmdId>…</cmdId></cmd> plus any extras; for
	 * example, status SUCCESS writes 1 in the status element.
	 */
	@Override
	public byte[] getPostData() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		byte[] bytes = null;
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "cmd");
			serializer.startTag("", "uid");
			serializer.text(LanriLorDevice.getAwDeviceUid(this.context));
			serializer.endTag("", "uid");
			serializer.startTag("", "status");
			serializer.text(String.valueOf(status.code));
			serializer.endTag("", "status");
			// equalsIgnoreCase("") is true only for the empty string, so cmdId is written only
			// when it is non-null and non-empty.
			if (commandId != null && !commandId.equalsIgnoreCase("")) {
				serializer.startTag("", "cmdId");
				serializer.text(commandId);
				serializer.endTag("", "cmdId");
			}

			writeExtras(serializer);
			serializer.endTag("", "cmd");
			serializer.endDocument();

			final String data = writer.toString();
			if (VerboseLogging.isEnabled()) {
				Logger.d("Command Message:" + data);
			}
			bytes = data.getBytes();
		} catch (Exception e) {
			Logger.e("Error in forming the Xml document to send to the command endpoint.");
			bytes = new byte[0];
		}
		return bytes;
	}

	@Override
	public HttpServerConnection getServerAddress() {
		return serverConnection;
	}

	@Override
	protected int getSoTimeout() {
		return 60000;
	}

	@Override
	public void onResponse(byte[] bytes) {
		// A null, empty or whitespace-only reply leaves the stored response unchanged.
		if (bytes != null) {
			String responseString = new String(bytes).trim();
			if (!TextUtils.isEmpty(responseString)) {
				response = responseString;
			}
		}
	}
}
