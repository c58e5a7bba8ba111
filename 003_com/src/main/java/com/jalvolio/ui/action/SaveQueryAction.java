/*
 * Prompts for a name, then saves a query derived from the table's current one as a personal query
 * folder owned by the signed-in account, and commits it through PersonalGroup. On success the
 * query is added to the table's list, the list is re-sorted and the table runs it. A persistence
 * failure shows an error dialog and leaves the table unchanged.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Saves the search a table shows (its current query with its criteria and order) under a name, as
 * a personal query folder of the user; the table then shows it.
 */
public class SaveQueryAction extends AbstractAction {

    private final BaseTable _table;

    public SaveQueryAction(BaseTable table) {
        super(MessageAdministration.SAVE_QUERY.append("..."), MessageAdministration.SAVE_QUERY,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"));
        _table = table;
    }

    public void actionPerformed(ActionEvent e) {
        PromptDialog prompt = new PromptDialog(MessageAdministration.SAVE_QUERY, ControlType.TEXT_FIELD, true, Message.NAME,
                Buttons.OK_CANCEL);
        prompt.setWidth(350);
        prompt.setHeight(150);
        prompt.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    String name = ((PromptDialog) d).getEnteredText();
                    // A name that StringUtil deems empty ends the action silently. Other names are
                    // trimmed, so "  Open " is saved as "Open".
                    if (!StringUtil.isEmptyString(name)) {
                        doSave(name.trim());
                    }
                }
            }
        });
        prompt.setVisible(true);
    }

    private void doSave(String name) {
        ObjectQuery<? extends Persistent> current = _table.getCurrentQuery();
        // A table with no current query saves nothing, even though a name was entered.
        if (current == null) {
            return;
        }
        // A new ObjectQuery is built from the current one and then changed, rather than changing
        // the current query object.
        ObjectQuery<Persistent> query = new ObjectQuery<Persistent>(current);
        // The table's ordering is carried over only when it has entries; otherwise the query keeps
        // whatever ordering the constructor gave it.
        if (_table.getCurrentOrderBy() != null && !_table.getCurrentOrderBy().isEmpty()) {
            query.setOrderBy(_table.getCurrentOrderBy());
        }
        // The ref is the definition's ref, a dot and the current time in milliseconds. Example:
        // ref "Order" at millisecond 42 gives "Order.42".
        query.setRef(_table.getBusinessObjectDefinition().getRef() + "." + System.currentTimeMillis());
        query.setName(new Message(name));
        query.setPersonal(true);
        query.setQueryFolder(true);
        query.setRowLevelSecurity(false);
        query.setOwner(Application.getInstance().getApplicationAccountId());
        try {
            query.save(PersonalGroup.getInstance());
            // The commit follows the save; if either one throws, the table is not touched.
            PersonalGroup.getInstance().commit();
        } catch (PersistenceException ex) {
            new ErrorDialog(ex).setVisible(true);
            return;
        }
        _table.addQuery(query);
        _table.sortQueries();
        _table.search(query);
    }
}
