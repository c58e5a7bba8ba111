package com.jalvolio.or;

/**
 * Thrown when a lazily loaded object or collection is read after its session was closed.
 */
public class LazyInitializationException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    public LazyInitializationException(Throwable cause) {
        super(cause);
    }

    public LazyInitializationException(String reason) {
        super(reason);
    }
}
