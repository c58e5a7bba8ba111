/*
 * Maps each FileType to a newly created DownloadHandler through one shared instance that holds no
 * state.
 */
package com.jalvolio.file.download;

import com.jalvolio.file.FileType;
import com.jalvolio.file.pdf.PDFDownloadHandler;

/**
 * Gives the download handler of each file type.
 */
public class DownloadManager
{
    private static final DownloadManager s_instance = new DownloadManager();

    private DownloadManager()
    {
    }

    public static DownloadManager getInstance()
    {
        return s_instance;
    }

    /**
     * A new handler is made on every call; a null type makes the switch throw
     * NullPointerException.
     */
    public DownloadHandler getHandler(FileType type)
    {
        switch (type) {
            case EXCEL:
                return new XLSDownloadHandler();
            case CSV:
            case FIXED_WIDTH:
                // a fixed-width file is made from the CSV form (see BatchDownloadRecurringJob)
                return new CSVDownloadHandler();
            case XML:
                return new XMLDownloadHandler();
            case PDF:
                return new PDFDownloadHandler();
            case TAB_DELIMITED:
            case PIPE_DELIMITED:
            case SEMICOLON_DELIMITED:
                // The three delimited types share one handler class, which is given the delimiter
                // their type carries.
                return new TextDownloadHandler(type.getDelimiter());
            default:
                // Any type without a case here is rejected instead of being given a default
                // handler.
                throw new IllegalArgumentException("No download handler for " + type);
        }
    }
}
