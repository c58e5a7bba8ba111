/*
 * Turns delimited text into FileRows, reading one record ahead with opencsv's CSVReader. The
 * constructor reads the first record into _next. When a header row is expected, it consumes that
 * record as the FileHeader, which every later row is given. hasNext only checks _next, and next
 * converts the held record and then reads the following one. Callers must call close to release
 * the reader.
 */
package com.jalvolio.file.csv;

import au.com.bytecode.opencsv.CSVReader;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileHeader;
import com.jalvolio.file.FileIterator;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.ListFileRow;
import com.jalvolio.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Reads the rows of a CSV file (UTF-8, a leading byte order mark is skipped); values are text, null for
 * an empty cell.
 */
public class CsvIterator implements FileIterator
{
    private static final Logger s_log = Logger.getLogger(CsvIterator.class.getName());

    private final CSVReader _reader;
    private FileHeader _header;
    private String[] _next;

    public CsvIterator(File file, boolean hasHeaderRow) throws IOException
    {
        // Files are read with a comma as the separator.
        this(new FileInputStream(file), hasHeaderRow, ',');
    }

    public CsvIterator(InputStream is, boolean hasHeaderRow, char separator) throws IOException
    {
        this(new InputStreamReader(skipByteOrderMark(is), "UTF-8"), hasHeaderRow, separator);
    }

    protected CsvIterator(Reader reader, boolean hasHeaderRow, char separator) throws IOException
    {
        _reader = new CSVReader(new BufferedReader(reader), separator);
        // Read-ahead: _next holds the record that next returns, and it becomes null at the end of
        // input, which is all hasNext looks at.
        _next = _reader.readNext();
        if (hasHeaderRow && hasNext()) {
            // The header row goes through next, so it is built with a null header, and its empty
            // cells are nulls too.
            _header = new FileHeader(next());
        }
    }

    private static InputStream skipByteOrderMark(InputStream is) throws IOException
    {
        // A capacity of 3 lets every byte read for the check be pushed back.
        java.io.PushbackInputStream pis = new java.io.PushbackInputStream(is, 3);
        byte[] bom = new byte[3];
        int n = pis.read(bom, 0, 3);
        if (n == 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
            return pis;
        }
        // Anything short of the full mark is pushed back so the reader starts at the first byte;
        // an empty stream, where n is -1, pushes nothing.
        if (n > 0) {
            pis.unread(bom, 0, n);
        }
        return pis;
    }

    public FileHeader getHeader()
    {
        return _header;
    }

    public boolean hasNext()
    {
        return _next != null;
    }

    public FileRow next()
    {
        if (_next == null) {
            throw new NoSuchElementException();
        }
        // Copied into a new list so cells can be replaced with null without touching the reader's
        // array.
        List<Object> values = new ArrayList<Object>(Arrays.asList((Object[]) _next));
        // an empty cell has no value, as a blank cell of a spreadsheet
        for (int i = 0; i < values.size(); i++) {
            if ("".equals(values.get(i))) {
                values.set(i, null);
            }
        }
        try {
            // The next record is read before returning, so hasNext is already right; the
            // IOException is wrapped because Iterator.next cannot throw checked exceptions.
            _next = _reader.readNext();
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        return new ListFileRow(_header, values);
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public void close()
    {
        try {
            _reader.close();
        } catch (IOException e) {
            // A failed close is only logged at debug level.
            s_log.debug("Error closing CSV reader: " + e);
        }
    }
}
