/*
 * Defines the formula failure as an RMException subclass whose constructors pass straight to the
 * matching RMException constructor.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when a formula cannot be parsed or evaluated.
 */
public class FormulaException extends RMException {

    private static final long serialVersionUID = 1L;

    public FormulaException() {
        super();
    }

    /**
     * Only the Message forms are mirrored; plain text must be wrapped in a Message.
     */
    public FormulaException(Message reason) {
        super(reason);
    }

    public FormulaException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public FormulaException(Throwable cause) {
        super(cause);
    }

    public FormulaException(List<Message> reasons) {
        super(reasons);
    }
}
