/*
 * Marks the attribute getter script as a script implementation; its checking is inherited
 * unchanged from ScriptImplementationValidator.
 */
package com.jalvolio.config.component;

/**
 * The script that gives the value of an attribute, run with the variables "object" (the object)
 * and "value" (its stored value); its last value is the attribute's value.
 */
public class GetterImplementationValidator extends ScriptImplementationValidator {

    private static final long serialVersionUID = 1L;
}
