/*
 * Wraps a repository File for directory listings, and every getter reads the file system when
 * called. The values therefore reflect the file at the moment of the call, not when the FileInfo
 * was created.
 */
package com.jalvolio.file;

import java.io.File;
import java.io.Serializable;

/**
 * Name, size and dates of a file of the file repository, as listed by FileManager.
 */
public class FileInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final File _file;

    public FileInfo(File file)
    {
        _file = file;
    }

    public File getFile()
    {
        return _file;
    }

    public String getName()
    {
        return _file.getName();
    }

    /**
     * @return the size in bytes
     */
    public long getSize()
    {
        // File.length returns 0 for a missing file, so 0 can also mean the file is gone.
        return _file.length();
    }

    public boolean isDirectory()
    {
        return _file.isDirectory();
    }

    /**
     * @return the time of the last modification, in milliseconds since the epoch
     */
    public long getLastModified()
    {
        // File.lastModified likewise returns 0 when the file does not exist or cannot be read.
        return _file.lastModified();
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
