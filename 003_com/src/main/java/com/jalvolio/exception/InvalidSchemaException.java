/*
 * Defines the schema mismatch failure as an RMException subclass whose constructors pass straight
 * to the matching RMException constructor.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when the database schema does not match the metadata.
 */
public class InvalidSchemaException extends RMException {

    private static final long serialVersionUID = 1L;

    public InvalidSchemaException() {
        super();
    }

    public InvalidSchemaException(Message reason) {
        super(reason);
    }

    public InvalidSchemaException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public InvalidSchemaException(Throwable cause) {
        super(cause);
    }

    /**
     * Each non-null Message in the list becomes its own reason, one line of the message.
     */
    public InvalidSchemaException(List<Message> reasons) {
        super(reasons);
    }
}
