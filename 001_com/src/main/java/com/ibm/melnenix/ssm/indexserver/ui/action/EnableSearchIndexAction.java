/*
 * Toggles the selected search indexes between enabled and disabled. Disabling clears the index's
 * recurring job link, deletes each matching recurring job, commits and tells the Solr search
 * server to disable the index; enabling obtains a job through getOrCreateOntimeJob, sets the
 * status to indexing and links that job. Indexes in any other status are left alone, and the base
 * rule limits the action to indexes not currently indexing.
 */
package com.ibm.melnenix.ssm.indexserver.ui.action;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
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

public class EnableSearchIndexAction extends DataAction 
{

	public EnableSearchIndexAction() 
	{
		super(SearchIndex.DEFINITION, MessageAdministration.ENABLE_DISABLE, MessageAdministration.ENABLE_OR_DISABLE_THE_SELECTED_INDEXES, BaseImage.getImage(ResourcePath.IMAGE_ICON, "in-service"), true, true);
		setBaseRule(SearchIndex.STATUS.isNotEqualTo("indexing"));
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Loaded once before the loop and shared by both branches and by getOrCreateOntimeJob.
		List<Job> jobs = EnterpriseSolrSearchServer.getRepeatingIndexBuilderJobs();

		try 
		{
			for(Persistent object : getSelectedObjects()) 
			{
				SearchIndex searchIndex = (SearchIndex) object;
				if(searchIndex.isEnabled()) 
				{
					// Cancel the recurring job(s) and update the status of the index.
					searchIndex.setStatus("disabled");
					searchIndex.setRecurringJob(null);
					searchIndex.setModificationDate(new Date());
					PersistenceService.getInstance().saveOrUpdate(searchIndex);
					for(Job job : SearchIndex.findRecurringJobs(jobs, searchIndex)) 
					{
						job.delete();
					}
					// The commit comes before notifying the Solr search server, so a failed commit
					// throws before the server is told to disable the index.
					PersistenceService.getInstance().commit();
					EnterpriseSolrSearchServer.enableSearchIndex(searchIndex.getBusinessObjectDefinition(), false);
				}
				else if(searchIndex.isDisabled()) 
				{
					// Get or create the indexing job and start indexing.
					Job oneTimeJob = getOrCreateOntimeJob(jobs, searchIndex);
					searchIndex.setStatus("indexing");
					searchIndex.setJob(oneTimeJob);					
					searchIndex.commit();
				}
			}
			// Reached only if every selected index was processed; an exception partway leaves
			// earlier indexes already committed and skips the refresh.
			refresh();
		}
		catch(PersistenceException e2) 
		{
			new ErrorDialog(e2).setVisible(true);
		}
	}
	
	private static Job getOrCreateOntimeJob(List<Job> jobs, SearchIndex searchIndex) throws PersistenceException 
	{
		// An existing recurring job link is reused as the job to run, so no new job is created for
		// it; a one-time job linked by an earlier enabling has run (or failed) and is not reused.
		if(searchIndex.getRecurringJob() != null && Boolean.TRUE.equals(searchIndex.getRecurringJob().isRepeating())) 
		{
			return searchIndex.getRecurringJob();
		}
		
		// No recurring job is set on the index; look for any matching one.
		List<Job> matchingJobs = SearchIndex.findRecurringJobs(jobs, searchIndex);
		if(!matchingJobs.isEmpty()) 
		{
			// Only the first of several matching jobs is linked and run; the others are left
			// untouched.
			Job job = matchingJobs.get(0);
			searchIndex.setRecurringJob(job);
			searchIndex.commit();
			return job;
		}
		
		// The description is the translated job label, a colon and the entity's plural name, e.g.
		// label L and plural P give "L:P".
		String description = MessageVSM.SSM_INDEX_BUILDER_JOB.getTranslatedText() + ":" + searchIndex.getBusinessObjectDefinition().getPlural();
		// The new job is non-repeating, so a later enabling will not pass the first check above
		// and will look up or schedule a job again.
		Job job = scheduleIndexBuilderJob(searchIndex.getEntityType(), description);
		searchIndex.setRecurringJob(job);
		searchIndex.commit();
		return job;
	}
	
	/**
	 * Creates and submits a one-time index builder job for one entity type, owned by the admin
	 * user and originating from the current node, with that user subscribed to its notifications.
	 */
	public static Job scheduleIndexBuilderJob(String entityType, String description) throws PersistenceException 
	{
		AdminUser sysUser = AdminUser.getInstance();
		
		Job job = Job.createJob(EnterpriseSolrSearchServer.INDEX_BUILDER_JOB_CLASS_NAME);
		job.addParameter("Entity", entityType);
		job.setRepeating(false);
		job.setDescription(description);
		job.setScheduled();
		job.setSystemJob(false);
		job.setRepeating(false);
		// Next execution is set to now, so the job is due as soon as it is submitted.
		job.setNextExecution(new Date());
		job.setCreationDate(new Date());
		job.setUsername(sysUser.getUser().getUsername());
		job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
		job.setApplicationAccount(sysUser.getUser().getApplicationAccount());
		
		JobNotification currentUserSubscriber = JobNotification.DEFINITION.newInstance(); 
		currentUserSubscriber.setUser(sysUser.getUser());
		currentUserSubscriber.setType("Always");
		job.addSubscriber(currentUserSubscriber);
		job.submit();
		return job;
	}

}
