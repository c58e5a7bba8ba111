/*
 * Related tab that builds, for the process shown, a table of every definition sharing its type and
 * name. The versions are listed newest first, and the table allows no edits and offers no other
 * searches.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;

/**
 * Tab of a process or workflow definition listing all the versions of the definition (the
 * definitions of its type with its name), newest first. The form hides it for running processes.
 */
class BusinessProcessVersionsTab extends RelatedTab
{
    BusinessProcessVersionsTab()
    {
        super(BusinessProcess.DEFINITION, MessageAdministration.VERSIONS);
    }

    @Override
    protected Component createRelatedContent(Persistent object)
    {
        BusinessProcess process = (BusinessProcess) object;

        BaseTable table = new BaseTable(BusinessProcess.DEFINITION) {
        };
        table.addColumn(BusinessProcess.VERSION, true);
        table.addColumn(BusinessProcess.NAME);
        table.addColumn(BusinessProcess.STATUS);
        table.addColumn(BusinessProcess.CREATED);
        table.addColumn(BusinessProcess.CREATED_BY);
        // Removing every data action and saved query leaves a read-only list with no other query
        // to switch to.
        table.removeAllDataActions();
        table.removeAllQueries();

        // Versions are matched on both type and name; for example, if the shown definition has
        // version 3, versions 3, 2 and 1 of that name and type are listed in that order.
        ObjectQuery<BusinessProcess> versions = BusinessProcess.select()
                .where(BusinessProcess.TYPE.isEqualTo(process.getType()).and(BusinessProcess.NAME.isEqualTo(process.getName())))
                .orderBy(BusinessProcess.VERSION, SortDirection.DESCENDING);
        versions.setName(MessageAdministration.VERSIONS);
        // The version query becomes the table's row-level security before the default query runs,
        // so the rows listed are limited to these versions.
        table.setRowLevelSecurity(versions);
        table.executeDefaultQuery();
        return table;
    }
}
