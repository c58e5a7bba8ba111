package com.jalvolio.ui.table.cell;

import com.jalvolio.i18n.I18nText;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.layout.TableLayoutData;
import nextapp.echo2.app.text.TextComponent;

/**
 * This class handles the work of creating the Cell component of a column
 * based on the metadata attributes.
 *
 */
class TableColumnCellProvider implements Serializable {
    
    private static final Logger s_log = Logger.getLogger(TableColumnCellProvider.class.getName());
    
    private HashMap<String, Message> _displayValues;
    private BaseAlignment _alignment;
    private Attribute _attribute;        
    private boolean _hyperlink = false;
    
    /**
     * Creates a new TableColumnCellProvider.
     *
     * @param attribute     The underlying Attribute
     * @param alignment     The alignment for Cells
     * @param hyperlink     If true, a hyperlink cell is created.
     */
    TableColumnCellProvider(Attribute attribute, BaseAlignment alignment, boolean hyperlink) {
        // Foreign-key attributes never get a display-value map, so their cells always show the
        // formatted value; validation values take precedence over a SELECT default control's
        // options.
        _attribute = attribute;
        _alignment = alignment;
        _hyperlink = hyperlink;        
                
        // The map stays null when there are neither validation values nor a SELECT default
        // control, and createTableCell then falls back to the formatted value.
        if (!(_attribute.getType() instanceof BusinessObjectDefinition)) {
            if (_attribute.getValidationValues() != null && !_attribute.getValidationValues().isEmpty()) {
                initDisplayValues(_attribute.getValidationValues());
            } else {
                if (_attribute.getDefaultControlType() == ControlType.SELECT) {
                    initDisplayValues((SelectControl)_attribute.createDefaultControl());                
                }
            }
        }        
    }

    /**
     * Initialize the map of display values based on the select options of the specified control.
     */
    private void initDisplayValues(SelectControl select) {
        int numOptions = select.getOptionCount();
        for (int i = 0; i < numOptions; i++) {
            Object option = select.getOption(i);
            if (option instanceof SelectOption) {
                Object code = ((SelectOption)option).getCode();
                Message value = ((SelectOption)option).getDisplay();
                
                // The map is created lazily, so a select with no SelectOption entries leaves it
                // null and the cell uses the formatted value instead.
                if (_displayValues == null)
                    _displayValues = new HashMap<String, Message>();
                
                // Codes are lowercased so lookup in createTableCell is case-insensitive; it
                // lowercases the cell value the same way, so both sides must change together. A
                // later option whose code differs only by case replaces the earlier one.
                if (code instanceof String)
                    code = ((String)code).toLowerCase();
                else 
                    code = code.toString().toLowerCase();
                
                _displayValues.put((String)code, value);
            }
        }     
    }
    
    /**
     * Initialize the map of display values based on the validation values.
     */
    private void initDisplayValues(ArrayList<ValidationValue> validationValues) {
        // Always allocates a new map, replacing any earlier one; duplicate codes after lowercasing
        // keep the last display value.
        _displayValues = new HashMap<String, Message>();        
        
        for (ValidationValue vv : validationValues) {
            String code = vv.getStringValue().toLowerCase();
            Message value = vv.getDisplayValue();
            
            _displayValues.put(code, value);
        }
    }

    /**
     * Returns the table cell component for the specified row and column.
     *
     * @param  table  The current table state
     * @param  row    The row of the cell
     * @return        The rendered component
     */
    Component createTableCell(BaseTable table, int row) {
        // A control supplied by the table (for example an editor in an editable row) wins over the
        // read-only text cell; it gets default layout only if it has none yet and is not already a
        // TableCell or HyperlinkTableCell.
        Component tableCell = table.getControl(row, _attribute);
        if (tableCell != null) {
            if (!(tableCell instanceof TableCell) && !(tableCell instanceof HyperlinkTableCell) && tableCell.getLayoutData() == null) {
                TableLayoutData tld = new TableLayoutData();
                                
                // Set insets based on control type.
                if (tableCell instanceof CheckBoxControl) {
                    tld.setInsets(new Insets(2, 0, 2, 0));
                    tld.setAlignment(BaseAlignment.CENTERED);                    
                } else 
                if (tableCell instanceof PopupControl) {
                    tld.setInsets(new Insets(2, 0, 2, 0));                    
                } else             
                if (tableCell instanceof TextFieldControl) {
                    tld.setInsets(new Insets(2, 0, 4, 0));                    
                } else 
                if (tableCell instanceof Icon) {
                    tld.setInsets(new Insets(2, 0, 2, 0));
                    tld.setAlignment(BaseAlignment.CENTERED);                       
                } else {
                    tld.setInsets(new Insets(2, 0, 2, 0));
                    tld.setAlignment(BaseAlignment.WEST);
                }  
                
                // Set alternating row colors.
                if (row % 2 == 0)
                    tld.setBackground((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.EVEN_ROW));
                else
                    tld.setBackground((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.ODD_ROW));
                
                tableCell.setLayoutData(tld);                    
            }
            
            return tableCell;
        }
        
        // From here text is either a String or an I18nText/Message, so the comparisons with ""
        // below are plain equals calls on whichever type it holds.
        Object text = null;        
        boolean lineWrap = table.isLineWrap(_attribute);                
        
        // Perform special handling if there are valid display values.
        if (_displayValues != null) {
            Object value = table.getValueAt(row, _attribute);
            
            // If there is no value, the cell is empty.
            if (value == null) {
                text = "";
            } else {
                // Lowercased like the keys built in initDisplayValues, so a value "Open" finds the
                // key "open".
                Object code = value;

                if (code instanceof String)
                    code = ((String)code).toLowerCase();
                else 
                    code = code.toString().toLowerCase();
                
                Object displayValue = _displayValues.get(code);
                
                // If there is no display value, this represents a problem in the data or display values.  
                // Display the raw value with the class type appended.
                if (displayValue == null) {
                    // A value with no matching code is still shown, as its raw text with its class
                    // name appended, for example "7 (java.lang.Integer)", and a warning is logged.
                    Message valueDesc = new Message(value + "");
                    text=valueDesc; 
                    if (value != null) 
                        valueDesc = valueDesc.append(" (" + value.getClass().getName() + ")");

                    s_log.warn("Unable to convert " + valueDesc.getUnTranslatedText() + " into a display value using specified validation values from " + _attribute + " (declared by " + _attribute.getDeclaredBy()+ "): " + _displayValues);
                } else if (displayValue instanceof I18nText) {
                    text = (I18nText)displayValue;
                } else if (displayValue instanceof String) {
                    text = new Message((String)displayValue);                    
                } else {
                    text = new Message(displayValue.toString());
                }                         
            }
        } else {            
            // Get the text value of the cell
            text = table.getFormattedValueAt(row, _attribute);
            // A formatted value that is null, blank or the word "null" in any case is treated as
            // empty so the null text is used below.
            if (text == null || ((String)text).trim().equalsIgnoreCase("null") || ((String)text).trim().equals("")) {
                text = "";
            }
        }        
                
        // If this allows hyperlinks, we use a hyperlink cell component.
        if (!text.equals("") && _hyperlink) {
            // In insert/delete and add/remove form tables a foreign-key value is shown as plain
            // text rather than a link.
            if ((table.getMode() == TableMode.FORM_INSERT_DELETE || table.getMode() == TableMode.FORM_ADD_REMOVE) && _attribute.getType() instanceof BusinessObjectDefinition) {
                // Do not hyperlink if this attribute is a foreign key and is part of an insert/delete table.
                tableCell = new TableCell(text, row, _alignment, lineWrap);            
            } else {
                tableCell = new HyperlinkTableCell(row, _attribute, text, _alignment, lineWrap);
            }
        } else { // Not a hyperlink.
            // Both empty text and the translated "none" message are replaced by the table's
            // per-attribute null text.
            if (text.equals("") || text.equals(Message.NONE.getTranslatedText()))
                text = table.getNullText(_attribute);
                
            tableCell = new TableCell(text, row, _alignment, lineWrap);            
        }   
        
        return tableCell;        
    }
    
    /**
     * Formatting when embedded in a table cell.
     *
     * @param  control  The FormControl to format
     */    
    protected void formatCellEditorForEmbedding(FormControl control) {
        // Only the popup control changes these layout insets; every other control gets an empty
        // TableLayoutData.
        TableLayoutData tld = new TableLayoutData();
              
        // Set component-specific properties.
        if (control instanceof TextFieldControl) {
            TextFieldControl tfc = (TextFieldControl)control;
            // Forces a single line so a text area does not grow the row height.
            tfc.setLines(1);            
            
            TextComponent tc = (TextComponent)tfc.getControl();
            tc.setFont(BaseFont.TABLE_DATA);
            tc.setInsets(new Insets(0,0,0,0));            
        } else
        if (control instanceof SelectControl) {
            SelectControl sc = (SelectControl)control;
            SelectField sf = (SelectField) sc.getControl();
            sf.setFont(BaseFont.DEFAULT_SMALLER);
            sf.setBorder(new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
            sf.setInsets(new Insets(0,0,0,0));
        } else 
        if (control instanceof PopupControl) {
            PopupControl pc = (PopupControl)control;
            
            // Text area
            TextComponent tc = pc.getTextComponent();
            tc.setFont(BaseFont.TABLE_DATA);            
            tc.setInsets(new Insets(0,0,0,0));
            tc.setWidth(new Extent(100, Extent.PERCENT));
            
            // Button
            BaseButton b = pc.getButton();
            b.setFont(BaseFont.TABLE_DATA);            
            b.setInsets(new Insets(2,1,2,0));
            b.setHeight(new Extent(14));
            
            tld.setInsets(new Insets(0, 0, 5, 0));
            
            // The popup sets its own full width here because the common block below skips popups;
            // letting it run would make popup fields go zero width.
            pc.setWidth(new Extent(100, Extent.PERCENT));
            pc.setFullWidth(true);
        } else 
        if (control instanceof ButtonControl) {
            ButtonControl bc = (ButtonControl)control;
            
            bc.getButton().setInsets(new Insets(2,2,2,2));            
        }
        
        // Set common properties.      
        // Exclude popup fields going zero width when the control is full width.
        if (!(control instanceof PopupControl) && !(control instanceof ButtonControl)) { 
            control.setWidth(new Extent(100, Extent.PERCENT));
            control.setFullWidth(true); 
        }      
    
        ((Component)control).setLayoutData(tld);
    }    
}
