/*
 * Checked exception for failed business process steps; each constructor passes a translatable
 * reason, an underlying cause or both straight to RMException.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * Thrown when a step of a business process fails.
 */
public class StepException extends RMException
{
    private static final long serialVersionUID = 1L;

    public StepException(Message reason)
    {
        super(reason);
    }

    public StepException(Message reason, Throwable cause)
    {
        super(reason, cause);
    }

    public StepException(Throwable cause)
    {
        super(cause);
    }
}
