/*
 * Column-based base of the search field components. Subclasses supply getting and setting the text
 * and handling the action listener. This class only keeps the kind of objects the last search
 * showed, which the owning pane can set and read back between searches.
 */
package com.jalvolio.ui.search;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.event.ActionListener;

/**
 * The field in which the text of a search is entered, at the top of a SearchPane; subclasses lay
 * it out (SimpleSearchFieldComponent) and may offer more (e.g. a choice of the kind of objects).
 */
public abstract class AbstractSearchFieldComponent extends Column {

    /**
     * A null means either that the last search covered all kinds or that nothing has been recorded
     * yet.
     */
    private BusinessObjectDefinition<? extends Persistent> _lastEntityTypeSearched;

    public abstract void setSearchString(String searchString);

    /**
     * @return the text entered (never null)
     */
    public abstract String getSearchString();

    /**
     * @param l told when a search is asked for (button or enter)
     */
    public abstract void addActionListener(ActionListener l);

    /**
     * @param bod the kind of objects the last search showed, or null for all kinds
     */
    public void setLastEntityTypeSearched(BusinessObjectDefinition<? extends Persistent> bod) {
        _lastEntityTypeSearched = bod;
    }

    public BusinessObjectDefinition<? extends Persistent> getLastEntityTypeSearched() {
        return _lastEntityTypeSearched;
    }
}
