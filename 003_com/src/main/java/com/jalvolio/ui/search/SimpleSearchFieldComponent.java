/*
 * Single-row search form: a "Search:" label, a text field and a Go button, centred in its parent
 * column. The text field holds the search string for the getter and setter. Any listener added is
 * attached to both the button and the field, so either one can start a search.
 */
package com.jalvolio.ui.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A simple search field.
 */
public class SimpleSearchFieldComponent extends AbstractSearchFieldComponent {

    private BaseTextField _search;
    private BaseButton _go;
    
    /**
     * Constructs a new <code>SimpleSearchFieldComponent</code>
     * 
     * @param searchString The string to initially search for
     */
    public SimpleSearchFieldComponent(String searchString) {
        // Fields are created here, so the accessors and addActionListener work as soon as the
        // constructor returns.
        createContent(searchString);
    }
    
    /**
     * Constructs a new <code>SimpleSearchFieldComponent</code>
     */
    public SimpleSearchFieldComponent() {
        createContent(null);
    }
    
    @Override
    public void setSearchString(String searchString) {
        _search.setText(searchString);
    }

    @Override
    public String getSearchString() {
        return _search.getText();
    }
    
    protected void createContent(String searchString) {
        
        // Clears existing children so that calling this again replaces the row instead of adding a
        // second one. The old fields are dropped, along with any listeners attached to them.
        removeAll();
        
        Row row = new Row();
        
        BaseLabel l = new BaseLabel(Message.SEARCH.append(":"));
        row.add(l);
        // The text field is given the label it sits beside.
        _search = new BaseTextField(l);
        if(searchString != null) {
            _search.setText(searchString);
        }
        RowLayoutData rld = new RowLayoutData();
        // Echo2 Insets take left, top, right and bottom, so this puts a 10-pixel gap to the left
        // of the field; the button below gets the same gap.
        rld.setInsets(new Insets(10, 0, 0, 0));
        _search.setLayoutData(rld);
        row.add(_search);
        
        _go = new BaseButton(Message.GO);
        rld = new RowLayoutData();
        rld.setInsets(new Insets(10, 0, 0, 0));
        _go.setLayoutData(rld);
        row.add(_go);
        
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.CENTERED);
        row.setLayoutData(cld);
        add(row);
    }

    @Override
    public void addActionListener(ActionListener l) {
        // Echo2 text fields fire action events when Enter is pressed, so the listener runs both
        // for that and for a click on Go.
        _go.addActionListener(l);
        _search.addActionListener(l);
    }
}
