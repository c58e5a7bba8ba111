/*
 * Defines the XML failure as an RMException subclass whose constructors pass straight to the
 * matching RMException constructor.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when an XML document is not well formed or does not fit what is expected.
 */
public class InvalidXMLException extends RMException {

    private static final long serialVersionUID = 1L;

    public InvalidXMLException() {
        super();
    }

    /**
     * A null reason leaves the exception with no reasons, so getMessage returns null.
     */
    public InvalidXMLException(Message reason) {
        super(reason);
    }

    public InvalidXMLException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public InvalidXMLException(Throwable cause) {
        super(cause);
    }

    public InvalidXMLException(List<Message> reasons) {
        super(reasons);
    }
}
