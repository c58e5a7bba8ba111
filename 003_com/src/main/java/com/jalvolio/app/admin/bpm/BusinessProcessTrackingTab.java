/*
 * Change-history tab for a business process that lists field-tracking records. For a process
 * instance, the base tracking query is widened with an OR for each object linked to the process,
 * so changes to those objects are listed too. A definition shows only its own history. Each
 * setObject call also adds a details action to the tracking table. That action opens a dialog
 * listing the ProcessTracking log entries of the process, with the highest IDs first.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessObject;
import com.jalvolio.bpm.ProcessTracking;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.form.TrackingTabFieldTrackingTable;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

class BusinessProcessTrackingTab extends TrackingTab
{
    private static final Logger s_log = Logger
            .getLogger(BusinessProcessTrackingTab.class.getName());

    BusinessProcessTrackingTab()
    {
        super(FieldTracking.DEFINITION, Message.CHANGE_HISTORY);
        setStateful(false);
    }

    @Override
    protected ObjectQuery<FieldTracking> createTrackingQuery(
            Persistent object, boolean commentsOnly)
    {
        BusinessProcess process = (BusinessProcess) object;
        // The process's own tracking query is the starting point; for a definition it is returned
        // unchanged.
        ObjectQuery<FieldTracking> trackingQuery = super.createTrackingQuery(object, commentsOnly);

        if (process.isDefinition())
        {
            return trackingQuery;
        }

        // Each linked object adds its tracking condition with OR, so a record matches if it
        // belongs to the process or to any of its objects.
        for (BusinessProcessObject bpo : process.getObjects())
        {
            try
            {
                Persistent relatedObject = bpo.getObject();
                trackingQuery = trackingQuery.or(
                        super.createTrackingQuery(relatedObject, commentsOnly).getWhere());
            }
            catch (NoSuchObjectException e)
            {
                // An object that no longer loads is logged and skipped, so the history of the
                // remaining objects is still shown.
                s_log.error(e);
            }
        }

        return trackingQuery;
    }

    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);
        TrackingTabFieldTrackingTable table = getTrackingTable();
        // The action gets the current object here, because actionPerformed fails if no object was
        // given.
        MoreDetailsAction action = new MoreDetailsAction();
        action.setObject(object);
        table.addDataAction(action);
    }

    /**
     * A details action for the tracking table that shows the workflow log of the process passed to
     * setObject.
     */
    protected static final class MoreDetailsAction extends AbstractAction
    {
        private Persistent _object;

        public MoreDetailsAction()
        {
            super(Message.DETAILS.append("..."), Message.DETAILS, BaseImage
                    .getImage(ResourcePath.IMAGE_ICON, "comment"));
        }

        @Override
        public boolean isVisible()
        {
            // Always visible, whatever the inherited visibility rules would decide.
            return true;
        }

        public void setObject(Persistent object)
        {
            _object = object;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (_object == null)
            {
                // setObject must be called before the action runs.
                throw new RMRuntimeException();
            }

            BusinessProcessTrackingTable trackingTable = new BusinessProcessTrackingTable();
            // The cast assumes the tab is only given BusinessProcess objects.
            BusinessProcess            process = (BusinessProcess) _object;

            // Row-level security serves as the filter here, limiting the log table to this
            // process's entries, with the highest IDs first.
            trackingTable.setRowLevelSecurity(
                    ProcessTracking.select()
                    .where(ProcessTracking.BUSINESS_PROCESS.isEqualTo(process))
                    .orderBy(new OrderBy(ProcessTracking.ID, SortDirection.DESCENDING)));

            trackingTable.setTitle(MessageAdministration.WORKFLOW_LOG);
            // Data is loaded before the dialog opens, so the dialog shows rows at once.
            trackingTable.executeDefaultQuery();

            TableDialog dialog = new TableDialog(trackingTable, 1024, 768, Buttons.CLOSE);
            dialog.setVisible(true);
        }
    }

    /**
     * Read-only paged table of ProcessTracking entries; its inherited actions, queries, search and
     * filter are removed, so it shows only what the caller sets through setRowLevelSecurity.
     */
    private static final class BusinessProcessTrackingTable extends BaseTable
    {
        private BusinessProcessTrackingTable()
        {
            super(ProcessTracking.DEFINITION);

            setActionBarVisible(true);
            setQueriesVisible(false);
            setSearchVisible(false);
            setAdvanceSearchLinkVisible(false);

            removeAllDataActions();
            setRowSelectionColumnVisible(false);
            removeAllQueries();
            // The filter is cleared here; MoreDetailsAction sets its own filter after
            // construction.
            setRowLevelSecurity(null);
            setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
            setPagingBarVisible(true);

            addColumn(ProcessTracking.LEVEL);
            addColumn(ProcessTracking.CREATION_DATE);
            addColumn(ProcessTracking.CREATED_BY);
            addColumn(ProcessTracking.STEP_NUMBER);
            addColumn(ProcessTracking.DESCRIPTION);
            addColumn(ProcessTracking.ERROR_DETAILS);
        }
    }
}
