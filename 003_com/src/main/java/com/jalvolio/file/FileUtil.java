/*
 * Gathers static helpers that all work on local java.io.File paths: removing files, looking up
 * content types, reading a whole file, copying a file into a caller's stream, and building or
 * extracting zip archives. Zipping first collects the files through collect, then writes each one
 * through addEntry into a ZipOutputStream that it owns and closes. Extracting opens each archive
 * with ZipFile and writes every entry below a target directory through unzip. Checked IOExceptions
 * go to the caller, except in three places: readContents wraps them in RMRuntimeException, and
 * delete and isZip turn failures into a boolean.
 */
package com.jalvolio.file;

import com.jalvolio.exception.RMRuntimeException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Helpers for files on disk: deleting, streaming, content types and zip archives.
 */
public class FileUtil
{
    /**
     * Buffer length streamFile uses when the caller gives none, or gives a size of zero or less.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * Private, so the class is used only through its static methods.
     */
    private FileUtil()
    {
    }

    /**
     * Deletes a file, or a directory with everything in it.
     *
     * @return whether it is gone
     */
    public static boolean delete(File file)
    {
        // A null or already missing file counts as deleted, so callers need not check first.
        if (file == null || !file.exists()) {
            return true;
        }
        // deleteQuietly removes directories recursively and reports a failure as false instead of
        // throwing.
        return FileUtils.deleteQuietly(file);
    }

    /**
     * @return the MIME type for the file name, "application/octet-stream" when unknown
     */
    public static String getContentType(File file)
    {
        // Lower-cased first so the extension checks below also match names such as REPORT.CSV.
        String name = file.getName().toLowerCase();
        // URLConnection's file name map is tried first; the extension list below is used only when
        // it knows nothing of the name.
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null) {
            if (name.endsWith(".csv")) {
                type = "text/csv";
            } else if (name.endsWith(".xls")) {
                type = "application/vnd.ms-excel";
            } else if (name.endsWith(".xlsx")) {
                type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            } else if (name.endsWith(".pdf")) {
                type = "application/pdf";
            } else if (name.endsWith(".zip") || name.endsWith(".car")) {
                type = "application/zip";
            } else if (name.endsWith(".json")) {
                type = "application/json";
            } else {
                // Any other name falls back to the generic binary type.
                type = "application/octet-stream";
            }
        }
        return type;
    }

    public static byte[] readContents(File file)
    {
        try {
            // The entire file is held in memory at once.
            return FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            // Wrapped unchecked so callers need no throws clause; a missing or unreadable file
            // also ends up here.
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Writes the file to the stream and closes the stream.
     */
    public static void streamFile(File file, OutputStream os) throws IOException
    {
        streamFile(file, os, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Copies the file into os in chunks and always closes both streams, even when reading or
     * writing fails, so os must not be used afterwards.
     */
    public static void streamFile(File file, OutputStream os, int bufferSize) throws IOException
    {
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        try {
            // A size of zero or less falls back to DEFAULT_BUFFER_SIZE, so 0 gives an 8192-byte
            // buffer.
            byte[] buffer = new byte[bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            // Flushed before the quiet close, so a write error on buffered bytes is still thrown
            // instead of being swallowed by closeQuietly.
            os.flush();
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Zips the files directly in the directory (not the zip file itself).
     *
     * @param deleteZippedFiles whether the files are deleted once zipped
     */
    public static void zipFiles(File dir, File zipFile, boolean deleteZippedFiles) throws IOException
    {
        zipFiles(dir, zipFile, deleteZippedFiles, false);
    }

    /**
     * @param recursive whether subdirectories are zipped too (entries keep their relative paths)
     */
    public static void zipFiles(File dir, File zipFile, boolean deleteZippedFiles, boolean recursive) throws IOException
    {
        // Files are gathered before the archive is opened, and collect skips zipFile by canonical
        // path, so an archive inside dir is never added to itself.
        List<File> files = new ArrayList<File>();
        collect(dir, zipFile, recursive, files);
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            // Canonical paths on both sides keep the prefix cut below consistent even when dir is
            // relative or holds .. segments.
            String base = dir.getCanonicalPath();
            for (File f : files) {
                // Cuts base and its separator off the front and uses '/' as zip entry names
                // require; for example, dir /data/out and file /data/out/sub/a.csv give the entry
                // sub/a.csv.
                String entry = f.getCanonicalPath().substring(base.length() + 1).replace(File.separatorChar, '/');
                addEntry(zos, f, entry);
            }
        } finally {
            zos.close();
        }
        // Deletion runs only after the archive is closed. If writing throws, the exception leaves
        // before this point and every file stays. The results of delete are ignored, and
        // directories are kept.
        if (deleteZippedFiles) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Zips the files, each under its own name.
     */
    public static void zipFiles(Collection<File> files, File zipFile) throws IOException
    {
        // Entries carry only the bare name, so two files with the same name from different
        // directories make putNextEntry throw a ZipException for the duplicate entry.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            for (File f : files) {
                // Directories and missing files are skipped without notice.
                if (f.isFile()) {
                    addEntry(zos, f, f.getName());
                }
            }
        } finally {
            zos.close();
        }
    }

    /**
     * Walks dir depth first and adds plain files to files; subdirectories are entered only when
     * recursive is set.
     */
    private static void collect(File dir, File exclude, boolean recursive, List<File> files) throws IOException
    {
        File[] children = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read; that case adds
        // nothing instead of failing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    collect(child, exclude, recursive, files);
                }
            } else if (!child.getCanonicalFile().equals(exclude.getCanonicalFile())) {
                files.add(child);
            }
        }
    }

    private static void addEntry(ZipOutputStream zos, File f, String name) throws IOException
    {
        // The entry is opened before copying and closed after it, so each file's bytes land under
        // its own name; only the input is closed here, and zos stays open for the next entry.
        zos.putNextEntry(new ZipEntry(name));
        InputStream is = new BufferedInputStream(new FileInputStream(f));
        try {
            IOUtils.copy(is, zos);
        } finally {
            is.close();
        }
        zos.closeEntry();
    }

    /**
     * Extracts the archive into the directory it is in.
     *
     * @return the extracted files
     */
    public static List<File> unzipFile(File zipFile) throws IOException
    {
        return unzip(zipFile, zipFile.getParentFile());
    }

    /**
     * Extracts the zip archives among the files of the repository directory into it.
     *
     * @return the extracted files
     */
    public static List<File> unzipFiles(Collection<FileInfo> files, String directory) throws IOException
    {
        // Names in files are taken relative to the resolved directory, and every archive is
        // extracted into that same directory.
        File dir = FileManager.resolve(directory);
        List<File> extracted = new ArrayList<File>();
        for (FileInfo info : files) {
            File f = new File(dir, info.getName());
            // Only existing regular files that open as zip archives are extracted; other names are
            // passed over.
            if (f.isFile() && isZip(f)) {
                extracted.addAll(unzip(f, dir));
            }
        }
        return extracted;
    }

    private static boolean isZip(File f)
    {
        try {
            // Opening is the test: when ZipFile cannot read the file as an archive, it throws, and
            // that counts as not a zip.
            new ZipFile(f).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static List<File> unzip(File zip, File targetDir) throws IOException
    {
        List<File> extracted = new ArrayList<File>();
        // The trailing separator makes the prefix check exact: with target /data/out/, an entry
        // resolving to /data/outX/a fails while /data/out/a passes.
        String target = targetDir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(targetDir, entry.getName());
                // an entry must stay inside the target directory
                if (!out.getCanonicalPath().startsWith(target)) {
                    // Canonical resolution collapses .. segments, so an entry such as ../x ends
                    // the whole extraction here; files already written stay on disk.
                    throw new IOException("Zip entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // Directory entries only create the directory and are not added to the result.
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because an archive may list a file before its directory
                // entry, or without one.
                out.getParentFile().mkdirs();
                InputStream is = zipFile.getInputStream(entry);
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    IOUtils.copy(is, os);
                } finally {
                    is.close();
                    os.close();
                }
                // Only files are returned, in archive order.
                extracted.add(out);
            }
        } finally {
            zipFile.close();
        }
        return extracted;
    }
}
