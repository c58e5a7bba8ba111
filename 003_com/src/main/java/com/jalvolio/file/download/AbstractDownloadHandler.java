/*
 * Provides download, the flow every handler shares: the subclass turns the data into bytes, the
 * title becomes a file name plus the subclass extension, and a DownloadFileCommand carrying the
 * bytes, content type and length is queued on the Application.
 */
package com.jalvolio.file.download;

import com.jalvolio.exception.DownloadException;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;

import java.io.ByteArrayInputStream;

/**
 * Sends the bytes a handler makes of the data to the user as a file named after the title.
 */
public abstract class AbstractDownloadHandler implements DownloadHandler
{
    protected abstract String getContentType();

    protected abstract byte[] toBytes(String title, DownloadData data) throws DownloadException;

    public abstract String getFileNameExtension();

    public void download(String title, DownloadData data) throws DownloadException
    {
        // The whole file is built in memory once, so the length given to the command matches the
        // stream exactly.
        byte[] bytes = toBytes(title, data);
        String fileName = getFileName(title) + getFileNameExtension();
        Application.getInstance().enqueueCommand(
            new DownloadFileCommand(new ByteArrayInputStream(bytes), getContentType(), fileName, bytes.length));
    }

    /**
     * @return the title without the characters a file name must not hold ("download" if empty)
     */
    protected String getFileName(String title)
    {
        if (title == null || title.trim().length() == 0) {
            return "download";
        }
        // Trimmed, then each character a file name must not hold becomes an underscore; for
        // example, "Q1/Q2: Sales " gives Q1_Q2_ Sales.
        return title.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * @return the value as text, formatted with the format when there is one; null stays ""
     */
    protected String getStringValue(Object value, Format format)
    {
        if (value == null) {
            return "";
        }
        if (format != null) {
            return format.getFormattedValue(value);
        }
        return value.toString();
    }
}
