/*
 * Builds a table's Options menu and registers it on the table's _optionsMenu field, so the table
 * and later code add to the same menu. Items are added in groups. A pie chart item needs beta
 * features, and query items need a current query. Customisation, ordering, download, edit-all,
 * factory items, batch upload and delete-all need the table's business object definition.
 * newInstance rebuilds the whole bar and hands it to the table through setOptionsMenu.
 */
package com.jalvolio.ui.table;

import com.jalvolio.app.admin.batchupload.action.BatchUploadAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.CustomizationAction;
import com.jalvolio.ui.action.DeleteAllRecordsAction;
import com.jalvolio.ui.action.EditAllRecordsAction;
import com.jalvolio.ui.action.MultiColumnOrderByAction;
import com.jalvolio.ui.action.ShowPieChartAction;
import com.jalvolio.ui.action.ViewCurrentQueryAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.misc.BaseColor;

/**
 * The options menubar of a table
 */
class OptionsMenuBar extends BaseMenuBar {

    /**
     * The table the menu acts on; newInstance reuses it to build a replacement bar.
     */
    private BaseTable _table;

    OptionsMenuBar(BaseTable table) {
        super(false);
        _table = table;
        // A null application account id means all customers are being viewed, which suppresses the
        // batch upload item below.
        boolean viewingAllCustomers = Application.getInstance().getApplicationAccountId() == null;

        BaseMenu optionsMenu = addMenu(Message.OPTIONS);
        optionsMenu.setOutlineColor(BaseColor.BLACK);
        // Label for screen readers
        optionsMenu.setElementAttribute("aria-label", Message.OPTIONS.toString());
        // Stored on the table before any item is added, so every addition below and the component
        // factory's additions go to this menu.
        _table._optionsMenu = optionsMenu;

        if (ApplicationProperties.areBetaFeaturesEnabled()) {
            _table._optionsMenu.addMenuItem(new ShowPieChartAction(_table));    // Pie Chart
            _table._optionsMenu.addSeparator();
        }

        // initQueryAction may leave _queryAction null, so that item is added only when present,
        // while the view-query item is always added in this branch.
        if (_table.getCurrentQuery() != null) {
            _table.initQueryAction();
            if (_table._queryAction!= null) {
                _table._optionsMenu.addMenuItem(_table._queryAction); // search and filter drop down options
            }
            _table._optionsMenu.addMenuItem(new ViewCurrentQueryAction(_table));

            _table._optionsMenu.addSeparator();
        }

        // All the following items depend on the table's business object definition, so none are
        // added when it is null.
        if (_table._bod != null) {
            // Ask the table if this is applicable
            if (_table._bod.isTableRegistered(_table) && _table.isCustomizeActionApplicable()) {
                _table._optionsMenu.addMenuItem(new CustomizationAction(_table));
            }

            if (_table.getCurrentQuery() != null) {
                _table._optionsMenu.addMenuItem(new MultiColumnOrderByAction(_table));
                _table._optionsMenu.addSeparator();
            }
            
            //Download
            _table._advancedDownloadTableAction = null;
            // The download item appears only when the table reports the download action as
            // applicable.
            if (_table.isDownloadActionApplicable())
                _table._optionsMenu.addMenuItem(_table.getAdvancedDownloadTableAction());
            
            // Set when edit-all or batch upload is added, so the delete-all item gets a separator
            // only when something precedes it.
            boolean addSeparator = false;
            
            // The action is built first because its own isAllowed check is the last of the four
            // conditions.
            EditAllRecordsAction editAll = new EditAllRecordsAction(_table._bod);
            editAll.setTable(_table);
            if (_table._bod.isUpdatable() && _table.hasEditableAttributes() && _table.isEditAllApplicable() && editAll.isAllowed()) {
                _table._optionsMenu.addMenuItem(editAll);
                addSeparator = true;
            }
            
            // Let the component factory add its own items
            ComponentFactory.getInstance().augmentOptionsMenu(_table, _table._optionsMenu);
            
            // Batch upload is offered only for a single account, and only when the action is both
            // allowed and applicable.
            if (!viewingAllCustomers) {
                BatchUploadAction batchUploadAction = new BatchUploadAction(_table.getBusinessObjectDefinition());
                if (batchUploadAction.isAllowed() && batchUploadAction.isApplicable()) {
                        _table._optionsMenu.addMenuItem(batchUploadAction);
                        addSeparator = true;
                }
            }

            // Delete-all needs beta features and permission to delete this definition's records.
            if (ApplicationProperties.areBetaFeaturesEnabled() && _table._bod.createDeleteAction().isAllowed()) {
                if (addSeparator) {
                    _table._optionsMenu.addSeparator();
                }

                _table._optionsMenu.addMenuItem(new DeleteAllRecordsAction(_table));
            }
        }
    }

    /**
     * If everything on the screen gets re-rendered, we need to return a new
     * instance of a BaseMenuBar that allows it to be re-rendered
     */
    public BaseMenuBar newInstance() {
        // Building a new bar also rebuilds the table's _optionsMenu, and setOptionsMenu registers
        // the new bar with the table.
        OptionsMenuBar mb = new OptionsMenuBar(_table);
        _table.setOptionsMenu(mb);
        return mb;
    }

}
