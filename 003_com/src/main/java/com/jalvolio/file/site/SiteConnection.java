/*
 * Defines how the files of a site are reached. Subclasses map paths to java.io.File objects under
 * a root, and the shared getFiles turns a path, a directory or a wildcard pattern into a sorted
 * list of plain files. Every path given to getFiles is first checked by validateFilePath, which
 * rejects any ".." part before a File is made. close does nothing here; subclasses that hold a
 * connection override it.
 */
package com.jalvolio.file.site;

import com.jalvolio.file.WildcardFilenameFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A connection to a site files are copied from or to: the home directory of the installation, an
 * attachment directory, or an FTP/FTPS server. Files of the site are java.io.File objects (for a
 * remote site, ones that act on the server).
 */
public abstract class SiteConnection
{
    /**
     * @return the directory a site's relative paths start from
     */
    public abstract File getRoot() throws SiteConnectionException;

    /**
     * @param path a path relative to the root (or absolute on the site)
     * @return the file (which need not exist)
     */
    public abstract File getFile(String path) throws SiteConnectionException;

    /**
     * Creates a file or directory in the directory of the site.
     *
     * @param directory whether a directory is created
     * @return the new file (a file is created empty when written to)
     */
    public abstract File createFile(File dir, String name, boolean directory) throws SiteConnectionException;

    /**
     * @param path a file, a directory (all its files) or a pattern with "*" and "?" in its last
     *            part
     * @return the files it names, sorted by name
     */
    public List<File> getFiles(String path) throws SiteConnectionException
    {
        // This check runs before getFile, so a path that climbs out of the site is refused before
        // any File is made for it.
        validateFilePath(path);
        File f = getFile(path);
        List<File> files = new ArrayList<File>();
        // A directory yields only its plain files, one level deep; its subdirectories are skipped
        // and not searched.
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            // listFiles gives null when the directory cannot be read, and the list then stays
            // empty.
            if (children != null) {
                for (File child : children) {
                    if (!child.isDirectory()) {
                        files.add(child);
                    }
                }
            }
        } else if (f.exists()) {
            files.add(f);
        } else {
            File dir = f.getParentFile();
            if (dir != null && dir.isDirectory()) {
                File[] matches = dir.listFiles(new WildcardFilenameFilter(f.getName()));
                if (matches != null) {
                    files.addAll(Arrays.asList(matches));
                }
            }
        }
        // Sorted by File.compareTo, which orders by the whole abstract path name, so callers get
        // the files in the same order on every run.
        java.util.Collections.sort(files);
        return files;
    }

    /**
     * Rejects a path that could lead out of the site (one with a ".." part).
     */
    public void validateFilePath(String path) throws SiteConnectionException
    {
        // A null path passes unchecked here and goes on to getFile as it is.
        if (path == null) {
            return;
        }
        // Backslashes are turned into slashes first, so "a\..\b" is split the same way as
        // "a/../b". Only a part that is exactly ".." is rejected, so a name like "a..b" passes.
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.equals("..")) {
                throw new SiteConnectionException("The path must not lead out of the site: " + path);
            }
        }
    }

    /**
     * Releases the connection.
     */
    public void close()
    {
    }
}
