/*
 * Exposes one attachment directory under the home directory as a site of its own. Its root is that
 * directory, relative paths resolve against it, and every resolved file must lie inside it;
 * getFiles and getFileNames list only its regular files, sorted by path.
 */
package com.jalvolio.file.home;

import com.jalvolio.file.FileManager;
import com.jalvolio.file.site.SiteConnectionException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An attachment directory of the home site as a site: relative paths start at the directory.
 */
public class AttachmentHomeSiteConnection extends HomeSiteConnection
{
    private final String _directory;

    /**
     * @param directory the attachment directory (relative to the home directory)
     */
    public AttachmentHomeSiteConnection(String directory)
    {
        _directory = directory;
    }

    @Override
    public File getRoot() throws SiteConnectionException
    {
        return new HomeFile(FileManager.resolve(_directory).getPath());
    }

    @Override
    public File getFile(String path) throws SiteConnectionException
    {
        validateFilePath(path);
        // Absolute paths are taken as given but must still fall inside the root, which checkInside
        // tests on canonical paths.
        File f = new File(path).isAbsolute() ? new File(path) : new File(getRoot(), path);
        checkInside(f);
        return new HomeFile(f.getPath());
    }

    /**
     * @return the files of the directory (none if it does not exist)
     */
    public File[] getFiles() throws SiteConnectionException
    {
        File[] files = getRoot().listFiles();
        // listFiles gives null when the directory is missing or unreadable, and this becomes an
        // empty result.
        if (files == null) {
            return new File[0];
        }
        List<File> list = new ArrayList<File>();
        for (File f : files) {
            if (f.isFile()) {
                list.add(f);
            }
        }
        File[] result = list.toArray(new File[list.size()]);
        Arrays.sort(result);
        return result;
    }

    public List<String> getFileNames() throws SiteConnectionException
    {
        List<String> names = new ArrayList<String>();
        for (File f : getFiles()) {
            names.add(f.getName());
        }
        return names;
    }
}
