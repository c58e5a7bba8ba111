/*
 * Top-level search module whose content is a SearchPane. If the pane cannot be built because of a
 * PersistenceException, the error is logged and a red note with the exception message is shown in
 * its place.
 */
package com.jalvolio.ui.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.module.Module;

import nextapp.echo2.app.Component;

/**
 * A search module.
 */
public class SearchModule extends Module {

    private static final Logger s_log = Logger.getLogger(SearchModule.class.getName());
    
    /**
     * Constructs a new <code>SearchModule</code>.
     */
    public SearchModule() {
        super(Message.SEARCH, Message.SEARCH, "search");
        // Marked stateful, so the module keeps its state.
        setStateful(true);
    }

    @Override
    protected Component createContent() {
        try {
            return new SearchPane();
        }
        catch (PersistenceException e) {
            s_log.error(e);
            BaseLabel l = new NoteLabel(new Message(e.getMessage()));
            l.setForeground(BaseColor.DEFAULT_RED);
            return l;
        }
    }
    
    @Override
    public String getLegacyCode() {
        // Returns the same code string that is passed to the superclass constructor.
        return "search";
    }
}
