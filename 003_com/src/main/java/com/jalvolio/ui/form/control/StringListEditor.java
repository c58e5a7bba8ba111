/*
 * Edits a list of strings as a one-column table inside a collection editor. Each constructor
 * routes through the list-taking one, which builds the single column from the given message. The
 * required flag is set afterwards and only changes the add prompt. Adding and editing open a 300
 * by 150 text prompt and change the table only from the dialog's close listener, so a cancelled
 * dialog leaves the table as it was. Elements go into rows as their toString text and come back as
 * the text of the first column.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

public class StringListEditor extends CollectionEditor {

    /**
     * Singular noun, wrapped in a message for the dialog titles and the prompt labels.
     */
    private String _singular;
    private boolean _isRequired;
    
    public StringListEditor(Message columnName, String singular) {
        this(columnName, singular, (List<String>)null);
    }
    
    public StringListEditor(Message columnName, String singular, boolean isRequired) {
        this(columnName, singular, (List<String>)null);
        // Set after the delegated constructor returns, since that constructor takes no flag; the
        // other constructors leave it false.
        _isRequired = isRequired;
    }
    
    public StringListEditor(Message columnName, String singular, List<String> stringValues) {
        super(StringListEditor.createColumns(columnName), stringValues);
        _singular = singular;
    } 
    
    private static List<Message> createColumns(Message columnName) {
        ArrayList<Message> columns = new ArrayList<Message>();
        columns.add(columnName);
        return columns;
    }

    @Override
    protected Object createElement(BaseTable table, int row) {
        // Reads column 0 only, because the table has just the one column built by createColumns.
        Attribute firstAttribute = table.getAttribute(0);
        return table.getValueAt(row, firstAttribute).toString();
    }

    @Override
    protected TableRow createRow(BaseTable table, Object element) {
        BaseTableRow row = new BaseTableRow(table);
        row.addValue(element.toString());
        return row;
    }

    /**
     * @see com.jalvolio.ui.misc.CollectionEditor#doAdd(com.jalvolio.ui.table.BaseTable)
     */
    @Override
    protected void doAdd(final BaseTable table) {
        PromptDialog prompt = null;
        // With the flag set, the prompt gets the required argument and its label is prefixed with
        // an asterisk, so a singular "Tag" gives the label "*Tag".
        if (_isRequired) {
            prompt = new PromptDialog(Message.ADD_OBJECTS_2.args(new Message(_singular)), ControlType.TEXT_FIELD, _isRequired, new Message("*" + _singular), Buttons.OK_CANCEL); //$NON-NLS-1$
        } else {
            prompt = new PromptDialog(Message.ADD_OBJECTS_2.args(new Message(_singular)), ControlType.TEXT_FIELD, new Message(_singular), Buttons.OK_CANCEL); //$NON-NLS-1$
        }
        prompt.setWidth(300);
        prompt.setHeight(150);
        prompt.addListener(new DialogListener(){

            @Override
            public void dialogClosed(BaseDialog dialog) {
                // The row is added only when the dialog closes without being cancelled, and the
                // entered text goes in unchanged.
                if (!dialog.isCanceled()) {
                    String text = ((PromptDialog)dialog).getEnteredText();
                    BaseTableRow row = new BaseTableRow(table);
                    row.addValue(text);
                    table.addRow(row);
                }
            }
            
        });
        prompt.setVisible(true);
    }


    /**
     * @see com.jalvolio.ui.misc.CollectionEditor#doEdit(com.jalvolio.ui.table.BaseTable, int)
     * @param row
     */

    @Override
    protected void doEdit(final BaseTable table, int row) {
        PromptDialog prompt = new PromptDialog(Message.EDIT_HYPHEN_OBJECTS.args(new Message(_singular)), ControlType.TEXT_FIELD, new Message(_singular), Buttons.OK_CANCEL); //$NON-NLS-1$
        prompt.setWidth(300);
        prompt.setHeight(150);
        // A null cell is replaced by an empty string, so the prompt opens blank instead of failing
        // on toString.
        Object text = table.getValueAt(row, table.getAttribute(0));
        if (text == null) {
            text = ""; //$NON-NLS-1$
        }
        prompt.setText(new Message(text.toString()));
        
        prompt.addListener(new DialogListener(){

            @Override
            public void dialogClosed(BaseDialog dialog) {
                if (!dialog.isCanceled()) {
                    String updatedText = ((PromptDialog)dialog).getEnteredText();
                    // Writes the confirmed text into column 0 of the table's currently selected
                    // row.
                    table.setValueAt(table.getSelectedRow(), table.getAttribute(0), updatedText);
                }
            }
            
        });
        prompt.setVisible(true);
        
    }
}
