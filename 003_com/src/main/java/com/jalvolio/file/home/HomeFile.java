/*
 * A java.io.File that hands out buffered streams over itself and keeps its directory listings
 * typed as HomeFile. Code that walks a directory can therefore still call getInputStream and
 * getOutputStream on each entry it finds.
 */
package com.jalvolio.file.home;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of the home site.
 */
public class HomeFile extends File
{
    private static final long serialVersionUID = 1L;

    public HomeFile(String path)
    {
        super(path);
    }

    public HomeFile(File parent, String name)
    {
        super(parent, name);
    }

    public InputStream getInputStream() throws IOException
    {
        return new BufferedInputStream(new FileInputStream(this));
    }

    public OutputStream getOutputStream() throws IOException
    {
        return new BufferedOutputStream(new FileOutputStream(this));
    }

    @Override
    public File[] listFiles()
    {
        return wrap(super.listFiles());
    }

    @Override
    public File[] listFiles(java.io.FilenameFilter filter)
    {
        return wrap(super.listFiles(filter));
    }

    private static File[] wrap(File[] files)
    {
        // Keeps null for a missing or unreadable directory, matching File.listFiles, so callers
        // must still check for it.
        if (files == null) {
            return null;
        }
        File[] homeFiles = new File[files.length];
        for (int i = 0; i < files.length; i++) {
            // Rebuilt from each path, so every entry is a HomeFile.
            homeFiles[i] = new HomeFile(files[i].getPath());
        }
        return homeFiles;
    }
}
