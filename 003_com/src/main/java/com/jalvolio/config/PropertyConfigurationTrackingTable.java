/*
 * Builds the history table of property changes. It adds the tracking columns, then limits the rows
 * with a query that keeps only records whose component type is the property text. The rows are
 * ordered by descending id rather than by the date column, and rows cannot be selected.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.table.BaseTable;

/**
 * The default table of configuration tracking records: the history of changes to the application
 * properties, newest first, with the category and group of each property.
 */
public class PropertyConfigurationTrackingTable extends BaseTable {

    private static final long serialVersionUID = 1L;

    public PropertyConfigurationTrackingTable() {
        super(ConfigurationTracking.DEFINITION);

        addColumn(ConfigurationTracking.DATE);
        addColumn(ConfigurationTracking.USER);
        addColumn(ConfigurationTracking.PROPERTY_CATEGORY);
        addColumn(ConfigurationTracking.PROPERTY_GROUP);
        addColumn(ConfigurationTracking.FIELD);
        addColumn(ConfigurationTracking.OLD_VALUE);
        addColumn(ConfigurationTracking.NEW_VALUE);
        addColumn(ConfigurationTracking.DESCRIPTION);

        // Only the records written for property changes, whose component type is the untranslated
        // "Property" text, are shown.
        setRowLevelSecurity(ConfigurationTracking.select()
                .where(ConfigurationTracking.COMPONENT_TYPE.isEqualTo(Message.PROPERTY.getUnTranslatedText()))
                .orderBy(ConfigurationTracking.ID, SortDirection.DESCENDING));
        setSelectable(false);
    }
}
