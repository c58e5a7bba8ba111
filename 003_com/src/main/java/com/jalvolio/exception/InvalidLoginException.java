/*
 * Defines the failed-login exception as an RMException subclass; PasswordExpiredException extends
 * it, so a catch of this type also catches expired passwords.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when a login attempt fails.
 */
public class InvalidLoginException extends RMException {

    /**
     * A fixed serial version keeps the serialized form stable across recompiles.
     */
    private static final long serialVersionUID = 1L;

    public InvalidLoginException() {
        super();
    }

    public InvalidLoginException(Message reason) {
        super(reason);
    }

    public InvalidLoginException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public InvalidLoginException(Throwable cause) {
        super(cause);
    }

    public InvalidLoginException(List<Message> reasons) {
        super(reasons);
    }
}
