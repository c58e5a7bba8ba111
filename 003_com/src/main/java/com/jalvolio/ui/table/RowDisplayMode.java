/*
 * Lists the three row filters of a table with selections kept across pages, each tied to the
 * Message shown for it in the selection menu.
 */
package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;

/**
 * Which rows a table that keeps its selections across pages shows: all rows, only the selected
 * ones or only the others.
 */
public enum RowDisplayMode {
    SHOW_ALL(MessageCommon.SHOW_ALL_ROWS),
    SHOW_SELECTED(MessageCommon.SHOW_ONLY_SELECTED_ROWS),
    SHOW_UNSELECTED(MessageCommon.SHOW_ONLY_NON_SELECTED_ROWS);

    /**
     * Fixed when the constant is created and never changed.
     */
    private final Message _display;

    private RowDisplayMode(Message display) {
        _display = display;
    }

    /**
     * @return the text of the mode in the table's selection menu (the same Message instance each
     *         time, so menu choices can be told apart by identity)
     */
    public Message getDisplay() {
        return _display;
    }
}
