/*
 * Validates a toString script with the BeanShell parse check of its base class.
 */
package com.jalvolio.config.component;

/**
 * The script that gives the text an object is shown with, run with the variable "object".
 */
public class ToStringImplementationValidator extends ScriptImplementationValidator {

    private static final long serialVersionUID = 1L;
}
