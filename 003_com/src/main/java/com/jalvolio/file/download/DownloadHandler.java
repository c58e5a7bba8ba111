package com.jalvolio.file.download;

import com.jalvolio.exception.DownloadException;

/**
 * Turns download data into a file of one format and sends it to the user.
 */
public interface DownloadHandler
{
    /**
     * @param title the title, from which the file name is made
     */
    void download(String title, DownloadData data) throws DownloadException;

    /**
     * @return the extension of the files written, with its dot (for example ".csv")
     */
    String getFileNameExtension();
}
