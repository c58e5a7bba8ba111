/*
 * Validates a setter script with the BeanShell parse check of its base class, which returns the
 * script text unchanged.
 */
package com.jalvolio.config.component;

/**
 * The script run when the value of an attribute is set, with the variables "object" (the object)
 * and "value" (the value being set, which the script may change).
 */
public class SetterImplementationValidator extends ScriptImplementationValidator {

    private static final long serialVersionUID = 1L;
}
