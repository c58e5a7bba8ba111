/*
 * Checked exception for a utility that fails. It adds nothing to RMException: each constructor
 * forwards its reason, reason list or cause unchanged, and RMException builds the message from
 * them.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when a utility cannot complete its work.
 */
public class UtilityException extends RMException {

    private static final long serialVersionUID = 1L;

    public UtilityException() {
        super();
    }

    public UtilityException(Message reason) {
        super(reason);
    }

    public UtilityException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public UtilityException(Throwable cause) {
        super(cause);
    }

    public UtilityException(List<Message> reasons) {
        super(reasons);
    }
}
