/*
 * Checked exception for the import reader, with one constructor that wraps a lookup failure and
 * one that carries a text description.
 */
package com.jalvolio.app.admin.util;

/**
 * Thrown while reading an import file when the business object a component belongs to does not
 * exist on this system.
 */
public class NoParentFound
extends Exception {

    /**
     * Fixed serial version for the Serializable contract inherited from Exception.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param cause the failure raised while looking up the parent business object
     */
    public NoParentFound(Throwable cause) {
        super(cause);
    }

    /**
     * @param message description of the missing parent
     */
    public NoParentFound(String message) {
        super(message);
    }
}
