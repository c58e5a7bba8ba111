/*
 * Opens the table's current query in a QueryForm for the personal group, inside a FormDialog whose
 * OK button reads Save. A close handler feeds the form's outcome back to the table. After a save
 * the table searches with the query. After a delete the query is removed by name and the default
 * query runs. A cancel only closes the dialog.
 */
package com.jalvolio.ui.action;

import com.jalvolio.app.admin.group.QueryForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Edits the user's own (personal) query a table shows, in the query form; the table shows the
 * query again once it is saved.
 */
public class EditQueryAction extends AbstractAction {

    private final BaseTable _table;

    public EditQueryAction(BaseTable table) {
        super(Message.EDIT_QUERY.append("..."), Message.EDIT_QUERY, BaseImage.getImage(ResourcePath.IMAGE_ICON, "edit"));
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        final ObjectQuery<? extends Persistent> query = _table.getCurrentQuery();
        // A table with no current query leaves nothing to edit, so the click does nothing.
        if (query == null) {
            return;
        }
        QueryForm form = QueryForm.newQueryForm(null, PersonalGroup.getInstance(), query);
        final FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, false);
        dialog.setOkButtonLabel(Message.SAVE);
        // Every callback closes the dialog first and only then updates the table.
        form.setCloseHandler(new FormCloseHandler() {
            public void closeFormAfterSave(BaseForm f) {
                dialog.close();
                _table.search(query);
            }

            public void closeFormAfterDelete(BaseForm f) {
                dialog.close();
                // The query is removed by name before the default query runs, so the deleted query
                // is no longer offered.
                _table.removeQuery(query.getName());
                _table.executeDefaultQuery();
            }

            public void closeFormAfterCancel(BaseForm f) {
                dialog.close();
            }
        });
        dialog.setVisible(true);
    }
}
