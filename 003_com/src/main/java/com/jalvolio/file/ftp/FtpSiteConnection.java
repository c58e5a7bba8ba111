/*
 * Keeps an FTP or FTPS site's connection settings as a properties text and opens one shared,
 * logged-in client from them only when first needed. The constructor parses the site's stored text
 * into _parameters, and createConnectionParameters builds that text, so both must use the same
 * keys. getClient connects, secures, logs in and switches to passive binary mode, then caches the
 * client until close; getRoot, getFile, getEntry and the stream methods all go through it. A
 * stream opened here holds a pending transfer on that single client, so it must be closed, which
 * runs completePendingCommand, before the client takes another command.
 */
package com.jalvolio.file.ftp;

import com.jalvolio.file.TransferMode;
import com.jalvolio.file.site.Site;
import com.jalvolio.file.site.SiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.TEA;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

/**
 * A connection to an FTP or FTPS site. The site's connection parameters hold the server, port,
 * user (password encrypted), security type ("Normal" for plain FTP, one with "Implicit" for
 * implicit FTPS, any other for explicit FTPS), the initial directory, the command channel options
 * and the listing parser.
 */
public class FtpSiteConnection extends SiteConnection
{
    private static final Logger s_log = Logger.getLogger(FtpSiteConnection.class.getName());

    /**
     * Type value that selects plain FTP; getClient matches it ignoring case, and it is the default
     * when no type is stored.
     */
    public static final String TYPE_NORMAL = "Normal";

    /**
     * Property keys of the stored connection text; renaming one makes sites saved with the old key
     * lose that setting.
     */
    private static final String SERVER = "server";
    private static final String PORT = "port";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String TYPE = "type";
    private static final String INITIAL_DIRECTORY = "initialDirectory";
    private static final String CLEAR_COMMAND_CHANNEL = "clearCommandChannel";
    private static final String SHUTDOWN_SSL_AFTER_CCC = "shutdownSSLAfterCCC";
    private static final String PARSER = "parser";

    /**
     * Parsed settings; stays empty when the site has no parameters, so every getter then falls
     * back to its default or null.
     */
    private final Properties _parameters = new Properties();
    /**
     * Cached client, reused while still connected and reset only by close; getClient and close
     * both hold this object's lock when touching it.
     */
    private FTPClient _client;

    public FtpSiteConnection(Site site)
    {
        String parameters = site.getConnectionParameters();
        if (parameters != null) {
            try {
                // A read failure is only logged and not thrown, so construction always succeeds.
                _parameters.load(new StringReader(parameters));
            } catch (IOException e) {
                s_log.error("Unreadable connection parameters of site " + site.getName(), e);
            }
        }
    }

    /**
     * @return the connection parameters to store with a site
     */
    public static String createConnectionParameters(String server, int port, String username, String unencryptedPassword,
                                                    String type, String initialDirectory, boolean clearCommandChannel,
                                                    boolean shutdownSSLAfterCCC, String parser)
    {
        // Null values are left out rather than stored, so reading them back gives the getter's
        // default; for example, a null type reads back as Normal.
        Properties p = new Properties();
        put(p, SERVER, server);
        put(p, PORT, String.valueOf(port));
        put(p, USERNAME, username);
        // The password is stored only in encrypted form, and getUnencryptedPassword reverses it
        // with the same TEA instance.
        put(p, PASSWORD, unencryptedPassword == null ? null : TEA.getInstance().encrypt(unencryptedPassword));
        put(p, TYPE, type);
        put(p, INITIAL_DIRECTORY, initialDirectory);
        put(p, CLEAR_COMMAND_CHANNEL, String.valueOf(clearCommandChannel));
        put(p, SHUTDOWN_SSL_AFTER_CCC, String.valueOf(shutdownSSLAfterCCC));
        put(p, PARSER, parser);
        StringWriter sw = new StringWriter();
        try {
            // A StringWriter does not raise IOException, so reaching this catch is treated as an
            // unexpected state.
            p.store(sw, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sw.toString();
    }

    /**
     * Skips null values because Properties, like any Hashtable, rejects a null value with
     * NullPointerException.
     */
    private static void put(Properties p, String key, String value)
    {
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    public String getServer()
    {
        return _parameters.getProperty(SERVER);
    }

    public int getPort()
    {
        String port = _parameters.getProperty(PORT);
        // Trims before parsing, so " 2121 " gives 2121; text that is not a number throws
        // NumberFormatException.
        return port == null ? FTP.DEFAULT_PORT : Integer.parseInt(port.trim());
    }

    public String getUsername()
    {
        return _parameters.getProperty(USERNAME);
    }

    public String getUnencryptedPassword()
    {
        String password = _parameters.getProperty(PASSWORD);
        return password == null ? null : TEA.getInstance().decrypt(password);
    }

    public String getType()
    {
        return _parameters.getProperty(TYPE, TYPE_NORMAL);
    }

    public String getInitialDirectory()
    {
        return _parameters.getProperty(INITIAL_DIRECTORY);
    }

    public boolean isClearCommandChannel()
    {
        // A missing value, or any text other than "true" in any case, gives false.
        return Boolean.parseBoolean(_parameters.getProperty(CLEAR_COMMAND_CHANNEL));
    }

    public boolean isShutdownSSLAfterCCC()
    {
        return Boolean.parseBoolean(_parameters.getProperty(SHUTDOWN_SSL_AFTER_CCC));
    }

    /**
     * @return the system key of the listing parser (for example "UNIX"), or null for automatic
     */
    public String getParser()
    {
        return _parameters.getProperty(PARSER);
    }

    /**
     * @return the connected, logged-in client
     */
    synchronized FTPClient getClient() throws SiteConnectionException
    {
        // Reuses the cached client only while it is connected; a dropped connection makes the rest
        // of the method build a new one.
        if (_client != null && _client.isConnected()) {
            return _client;
        }
        String type = getType();
        FTPClient client;
        // Any type other than Normal gives FTPS. It is implicit, with TLS from the first byte,
        // when the type contains "implicit" in any case (for example "Implicit SSL"), and explicit
        // otherwise.
        if (TYPE_NORMAL.equalsIgnoreCase(type)) {
            client = new FTPClient();
        } else {
            client = new FTPSClient(type != null && type.toLowerCase().contains("implicit"));
        }
        // A blank parser setting leaves the listing format to automatic detection; otherwise the
        // trimmed key, such as "UNIX", fixes it.
        if (getParser() != null && getParser().trim().length() > 0) {
            client.configure(new FTPClientConfig(getParser().trim()));
        }
        try {
            client.connect(getServer(), getPort());
            // The greeting reply must be 2xx. Its text is read before disconnecting so that it can
            // go into the message.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                String reply = client.getReplyString();
                disconnect(client);
                throw new SiteConnectionException("FTP server " + getServer() + " refused the connection: " + reply);
            }
            if (client instanceof FTPSClient) {
                FTPSClient ftps = (FTPSClient) client;
                // PBSZ 0 and PROT P ask for an encrypted data channel; they are sent after
                // connecting and before login.
                ftps.execPBSZ(0);
                ftps.execPROT("P");
            }
            if (!client.login(getUsername(), getUnencryptedPassword())) {
                String reply = client.getReplyString();
                disconnect(client);
                throw new SiteConnectionException("FTP login to " + getServer() + " failed: " + reply);
            }
            // CCC turns encryption off on the command channel only after login, so the credentials
            // have already gone over the encrypted channel.
            if (client instanceof FTPSClient && isClearCommandChannel()) {
                ((FTPSClient) client).execCCC();
            }
            // Passive mode and binary type are the defaults for every later transfer;
            // openInputStream and openOutputStream set the type again on each call.
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            // Any I/O failure closes the half-opened client so no socket stays open, and _client
            // keeps its previous value.
            disconnect(client);
            throw new SiteConnectionException("Unable to connect to FTP server " + getServer(), e);
        }
        // The client is cached only once every step above has succeeded.
        _client = client;
        return client;
    }

    @Override
    public File getRoot() throws SiteConnectionException
    {
        String dir = getInitialDirectory();
        // Without an initial directory, the root is the server's working directory after login, or
        // "/" when the server reports none.
        if (dir == null || dir.trim().length() == 0) {
            try {
                dir = getClient().printWorkingDirectory();
            } catch (IOException e) {
                throw new SiteConnectionException(e);
            }
        }
        return new FtpFile(this, dir == null ? "/" : dir);
    }

    @Override
    public File getFile(String path) throws SiteConnectionException
    {
        validateFilePath(path);
        // Absolute paths are used as given, and relative ones are joined to the root; for example,
        // root /home/u and "a/b.txt" give /home/u/a/b.txt, which may cost a PWD round trip.
        if (path.startsWith("/")) {
            return new FtpFile(this, path);
        }
        return new FtpFile(this, ((FtpFile) getRoot()).getRemotePath() + "/" + path);
    }

    @Override
    public File createFile(File dir, String name, boolean directory) throws SiteConnectionException
    {
        validateFilePath(name);
        // A directory is created only when one is asked for and none exists yet; for a plain file
        // the object is returned without touching the server.
        FtpFile f = new FtpFile(this, ((FtpFile) dir).getRemotePath() + "/" + name);
        if (directory && !f.isDirectory() && !f.mkdirs()) {
            throw new SiteConnectionException("Unable to create directory " + f.getRemotePath() + " on " + getServer());
        }
        return f;
    }

    /**
     * Opens a file for reading; the transfer completes when the stream is closed.
     */
    InputStream openInputStream(String remotePath, TransferMode mode) throws IOException
    {
        final FTPClient client = getClientForIO();
        // ASCII mode lets line endings be converted in transit; every other mode transfers the
        // bytes unchanged.
        client.setFileType(mode == TransferMode.ASCII ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
        InputStream is = client.retrieveFileStream(remotePath);
        // A null stream means the server refused the transfer, and its last reply says why.
        if (is == null) {
            throw new IOException("Unable to read " + remotePath + " from " + getServer() + ": " + client.getReplyString());
        }
        return new FilterInputStream(is) {
            @Override
            public void close() throws IOException
            {
                // Closing the data stream first and then reading the final reply completes the
                // transfer; until this runs, the shared client cannot take another command.
                super.close();
                if (!client.completePendingCommand()) {
                    throw new IOException("Transfer failed: " + client.getReplyString());
                }
            }
        };
    }

    /**
     * Opens a file for writing; the transfer completes when the stream is closed.
     */
    OutputStream openOutputStream(String remotePath, TransferMode mode) throws IOException
    {
        final FTPClient client = getClientForIO();
        client.setFileType(mode == TransferMode.ASCII ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
        OutputStream os = client.storeFileStream(remotePath);
        if (os == null) {
            throw new IOException("Unable to write " + remotePath + " to " + getServer() + ": " + client.getReplyString());
        }
        return new FilterOutputStream(os) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException
            {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException
            {
                super.close();
                if (!client.completePendingCommand()) {
                    throw new IOException("Transfer failed: " + client.getReplyString());
                }
            }
        };
    }

    /**
     * Wraps connection failures in IOException for callers that only declare IOException.
     */
    FTPClient getClientForIO() throws IOException
    {
        try {
            return getClient();
        } catch (SiteConnectionException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * @return the entry for the path, or null if it does not exist
     */
    FTPFile getEntry(String remotePath) throws IOException
    {
        FTPClient client = getClientForIO();
        // Tests for a directory by trying to change into it, then changes back to the saved
        // working directory so that later relative commands are unaffected.
        String cwd = client.printWorkingDirectory();
        if (client.changeWorkingDirectory(remotePath)) {
            if (cwd != null) {
                client.changeWorkingDirectory(cwd);
            }
            FTPFile dir = new FTPFile();
            dir.setName(remotePath);
            dir.setType(FTPFile.DIRECTORY_TYPE);
            return dir;
        }
        // For a file, the listing of the path is searched for an entry named like the last path
        // part, or ending with it after a slash; for example, /a/b.txt matches an entry named
        // "b.txt" or "/a/b.txt".
        FTPFile[] files = client.listFiles(remotePath);
        if (files != null) {
            String name = remotePath.substring(remotePath.lastIndexOf('/') + 1);
            for (FTPFile f : files) {
                if (f != null && (f.getName().equals(name) || f.getName().endsWith("/" + name))) {
                    return f;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized void close()
    {
        // Logs out and disconnects the cached client, if any, so the next getClient opens a fresh
        // one.
        disconnect(_client);
        _client = null;
    }

    private static void disconnect(FTPClient client)
    {
        // Logout and disconnect failures are only logged, so closing never throws, and disconnect
        // is still tried after a failed logout.
        if (client != null && client.isConnected()) {
            try {
                client.logout();
            } catch (IOException e) {
                s_log.debug("FTP logout failed: " + e);
            }
            try {
                client.disconnect();
            } catch (IOException e) {
                s_log.debug("FTP disconnect failed: " + e);
            }
        }
    }

    @Override
    public String toString()
    {
        return getServer() + ":" + getPort();
    }
}
