/*
 * Lets the user define, run and save a bulk update query in a FormDialog around a
 * BulkUpdateUtilityPane. A button press runs actionPerformed, which finds the enclosing
 * ConfigurableTable when no tree node was given, and then calls open. The pane gets this action as
 * its close handler, so a save, delete or cancel comes back through the three close methods. Each
 * open replaces _dialog, and a cancel reloads the found table from BulkUpdateQuery.getQueries().
 */
package com.jalvolio.app.admin.util.bulkupdate;

import com.jalvolio.app.admin.group.ConfigurableTable;
import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Opens the bulk update pane in a dialog to define (and run) a new bulk update query, which is
 * saved through the given group.
 */
public class NewBulkUpdateQueryAction
extends AbstractAction
implements FormCloseHandler {

    /**
     * Passed to every pane. When it is null, actionPerformed looks for a ConfigurableTable to
     * reload instead.
     */
    private final ConfigurableTreeNode _root;
    private final Group _group;
    /**
     * Set by each call to open and closed by the close handlers, so those handlers work on the
     * dialog opened last.
     */
    private FormDialog _dialog;
    /** With no tree node to refresh (the utility), the queries' table the action was pressed on. */
    private ConfigurableTable _table;

    /**
     * @param root  the tree node refreshed after a query is saved; may be null
     * @param group the group through which the query is saved
     */
    public NewBulkUpdateQueryAction(ConfigurableTreeNode root, Group group) {
        super(MessageAdministration.CREATE_BULK_UPDATE_QUERY.append("..."), MessageAdministration.CREATE_A_NEW_BULK_UPDATE_QUERY,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"));
        _root = root;
        _group = group;
    }

    public void actionPerformed(ActionEvent e) {
        // The parent chain is walked only while _root is null. The walk stops at the first
        // ConfigurableTable or at the top of the chain. If none is found, _table keeps its earlier
        // value.
        for (Component c = (Component) e.getSource(); _root == null && c != null; c = c.getParent()) {
            if (c instanceof ConfigurableTable) {
                _table = (ConfigurableTable) c;
                break;
            }
        }
        open(null);
    }

    /**
     * Opens the pane on a saved query (its type chosen already), or on a new one when null.
     */
    void open(BulkUpdateQuery query) {
        // The same root and group go to every pane, whether the query is new (null) or saved.
        BulkUpdateUtilityPane pane = new BulkUpdateUtilityPane(query, _root, _group);
        _dialog = new FormDialog(pane, Buttons.OK_CANCEL, false);
        _dialog.setOkButtonLabel(Message.SAVE);
        _dialog.setCancelButtonLabel(Message.CLOSE);
        // The OK (save) button stays disabled until a business object is chosen; a saved query has one.
        _dialog.setOkButtonEnabled(query != null);
        // The pane gets the dialog so it can close it itself, for instance after saving a new
        // query.
        pane.setDialog(_dialog);
        pane.setCloseHandler(this);
        _dialog.setVisible(true);
    }

    public void closeFormAfterSave(BaseForm form) {
        // Unlike closeFormAfterCancel, neither this handler nor closeFormAfterDelete reloads
        // _table.
        _dialog.close();
    }

    public void closeFormAfterDelete(BaseForm form) {
        _dialog.close();
    }

    public void closeFormAfterCancel(BaseForm form) {
        // The pane closes itself after saving a new query; either way the dialog goes away, and the
        // utility's table lists the queries again.
        if (_dialog.isVisible()) {
            _dialog.close();
        }
        if (_table != null) {
            // The whole query list is reloaded rather than one row updated, so any query saved,
            // changed or deleted in the pane shows up.
            _table.setConfigurableObjects(BulkUpdateQuery.getQueries());
        }
    }
}
