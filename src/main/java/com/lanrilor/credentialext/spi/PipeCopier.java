/*
 * Runs as a Callable that drains a PipedInputStream connected to the given PipedOutputStream and
 * writes every byte to the ParcelFileDescriptor. It loops until the writer side is closed, then
 * closes both ends and returns TRUE; an IOException reaches the caller or its Future.
 */
package com.lanrilor.credentialext.spi;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;

/**
 * Copies data from one stream to another.  The pipe size
 * defaults to 1024 bytes.
 * <p/>
 * Copies data from a piped input stream to the given file descriptor.
 */
public class PipeCopier implements Callable
{
    /**
     * Write destination; closing the auto-close stream built on it also closes this descriptor.
     */
    private final ParcelFileDescriptor descriptor;
    private final PipedInputStream pipe;
    private final int bufferSize;

    public PipeCopier(PipedOutputStream out, ParcelFileDescriptor descriptor)
    {
        this(out, descriptor, 1024);
    }

    public PipeCopier(PipedOutputStream out, ParcelFileDescriptor descriptor, int bufferSize)
    {
        this.descriptor = descriptor;
        this.bufferSize = bufferSize;
        try
        {
            // Connecting fails with IOException if the writer is already connected; it is rethrown
            // unchecked.
            this.pipe = new PipedInputStream(out, bufferSize);
        } catch (IOException e)
        {
            throw new RuntimeException("could not create stream pipe", e);
        }
    }

    public Boolean copy() throws IOException
    {
        OutputStream out = null;
        try
        {
            out = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
            byte[] buffer = new byte[bufferSize];
            for(;;)
            {
                int numBytes = pipe.read(buffer);
                // -1 comes only after the writer end is closed and the pipe is drained.
                if(numBytes == -1)
                {
                    break;
                }
                out.write(buffer, 0, numBytes);
            }
            return Boolean.TRUE;
        } finally
        {
            // Closing the descriptor lets the reader on its far end see end of stream.
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(pipe);
        }
    }

    @Override
    public Object call() throws IOException
    {
        // Submitting this to an executor runs the copy on its own thread, since one thread writing
        // more than the pipe buffer would block.
        return copy();
    }
}
