/*
 * Dialog of 900 by 600 with only a close button, whose content is a SearchPane built from the
 * given text. Building the pane may throw PersistenceException, which the constructor passes on.
 * getSearchPane gives callers access to the pane.
 */
package com.jalvolio.ui.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

/**
 * Dialog showing the results of a search of all objects for a text (the application's search
 * field), in a SearchPane in which further searches may be made.
 */
public class SearchDialog extends BaseDialog {

    private final SearchPane _pane;

    public SearchDialog(String searchText) throws PersistenceException {
        super(Message.SEARCH, 900, 600, false, Buttons.CLOSE);
        _pane = new SearchPane(searchText);
        setContent(_pane);
    }

    public SearchPane getSearchPane() {
        return _pane;
    }
}
