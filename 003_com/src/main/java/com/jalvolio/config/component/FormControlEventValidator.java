/*
 * Marks a form control's event script as a script implementation; its checking comes entirely from
 * ScriptImplementationValidator.
 */
package com.jalvolio.config.component;

/**
 * The script run on an event of a form control (change, set or validate), with the variables
 * "control", "value", "object" and "form".
 */
public class FormControlEventValidator extends ScriptImplementationValidator {

    private static final long serialVersionUID = 1L;
}
