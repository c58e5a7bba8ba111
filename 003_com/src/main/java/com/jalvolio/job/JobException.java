/*
 * A checked job failure built from a translatable Message, plain text, a Message with a cause, or
 * only a cause; every constructor passes its arguments straight to RMException.
 */
package com.jalvolio.job;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * Thrown by a job that fails; its message becomes the result of the failed job.
 */
public class JobException extends RMException
{
    private static final long serialVersionUID = 1L;

    public JobException(Message reason)
    {
        super(reason);
    }

    public JobException(String reason)
    {
        super(reason);
    }

    public JobException(Message reason, Throwable cause)
    {
        super(reason, cause);
    }

    public JobException(Throwable cause)
    {
        super(cause);
    }
}
