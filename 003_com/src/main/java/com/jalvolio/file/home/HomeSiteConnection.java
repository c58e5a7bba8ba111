/*
 * Serves the installation's home directory as a site of local files. getRoot and getFile resolve
 * paths through FileManager and return HomeFile objects, and createFile makes directories on
 * demand. checkInside lets subclasses reject paths that leave their root.
 */
package com.jalvolio.file.home;

import com.jalvolio.file.FileManager;
import com.jalvolio.file.site.SiteConnection;
import com.jalvolio.file.site.SiteConnectionException;

import java.io.File;
import java.io.IOException;

/**
 * The home directory of the installation as a site. Relative paths start at the home directory;
 * no path may contain a ".." part.
 */
public class HomeSiteConnection extends SiteConnection
{
    public HomeSiteConnection()
    {
    }

    @Override
    public File getRoot() throws SiteConnectionException
    {
        return new HomeFile(FileManager.getJalvolioHome().getPath());
    }

    @Override
    public File getFile(String path) throws SiteConnectionException
    {
        validateFilePath(path);
        return new HomeFile(FileManager.resolve(path).getPath());
    }

    @Override
    public File createFile(File dir, String name, boolean directory) throws SiteConnectionException
    {
        validateFilePath(name);
        HomeFile f = new HomeFile(dir, name);
        // Creates missing parent directories too. An existing directory is accepted as it is, and
        // a plain file is only named here, not created.
        if (directory && !f.isDirectory() && !f.mkdirs()) {
            throw new SiteConnectionException("Unable to create directory " + f);
        }
        return f;
    }

    /**
     * Rejects a file outside the root of this site.
     */
    protected void checkInside(File f) throws SiteConnectionException
    {
        try {
            // Compares canonical paths, so links and "." parts are resolved first. The separator
            // suffix keeps a sibling such as /home2 from passing as inside /home.
            String home = getRoot().getCanonicalPath();
            String path = f.getCanonicalPath();
            if (!path.equals(home) && !path.startsWith(home + File.separator)) {
                throw new SiteConnectionException("The path is not on the home site: " + f);
            }
        } catch (IOException e) {
            throw new SiteConnectionException(e);
        }
    }
}
