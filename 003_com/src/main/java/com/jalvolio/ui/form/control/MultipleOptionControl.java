package com.jalvolio.ui.form.control;

/**
 * A control that offers a list of options to choose from, to which more options can be added.
 */
public interface MultipleOptionControl {

    /**
     * Appends an option: a code shown by its display text, or a value shown as itself.
     */
    void addOption(Object option);
}
