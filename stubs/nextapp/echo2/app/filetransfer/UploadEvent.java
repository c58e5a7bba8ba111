/*
 * Stand-in for the Echo2 File Transfer library's nextapp.echo2.app.filetransfer.UploadEvent,
 * written from this project's calls: one file sent through an UploadSelect, its name as the
 * browser gave it, its type, its size and its content (kept in a temporary file).
 */
package nextapp.echo2.app.filetransfer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.EventObject;

public class UploadEvent extends EventObject {

    private final String _fileName;
    private final String _contentType;
    private final long _size;
    private final File _content;

    public UploadEvent(Object source, String fileName, String contentType, long size, File content) {
        super(source);
        _fileName = fileName;
        _contentType = contentType;
        _size = size;
        _content = content;
    }

    public String getFileName() {
        return _fileName;
    }

    public String getContentType() {
        return _contentType;
    }

    public int getSize() {
        return (int) _size;
    }

    /**
     * The content; empty for a send without a file.
     */
    public InputStream getInputStream() {
        if (_content == null) {
            return new ByteArrayInputStream(new byte[0]);
        }
        try {
            return new FileInputStream(_content);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("The uploaded file is gone: " + _content, e);
        }
    }
}
