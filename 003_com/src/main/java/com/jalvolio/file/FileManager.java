/*
 * Static facade over the file repository. resolve turns each path argument into a File: the home
 * directory for null, a path under the home for the "$JALVOLIO_HOME" prefix or a relative path,
 * and the path itself when it is absolute. The home is the cluster's shared home when the cluster
 * asks for one and the local default otherwise; both are created when missing. Listing, upload,
 * copy, move, delete, validation and browser download all go through resolve first, and every
 * IOException is wrapped in a FileException.
 */
package com.jalvolio.file;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.app.security.whitelisting.AttachmentWhiteListingHelper;
import com.jalvolio.log.Logger;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.Cluster;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;

import org.apache.commons.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The file repository: directories under the home directory of the installation (the shared home
 * of the cluster when one is configured). Directory arguments are relative to the home, unless
 * they are absolute paths or start with "$JALVOLIO_HOME".
 */
public class FileManager
{
    private static final Logger s_log = Logger.getLogger(FileManager.class.getName());

    /**
     * The prefix of stored paths that stands for the home directory.
     */
    public static final String HOME_VARIABLE = "$JALVOLIO_HOME";

    private FileManager()
    {
    }

    /**
     * @return the home directory of this server (jalvolio.home, or ".jalvolio" in the user's home
     *         directory when it is not set); it is created if missing
     */
    public static File getDefaultJalvolioHome()
    {
        String home = SystemProperties.JALVOLIO_HOME;
        // A blank jalvolio.home setting counts as unset, so the ".jalvolio" directory in the
        // user's home is used instead.
        File dir = home != null && home.trim().length() > 0 ? new File(home.trim())
            : new File(System.getProperty("user.home"), ".jalvolio");
        if (!dir.exists()) {
            // The mkdirs result is not checked, so a directory that cannot be created shows up
            // later when files are written.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return the home directory of the repository: the cluster's shared home if the cluster uses
     *         one, else the default home
     */
    public static File getJalvolioHome()
    {
        String sharedHome = null;
        try {
            // Any RuntimeException while asking the cluster falls back to the default home instead
            // of failing the caller.
            Cluster cluster = Cluster.getInstance();
            if (cluster != null && cluster.shouldUseSharedJalvolioHome()) {
                sharedHome = cluster.getRmsHome();
            }
        } catch (RuntimeException e) {
            // no cluster yet (early start-up): the default home serves
            s_log.debug("Cluster home not available, using the default home: " + e);
        }
        if (sharedHome == null) {
            return getDefaultJalvolioHome();
        }
        File dir = new File(sharedHome);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @param path a directory or file path of the repository
     * @return the file it stands for
     */
    public static File resolve(String path)
    {
        if (path == null) {
            // A null path stands for the repository home itself.
            return getJalvolioHome();
        }
        if (path.startsWith(HOME_VARIABLE)) {
            String rest = path.substring(HOME_VARIABLE.length());
            // Leading "/" or "\" are removed, so the rest stays relative to the home. Example:
            // "$JALVOLIO_HOME/attachments" becomes "attachments" under the home, and
            // "$JALVOLIO_HOME" alone is the home.
            while (rest.startsWith("/") || rest.startsWith("\\")) {
                rest = rest.substring(1);
            }
            return rest.length() == 0 ? getJalvolioHome() : new File(getJalvolioHome(), rest);
        }
        File f = new File(path);
        // Absolute paths are returned unchanged and are not placed under the home.
        if (f.isAbsolute()) {
            return f;
        }
        return new File(getJalvolioHome(), path);
    }

    public static void createDirectory(String dir) throws FileException
    {
        File f = resolve(dir);
        // An existing directory is not an error; a failed mkdirs is.
        if (!f.isDirectory() && !f.mkdirs()) {
            throw new FileException("Unable to create directory " + f);
        }
    }

    /**
     * @return the files and directories in the directory, by name; empty if it does not exist
     */
    public static Collection<FileInfo> getDirectoryListing(String dir) throws FileException
    {
        List<FileInfo> listing = new ArrayList<FileInfo>();
        File f = resolve(dir);
        // A missing directory gives an empty listing rather than an error.
        if (!f.exists()) {
            return listing;
        }
        if (!f.isDirectory()) {
            throw new FileException("Not a directory: " + f);
        }
        File[] files = f.listFiles();
        // listFiles returns null on an I/O error, which becomes a FileException here.
        if (files == null) {
            throw new FileException("Unable to list directory " + f);
        }
        // Sorted by File's natural order, which compares abstract pathnames lexicographically in
        // the way the platform defines.
        Arrays.sort(files);
        for (File file : files) {
            listing.add(new FileInfo(file));
        }
        return listing;
    }

    public static File getFile(String dir, String name)
    {
        // Does not check that the file exists; readers fail later with FileNotFoundException.
        return new File(resolve(dir), name);
    }

    public static InputStream getInputStream(String dir, String name) throws FileException
    {
        File f = getFile(dir, name);
        try {
            return new BufferedInputStream(new FileInputStream(f));
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * Stores the content of the stream as the named file of the directory (the stream is closed).
     */
    public static void uploadFile(String dir, String name, InputStream is) throws FileException
    {
        // The target directory is created first, so callers need not create it.
        createDirectory(dir);
        File f = getFile(dir, name);
        OutputStream os = null;
        try {
            os = new FileOutputStream(f);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8192-byte chunks until read returns -1; an existing file of the same name
            // is overwritten.
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new FileException(e);
        } finally {
            // Both streams are closed even on failure, including the caller's input stream, which
            // must not be reused afterwards.
            close(os);
            close(is);
        }
    }

    /**
     * Copies the file into the directory under its own name.
     */
    public static void uploadFile(String dir, File file) throws FileException
    {
        try {
            // FileNotFoundException is an IOException; uploadFile(dir, name, is) closes the stream
            // it is given.
            uploadFile(dir, file.getName(), new FileInputStream(file));
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    public static void deleteFile(String dir, String name) throws FileException
    {
        File f = getFile(dir, name);
        // A missing file is not an error; only a failed delete throws.
        if (f.exists() && !f.delete()) {
            throw new FileException("Unable to delete " + f);
        }
    }

    public static void deleteDirectory(String dir) throws FileException
    {
        File f = resolve(dir);
        // Deleting a missing directory is a no-op; FileUtils.deleteDirectory removes the directory
        // and everything under it.
        if (f.exists()) {
            try {
                FileUtils.deleteDirectory(f);
            } catch (IOException e) {
                throw new FileException(e);
            }
        }
    }

    /**
     * Copies a file, or the contents of a directory, into the destination directory.
     */
    public static void copyFile(String source, String destinationDir) throws FileException
    {
        copyFile(source, destinationDir, false);
    }

    /**
     * @param recursive whether the subdirectories of a source directory are copied too
     */
    public static void copyFile(String source, String destinationDir, boolean recursive) throws FileException
    {
        File from = resolve(source);
        File to = resolve(destinationDir);
        try {
            if (!to.isDirectory() && !to.mkdirs()) {
                throw new FileException("Unable to create directory " + to);
            }
            // For a source directory only its contents are copied, not the directory itself.
            // Without recursive, subdirectories are skipped; with it, each one is copied whole
            // under its own name.
            if (from.isDirectory()) {
                File[] files = from.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            if (recursive) {
                                FileUtils.copyDirectory(file, new File(to, file.getName()));
                            }
                        } else {
                            FileUtils.copyFileToDirectory(file, to);
                        }
                    }
                }
            } else if (from.exists()) {
                FileUtils.copyFileToDirectory(from, to);
            }
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * Moves the directory (for example a temporary upload directory) to its new place, replacing
     * what is there.
     */
    public static void renameFile(String from, String to) throws FileException
    {
        renameFile(from, to, true);
    }

    /**
     * @param replace whether the files already in the destination are removed first; otherwise
     *            the moved files are added to them
     */
    public static void renameFile(String from, String to, boolean replace) throws FileException
    {
        File source = resolve(from);
        File destination = resolve(to);
        // A missing source is a no-op, so repeating a move does no harm.
        if (!source.exists()) {
            return;
        }
        try {
            if (replace && destination.exists()) {
                // With replace, the old destination is deleted first, so the move yields exactly
                // the source's files.
                FileUtils.deleteDirectory(destination);
            }
            if (!destination.exists()) {
                File parent = destination.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // A plain rename is tried first and ends the move on success. It runs only when
                // the destination does not exist.
                if (source.renameTo(destination)) {
                    return;
                }
            }
            // Fallback for a failed rename or a kept destination: recursive copy and then delete
            // the source, so the files end up merged with those already there.
            copyFile(from, to, true);
            FileUtils.deleteDirectory(source);
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * Copies the file into the attachment directory of the object.
     */
    public static void attachFile(File file, Persistent object) throws RMException
    {
        // Goes through AttachmentUtil, which throws RMException for an object without an
        // identifier, so only saved objects can take attachments.
        uploadFile(AttachmentUtil.getActualAttachmentDirectory(object), file);
    }

    /**
     * Checks that the file may be stored: its extension and content must be allowed by the
     * attachment settings.
     */
    public static void validateFile(File file) throws ValidationException
    {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // The whitelisting helper judges the name and the content; a FileException it throws
            // becomes a ValidationException for the user.
            AttachmentWhiteListingHelper.getInstance().getSafeInputStream(file.getName(), is);
        } catch (FileException e) {
            throw new ValidationException(e);
        } catch (IOException e) {
            // An unreadable file is also reported as a validation failure.
            throw new ValidationException(new FileException(e));
        } finally {
            close(is);
        }
    }

    /**
     * Sends files of the directory to the user's browser: a single file as it is, several (or
     * any, when an extension is given) zipped into one archive named after the directory.
     *
     * @param extension the extension of the archive (".zip" when null)
     */
    public static void doDownload(String dir, Collection<FileInfo> files, String extension) throws FileException
    {
        // Null or empty selections do nothing.
        if (files == null || files.isEmpty()) {
            return;
        }
        File directory = resolve(dir);
        // One file and no extension is sent as it is; any other case is zipped, even a single file
        // when an extension is given.
        if (files.size() == 1 && extension == null) {
            File f = new File(directory, files.iterator().next().getName());
            Application.getInstance().enqueueCommand(new DownloadFileCommand(f, FileUtil.getContentType(f)));
            return;
        }
        try {
            // Example: directory "attachments/tmp/abc" and a null extension give a temporary file
            // named "abc_" plus random characters plus ".zip" in SystemProperties.TEMP_DIRECTORY.
            File zip = File.createTempFile(directory.getName() + "_", extension == null ? ".zip" : extension,
                SystemProperties.TEMP_DIRECTORY);
            // deleteOnExit removes the archive only when the JVM exits, not after the download.
            zip.deleteOnExit();
            List<File> toZip = new ArrayList<File>();
            for (FileInfo info : files) {
                // Only the names in the FileInfos are used; each file is resolved against the
                // given directory.
                toZip.add(new File(directory, info.getName()));
            }
            FileUtil.zipFiles(toZip, zip);
            Application.getInstance().enqueueCommand(new DownloadFileCommand(zip, FileUtil.getContentType(zip)));
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * Close errors are only logged at debug, so they never replace the exception already being
     * thrown.
     */
    private static void close(java.io.Closeable c)
    {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                s_log.debug("Error closing " + c + ": " + e);
            }
        }
    }
}
