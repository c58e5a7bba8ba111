/*
 * Singleton that opens a read stream for a local, home or FTP file. The branch is chosen by the
 * runtime class of the File, and any IOException becomes a FileException.
 */
package com.jalvolio.file;

import com.jalvolio.file.ftp.FtpFile;
import com.jalvolio.file.home.HomeFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file of any site for reading.
 */
public class FileInputStreamFactory
{
    private static final FileInputStreamFactory s_instance = new FileInputStreamFactory();

    private FileInputStreamFactory()
    {
    }

    public static FileInputStreamFactory getInstance()
    {
        return s_instance;
    }

    public InputStream getInputStream(File file, TransferMode mode) throws FileException
    {
        try {
            if (file instanceof FtpFile) {
                // Only FTP files use the transfer mode.
                return ((FtpFile) file).getInputStream(mode);
            }
            if (file instanceof HomeFile) {
                // Home files open their own stream, and the mode is ignored.
                return ((HomeFile) file).getInputStream();
            }
            // Plain local files get a buffered stream, and the mode is ignored; a missing file
            // throws FileNotFoundException, which is caught below.
            return new BufferedInputStream(new FileInputStream(file));
        } catch (IOException e) {
            throw new FileException(e);
        }
    }
}
