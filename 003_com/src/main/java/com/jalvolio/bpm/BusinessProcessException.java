/*
 * A subtype of RMException for business process failures; its constructors pass a message, a cause
 * or both straight to RMException.
 */
package com.jalvolio.bpm;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * Thrown when a business process (workflow) cannot be started, run or resumed.
 */
public class BusinessProcessException extends RMException
{
    private static final long serialVersionUID = 1L;

    public BusinessProcessException(Message reason)
    {
        super(reason);
    }

    public BusinessProcessException(Message reason, Throwable cause)
    {
        super(reason, cause);
    }

    public BusinessProcessException(Throwable cause)
    {
        super(cause);
    }
}
