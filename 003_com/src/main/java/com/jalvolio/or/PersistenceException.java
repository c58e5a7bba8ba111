/*
 * Every constructor hands its arguments straight to RMException, so the reason can be a localized
 * Message, plain text, a list of messages or only a cause; the currency and threshold subclasses
 * build their Message themselves.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when the persistence service cannot read or write business objects.
 */
public class PersistenceException extends RMException {

    private static final long serialVersionUID = 1L;

    public PersistenceException() {
        super();
    }

    public PersistenceException(Message reason) {
        super(reason);
    }

    public PersistenceException(String reason) {
        super(reason);
    }

    public PersistenceException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public PersistenceException(String reason, Throwable cause) {
        super(reason, cause);
    }

    public PersistenceException(Throwable cause) {
        super(cause);
    }

    public PersistenceException(List<Message> reasons) {
        super(reasons);
    }
}
