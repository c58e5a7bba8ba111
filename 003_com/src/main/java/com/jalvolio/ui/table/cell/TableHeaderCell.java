package com.jalvolio.ui.table.cell;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ResourcePath;

import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.TableLayoutData;
import nextapp.echo2.app.text.TextComponent;

/**
 * Represents a table column header. Each column header has a button containing
 * the column name that when clicked allows sorting by that column.
 */
public class TableHeaderCell extends Column {
    private Button _labelButton;    
    private Message _label;
    private BaseTable _table;        
    private Attribute _attribute;
    private FormControl _searchControl;        
    private AscendingIndicator _ascendingIndicator;
    private DescendingIndicator _descendingIndicator;
    
    /**
     * Creates a new table header cell for the specified table, attribute, and value.
     * 
     * @param  table      The table this header is being created for
     * @param  attribute  The attribute for a column
     * @param  value      The value to display in this header
     */
    public TableHeaderCell(BaseTable table, Attribute attribute, Object value) {        
        _table = table;
        _attribute = attribute;                               
        // value must be non-null; its toString becomes the label used for the button, aria-label
        // and tooltip.
        _label = new Message(value.toString());                        
        this.setStyleName("default");            
        
        // Create the label button.        
        BaseAlignment alignment = table.getAlignment(attribute);
        
        // Clicking the header label sorts the table by this column.
        final BaseActionListener sortActionListener = new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doColumnClick();                
            }
        };
        
        _labelButton = new MyButton(_label);
        _labelButton.setAlignment(alignment);
        _labelButton.setFont(BaseFont.TABLE_HEADER);
        _labelButton.setForeground(BaseColor.DEFAULT_TEXT);
        _labelButton.setLineWrap(true);        
        _labelButton.addActionListener(sortActionListener);
                               
        TableHeaderCellRow row = new TableHeaderCellRow(alignment);
        
        RowLayoutData rld = new RowLayoutData();
        rld.setAlignment(alignment);
        rld.setInsets(new Insets(5, 3, 5, 0));
        _labelButton.setLayoutData(rld);
        
        row.setAlignment(alignment);
        row.add(_labelButton);

        // Create the ascending/descending indicator automatically, but make it invisible.
        _ascendingIndicator = new AscendingIndicator();
        _ascendingIndicator.setVisible(false);
        row.add(_ascendingIndicator);
        
        _descendingIndicator = new DescendingIndicator();
        _descendingIndicator.setVisible(false);
        row.add(_descendingIndicator);
                      
        // Accessibility
        // Column headers share the same column header role, and label button should be 
        // focus-able.
        _labelButton.setElementAttribute("role", "columnheader");
        // A blank label button is taken out of keyboard focus order.
        if (_label.toString().trim().equals(Message.BLANK.toString())) 
            _labelButton.setFocusTraversalParticipant(false);            
        _labelButton.setElementAttribute("aria-label", _label.getTranslatedText());
        
        // aria-label with the date format for date columns
        String ariaLabel = _label.getTranslatedText();
        // Date columns add the user's date format to the aria-label, which replaces the one set
        // just above.
        if (attribute.getDefaultControlType().equals(ControlType.DATE_CHOOSER))
            ariaLabel = MessageCommon.OBJECT_0_SPACE_BRACE_OBJECT_1.args(_label, Application.getInstance().getApplicationUser().getDateFormat()).getTranslatedText();
        
        _labelButton.setElementAttribute("aria-label", ariaLabel);
        
        // Set the row layout data.
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.CENTERED);
        cld.setHeight(new Extent(100, Extent.PERCENT));
        row.setLayoutData(cld);
        
        add(row);
        
        // Set the table layout data.                
        TableLayoutData tld = new TableLayoutData();
        tld.setInsets(new Insets(1, 0, 0, 0));
        tld.setAlignment(BaseAlignment.NORTH);
        tld.setBackgroundImage(BackgroundImage.createRepeatingImage(BaseImage.getImage(ResourcePath.STYLE_IBM_TABLE, "columnHeader")));
        setLayoutData(tld);             
        
        // Update the Cell
        update();        
    } 
 
    /**
     * This method returns the render ID of the header label, for use in
     * accessible technology.
     * 
     * @return the render ID of the label used in the header cell
     */
    public String getHeaderLabelRenderId() {
        return RenderIdentifierUtil.getClientRenderId(_labelButton); 
    }
        
    /**
     * Performs the sort based on the column clicked.
     */
    private void doColumnClick() {                         
        _table.sort(_attribute);        
    }
     
    /**
     * Returns the attribute for this column.
     *
     * @return  The attribute
     */
    public Attribute getAttribute() {
        return _attribute;
    }
    
    /**
     * Returns the search control, if one has been created.
     *
     * @return  The search control (if created), null otherwise
     */
    public FormControl getSearchControl() {
        return _searchControl;
    }    
    
    /**
     * Updates the state of the column header.
     */
    public void update() {        
        // Create, show or hide the search control.
        if (_table.isSearchFieldsShowing()) {
            // The search control is created once and then only shown or hidden, so its typed value
            // survives toggling; it is inserted at index 0 so it sits above the label row.
            if (_searchControl == null) {
                _searchControl = createSearchControl(); 
                _searchControl.addActionListener(new BaseActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        doSearch(); 
                    }
                });
                this.add(_searchControl, 0);
            } else {
                _searchControl.setVisible(true);
            }
        } else {
            if (_searchControl != null) 
                _searchControl.setVisible(false);
        }
        
        // Update the ascending/descending indicator.                                          
        boolean ascendingVisible = false;
        boolean descendingVisible = false;
        
        List<OrderBy> orderByList = _table.getCurrentOrderBy();
        if (orderByList != null) {
            for (OrderBy orderBy : orderByList) {
                // Only the first order-by entry for this attribute counts.
                if (orderBy.getAttribute().equals(_attribute)) {
                    if (orderBy.getDirection() == SortDirection.ASCENDING) {
                        ascendingVisible = true;
                        _labelButton.setElementAttribute("aria-describedby", RenderIdentifierUtil.getClientRenderId(_ascendingIndicator));
                    }
                    else {
                        descendingVisible = true;
                        _labelButton.setElementAttribute("aria-describedby", RenderIdentifierUtil.getClientRenderId(_descendingIndicator));
                    }
                    break;
                }
            }
        }
        
        // If there are no indicators, the cell should not have an aria-describedby attribute
        if (!(ascendingVisible || descendingVisible)) {
            // Removes the attribute through the map returned by getElementAttributes, so an
            // earlier sort state's aria-describedby does not remain after sorting is cleared.
            Map<String, String> labelButtonAttributes = _labelButton.getElementAttributes();
            labelButtonAttributes.remove("aria-describedby");
        }
        
        _ascendingIndicator.setVisible(ascendingVisible);        
        _descendingIndicator.setVisible(descendingVisible);                
    }
    
    private boolean isTableRegistered() {
        // A foreign-key type with an empty table registry counts as unregistered; any other type
        // always counts as registered.
        if (_attribute.getType() instanceof BusinessObjectDefinition) {
            BusinessObjectDefinition bod = (BusinessObjectDefinition) _attribute.getType();
            if (bod.getTableRegistry().isEmpty())
                return false;
        }
        
        return true;
    }
    
    /**
     * Creates the search control for this attribute, either inferred from the metadata or
     * explicitly specified.
     * 
     * @return the created search control.
     */
    private FormControl createSearchControl() {
        FormControl ctrl = null;
        
        boolean searchable = _table.isSearchable(_attribute);                    
        ColumnLayoutData cld = new ColumnLayoutData();       
        boolean disabled = false;
        
        // Non-searchable columns and popup-list columns without a registered table get a disabled
        // text field so every header keeps the same height.
        if (!searchable || (_attribute.getDefaultControlType() == ControlType.POPUP_LIST && !isTableRegistered())) {
            // If this column is not searchable, a disabled textfield is displayed.
            ctrl = new TextFieldControl(_attribute.getColumnLabel(), false);
            ctrl.setMode(FormMode.EDIT);            
            TextField tf = (TextField)ctrl.getControl();
            tf.setEnabled(false);            
                        
            disabled = true;
        } else {            
            ctrl = _table.createSearchControl(_attribute);
                            
            // Convert the standard insert control into an appropriate search control.
            if (ctrl instanceof TextAreaControl) {
                ctrl = ((TextAreaControl)ctrl).createTextFieldControl();
            } else 
            if (ctrl instanceof CurrencyControl) {
                CurrencyControl cc = (CurrencyControl)ctrl;
                cc.setCurrencyButtonVisible(false);
                cc.setNullText(Message.BLANK);
            } else if (ctrl instanceof DateControl) {
                DateControl dc = (DateControl) ctrl;
                dc.setTimeVisible(false);
            } else 
            if (ctrl instanceof SelectControl) {
                ((SelectControl)ctrl).setNullText(Message.ALL_IN_PARENTHESES);
                ((SelectControl)ctrl).setHeight(new Extent(20));
            }
                        
            // Change the state of the search control to EDIT and it should be empty.
            ctrl.setEditable(true);
            ctrl.setMode(FormMode.EDIT);            
            ctrl.setRequired(false);
            // A search control always starts empty, editable and optional whatever the column's
            // insert defaults are.
            ctrl.setValue(null);
        }
        
        // Accessibility
        // Search controls use a title and are labeled by the table header label.
        ctrl.setElementAttribute("aria-labelledby",getHeaderLabelRenderId());
        ctrl.setElementAttribute("aria-required","false");
        
        // Add browser-specific layout workarounds
        RequestContext appContext = RequestContext.getInstance();
        // No request context means no browser-specific insets are applied.
        if (appContext != null && appContext.isInternetExplorer()) {            
            if (ctrl instanceof PopupListControl) {
                cld.setInsets(new Insets(0,0,0,1));
            } else if (ctrl instanceof TextFieldControl) {
                TextComponent tc = ((TextFieldControl)ctrl).getTextComponent();                  
                tc.setWidth(null);                
                cld.setInsets(new Insets(0,0,0,1));
            } else if (ctrl instanceof SelectControl) {
                ctrl.setWidth(null);
                if (appContext.isInternetExplorer6()) {
                    cld.setInsets(new Insets(0,2,0,3));
                } else {
                    cld.setInsets(new Insets(0,1,0,2));
                }
            } else if (ctrl instanceof DateControl) {
                cld.setInsets(new Insets(0,0,0,0));
            } else if (ctrl instanceof CheckBoxControl) {
                cld.setInsets(new Insets(0,3,0,3));
            }
        } else if (appContext != null && appContext.isFirefox()) {            
            if (ctrl instanceof PopupListControl) {
                cld.setInsets(new Insets(0,0,0,0));
            } else if (ctrl instanceof TextFieldControl) {                
                cld.setInsets(new Insets(0,0,5,0));                                
            }
        }        
                
        // Disabled placeholders override any browser-specific insets chosen above.
        if (disabled) {
            if (appContext != null && appContext.isInternetExplorer()) {      
                cld.setInsets(new Insets(0,1,0,2));
            } else {
                cld.setInsets(new Insets(0,1,0,1));
            }
        }
        
        // Set layout data and tool tip.
        ctrl.setLayoutData(cld);
        ctrl.setElementAttribute("title", _label.getTranslatedText());
        return ctrl;
    }
        
    /**
     * Performs the quick search when the search control fires an action.
     */
    private void doSearch() {
        _table.doQuickSearch();
    }
    
    @Override
    public String toString() {
        return _label.getTranslatedText();
    }
    
    private static final class MyButton extends LocaleButton {
        private MyButton(Message label) {
            super(label);            
        }

        @Override
        protected void logActivity() {
            ActivityLogger.log("Column clicked: " + getText());
        }
    }
}
