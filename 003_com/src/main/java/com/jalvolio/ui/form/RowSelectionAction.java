package com.jalvolio.ui.form;

/**
 * What a click on a row of a table does.
 */
public enum RowSelectionAction {
    /** Nothing. */
    DO_NOTHING,
    /** The row is selected. */
    JUST_SELECT,
    /** The row is selected and the table's listeners are told. */
    FIRE_ACTION_PERFORMED,
    /** The row's object opens in a form in a window. */
    POPUP_FORM,
    /** The row's object opens in a form in a maximized window. */
    POPUP_FORM_MAXIMIZED
}
