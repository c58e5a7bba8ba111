/*
 * Reports a failed spreadsheet read or mapping as a FileException, built from a translatable
 * Message, plain text or an underlying cause.
 */
package com.jalvolio.file.excel;

import com.jalvolio.file.FileException;
import com.jalvolio.i18n.Message;

/**
 * A spreadsheet (or other upload file) could not be read or mapped.
 */
public class ExcelException extends FileException
{
    private static final long serialVersionUID = 1L;

    public ExcelException(Message reason)
    {
        super(reason);
    }

    public ExcelException(String reason)
    {
        super(reason);
    }

    public ExcelException(Throwable cause)
    {
        super(cause);
    }
}
