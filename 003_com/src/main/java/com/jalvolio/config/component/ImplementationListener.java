/*
 * A single callback with no arguments: listeners learn only that a change happened, not what
 * changed.
 */
package com.jalvolio.config.component;

/**
 * Told when an implementation was edited and compiled successfully.
 */
public interface ImplementationListener {

    void implementationChanged();
}
