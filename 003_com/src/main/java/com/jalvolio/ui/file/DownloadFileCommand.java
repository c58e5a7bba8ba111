/*
 * Sends content to the browser as an Echo2 download. Each constructor turns its source into an
 * input stream with a content type, file name and size. It wraps these in `MyDownloadProvider`,
 * activates the download and records the current user id. Workbooks are first written to memory so
 * that their byte size is known. `writeFile` reads the stream once and closes it. In unit test
 * mode `testDownload` does that single read, copying the content into a file under the Jalvolio
 * home.
 */
package com.jalvolio.ui.file;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.excel.ExcelWorkbook;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.Mode;
import com.jalvolio.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import nextapp.echo2.app.filetransfer.Download;
import nextapp.echo2.app.filetransfer.DownloadProvider;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

public class DownloadFileCommand extends Download {
    private static final Logger s_log = Logger.getLogger(DownloadFileCommand.class.getName());
    /**
     * Captured from the application instance when the command is constructed.
     */
    private String _userId = null;

    /**
     * Makes sure `<home>/unit_test/downloads` exists as a directory, deleting a plain file of that
     * name if there is one. Any existing file with the same name is replaced by the provider's
     * content. An `IOException` becomes an `RMRuntimeException`.
     */
    private void testDownload(String fileName) {
        try {
            String downloadsDirName  = FileManager.getDefaultJalvolioHome()+File.separator+"unit_test"+File.separator+"downloads";
            File downloadsDir = new File (downloadsDirName);
            if (downloadsDir.exists() && !downloadsDir.isDirectory()) {
                FileUtil.delete(downloadsDir);
            }
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs();
            }
            
            File file = new File(downloadsDir, fileName);
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream os = new FileOutputStream(file);
            // `writeFile` flushes and closes this stream itself.
            this.getProvider().writeFile(os);
            
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
    }
    
    public DownloadFileCommand(ExcelWorkbook wb, String fileName) {
        // Delegates to whichever workbook constructor matches the type that `getWorkbook` returns.
        this(wb.getWorkbook(), fileName);
    }

    public DownloadFileCommand(HSSFWorkbook wb, String fileName) {
        // The whole workbook is serialized into memory, so the size passed on equals the number of
        // bytes written.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            wb.write(baos);
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        int size = baos.size();
        // This constructor and the `Workbook` one below set different Excel content type strings.
        this.setProvider(new MyDownloadProvider(is, "application/msexcel", fileName, size));
        // Activating the command is what hands it to the client for download.
        this.setActive(true);
        _userId = Application.getInstance().getUserId();
        
        if (Mode.isUnitTest()) {
            testDownload(fileName);
        }
    }

    public DownloadFileCommand(Workbook wb, String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            wb.write(baos);
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        int size = baos.size();
        this.setProvider(new MyDownloadProvider(is, "application/vnd-ms.excel", fileName, size));
        this.setActive(true);
        _userId = Application.getInstance().getUserId();

        if (Mode.isUnitTest()) {
            testDownload(fileName);
        }
    }

    public DownloadFileCommand(InputStream is, String contentType, String fileName, long size) {
        // Buffers the stream unless it is already buffered. The caller's size is passed on
        // unchecked.
        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }
        this.setProvider(new MyDownloadProvider(is, contentType, fileName, size));
        this.setActive(true);
        _userId = Application.getInstance().getUserId();

        if (Mode.isUnitTest()) {
            testDownload(fileName);
        }
    }

    public DownloadFileCommand(File f, String contentType) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            // A missing file fails construction rather than producing an empty download.
            throw new RMRuntimeException(e);
        }
        BufferedInputStream is = new BufferedInputStream(fis);
        String fileName = f.getName();
        // The size is the file length at construction time.
        int size = (int)f.length();
        this.setProvider(new MyDownloadProvider(is, contentType, fileName, size));
        this.setActive(true);
        _userId = Application.getInstance().getUserId();

        if (Mode.isUnitTest()) {
            testDownload(fileName);
        }
    }

    public String getUserId() {
        return _userId;
    }

    /**
     * Holds download metadata and the content stream. The stream is transient, so only the type,
     * name and size survive serialization.
     */
    private static final class MyDownloadProvider implements DownloadProvider, Serializable {
        private String _contentType;
        private String _fileName;
        private long _size;
        private transient InputStream _is;

        private MyDownloadProvider(InputStream is, String contentType, String fileName, long size) {
            _is = is;
            _contentType = contentType;
            _fileName = fileName;
            _size = size;
        }

        public String getContentType() {
            return _contentType;
        }

        public String getFileName() {
            return _fileName;
        }

        public int getSize() {
            // Narrows the stored long size to the int the provider interface returns.
            return (int)_size;
        }

        /**
         * Copies the stream once, then closes the output and the input. Any error is logged and swallowed, so
         * callers never see the IOException.
         */
        public void writeFile(OutputStream os) throws IOException {
            try {
                StreamUtil.copy(_is, os);
                // The output is flushed before it is closed so that buffered bytes reach the
                // client.
                os.flush();
                os.close();
            } catch (Throwable t) {
                s_log.error(t);
            } finally {
                // The stream can be null after deserialization, since it is transient.
                if (_is != null) {
                    try {
                        _is.close();
                    } catch (IOException e) {
                        s_log.error(e);
                    }
                }
            }
        }
    }

}
