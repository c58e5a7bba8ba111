/*
 * Turns the selected search indexes on or off from one UI action. An enabled index is marked
 * "disabled" and saved, its matching repeating builder jobs are deleted, and the search server is
 * told to disable it. A disabled index gets a new one-time index-builder job, which is submitted,
 * and its status becomes "indexing". All changes run in one transaction that rolls back on any
 * Throwable. Persistence errors surface as an RMException, which the click handler shows in an
 * error dialog, and the view refreshes once the transaction commits.
 */
package com.ibm.emptoris.ssm.indexserver.ui.action;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Action class responsible for enabling disabling indexes
 */
public class EnableSearchIndexAction extends DataAction implements AfterCommitSynchronizationTask
{
    /**
     * Constructor
     */
    public EnableSearchIndexAction()
    {
        super(SearchIndex.DEFINITION, MessageAdministration.ENABLE_DISABLE, MessageAdministration.ENABLE_OR_DISABLE_THE_SELECTED_INDEXES, BaseImage.getImage(ResourcePath.IMAGE_ICON, "in-service"), true, true);
        // Indexes whose status is "indexing" are excluded by the base rule, so an index cannot be
        // toggled while its build job is pending.
        setBaseRule(SearchIndex.STATUS.isNotEqualTo("indexing"));
    }

    /**
     * User interface helper
     *
     * @param e Event
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // On failure the error dialog is the only feedback; nothing else is retried or undone
            // here beyond the transaction rollback.
            performAction();
        }
        catch (RMException rmException)
        {
            new ErrorDialog(rmException).setVisible(true);
            return;
        }
    }

    /**
     * perform action on backend
     * 
     * @throws RMException
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void performAction() throws RMException
    {
        // The repeating jobs are fetched once before the loop, and each disabled index picks its
        // own jobs out of this shared list.
        List<Job> recurJobs = EnterpriseSolrSearchServer.getRepeatingIndexBuilderJobs();
        try
        {
            // An index that reports neither enabled nor disabled is left untouched.
            for (Persistent p : getSelectedObjects())
            {
                SearchIndex searchIndex = (SearchIndex) p;
                // If enabled
                if (searchIndex.isEnabled())
                {
                    // Disable 
                    searchIndex.setStatus("disabled");
                    // The recurring-job link is cleared before the save, so the stored index no
                    // longer points at a job that is deleted just below.
                    searchIndex.setRecurringJob(null);
                    searchIndex.setModificationDate(new Date());
                    PersistenceService.getInstance().saveOrUpdate(searchIndex);
                    //remove job.
                    List<Job> existJbs = SearchIndex.findRecurringJobs(recurJobs, searchIndex);
                    // Every job that findRecurringJobs matches for this index is deleted, not only
                    // the first.
                    for (Job j : existJbs)
                    {
                        j.delete();
                    }
                    //disable the index on the search server
                    EnterpriseSolrSearchServer.enableSearchIndex(searchIndex.getBusinessObjectDefinition(), false);
                }
                // Otherwise, enable
                else if (searchIndex.isDisabled())
                {
                    // The job is created and submitted before the status changes. The helper also
                    // saves the index with the job set as its recurring job, and the index is then
                    // saved again with the job and the "indexing" status.
                    Job job = getOrCreateOntimeJob(searchIndex);
                    searchIndex.setStatus("indexing");
                    searchIndex.setJob(job);
                    searchIndex.saveOrUpdate();
                }
            }
        }
        catch (PersistenceException e)
        {
            // Persistence failures are rethrown as RMException so the caller shows them, and the
            // rollback rule undoes the whole batch.
            throw new RMException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask#afterCommit()
     */

    @Override
    public void afterCommit()
    {
        // Runs only after a successful commit, so the refreshed view shows the saved statuses.
        refresh();
    }

    /**
     * Always schedules a fresh job. The description is the translated builder label, a colon and
     * the plural object name, for example "Index Builder:Contracts".
     */
    private static Job getOrCreateOntimeJob(SearchIndex searchIndex) throws PersistenceException
    {
        String jobDescription = MessageVSM.SSM_INDEX_BUILDER_JOB.getTranslatedText() + ":" +
                searchIndex.getBusinessObjectDefinition().getPlural();
        Job job = scheduleIndexBuilderJob(searchIndex.getEntityType(), jobDescription);
        searchIndex.setRecurringJob(job);
        searchIndex.saveOrUpdate();
        return job;
    }

    /**
     * Builds a one-shot job for the given entity type with Upgrade set to "false" and the next run
     * set to now. It is owned by the admin user, with an "Always" notification to that user, and
     * is submitted before it is returned.
     */
    public static Job scheduleIndexBuilderJob(String entityBusinessObjectType, String jobDescription) throws PersistenceException
    {
        AdminUser sysAdminUser = AdminUser.getInstance();
        Job job = Job.createJob(EnterpriseSolrSearchServer.INDEX_BUILDER_JOB_CLASS_NAME);
        job.addParameter("Entity", entityBusinessObjectType);
        job.addParameter("Upgrade", "false");
        job.setRepeating(false);
        job.setDescription(jobDescription);
        job.setScheduled();
        job.setSystemJob(false);
        job.setRepeating(false);
        job.setNextExecution(new Date());
        job.setCreationDate(new Date());
        job.setUsername(sysAdminUser.getUser().getUsername());
        // Records the id of the node the job was created on.
        job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
        job.setApplicationAccount(sysAdminUser.getUser().getApplicationAccount());
        JobNotification notification = JobNotification.DEFINITION.newInstance();
        notification.setUser(sysAdminUser.getUser());
        notification.setType("Always");
        job.addSubscriber(notification);
        job.submit();
        return job;
    }
}
