/*
 * Exception for a report run that failed, built from a message, a cause, or both; each form is
 * passed straight on to RMException.
 */
package com.jalvolio.report;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A report could not be run.
 */
public class ReportException extends RMException
{
    private static final long serialVersionUID = 1L;

    public ReportException(Message reason)
    {
        super(reason);
    }

    public ReportException(Message reason, Throwable cause)
    {
        super(reason, cause);
    }

    public ReportException(Throwable cause)
    {
        super(cause);
    }
}
