/*
 * Builds the Configuration History utility page: a read-only, searchable table of
 * ConfigurationTracking entries with the highest ID first. The query runs once when the pane is
 * built, and the inner table holds the resulting object list. A custom cell provider replaces the
 * group-id cell with a hyperlink showing the group's name. It also turns lowerCamelCase codes in
 * four columns into translated labels. The table drills to the AdfGroup record when a group cell
 * is actioned, and maps a group picked in the search popup to an id comparison.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nextapp.echo2.app.Component;

/**
 * Pane that implements the Configuration History Utility.
 */
class ConfigurationHistoryPane 
extends PlainForm
implements DialogListener {

    
    /**
     * Holds the query so createTrackingTable can run it and pass it as the row-level security
     * source.
     */
    ObjectQuery<ConfigurationTracking>  _trackingQuery = null;
    
    ConfigurationHistoryPane() {
        super();
        setTitle(MessageCommon.CONFIGURATION_HISTORY_UTILITY, "field_tracking24");

        // Sorted by descending ID, so the entry with the largest ID is listed first.
        _trackingQuery = ConfigurationTracking.select().orderBy(ConfigurationTracking.ID, SortDirection.DESCENDING);  
        // named, as the table lists its queries by name
        _trackingQuery.setName(MessageCommon.CONFIGURATION_HISTORY_UTILITY);

        //Create tracking table
        BaseTable bt = createTrackingTable();
        add(bt);           
    }

    /**
     * Creates the table showing the configuration tracking entries.
     * 
     * @return a <code>BaseTable</code> to show configuration tracking entries.
     */
    protected BaseTable createTrackingTable() {
        // The query executes here, once, so the list reflects the moment the pane was created.
        ConfigurationTrackingTable tackingTable = new ConfigurationTrackingTable();
        List<ConfigurationTracking> fieldTrackingList = _trackingQuery.execute();
        tackingTable.setObjects((ObjectList)fieldTrackingList);
        // The table gets the same query for row-level security that produced its rows.
        tackingTable.setRowLevelSecurity(_trackingQuery);
        return tackingTable;
    }
    
    /**
     * Table to list configuration tracking entries.
     */      
    private class ConfigurationTrackingTable 
    extends BaseTable {

        private ConfigurationTrackingTable() {
            super(ConfigurationTracking.DEFINITION);
            // The page size comes from the shared default-page-size preference, not a fixed value.
            setPageSize(PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
            setQueriesVisible(false);
            setSearchVisible(true);
            setQuickSearchVisible(false);
            setAdvanceSearchLinkVisible(false);            
            // Make it so individual rows can't be selected
            setSelectable(false);
            // Insert, delete and options are hidden as well, so the table can only be viewed and
            // searched.
            getInsertDataAction().setVisible(false);
            getDeleteDataAction().setVisible(false);
            setOptionsVisible(false);
            
            addColumn(ConfigurationTracking.DATE);
            addColumn(ConfigurationTracking.USER);
            // Left-aligned and not sortable; its cells show a group name looked up for each row,
            // while the column stores the group id.
            BaseTableColumn column2 = addColumn(ConfigurationTracking.GROUP_ID);
            column2.setAlignment(BaseAlignment.WEST);
            column2.setSortable(false);
            addColumn(ConfigurationTracking.CATEGORY);
            addColumn(ConfigurationTracking.COMPONENT_TYPE);
            addColumn(ConfigurationTracking.REF);
            addColumn(ConfigurationTracking.FIELD);
            addColumn(ConfigurationTracking.PROP_NAME);
            addColumn(ConfigurationTracking.OLD_VALUE);
            addColumn(ConfigurationTracking.NEW_VALUE);
            addColumn(ConfigurationTracking.DESCRIPTION);

            // The custom provider controls how the group and code columns are shown.
            setCellProvider(new MyTableCellProvider(this));
        }

        /**
         * @see com.jalvolio.ui.table.BaseTable#doActionPerformed(int, com.jalvolio.metadata.Attribute)
         */
        public BaseForm doActionPerformed(int row, Attribute attribute)
        throws RMException {
            // Only the group column drills down; every other attribute keeps the base table
            // behavior.
            if (attribute.equals(ConfigurationTracking.GROUP_ID)) {
                ConfigurationTracking configurationTracking = (ConfigurationTracking) getObject(row);
                // Opens the AdfGroup record with the row's group id. The returned form is that
                // dialog's form.
                FormDialog dialog = Application.getInstance().drillTo(
                    AdfGroup.DEFINITION,
                    configurationTracking.getGroupId(),
                    false);
                dialog.setVisible(true);
                return dialog.getForm();
            } else {
                return super.doActionPerformed(row, attribute);
            }
        }                            

        private final class MyTableCellProvider
        extends DefaultTableCellProvider {

            private MyTableCellProvider(BaseTable table) {
                super(table);
            }

            /**
             * @see com.jalvolio.ui.table.cell.DefaultTableCellProvider#createTableCell(com.jalvolio.ui.table.BaseTable, int, com.jalvolio.metadata.Attribute)
             */
            public Component createTableCell(BaseTable table, int row, Attribute attribute) {
                // Only cells the default provider built as TableCell are changed; any other
                // component is returned as built.
                Component cell = super.createTableCell(table, row, attribute);
                if (cell instanceof TableCell) {
                    ConfigurationTracking configurationTracking = (ConfigurationTracking) table.getObject(row);
                    if (attribute == ConfigurationTracking.GROUP_ID) {
                        try {
                            // A failed lookup, including a group that isn't found and causes an
                            // exception on getName, falls to the catch and shows the translated
                            // NONE text instead of a link.
                            Group group = (Group)GroupManager.getInstance().getGroupById(configurationTracking.getGroupId());
                            // The hyperlink carries the row and GROUP_ID, the attribute that
                            // doActionPerformed handles by drilling to the group.
                            cell = new HyperlinkTableCell(
                                    row,
                                    ConfigurationTracking.GROUP_ID,
                                    new Message(group.getName()),
                                    table.getAlignment(ConfigurationTracking.GROUP_ID),
                                    true);
                            return cell;
                        } catch (RuntimeException e) {
                            ((TableCell) cell).setText(Message.NONE.getTranslatedText());
                            return cell;
                        }
                        
                    }
                    // Code-like values come only from the component type, property name, old value
                    // and new value columns; other columns keep their default text.
                    String code = null;
                    if (attribute==ConfigurationTracking.COMPONENT_TYPE ) {
                        code = configurationTracking.getComponentType();
                    } else if (attribute==ConfigurationTracking.PROP_NAME) {
                        code = configurationTracking.getPropName();
                    } else if (attribute==ConfigurationTracking.NEW_VALUE) {
                        code = configurationTracking.getNewValue();
                    } else if (attribute==ConfigurationTracking.OLD_VALUE) {
                        code = configurationTracking.getOldValue();
                    }
                    if (code != null && !code.isEmpty()) { 
                        // The whole value must be a lowercase letter followed by one or more
                        // letters. For example, "readOnly" becomes a translated label, while "x",
                        // "read only" and "abc1" are shown unchanged.
                        Matcher m = Pattern.compile("[a-z][a-zA-Z]+").matcher(code);
                        if (m.matches()) {
                            ((TableCell) cell).setText(StringUtil.createLabel(new Message(code)).getTranslatedText());
                        }
                    }
                }
                return cell;
            }

            @Override
            public FormControl createSearchControl(BaseTable table, Attribute attribute) {
                if (attribute == ConfigurationTracking.GROUP_ID) {
                    // Searching by group uses a popup list of AdfGroup records, limited by that
                    // definition's row-level security.
                    PopupListControl popup = new PopupListControl(AdfGroup.DEFINITION.getName(), true, AdfGroup.DEFINITION);
                    popup.setRowLevelSecurity(AdfGroup.DEFINITION.getRowLevelSecurity());
                    return popup;
                } else {
                    return super.createSearchControl(table, attribute);
                }
            }
        }
        
        /**
         * Add support for searching by the group Id.
         */
        @Override
        public Expression getSearchExpression(Attribute attribute, Operator operator, Object value)
        throws RMException {
            if (attribute != null && attribute.equals(ConfigurationTracking.GROUP_ID)) {
                // The search value is the AdfGroup picked in the popup, and the match is always by
                // its id, whatever operator is passed.
                AdfGroup adfGroup = (AdfGroup) value;
                return ConfigurationTracking.GROUP_ID.isEqualTo(adfGroup.getId());
            } else {
                return super.getSearchExpression(attribute, operator, value);
            }
        }
    }

    @Override
    public void dialogClosed(BaseDialog dialog) {
    }
}
