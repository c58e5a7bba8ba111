package com.jalvolio.app.admin.util;

import com.jalvolio.config.importexport.Importable;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Components table used to show information about components read from imported xml file.
 */
class ImportUtilityComponentsTable
extends BaseTable {

    /**
     * Add table columns and it's types.
     */
    ImportUtilityComponentsTable() {
        // Every ComponentsTableRow adds four values, in this order.
        addColumn(MessageReport.COMPONENT);
        addColumn(Message.TYPE);
        addColumn(Message.STATUS);
        addColumn(MessageReport.DEPENDENCIES);
        setActionBarVisible(false);
        setQueriesVisible(false);
        setQuickSearchVisible(false);
        setAdvanceSearchLinkVisible(false);
        setSearchVisible(false);
        // Rows can be selected several at a time, so a set of components can be chosen for import.
        setRowSelectionColumnVisible(true);
        setMultiSelectMode(true);
    }

    /**
     * Table row which represents component Description and corresponding row in table.
     */
    private static final class ComponentsTableRow
    extends BaseTableRow {

        /**
         * Component description shown in this row.
         */
        private ComponentDescription _componentDesc;

        /**
         * Creates new component description row and setup it's contents.
         * @param table				Table in which we add current row.
         * @param componentDesc		Component description to show information about in row.
         */
        private ComponentsTableRow(BaseTable table, ComponentDescription componentDesc) {
            super(table);
            _componentDesc = componentDesc;
            this.addValue(_componentDesc.getName());
            StringBuffer type = new StringBuffer(_componentDesc.getType());
            // Capitalises the first letter, so "group" becomes "Group", before it is used as a
            // message key; an empty type throws here.
            type.setCharAt(0, Character.toUpperCase(type.charAt(0)));
            this.addValue((new Message(type.toString()).getTranslatedText()));
            Message status = Message.NEW;
            // Components that already exist on the system are shown as updates.
            if (!_componentDesc.isNew()) {
                status = MessageCommon.UPDATE;
            }
            this.addValue(status);
            // Importable descriptions give their own dependencies; for the others, a script
            // property only adds a note.
            if (componentDesc instanceof Importable) {
                //In this case we use information about dependencies provided by
                //component description object.
                this.addValue(((Importable)componentDesc).getDependencies());
            } else {
                if (componentDesc.isImplPropFound()) {
                    this.addValue(MessageAdministration.IMPORT_OF_COMPONENTS_WITH_BEANSHELL_IS_DISABLED);
                } else {
                    this.addValue(Message.N_A);
                }
            }
        }

        /**
         * Returns component description which was used to create current row.
         * @return	component description which was used to create current row.
         */
        public ComponentDescription getComponentDesc() {
            return _componentDesc;
        }
    }

    /**
     * Creates table row for each component description object in provided list and adds
     * row to current Importable components list.
     * @param content	component descriptions list.
     */
    void setContent(List<ComponentDescription> content) {
        ArrayList<ComponentsTableRow> rows = new ArrayList<ComponentsTableRow>();
        for (ComponentDescription componentDesc : content) {
            rows.add(new ComponentsTableRow(this, componentDesc));
        }
        setRows(rows);
    }


    /**
     * Returns ComponentDescription provided for row with provided row number.
     * @param rowNumber		Row Number.
     * @return				ComponentDescription object for desired row.
     */
    ComponentDescription getComponentDescription(int rowNumber) {
        // Assumes every row was added by setContent.
        ComponentsTableRow row =
               (ComponentsTableRow)this.getRow(rowNumber);
        return row.getComponentDesc();
    }
}
