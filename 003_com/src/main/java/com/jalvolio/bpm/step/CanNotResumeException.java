/*
 * Marks the case where a waiting step is resumed before it can go on; NextStep.resume declares it,
 * and it carries only a reason message.
 */
package com.jalvolio.bpm.step;

import com.jalvolio.i18n.Message;

/**
 * Thrown when a waiting step cannot go on yet (its job, user task or pause is not over); the
 * process stays where it is.
 */
public class CanNotResumeException extends StepException
{
    private static final long serialVersionUID = 1L;

    public CanNotResumeException(Message reason)
    {
        super(reason);
    }
}
