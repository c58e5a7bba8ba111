package com.jalvolio.ui.form;

/**
 * The modes of a form and its controls.
 */
public enum FormMode {
    /** The values are shown, not edited. */
    VIEW,
    /** The values are edited. */
    EDIT,
    /** The form is being laid out by an administrator. */
    CONFIGURATION,
    /** The form creates an object for a popup list and closes once it is saved. */
    POPUP_LIST_CREATION
}
