/*
 * Singleton that creates a child file or directory in a local, home or FTP directory. FTP
 * directories hand the job to their connection. Otherwise a File of the parent's kind is built,
 * and only a requested directory is created on disk.
 */
package com.jalvolio.file;

import com.jalvolio.file.ftp.FtpFile;
import com.jalvolio.file.home.HomeFile;
import com.jalvolio.file.site.SiteConnectionException;

import java.io.File;

/**
 * Creates a file or directory in a directory of any site.
 */
public class FileFactory
{
    private static final FileFactory s_instance = new FileFactory();

    private FileFactory()
    {
    }

    public static FileFactory getInstance()
    {
        return s_instance;
    }

    /**
     * @param directory whether a directory is created
     */
    public File createFile(File dir, String name, boolean directory) throws SiteConnectionException
    {
        if (dir instanceof FtpFile) {
            // FTP parents delegate creation to their own connection, which receives the same
            // arguments.
            return ((FtpFile) dir).getConnection().createFile(dir, name, directory);
        }
        // A HomeFile parent yields a HomeFile child, so the child keeps the home-file handling
        // used by the stream factories.
        File f = dir instanceof HomeFile ? new HomeFile(dir, name) : new File(dir, name);
        // A directory is created only when one is requested and missing. For a plain file, only
        // the File object is returned and nothing is written to disk.
        if (directory && !f.isDirectory() && !f.mkdirs()) {
            throw new SiteConnectionException("Unable to create directory " + f);
        }
        return f;
    }
}
