/*
 * Lists the modes FtpFile passes to its connection when opening streams.
 */
package com.jalvolio.file;

/**
 * How a file is transferred: as text (line endings may be converted), as bytes, or chosen from
 * the file's content.
 */
public enum TransferMode
{
    AUTO, ASCII, BINARY
}
