/*
 * Defines the currency conversion failure as a subclass of RMRuntimeException, with constructors
 * that only pass their arguments on to the parent.
 */
package com.jalvolio.exception;

import com.jalvolio.i18n.Message;

import java.util.List;

/**
 * Thrown when an amount cannot be converted between currencies (unchecked: callers that show
 * amounts convert them where no conversion can fail for want of rates, and catch it where it can).
 */
public class CurrencyException extends RMRuntimeException {

    /**
     * A fixed serial version keeps the serialized form stable across recompiles.
     */
    private static final long serialVersionUID = 1L;

    public CurrencyException() {
        super();
    }

    /**
     * No String constructor is declared, so plain text must be wrapped in a Message first.
     */
    public CurrencyException(Message reason) {
        super(reason);
    }

    public CurrencyException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    public CurrencyException(Throwable cause) {
        super(cause);
    }

    public CurrencyException(List<Message> reasons) {
        super(reasons);
    }
}
