/*
 * Table submodule over Job objects that lists report subscription jobs in a SubscriptionTable. It
 * turns off inserting, the recently viewed and search nodes, the menu bar entry and row counts.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The user's report subscriptions, in a SubscriptionTable.
 */
public class SubscriptionSubModule extends TableSubModule {

    public SubscriptionSubModule(ModuleWithSubModules module) {
        super(module, Job.DEFINITION, Message.REPORT_SUBSCRIPTION_JOB);
        setBusinessObjectName(Message.REPORT_SUBSCRIPTION_JOB);
        setInsertable(false);
        setRecentlyViewedVisible(false);
        setAddedInMenuBar(false);
        setSearchVisible(false);
        setExecuteRowCounts(false);
    }

    @Override
    protected BaseTable createTable() {
        // Which jobs are listed is settled by the table's own row level security query.
        return new SubscriptionTable();
    }
}
