/*
 * Wraps a cause or a reason in the unchecked RMRuntimeException, so code that reads lazy data need
 * not declare it.
 */
package com.jalvolio.or;

/**
 * Thrown when a lazily loaded object or collection is read after its session was closed. It is
 * unchecked, as the lazy load happens inside a plain getter.
 */
public class LazyInitializationException extends com.jalvolio.exception.RMRuntimeException {

    private static final long serialVersionUID = 1L;

    public LazyInitializationException(Throwable cause) {
        super(cause);
    }

    public LazyInitializationException(String reason) {
        super(reason);
    }
}
