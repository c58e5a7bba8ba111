/*
 * A container that shows one form at a time and lets that form be read or replaced.
 */
package com.jalvolio.ui.form;

/**
 * A component that shows one form at a time, such as the dialog of a form; a form that is
 * replaced by another puts the new form in its container.
 */
public interface FormContainer {

    BaseForm getForm();

    void setForm(BaseForm form);
}
