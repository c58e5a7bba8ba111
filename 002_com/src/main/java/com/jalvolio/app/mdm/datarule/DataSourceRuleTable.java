/*
 * Fixed five-column table of data source rules. Only NAME is added with the true flag; the other
 * columns use the one-argument form.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.model.mdm.DataSourceRule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the rules of a data source: name, type, status and priority.
 */
public class DataSourceRuleTable extends BaseTable
{
    public DataSourceRuleTable()
    {
        super(DataSourceRule.DEFINITION);
        addColumn(DataSourceRule.NAME, true);
        addColumn(DataSourceRule.TYPE);
        addColumn(DataSourceRule.STATUS);
        addColumn(DataSourceRule.PRIORITY);
        addColumn(DataSourceRule.DESCRIPTION);
    }
}
