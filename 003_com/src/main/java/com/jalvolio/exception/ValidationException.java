/*
 * Checked exception for failed validation. Every constructor forwards unchanged to RMException, so
 * the user-facing text comes from its Message reasons; FileManager.validateFile wraps file
 * problems in this type.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when a value or an object fails validation; the reasons tell the user what to correct.
 */
public class ValidationException extends RMException {

    private static final long serialVersionUID = 1L;

    public ValidationException() {
        super();
    }

    public ValidationException(Message reason) {
        super(reason);
    }

    public ValidationException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public ValidationException(Throwable cause) {
        super(cause);
    }

    public ValidationException(List<Message> reasons) {
        super(reasons);
    }
}
