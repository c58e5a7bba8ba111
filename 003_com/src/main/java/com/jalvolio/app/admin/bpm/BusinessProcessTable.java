/*
 * Shows business process records in an admin table with seven columns and five named queries that
 * split the records by TYPE ("procdef" for definitions, "process" for running or finished
 * instances) and by STATUS. In production mode a red warning row is placed above the table. Rows
 * inserted here start as process definitions, and a search on VERSION for 1.0 also matches records
 * with no version. When multi-customer mode is on, doInsert blocks users who are neither system
 * administrators nor in a customer account.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.bpm.StopWorkflowAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.Spacer;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.Mode;

import nextapp.echo2.app.Row;

public class BusinessProcessTable extends BaseTable
{
    public BusinessProcessTable()
    {
        super(BusinessProcess.DEFINITION);

        addColumn(BusinessProcess.ID, true);
        addColumn(BusinessProcess.NAME);
        addColumn(BusinessProcess.DESCRIPTION);
        addColumn(BusinessProcess.STATUS);
        addColumn(BusinessProcess.CREATED_BY);
        addColumn(BusinessProcess.CREATED);
        addColumn(BusinessProcess.VERSION);

        // Definitions are filtered on both TYPE and STATUS, so a record whose status is none of
        // the queried values appears in no query.
        ObjectQuery<BusinessProcess> activeProcessDefinitions =
                BusinessProcess.select()
                .where(BusinessProcess.TYPE.isEqualTo("procdef")
                        .and(BusinessProcess.STATUS.isEqualTo("active")))
                        .orderBy(BusinessProcess.NAME);
        activeProcessDefinitions.setName(Message.ACTIVE_PROCESS_DEFINITIONS);
        addQuery(activeProcessDefinitions);

        ObjectQuery<BusinessProcess> inactiveProcessDefinitions =
                BusinessProcess.select()
                .where(BusinessProcess.TYPE.isEqualTo("procdef")
                        .and(BusinessProcess.STATUS.isEqualTo("inactive")))
                        .orderBy(BusinessProcess.NAME);
        inactiveProcessDefinitions.setName(Message.INACTIVE_PROCESS_DEFINITIONS);
        addQuery(inactiveProcessDefinitions);

        // Process instances are ordered by ID descending, so the highest IDs come first; the
        // definition queries are ordered by name instead.
        ObjectQuery<BusinessProcess> activeProcesses =
                BusinessProcess.select()
                .where(BusinessProcess.TYPE.isEqualTo("process")
                        .and(BusinessProcess.STATUS.isEqualTo("active")))
                        .orderBy(BusinessProcess.ID, SortDirection.DESCENDING);
        activeProcesses.setName(Message.ACTIVE_PROCESSES);
        addQuery(activeProcesses);

        // The "success" status is the one listed under the completed-processes label.
        ObjectQuery<BusinessProcess> completedProcesses =
                BusinessProcess.select()
                .where(BusinessProcess.TYPE.isEqualTo("process")
                        .and(BusinessProcess.STATUS.isEqualTo("success")))
                        .orderBy(BusinessProcess.ID, SortDirection.DESCENDING);
        completedProcesses.setName(Message.COMPLETED_PROCESSES);
        addQuery(completedProcesses);

        ObjectQuery<BusinessProcess> failedProcesses =
                BusinessProcess.select()
                .where(BusinessProcess.TYPE.isEqualTo("process")
                        .and(BusinessProcess.STATUS.isEqualTo("failed")))
                        .orderBy(BusinessProcess.ID, SortDirection.DESCENDING);
        failedProcesses.setName(Message.FAILED_PROCESSES);
        addQuery(failedProcesses);

        // The inherited stop-workflow action is looked up by class and only hidden.
        getDataAction(StopWorkflowAction.class).setVisible(false);

        if (Mode.isProduction())
        {
            BaseLabel label = new NoteLabel(Message.WARNING_THIS_IS_PRODUCTION_ANY_CHANGE_YOU_MAKE_HERE_WILL_TAKE_EFFECT_IMMEDIATELY);
            label.setForeground(BaseColor.DEFAULT_RED);
            Row row = new Row();
            row.add(new Spacer(5));
            row.add(label);
            // Index 0 places the warning row before the table's other child components.
            add(row, 0);
        }
    }

    @Override
    protected Persistent createNewObject()
    {
        // Every object created through this table is a new process definition, never an instance.
        return BusinessProcess.createNewProcessDefinition();
    }


    /**
     * Searching for version 1.0 also matches processes without a version.
     */
    @Override
    public Expression getSearchExpression(Attribute attribute,
            Operator operator, Object value) throws RMException
            {
        // The special case is chosen only when the searched attribute is the VERSION attribute
        // itself; every other attribute takes the plain search at the end.
        if (attribute == BusinessProcess.VERSION)
        {
            // A value that does not parse leaves 0, which is not 1.0, so it falls through to the
            // plain search; for example "1" and "1.00" both parse to 1.0, while "abc" does not.
            double versionValue = 0;
            try {
                versionValue = Double.parseDouble(value.toString());
            } catch (NumberFormatException nf) {
                // Don't let the exception bother us
            }

            if (versionValue == 1.0)
            {
                Expression expression = super.getSearchExpression(attribute, operator, value);
                // A missing version counts as 1.0
                expression = expression.or(attribute.isNull());
                return expression;
            }
        }

        return super.getSearchExpression(attribute, operator, value);
            }

    @Override
    public BaseForm doInsert()
    {
        /*
         * With multiple customers enabled, only a system administrator or a
         * user in a customer account may create a business process.
         */
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED &&
                !Application.getInstance().isSystemAdministrator() &&
                Application.getInstance().getCustomerAccount() == null) {

            // The dialog explains the refusal, and returning null means no insert form is opened.
            new MessageDialog(Message.ERROR,
                    MessageAdministration.YOU_ARE_NOT_AUTHORIZED_TO_CREATE_A_BUSINESS_PROCESS,
                    Buttons.OK).setVisible(true);
            return null;
        }

        // Only users who pass the check above reach the standard insert.
        return super.doInsert();
    }
}
