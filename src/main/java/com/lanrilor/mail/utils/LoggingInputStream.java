package com.lanrilor.mail.utils;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * A {@link FilterInputStream} which allows printing of bytes which are passed through it.
 */
public class LoggingInputStream extends FilterInputStream {
    private String prefix;
    private StringBuilder buffer;
    private boolean forceFlush;

    private static final String tag = LogUtils.getDefaultTag();

    protected LoggingInputStream() {
        super(null);
    }

    /**
     * Appends a string representation of character to the current log line buffer. If the
     * character is a newline, the current buffer contents will be flushed.
     * @param i A value which represents the character which needs to be processed and written.
     */
    private void appendChar(int i) {
        if (i != '\r') {  // ignore carriage returns.
            if (i == '\n') {  // newline flushes current buffer.
                flushLine();
            } else if ((32 <= i) && (i <= 126)) {  // printable chars written as is.
                buffer.append((char) i);
            } else {  // all other chars written in hex.
                buffer.append("\\x" + LogUtils.toHex(i));
            }
        }
    }

    /**
     * Writes out current contents of log buffer, and reinitializes buffer.
     */
    private void flushLine() {
        if (forceFlush || buffer.length() > prefix.length()) {
            Log.d(tag, buffer.toString());
            buffer = new StringBuilder(prefix);
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        flushLine();
    }

    @Override
    public int read() throws IOException {
        int i = super.read();
        appendChar(i);
        return i;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int readCount = super.read(buffer, offset, length);
        int i = readCount;

        while (i > 0) {
            // The underlying call to super.read writes its input to the buffer starting at offset,
            // and attempts to read until either (length) bytes are read or until no more bytes are
            // available. The return value will be equal to the number of bytes actually read. For
            // example, if offset=0 and length=10, and 5 bytes are read, then the buffer will
            // contain the bytes in buffer[0] until buffer[4], and the return value will be 5. We
            // loop here to log the 5 bytes we just read, starting at buffer[0] and ending at
            // buffer[4].
            appendChar(buffer[offset] & 255);
            i--;
            offset++;
        }

        return readCount;
    }

}
