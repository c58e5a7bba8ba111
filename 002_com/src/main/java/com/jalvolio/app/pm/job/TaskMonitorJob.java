/*
 * System job that updates every non-template project whose status is one of the active statuses or
 * "Scheduled". execute first commits any pending work and then runs executeTx. Any exception from
 * either step is logged and rethrown as a JobException. executeTx collects the matching project
 * ids and loads each project. It calls updateAll with one ProjectTxSynchronization shared by all
 * projects and sized to the id count. It returns a translated message giving the number of
 * projects updated and the elapsed milliseconds. The job takes no parameters, cannot be aborted
 * and reports no progress.
 */
package com.jalvolio.app.pm.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.pm.Status;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Updates active and scheduled Projects.
 */
public class TaskMonitorJob extends SystemJob
{
   private static final Logger s_log           = Logger.getLogger( TaskMonitorJob.class.getName() );

   public static final TaskMonitorJob PROTOTYPE = new TaskMonitorJob();

   public TaskMonitorJob()
   {
      super( MessagePGM.TASK_MONITOR_JOB );
   }

   @Override
   public Message getName()
   {
      return MessagePGM.TASK_MONITOR;
   }

   @Override
   public Message getDescription()
   {
      return MessagePGM.TASK_MONITOR_JOB_DESCRIPTION;
   }

   public JobForm getForm()
   {
      return new JobForm();
   }

   @Override
   public JobParameter[] getParameters()
   {
      return new JobParameter[0];
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public Serializable execute( JobContext context ) throws JobException
   {
      try
      {
         //commit any pending work before running the update transaction.
         PersistenceService.getInstance().commit();

         return executeTx(context);
      }
      catch (Exception ex)
      {
         s_log.error( ex );
         throw new JobException( ex );
      }
   }
   
   @Transactional(rollbackFor = { Throwable.class} )
   private Serializable executeTx( JobContext context ) throws JobException
   {
      // The status filter is the active statuses plus "Scheduled".
      List<String> statuses = new ArrayList<String>();
      statuses.addAll( Status.getActiveStatuses() );
      statuses.add( "Scheduled" );
      ObjectQuery query = Project.select().where( Project.STATUS.isContainedIn( statuses ) );
      query.setApplyDatasetExpression( false );
      
      long t0 = System.currentTimeMillis();
      
      int projectsUpdated = 0;

      AttributeQuery idQuery = Project.select(Project.ID).where(Project.STATUS.isContainedIn(statuses) );
      // The id query is run with the dataset expression turned off, the same setting used on the
      // object query.
      idQuery.setApplyDatasetExpression( false );
      AttributeList<Long> idList = idQuery.execute();
      // One synchronization object, built with true and the total number of ids, is passed to
      // every project's updateAll.
      ProjectTxSynchronization txSync = new ProjectTxSynchronization(true, idList.size() );
      for(Long id : idList)
      {
         Project project;
         // Each project has its own try, so a failed lookup or update is logged and the loop moves
         // on. A null from findByKey throws at isTemplate and is caught below.
         try
         {
            project = Project.findByKey(id);
      		// templates don't update
            if ( !project.isTemplate() )
            {
               try
               {
                  project.updateAll( txSync );
                  // The counter rises only after updateAll returns. For example, 10 ids with 2
                  // templates and 1 RMException give 7.
                  projectsUpdated++;
               }
               catch (RMException ex)
               {
                  s_log.error( ex );
               }
            }
         }
         catch ( Exception ex )
         {
            s_log.error( ex );
         }

      }
      
      long t1 = System.currentTimeMillis();
      
      // The message arguments are the update count and t1 - t0, the loop's duration in
      // milliseconds.
      return MessagePGM.UPDATED_NUM_PROJECTS_IN_MS.args(new Object[] {projectsUpdated, t1 - t0}).getTranslatedText();
   }
   
   @Override
   public void abort()
   {
   }

   @Override
   public JobParameters getParametersForRestart( Job previouslyExecutedJob ) throws RMException
   {
      // A restart reuses the parameters stored in the previous run's job data.
      return ( (JobData) previouslyExecutedJob.getJobData() ).getParameters();
   }

   @Override
   public JobOutputParameter[] getOutputParameters()
   {
      return new JobOutputParameter[0];
   }

   @Override
   public int getPercentComplete()
   {
      // A value of -1 is returned in place of a progress percentage.
      return -1;
   }

   @Override
   public boolean isAbortable()
   {
      return false;
   }
   
   @Override
   public boolean notifySubscribers()
   {
      return true;
   }
}
