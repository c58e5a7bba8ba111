/*
 * Carries why an expression could not be read or built: as plain text, a translatable message, an
 * underlying cause, or a message with its cause, each handed to the base exception as given.
 */
package com.jalvolio.or.expression;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

/**
 * Thrown when an expression cannot be read (e.g. from its XML) or is not well formed.
 */
public class InvalidExpressionException extends RMException {

    private static final long serialVersionUID = 1L;

    public InvalidExpressionException(String reason) {
        super(reason);
    }

    public InvalidExpressionException(Message reason) {
        super(reason);
    }

    public InvalidExpressionException(Throwable cause) {
        super(cause);
    }

    public InvalidExpressionException(Message reason, Throwable cause) {
        super(reason, cause);
    }
}
