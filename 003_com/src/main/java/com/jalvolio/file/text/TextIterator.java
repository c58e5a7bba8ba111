/*
 * Iterates over a UTF-8 text file one line ahead. The constructor reads the first line and, when
 * asked, turns it into the header; each next() then returns the held line as a ListFileRow and
 * reads the following one. split decides for each line between fixed-width columns, one whole-line
 * column, or delimiter splitting. The reader stays open until close is called.
 */
package com.jalvolio.file.text;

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
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * Reads the lines of a text file (UTF-8) as rows: split at a delimiter, cut into fixed-width
 * columns, or, without a delimiter, each whole line as the only column.
 */
public class TextIterator implements FileIterator
{
    private static final Logger s_log = Logger.getLogger(TextIterator.class.getName());

    private final BufferedReader _reader;
    private final String _delimiter;
    private final boolean _fixedWidth;
    private final List<Integer> _columnWidths;
    private FileHeader _header;
    /**
     * Holds the line next() will return. It is null once the file is exhausted, and that is what
     * hasNext tests.
     */
    private String _next;
    /**
     * True only until the first readLine, so the byte order mark check applies to the file's first
     * line alone.
     */
    private boolean _first = true;

    public TextIterator(File file, boolean hasHeaderRow, String delimiter) throws IOException
    {
        this(file, hasHeaderRow, delimiter, false, null);
    }

    /**
     * @param fixedWidth whether the columns are cut by width instead of split at the delimiter
     * @param columnWidths the widths of the columns, in order (fixed width only)
     */
    public TextIterator(File file, boolean hasHeaderRow, String delimiter, boolean fixedWidth, List<Integer> columnWidths)
        throws IOException
    {
        // The encoding is fixed as UTF-8 here and is not detected from the file.
        _reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        _delimiter = delimiter;
        _fixedWidth = fixedWidth;
        _columnWidths = columnWidths;
        // Reading one line ahead before the header check lets hasNext answer without any I/O.
        _next = readLine();
        if (hasHeaderRow && hasNext()) {
            // The header row is built by next() while _header is still null, so that row carries
            // no header itself. Every later row gets this header.
            _header = new FileHeader(next());
        }
    }

    private String readLine() throws IOException
    {
        String line = _reader.readLine();
        // A leading U+FEFF byte order mark, which some editors write at the start of UTF-8 files,
        // is dropped so the first column of the first line matches without it.
        if (_first && line != null && line.length() > 0 && line.charAt(0) == '\uFEFF') {
            line = line.substring(1);
        }
        _first = false;
        return line;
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
        // Ends like any Iterator once the lookahead is used up.
        if (_next == null) {
            throw new NoSuchElementException();
        }
        String line = _next;
        try {
            // The next line is read before the current one is split. An IOException here surfaces
            // as an unchecked RMRuntimeException, and the current row is not returned.
            _next = readLine();
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        return new ListFileRow(_header, split(line));
    }

    private List<Object> split(String line)
    {
        List<Object> values = new ArrayList<Object>();
        // Fixed width needs both the flag and a width list. With the flag but no widths, the line
        // falls through to the delimiter cases below.
        if (_fixedWidth && _columnWidths != null) {
            int pos = 0;
            for (Integer width : _columnWidths) {
                // Each width moves the position on by that many characters, and a null width
                // counts as zero. With widths [3, 4], the line "abcdefgh" gives "abc" and "defg",
                // while the line "ab" gives "ab" and null, since the second column starts past the
                // end.
                int w = width == null ? 0 : width.intValue();
                int end = Math.min(line.length(), pos + w);
                // Values are trimmed, and a column that starts at or past the end of the line is
                // null rather than empty.
                values.add(pos < line.length() ? line.substring(pos, end).trim() : null);
                pos += w;
            }
        } else if (_delimiter == null || _delimiter.length() == 0) {
            // Without a delimiter, the whole line, untrimmed, is the single value.
            values.add(line);
        } else {
            // Pattern.quote makes a delimiter such as "|" or "." match literally. The limit -1
            // keeps trailing empty fields, so "a,,b," split at "," gives ["a", "", "b", ""].
            for (String value : line.split(Pattern.quote(_delimiter), -1)) {
                values.add(value);
            }
        }
        return values;
    }

    public void remove()
    {
        // Rows can only be read; the file is never changed through the iterator.
        throw new UnsupportedOperationException();
    }

    public void close()
    {
        // Close errors are only logged at debug level, so close never throws.
        try {
            _reader.close();
        } catch (IOException e) {
            s_log.debug("Error closing text file: " + e);
        }
    }
}
