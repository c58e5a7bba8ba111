/*
 * Job table whose row level security limits it to report subscription jobs of the application
 * user, ordered by next execution time. Its rows open in ReportSubscriptionJobForm. The query is
 * built once, in the constructor, so the username filter is the one in force when the table is
 * made.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.app.admin.reportsubscription.ReportSubscriptionJobForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.table.BaseTable;

/**
 * The user's report subscriptions: the report subscription jobs the user made, opened in the
 * report subscription form.
 */
public class SubscriptionTable extends BaseTable {

    public SubscriptionTable() {
        super(Job.DEFINITION);
        setNamedFormClass(ReportSubscriptionJobForm.class);
        addColumn(Job.ID, true);
        addColumn(Job.DESCRIPTION);
        addColumn(Job.STATUS);
        addColumn(Job.REPEATING);
        addColumn(Job.NEXT_EXECUTION);
        addColumn(Job.END_TIME);
        setRowLevelSecurity(createSubscriptionQuery());
    }

    /**
     * @return the report subscription jobs of the current user, the next to run first
     */
    public static ObjectQuery<Job> createSubscriptionQuery() {
        ObjectQuery<Job> query = Job.select().where(Job.CLASS_NAME.isEqualTo(ReportSubscriptionJobForm.JOB_TYPE));
        // With no application instance or no application user, the username condition is left out,
        // and the query finds report subscription jobs of every user.
        if (Application.getInstance() != null && Application.getInstance().getApplicationUser() != null) {
            query = query.and(Job.USERNAME.isEqualTo(Application.getInstance().getApplicationUser().getUsername()));
        }
        query = query.orderBy(Job.NEXT_EXECUTION);
        query.setName(Message.REPORT_SUBSCRIPTION_JOB);
        return query;
    }
}
