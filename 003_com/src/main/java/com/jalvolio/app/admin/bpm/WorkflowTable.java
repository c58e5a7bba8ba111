/*
 * Builds the admin table of workflows over the business process type. It has nine columns and five
 * saved queries, each selecting one type and status pair, and new rows are created as workflow
 * definitions. All five queries are built by createQuery, which chooses the sort order from the
 * type. The stop-process action that the table carries is hidden.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.bpm.StopProcessAction;
import com.jalvolio.ui.table.BaseTable;

/**
 * Admin table of workflow definitions and of the workflows running on business objects, offering
 * one saved query per type and status pair. New rows are workflow definitions.
 */
public class WorkflowTable extends BaseTable
{
    public WorkflowTable()
    {
        super(BusinessProcess.DEFINITION);

        addColumn(BusinessProcess.ID, true);
        addColumn(BusinessProcess.NAME);
        addColumn(BusinessProcess.DESCRIPTION);
        addColumn(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME);
        addColumn(BusinessProcess.EVENT);
        addColumn(BusinessProcess.STATUS);
        addColumn(BusinessProcess.CREATED_BY);
        addColumn(BusinessProcess.CREATED);
        addColumn(BusinessProcess.VERSION);

        // Definitions are sorted by name; the running workflows by ID descending, newest first.
        addQuery(createQuery(BusinessProcess.TYPE_WORKFLOW_DEFINITION, BusinessProcess.STATUS_ACTIVE,
                MessageAdministration.ACTIVE_WORKFLOW_DEFINITIONS));
        addQuery(createQuery(BusinessProcess.TYPE_WORKFLOW_DEFINITION, BusinessProcess.STATUS_INACTIVE,
                MessageAdministration.INACTIVE_WORKFLOW_DEFINITIONS));
        addQuery(createQuery(BusinessProcess.TYPE_WORKFLOW, BusinessProcess.STATUS_ACTIVE,
                MessageAdministration.ACTIVE_WORKFLOWS));
        addQuery(createQuery(BusinessProcess.TYPE_WORKFLOW, BusinessProcess.STATUS_SUCCESS,
                MessageAdministration.COMPLETED_WORKFLOWS));
        addQuery(createQuery(BusinessProcess.TYPE_WORKFLOW, BusinessProcess.STATUS_FAILED,
                MessageAdministration.FAILED_WORKFLOWS));

        // Stopping a process is offered on the process table only; workflows stop through
        // StopWorkflowAction.
        getDataAction(StopProcessAction.class).setVisible(false);
    }

    private static ObjectQuery<BusinessProcess> createQuery(String type, String status, Message name)
    {
        ObjectQuery<BusinessProcess> query = BusinessProcess.select()
                .where(BusinessProcess.TYPE.isEqualTo(type).and(BusinessProcess.STATUS.isEqualTo(status)));
        // The type decides the order. equals is called on the constant, so a null type falls
        // through to the ID order, as TYPE_WORKFLOW does.
        if (BusinessProcess.TYPE_WORKFLOW_DEFINITION.equals(type))
        {
            // orderBy's result is assigned back, because the ordered query is the one that gets
            // named and returned.
            query = query.orderBy(BusinessProcess.NAME);
        }
        else
        {
            // For example, the failed-workflows query lists rows of type TYPE_WORKFLOW with status
            // STATUS_FAILED, highest ID first.
            query = query.orderBy(BusinessProcess.ID, SortDirection.DESCENDING);
        }
        query.setName(name);
        return query;
    }

    /**
     * Overrides the default object creation, so the new row is built by
     * BusinessProcess.createNewWorkflowDefinition rather than from the table's definition.
     */
    @Override
    protected Persistent createNewObject()
    {
        // Any insert from this table creates a workflow definition, never a running workflow.
        return BusinessProcess.createNewWorkflowDefinition();
    }
}
