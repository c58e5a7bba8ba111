/*
 * Opens a 1200 by 600 dialog that lists ConfigurationTracking records in a read-only, searchable
 * table, and only system administrators may run it. The records come from a query that callers
 * must hand over with setTrackingQuery before the action runs. createTrackingTable executes that
 * query and also gives it to the table as its row-level security. A nested cell provider turns
 * group ids into group names and shows identifier-like codes as translated labels.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.List;
import java.util.regex.Pattern;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class ConfigurationTrackingAction extends DataAction {
    /**
     * Query that selects the tracking records; it is set from outside and read each time the table
     * is built.
     */
    private ObjectQuery<ConfigurationTracking> _trackingQuery;

    public ConfigurationTrackingAction() {
        this(BaseImage.getImage(ResourcePath.IMAGE_ICON, "field_tracking"));
    }

    public ConfigurationTrackingAction(BaseImage icon) {
        super(Message.CHANGE_HISTORY, Message.CHANGE_HISTORY, icon, true, true);
    }

    @Override
    public boolean isAllowed() {
        if (Application.getInstance().isSystemAdministrator()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void resetState() {
        // For non-administrators this override changes nothing, so the action keeps whatever state
        // it already had.
        if (Application.getInstance().isSystemAdministrator()) {
            setEnabled(true);
            setVisible(true);
            setAllowed();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog is shown before the table is built, so a NoSuchObjectException from the query
        // shows an error dialog over an empty history dialog.
        BaseDialog bd = new BaseDialog(Message.CHANGE_HISTORY, 1200, 600, true, Buttons.NONE);
        bd.setVisible(true);
        try {
            BaseTable bt = createTrackingTable();
            bd.setContent(bt);
        } catch (NoSuchObjectException e1) {
            new ErrorDialog(e1).setVisible(true);
        }

    }

    protected BaseTable createTrackingTable() throws NoSuchObjectException {
        ConfigurationTrackingTable tackingTable = new ConfigurationTrackingTable();
        List<ConfigurationTracking> fieldTrackingList = getTrackingQuery().execute();
        // The cast fails with ClassCastException if execute returns any other List type.
        tackingTable.setObjects((ObjectList) fieldTrackingList);
        // The table receives the same query as its row-level security setting.
        tackingTable.setRowLevelSecurity(getTrackingQuery());
        return tackingTable;
    }

    public void setTrackingQuery(ObjectQuery<ConfigurationTracking> _trackingQuery) {
        this._trackingQuery = _trackingQuery;
    }

    protected ObjectQuery<ConfigurationTracking> getTrackingQuery() {
        return _trackingQuery;
    }

    /**
     * Read-only view: selection, insert, delete, saved queries, quick search, the advanced-search
     * link and options are hidden, leaving the search panel.
     */
    private class ConfigurationTrackingTable extends BaseTable {

        private ConfigurationTrackingTable() {
            super(ConfigurationTracking.DEFINITION);
            setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
            setQueriesVisible(false);
            setSearchVisible(true);
            setQuickSearchVisible(false);
            setAdvanceSearchLinkVisible(false);
            setSelectable(false);
            getInsertDataAction().setVisible(false);
            getDeleteDataAction().setVisible(false);
            setOptionsVisible(false);

            addColumn(ConfigurationTracking.DATE);
            addColumn(ConfigurationTracking.USER);
            // The group column holds a group id; it is made neither searchable nor sortable and is
            // left-aligned, and the cell provider below shows the group name in it.
            BaseTableColumn groupNameColumn = addColumn(ConfigurationTracking.GROUP_ID);
            groupNameColumn.setSearchable(false);
            groupNameColumn.setAlignment(BaseAlignment.WEST);
            groupNameColumn.setSortable(false);
            addColumn(ConfigurationTracking.CATEGORY);
            addColumn(ConfigurationTracking.COMPONENT_TYPE);
            addColumn(ConfigurationTracking.REF);
            addColumn(ConfigurationTracking.FIELD);
            addColumn(ConfigurationTracking.PROP_NAME);
            addColumn(ConfigurationTracking.OLD_VALUE);
            addColumn(ConfigurationTracking.NEW_VALUE);
            addColumn(ConfigurationTracking.DESCRIPTION);
            setCellProvider(new MyTableCellProvider(this));
        }

        private final class MyTableCellProvider extends DefaultTableCellProvider {
            private MyTableCellProvider(BaseTable table) {
                super(table);
            }

            @Override
            public Component createTableCell(BaseTable table, int row, Attribute attribute) {
                // Only cells that are TableCell instances get their text replaced; any other
                // component is returned as the default provider built it.
                Component cell = super.createTableCell(table, row, attribute);

                if (cell instanceof TableCell) {

                    ConfigurationTracking configurationTracking = (ConfigurationTracking) table.getObject(row);
                    if (attribute == ConfigurationTracking.GROUP_ID) {
                        // Any RuntimeException while resolving the group, including a null result
                        // reaching getName, leaves the cell showing the NONE message.
                        try {
                            Group group = (Group) GroupManager.getInstance().getGroupById(
                                    configurationTracking.getGroupId());
                            ((TableCell) cell).setText(new Message(group.getName()).getTranslatedText());
                        } catch (RuntimeException e) {
                            ((TableCell) cell).setText(Message.NONE.getTranslatedText());
                        }
                    } else {
                        // For the four code columns, a value is treated as a message key only when
                        // the whole of it matches [a-z][a-zA-Z]+, that is, a lowercase letter
                        // followed by one or more letters. Example: "controlsPerRow" is
                        // relabelled, while "Title", "x" and "max_rows" keep the default text.
                        String code = null;

                        if (attribute == ConfigurationTracking.COMPONENT_TYPE) {
                            code = configurationTracking.getComponentType();
                        } else if (attribute == ConfigurationTracking.PROP_NAME) {
                            code = configurationTracking.getPropName();
                        } else if (attribute == ConfigurationTracking.NEW_VALUE) {
                            code = configurationTracking.getNewValue();
                        } else if (attribute == ConfigurationTracking.OLD_VALUE) {
                            code = configurationTracking.getOldValue();
                        }

                        if (code != null && !code.isEmpty()) {
                            if (Pattern.compile("[a-z][a-zA-Z]+").matcher(code).matches()) {
                                ((TableCell) cell).setText(StringUtil.createLabel(new Message(code)).getTranslatedText());
                            }
                        }
                    }
                }

                return cell;
            }

            @Override
            public FormControl createSearchControl(BaseTable table, Attribute attribute) {
                // Searching by group uses a popup list of AdfGroup records, limited by that
                // definition's row-level security, in place of the default control.
                if (attribute == ConfigurationTracking.GROUP_ID) {
                    PopupListControl popup = new PopupListControl(AdfGroup.DEFINITION.getName(), true, AdfGroup.DEFINITION);
                    popup.setRowLevelSecurity(AdfGroup.DEFINITION.getRowLevelSecurity());
                    return popup;
                }
                return super.createSearchControl(table, attribute);
            }
        }
    }
}
