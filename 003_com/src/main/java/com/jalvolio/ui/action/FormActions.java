package com.jalvolio.ui.action;

/**
 * The sets of standard data actions a form can offer.
 */
public enum FormActions {
    /** None. */
    NONE,
    /** Cancel only. */
    CANCEL,
    /** Edit, save and cancel. */
    SAVE_CANCEL,
    /** Delete and cancel. */
    DELETE_CANCEL,
    /** Edit, save, delete and cancel. */
    SAVE_DELETE_CANCEL,
    /** The actions of the form's business object definition. */
    DEFAULT
}
