/*
 * Defines the expired-password case as a subclass of InvalidLoginException. Code that must treat
 * expiry apart from other login failures has to catch this type before its parent, because a catch
 * of InvalidLoginException would also take it.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown at login when the user's password has expired and must be changed.
 */
public class PasswordExpiredException extends InvalidLoginException {

    /**
     * A fixed serial version keeps the serialized form stable across recompiles.
     */
    private static final long serialVersionUID = 1L;

    public PasswordExpiredException() {
        super();
    }

    public PasswordExpiredException(Message reason) {
        super(reason);
    }

    public PasswordExpiredException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public PasswordExpiredException(Throwable cause) {
        super(cause);
    }

    public PasswordExpiredException(List<Message> reasons) {
        super(reasons);
    }
}
