/*
 * Declares the operations a mail connection offers: host, timeout and option setup; open and
 * close, which fail with MessagingException; authentication and line reads, which fail with
 * IOException; and raw streams plus the remote address for protocol code. Extending Cloneable
 * marks implementations as copyable, though no clone method is declared.
 */
package com.lanrilor.email.mail;

import com.lanrilor.emailcommon.mail.MessagingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public interface MailSocket extends Cloneable
{

	public abstract void setTimeout(int timeoutMillis);

	public abstract void setOption(int option, boolean enabled);

	public abstract void setHost(String hostname);

	public abstract void authenticate(String userName, String password) throws IOException;

	public abstract boolean isConnected();

	public abstract void open() throws MessagingException;

	public abstract void close() throws MessagingException;

	public abstract boolean isSecure();

	public abstract void flush();

	public abstract InputStream getInputStream();

	public abstract OutputStream getOutputStream();

	public abstract String readLine() throws IOException;

	public abstract InetAddress getRemoteAddress();

}
