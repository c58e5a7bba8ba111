/*
 * Checked exception for file problems, with String or Message reasons and an optional cause. Every
 * constructor forwards unchanged to RMException; FileManager and the stream factories use it to
 * wrap IOExceptions.
 */
package com.jalvolio.file;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A file could not be read, written, found or accepted.
 */
public class FileException extends RMException
{
    private static final long serialVersionUID = 1L;

    public FileException(String reason)
    {
        super(reason);
    }

    public FileException(Message reason)
    {
        super(reason);
    }

    public FileException(String reason, Throwable cause)
    {
        super(reason, cause);
    }

    public FileException(Message reason, Throwable cause)
    {
        super(reason, cause);
    }

    /**
     * Used to wrap IOExceptions; RMException decides how the cause's reasons become this
     * exception's reasons.
     */
    public FileException(Throwable cause)
    {
        super(cause);
    }
}
