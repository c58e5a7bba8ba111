package com.jalvolio.ui.button;

/**
 * The sets of standard buttons that a dialog can show at its bottom. NONE shows no buttons;
 * CUSTOM also shows none, and the dialog adds its own through addButton.
 */
public enum Buttons {
    /** A single OK button. */
    OK,
    /** OK and Cancel. */
    OK_CANCEL,
    /** OK, Cancel and Clear. */
    OK_CANCEL_CLEAR,
    /** Yes (as OK) and No (as Cancel). */
    YES_NO,
    /** A single Cancel button. */
    CANCEL,
    /** A single Close button, which closes the dialog as cancelled. */
    CLOSE,
    /** No buttons at all. */
    NONE,
    /** No standard buttons; the dialog adds its own. */
    CUSTOM
}
