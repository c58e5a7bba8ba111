/*
 * Builds a delimited text file in memory. Each addRow encodes one line into a byte buffer through
 * a UTF-8 writer, and getContent or write(File) flushes the writer and hands out the bytes. The
 * buffer only grows, so getContent can be called more than once, and rows added later come after
 * the earlier ones.
 */
package com.jalvolio.file.text;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileWorkbook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * A delimited text file (UTF-8), one line per row; a null value is written as nothing.
 */
public class TextWorkbook implements FileWorkbook
{
    /**
     * Every row ends with CRLF, whatever the platform.
     */
    private static final String LINE_SEPARATOR = "\r\n";

    /**
     * All rows stay in memory until getContent copies them out.
     */
    private final ByteArrayOutputStream _content = new ByteArrayOutputStream();
    private final Writer _writer;
    private final String _defaultDelimiter;

    public TextWorkbook()
    {
        // Tab is the delimiter whenever addRow is given none.
        this("\t");
    }

    /**
     * @param defaultDelimiter the delimiter used when addRow is given none
     */
    public TextWorkbook(String defaultDelimiter)
    {
        _defaultDelimiter = defaultDelimiter;
        // UTF-8 is a charset every Java platform supports, so this catch only wraps the checked
        // exception the constructor declares.
        try {
            _writer = new OutputStreamWriter(_content, "UTF-8");
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
    }

    public void addRow(int row, String[] columns, String fileDelimiter)
    {
        // The row number is not used; rows land in the order addRow is called.
        addRow(columns, fileDelimiter);
    }

    public void addRow(String[] columns)
    {
        addRow(columns, null);
    }

    private void addRow(String[] columns, String fileDelimiter)
    {
        // A null or empty delimiter falls back to the default, which is a tab unless the
        // constructor was given another.
        String delimiter = fileDelimiter == null || fileDelimiter.length() == 0 ? _defaultDelimiter : fileDelimiter;
        try {
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    _writer.write(delimiter);
                }
                // Values are written as they are, without quoting. ["a", null, "c"] with "," gives
                // "a,,c" and a CRLF, and an empty array gives just a CRLF.
                if (columns[i] != null) {
                    _writer.write(columns[i]);
                }
            }
            _writer.write(LINE_SEPARATOR);
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
    }

    public byte[] getContent()
    {
        try {
            // The writer keeps encoded characters in its own buffer. Without this flush, the last
            // rows written could be missing from the bytes returned.
            _writer.flush();
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        return _content.toByteArray();
    }

    public void write(File f)
    {
        try {
            // An existing file is overwritten, and the stream is closed even when the write fails.
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(getContent());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
    }
}
