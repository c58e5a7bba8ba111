/*
 * Table of AdfConfigurationVersion with id, creation date, creator and comments as columns. Its
 * row query is named BACKUPS and orders by descending id, so the highest id comes first.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the configuration backups, newest first.
 */
public class ConfigurationVersionTable extends BaseTable
{
    public ConfigurationVersionTable()
    {
        super(AdfConfigurationVersion.DEFINITION);
        addColumn(AdfConfigurationVersion.ID, true);
        addColumn(AdfConfigurationVersion.CREATION_DATE);
        addColumn(AdfConfigurationVersion.CREATED_BY);
        addColumn(AdfConfigurationVersion.COMMENTS);

        // Sorting is by id alone, not by creation date.
        ObjectQuery<AdfConfigurationVersion> versions = AdfConfigurationVersion.select()
                .orderBy(AdfConfigurationVersion.ID, SortDirection.DESCENDING);
        versions.setName(MessageAdministration.BACKUPS);
        // The ordered query is handed to setRowLevelSecurity rather than run here.
        setRowLevelSecurity(versions);
        // Backups are made by the back up action only.
        removeInsertAction();
    }
}
