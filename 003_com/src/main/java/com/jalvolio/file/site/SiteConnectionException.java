/*
 * Checked exception for site failures. It can be built from a plain reason, a translatable
 * Message, a cause, or a reason with a cause, and each form passes straight to RMException.
 */
package com.jalvolio.file.site;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * A site could not be reached, or a path on it is not allowed or not found.
 */
public class SiteConnectionException extends RMException
{
    private static final long serialVersionUID = 1L;

    public SiteConnectionException(String reason)
    {
        super(reason);
    }

    /**
     * The Message form lets the reason be shown in the user's language.
     */
    public SiteConnectionException(Message reason)
    {
        super(reason);
    }

    public SiteConnectionException(String reason, Throwable cause)
    {
        super(reason, cause);
    }

    public SiteConnectionException(Throwable cause)
    {
        super(cause);
    }
}
