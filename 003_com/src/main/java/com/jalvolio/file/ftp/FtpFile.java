/*
 * Presents an entry on an FTP server as a java.io.File, so code written for local files can work
 * on remote ones. The path is normalized once in the constructor, and every path-based override
 * returns it. Existence, type, size and time come from the connection's getEntry each time they
 * are asked for, while listing, creating, deleting and renaming call the connection's FTPClient
 * directly. Server errors are logged and reported the way File reports them, as false, null or
 * zero. Content is read or written through streams the connection opens in a chosen TransferMode.
 */
package com.jalvolio.file.ftp;

import com.jalvolio.file.TransferMode;
import com.jalvolio.log.Logger;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A file or directory on an FTP site; its methods act on the server.
 */
public class FtpFile extends File
{
    private static final long serialVersionUID = 1L;
    private static final Logger s_log = Logger.getLogger(FtpFile.class.getName());

    /**
     * Transient, so a deserialized FtpFile has a null connection.
     */
    private final transient FtpSiteConnection _connection;
    private final String _remotePath;

    /**
     * Package-private, so instances come from code in this package that holds the connection.
     */
    FtpFile(FtpSiteConnection connection, String remotePath)
    {
        super(normalize(remotePath));
        _connection = connection;
        _remotePath = normalize(remotePath);
    }

    /**
     * For example, \data\\in\ becomes /data//in/, then /data/in/, then /data/in; a lone / is kept
     * as the root.
     */
    private static String normalize(String path)
    {
        String p = path.replace('\\', '/');
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public String getRemotePath()
    {
        return _remotePath;
    }

    public FtpSiteConnection getConnection()
    {
        return _connection;
    }

    @Override
    public String getName()
    {
        // The text after the last slash, so the root / gives an empty name.
        return _remotePath.substring(_remotePath.lastIndexOf('/') + 1);
    }

    @Override
    public String getAbsolutePath()
    {
        return _remotePath;
    }

    @Override
    public String getPath()
    {
        return _remotePath;
    }

    @Override
    public File getParentFile()
    {
        // For example, /a/b gives /a and /a gives the root /, while / itself and a relative name
        // such as a give null.
        int slash = _remotePath.lastIndexOf('/');
        if (slash <= 0) {
            return slash == 0 && _remotePath.length() > 1 ? new FtpFile(_connection, "/") : null;
        }
        return new FtpFile(_connection, _remotePath.substring(0, slash));
    }

    private FTPFile entry()
    {
        // Nothing is cached: every property below asks the connection again, and a read error
        // counts as an absent entry.
        try {
            return _connection.getEntry(_remotePath);
        } catch (IOException e) {
            s_log.error("Unable to read " + _remotePath + " on " + _connection, e);
            return null;
        }
    }

    @Override
    public boolean exists()
    {
        return entry() != null;
    }

    @Override
    public boolean isDirectory()
    {
        FTPFile e = entry();
        return e != null && e.isDirectory();
    }

    @Override
    public boolean isFile()
    {
        FTPFile e = entry();
        return e != null && !e.isDirectory();
    }

    @Override
    public long length()
    {
        FTPFile e = entry();
        // Directories and missing entries report 0, as File does.
        return e == null || e.isDirectory() ? 0L : e.getSize();
    }

    @Override
    public long lastModified()
    {
        FTPFile e = entry();
        // Gives 0 when the entry or its time is unknown, the value File uses for that case.
        return e == null || e.getTimestamp() == null ? 0L : e.getTimestamp().getTimeInMillis();
    }

    @Override
    public File[] listFiles()
    {
        return listFiles((FilenameFilter) null);
    }

    @Override
    public File[] listFiles(FilenameFilter filter)
    {
        try {
            FTPFile[] entries = _connection.getClientForIO().listFiles(_remotePath);
            // A null listing from the client is passed on as null, as File.listFiles does on
            // failure.
            if (entries == null) {
                return null;
            }
            List<File> files = new ArrayList<File>();
            for (FTPFile e : entries) {
                if (e == null || e.getName().equals(".") || e.getName().equals("..")) {
                    continue;
                }
                // A name that carries a path keeps only its last segment before filtering.
                String name = e.getName().substring(e.getName().lastIndexOf('/') + 1);
                if (filter == null || filter.accept(this, name)) {
                    // Children of the root give //name here, which the constructor collapses to
                    // /name.
                    files.add(new FtpFile(_connection, _remotePath + "/" + name));
                }
            }
            return files.toArray(new File[files.size()]);
        } catch (IOException e) {
            s_log.error("Unable to list " + _remotePath + " on " + _connection, e);
            return null;
        }
    }

    @Override
    public File[] listFiles(FileFilter filter)
    {
        // Lists everything first and then tests each FtpFile, so checks such as isDirectory inside
        // the filter go to the server once per entry.
        File[] all = listFiles((FilenameFilter) null);
        if (all == null || filter == null) {
            return all;
        }
        List<File> files = new ArrayList<File>();
        for (File f : all) {
            if (filter.accept(f)) {
                files.add(f);
            }
        }
        return files.toArray(new File[files.size()]);
    }

    @Override
    public String[] list()
    {
        File[] files = listFiles();
        if (files == null) {
            return null;
        }
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }

    @Override
    public boolean mkdir()
    {
        try {
            return _connection.getClientForIO().makeDirectory(_remotePath);
        } catch (IOException e) {
            s_log.error("Unable to create " + _remotePath + " on " + _connection, e);
            return false;
        }
    }

    @Override
    public boolean mkdirs()
    {
        // As with File, returns false when the directory already exists; missing parents are
        // created first, their results are ignored, and the result is that of the final mkdir.
        if (isDirectory()) {
            return false;
        }
        File parent = getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        return mkdir();
    }

    @Override
    public boolean delete()
    {
        try {
            FTPClient client = _connection.getClientForIO();
            // isDirectory picks the command, so a missing entry is sent to deleteFile.
            return isDirectory() ? client.removeDirectory(_remotePath) : client.deleteFile(_remotePath);
        } catch (IOException e) {
            s_log.error("Unable to delete " + _remotePath + " on " + _connection, e);
            return false;
        }
    }

    @Override
    public boolean renameTo(File dest)
    {
        try {
            // The destination is named on the same server: an FtpFile gives its remote path, and
            // any other File gives its plain path.
            String to = dest instanceof FtpFile ? ((FtpFile) dest).getRemotePath() : dest.getPath();
            return _connection.getClientForIO().rename(_remotePath, to);
        } catch (IOException e) {
            s_log.error("Unable to rename " + _remotePath + " on " + _connection, e);
            return false;
        }
    }

    public InputStream getInputStream(TransferMode mode) throws IOException
    {
        return _connection.openInputStream(_remotePath, mode);
    }

    public OutputStream getOutputStream(TransferMode mode) throws IOException
    {
        return _connection.openOutputStream(_remotePath, mode);
    }

    @Override
    public String toString()
    {
        return _remotePath;
    }
}
