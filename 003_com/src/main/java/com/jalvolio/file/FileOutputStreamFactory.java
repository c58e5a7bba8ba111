/*
 * Singleton that opens a write stream for a local or FTP file. FTP files use their own stream with
 * the transfer mode. Other files first get their missing parent directories, then a buffered
 * FileOutputStream that replaces any existing content.
 */
package com.jalvolio.file;

import com.jalvolio.file.ftp.FtpFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens a file of any site for writing (the file is created or replaced).
 */
public class FileOutputStreamFactory
{
    private static final FileOutputStreamFactory s_instance = new FileOutputStreamFactory();

    private FileOutputStreamFactory()
    {
    }

    public static FileOutputStreamFactory getInstance()
    {
        return s_instance;
    }

    public OutputStream getOutputStream(File file, TransferMode mode) throws FileException
    {
        try {
            if (file instanceof FtpFile) {
                // Only FTP uses the transfer mode.
                return ((FtpFile) file).getOutputStream(mode);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; if creation fails, FileOutputStream throws and
                // the error surfaces as a FileException.
                parent.mkdirs();
            }
            // Local files are truncated and rewritten; the mode is ignored.
            return new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            throw new FileException(e);
        }
    }
}
