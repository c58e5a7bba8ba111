package com.jalvolio.ui.table;

/**
 * Which rows a table that keeps its selections across pages shows: all rows, only the selected
 * ones or only the others.
 */
public enum RowDisplayMode {
    SHOW_ALL,
    SHOW_SELECTED,
    SHOW_UNSELECTED
}
