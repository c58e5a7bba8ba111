package com.jalvolio.ui.table;

/**
 * The modes of a BaseTable. The mode decides what a click on a row does, which bars and actions
 * show, and whether the rows are kept in memory for the form that holds the table.
 */
public enum TableMode {
    /** A stand-alone table of a module: rows open forms, searches and queries are offered. */
    NORMAL,
    /** A table on a form in view mode: rows open forms, nothing is edited. */
    FORM_VIEW,
    /** A table on a form whose objects are added and removed with the form. */
    FORM_INSERT_DELETE,
    /** A table on a form whose existing objects are added and removed with the form. */
    FORM_ADD_REMOVE,
    /** A table on a form whose rows are edited in place. */
    FORM_EDIT,
    /** A table on a form in view mode that leaves its rows and actions untouched. */
    FORM_VIEW_DO_NOTHING,
    /** A table of an explorer pane: selecting a row tells the listeners. */
    EXPLORER,
    /** A table of a popup list: selecting a row picks the object. */
    POPUP_LIST,
    /** A table being laid out by an administrator: sample rows, columns can be picked. */
    CONFIGURATION,
    /** A stand-alone table shown read-only: rows are only looked at. */
    VIEW,
    /** A table on a form to which new rows are only added (none removed or edited). */
    FORM_ADD
}
