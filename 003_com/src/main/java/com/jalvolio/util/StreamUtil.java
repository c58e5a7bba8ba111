/*
 * Loads text and bytes from class path resources, files and streams, and copies streams into
 * streams and files. Every reading path ends in copy(InputStream, OutputStream), which closes both
 * streams, so callers never close what they hand in. getStream does the lookup for
 * getString(String): it tries the context class loader, then this class's loader, then the file
 * system. I/O failures come out as unchecked RMRuntimeException; the one exception is a path that
 * can't be found in getString(String), which throws the checked RMException.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading and copying streams, files and class path resources.
 */
public final class StreamUtil
{
    /**
     * Size of the chunk read and written in each step of copy; any positive size gives the same
     * result, only in more or fewer reads.
     */
    private static final int BUFFER_SIZE = 8192;

    private StreamUtil()
    {
    }

    /**
     * Opens a class path resource (path with "/" separators, with or without a leading "/"), or
     * else the file of that path; null when neither exists.
     */
    public static InputStream getStream(String path)
    {
        if (path == null)
        {
            return null;
        }
        // Class loaders take "/"-separated names without a leading slash, so "/conf\a.xml" is
        // looked up as "conf/a.xml". The file fallback below still uses the path exactly as given.
        String resource = path.replace('\\', '/');
        if (resource.startsWith("/"))
        {
            resource = resource.substring(1);
        }
        // A thread may have no context loader, in which case only this class's own loader is
        // asked.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
        if (in == null)
        {
            in = StreamUtil.class.getClassLoader().getResourceAsStream(resource);
        }
        if (in == null)
        {
            File file = new File(path);
            // Only an existing regular file is opened; a directory or a missing path yields null.
            // A file that vanishes between the check and the open also yields null, through the
            // catch.
            if (file.isFile())
            {
                try
                {
                    in = new FileInputStream(file);
                }
                catch (FileNotFoundException e)
                {
                    return null;
                }
            }
        }
        return in;
    }

    /**
     * The UTF-8 text of a class path resource or file (see getStream).
     */
    public static String getString(String path) throws RMException
    {
        InputStream in = getStream(path);
        if (in == null)
        {
            throw new RMException("Could not find " + path);
        }
        return getString(in);
    }

    /** The UTF-8 text of the file. */
    public static String getString(File file)
    {
        try
        {
            // The stream opened here is closed by copy inside getBytes, so no close is needed. A
            // missing file becomes an RMRuntimeException rather than a checked exception.
            return getString(new FileInputStream(file));
        }
        catch (FileNotFoundException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    /** The UTF-8 text of the stream, which is closed. */
    public static String getString(InputStream in)
    {
        return new String(getBytes(in), StandardCharsets.UTF_8);
    }

    /** The bytes of the stream, which is closed. */
    public static byte[] getBytes(InputStream in)
    {
        // The whole stream is held in memory, so this suits only inputs that fit in the heap.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Copies the stream into the other; both are closed (FileCopyJob's copy to an FTP site ends
     * its transfer so).
     */
    public static void copy(InputStream in, OutputStream out)
    {
        try
        {
            try
            {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                // read returns -1 only at end of stream; n may be smaller than the buffer, so only
                // the first n bytes are written.
                while ((n = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, n);
                }
                out.flush();
            }
            finally
            {
                // Closing in the finally block releases the caller's streams even when reading or
                // writing fails.
                in.close();
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    /** Writes the stream into the file (made or replaced); the stream is closed. */
    public static void copy(InputStream in, File file)
    {
        try
        {
            // Creates the file or truncates an existing one. The inner copy already closes out;
            // the finally close makes sure the file handle is released whatever copy does.
            OutputStream out = new FileOutputStream(file);
            try
            {
                copy(in, out);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    /** Copies the file. */
    public static void copy(File source, File destination)
    {
        try
        {
            copy(new FileInputStream(source), destination);
        }
        catch (FileNotFoundException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    /** Writes the text, in UTF-8, into the file. */
    public static void copy(String text, File file)
    {
        // The text is encoded before writing, so an empty text gives an empty file.
        copy(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), file);
    }
}
