/*
 * Defines the installation failure as an RMException subclass whose constructors pass straight to
 * the matching RMException constructor.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when the installation of the schema or data fails.
 */
public class InstallException extends RMException {

    private static final long serialVersionUID = 1L;

    public InstallException() {
        super();
    }

    public InstallException(Message reason) {
        super(reason);
    }

    public InstallException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    /**
     * When the cause is a plain exception with a message, that text becomes the single reason.
     */
    public InstallException(Throwable cause) {
        super(cause);
    }

    public InstallException(List<Message> reasons) {
        super(reasons);
    }
}
