/*
 * Opens a dialog with one form for editing every row on the table's current page. actionPerformed
 * shows a notice when there is no table or no row. Otherwise it asks ComponentFactory for the
 * edit-all form and shows it in a FormDialog. resetState ties the enabled state to whether the
 * table shows any rows.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Edits, in one form, the objects shown on the current page of a table, an attribute at a time.
 */
public class EditAllRecordsAction extends DataAction {

    public EditAllRecordsAction(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod, MessageCommon.EDIT_ALL.append("..."), MessageCommon.EDIT_ALL,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"), false, false);
        // Enabled at construction, so the action can be used before resetState first runs.
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        BaseTable table = getTable();
        // Checked again at click time, so a click with no rows shows the notice instead of opening
        // an empty form.
        if (table == null || table.getRowCount() == 0) {
            new MessageDialog(Message.INFORMATION, Message.NO_RECORDS_FOUND, Buttons.OK).setVisible(true);
            return;
        }
        BaseForm form = ComponentFactory.getInstance().createEditAllRecordsForm(table);
        new FormDialog(form, Buttons.NONE, true).setVisible(true);
    }

    /**
     * The action acts on the rows shown, not on the selected ones: it is enabled while the table
     * shows rows.
     */
    @Override
    public void resetState() {
        BaseTable table = getTable();
        // A null table counts as having no rows.
        setEnabled(table != null && table.getRowCount() > 0);
    }
}
