/*
 * Wraps the I/O and parse failures of a search, or states a reason as a Message, as when no search
 * manager is registered.
 */
package com.jalvolio.search;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * Thrown when a search index cannot be built, read or searched.
 */
public class SearchException extends RMException
{
    private static final long serialVersionUID = 1L;

    public SearchException(Message reason)
    {
        super(reason);
    }

    public SearchException(Throwable cause)
    {
        super(cause);
    }
}
