/*
 * Iterator over the FileRows of a file, with close to release the file.
 */
package com.jalvolio.file;

import java.util.Iterator;

/**
 * Reads the rows of a file one by one; close releases the file.
 */
public interface FileIterator extends Iterator<FileRow>
{
    void close();
}
