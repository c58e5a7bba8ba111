/*
 * Declares a writer that takes rows by number and then hands back what was added, either as the
 * file's bytes from getContent or through write to a File.
 */
package com.jalvolio.file;

import java.io.File;

/**
 * A file being written row by row (CSV, delimited text or Excel).
 */
public interface FileWorkbook
{
    /**
     * @param row the row number (0-based)
     * @param columns the values of the row
     * @param fileDelimiter the delimiter of delimited text files (others ignore it)
     */
    void addRow(int row, String[] columns, String fileDelimiter);

    /**
     * @return the content written so far, as the bytes of the file
     */
    byte[] getContent();

    void write(File f);
}
