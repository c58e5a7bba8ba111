/*
 * Polls the JOB table for scheduled jobs from this cluster's nodes and starts the due ones on this
 * node. On its first tick execute runs init once, which may rebuild the job catalog and resets
 * jobs this node left unfinished. Each tick then asks getNextJob for candidates, taken from a
 * buffered batch of up to 20 job ids ordered by next execution, and claims each with a conditional
 * UPDATE so only one node wins it. A claimed repeating job is rescheduled and cloned into a
 * one-time run, while a claimed one-time job is started on a JobThread. execute and getNextJob set
 * _sleepInterval, which getSleepInterval turns into the pause before the next tick.
 */
package com.jalvolio.thread;

import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobCatalog;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.job.JobStatus;
import com.jalvolio.job.JobThread;
import com.jalvolio.job.RepeatingJobSchedule;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.UserId;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.Node;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.VersionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JobSchedulerScheduledService extends ScheduledService
{
  private static final Logger s_log = Logger.getLogger(JobSchedulerScheduledService.class.getName());
  /**
   * Shared by all instances and set before init runs, so an exception thrown by init is not
   * retried on later ticks.
   */
  private static boolean s_initialized = false;
  /**
   * One minute in milliseconds: the pause used when the node is disabled, the thread limit is
   * reached or no job is due, and the cap applied by getSleepInterval.
   */
  private static final int POLLING_INTERVAL = 60000;
  /**
   * Class names that failed to load or do not implement IJob; once added they are excluded in the
   * database query of every later fetch, and nothing shown here removes them.
   */
  private static List<String> s_jobClassNamesToIgnore = new ArrayList<String>();

  /**
   * Milliseconds until the next tick; 15000 applies only until the first execute sets it.
   */
  private long _sleepInterval = 15000;
  /**
   * Buffered job ids from the last fetch; while it is non-empty, jobs not yet due are skipped
   * instead of ending the tick, and a new batch is fetched only once it is drained.
   */
  private List<Long> _nextJobsToExecute = new ArrayList<Long>();

  JobSchedulerScheduledService()
  {
    super("JobSchedulerThread", true);
  }

  protected void execute() throws Exception
  {
    if (!s_initialized)
    {
      s_initialized = true;
      init();
    }
    // A disabled node claims nothing and checks again after a full polling interval.
    if (!Node.getInstance().isEnabled())
    {
      s_log.debug("Ignoring job scheduler execution because this node is disabled.");
      _sleepInterval = POLLING_INTERVAL;
      return;
    }

    Job nextJob = getNextJob();
    while (nextJob != null)
    {
      try
      {
        Date nextExecution = nextJob.getNextExecution();
        s_log.debug("next job to execute at " + nextExecution);
        // An empty buffer means this is the last candidate of its batch, so its time decides the
        // pause: due at 10:00:30 with the clock at 10:00:00 gives 30000 ms and the tick ends; a
        // zero or negative gap falls through to claim it now.
        if (_nextJobsToExecute.isEmpty())
        {
          _sleepInterval = nextExecution.getTime() - System.currentTimeMillis();
          if (_sleepInterval > 0)
          {
            // sleep for the difference
            return;
          }
        }
        else
        {
          // executing from a list rather than looking at the NEXT_EXECUTION,
          // so skip jobs that are not yet due
          if (nextExecution.getTime() - System.currentTimeMillis() > 0)
          {
            nextJob = getNextJob();
            continue;
          }
        }
        
        // Try and claim this job, ensuring that the update succeeds before
        // starting. For repeating jobs, also check the NEXT_EXECUTION.
  
        StringBuffer sql = new StringBuffer();
        // The WHERE on STATUS makes the claim atomic across nodes: only a row still SCHEDULED is
        // switched to WAITING and stamped with this node's id.
        sql.append("UPDATE JOB SET STATUS = ?, NODE_ID = ? WHERE JOB_ID = ? AND STATUS = ?");
        int types[] = new int[] { Types.INTEGER, Types.NUMERIC, Types.NUMERIC, Types.INTEGER };
        Object args[] = new Object[] { JobStatus.WAITING.getCode(), Node.getInstance().getId(), nextJob.getId(), JobStatus.SCHEDULED.getCode() };
        // For a repeating job the NEXT_EXECUTION read earlier must still match, so a node holding
        // an older read of the schedule updates no row.
        if (nextJob.isRepeating())
        {
          sql.append(" AND NEXT_EXECUTION = ?");
          types = new int[] { Types.INTEGER, Types.NUMERIC, Types.NUMERIC, Types.INTEGER, Types.TIMESTAMP };
          args = new Object[] { JobStatus.WAITING.getCode(), Node.getInstance().getId(), nextJob.getId(), JobStatus.SCHEDULED.getCode(), nextExecution };
        }
        Connection conn = PersistenceService.getInstance().getConnection();
        int updateCount = JDBCUtil.executeUpdate(sql.toString(), conn, types, args);
        // Committed at once so other nodes see the claim before any work starts.
        conn.commit();
  
        if (updateCount == 0)
        {
          // Another node claimed this job
          s_log.debug("another node has claimed job id = " + nextJob.getId());
          nextJob = getNextJob();
          continue;
        }
        else
        {
          // The session is dropped before the job is read again by key, so later changes work on
          // the row as claimed.
          PersistenceService.closeInstance();
          nextJob = Job.findByKey(nextJob.getId());
          // A null repeating flag is treated as a one-time job.
          if (nextJob.isRepeating() != null && nextJob.isRepeating())
          {
            RepeatingJobSchedule schedule = (RepeatingJobSchedule)nextJob.getSchedule();
            // if the job was overdue, the new execution date should be the next
            // one from now, not 'after' the last scheduled date, otherwise it
            // causes immediate back to back executions until it has caught up
            Date temp = nextExecution;
            // With an hourly schedule, a 09:00 run picked up at 09:07 asks for the next slot after
            // 09:07 rather than after 09:00.
            if (temp.before(new Date()))
              temp = new Date();
            nextJob.setNextExecution(schedule.getNextExecutionAfter(temp));
            // The repeating job itself goes back to SCHEDULED with its new time; it is never
            // started here, only its one-time clone is.
            nextJob.setScheduled();
            nextJob.commit();
            // If an earlier run is still waiting or running, this slot is skipped with a warning
            // instead of overlapping it.
            if (nextJob.hasChildJobsWaitingOrRunning())
              s_log.warn("Repeating job's next execution time has come around again but the previous one is still waiting or running! (job=" + nextJob + ")");
            else
            {
              // Create a one-time instance job to actually run in this timeslot, and set the
              // first execution time to the time the repeating job was due.
              Job clone = nextJob.createOneTimeInstance(nextExecution);
              clone.commit();
            }
          }
          else
          {
            // The account is taken from the job's ApplicationAccount, else from the "Customer" job
            // parameter looked up by company name; with neither, only a system job may go on, with
            // a null account id and company name.
            String aaId = null;
            String companyName = null;
            if (nextJob.getApplicationAccount() != null)
            {
              // Use job.ApplicationAccount to get the application account
              aaId = nextJob.getApplicationAccount().getId();
              companyName = nextJob.getApplicationAccount().getCompanyName();
            }
            else
            {
              // Use JobData.parameters.Customer to get the application account
              JobData data = (JobData)nextJob.getJobData();

              if (data == null || data.getParameters() == null || !data.getParameters().containsParameter("Customer"))
              {
                // Assume it is a system job
                if (!nextJob.isSystemJob())
                  throw(new BusinessProcessException(Message.JOB_CONTAINS_NO_PARAMETERS));
              }
              else
              {
                JobParameters parameters = data.getParameters();
                companyName = (String)parameters.get("Customer");
                ApplicationAccount applicationAccount = ApplicationAccount.findByCompanyName(companyName);
                aaId = applicationAccount.getId();
              }
            }

            // A system administrator is looked up with no customer; any other user is looked up
            // under the job's account.
            ApplicationUser user = ApplicationUser.findByUsername(nextJob.getUsername(), false, true);
            String userId = null;
            if(user.isSystemAdministrator())
            {
              userId = ApplicationUser.findByCustomer(null, nextJob.getUsername()).getId();
            }
            else
            {
              userId = ApplicationUser.findByCustomer(aaId, nextJob.getUsername()).getId();
            }

            UserId uid = new UserId(aaId, companyName, userId, nextJob.getUsername(), null);
            // The job runs on its own thread, so this loop moves on to the next candidate without
            // waiting for it.
            JobThread thread = new JobThread(uid, nextJob.getId());
            thread.start();
          }
        }
      }
      catch (Throwable t)
      {
        s_log.error(t);
        if (nextJob != null)
        {
          nextJob.setFailed(t.getMessage());
          nextJob.commit();
        }
      }
      nextJob = getNextJob();
    }

    // Reached when getNextJob returns null: the thread limit is reached, no scheduled job is left,
    // or a buffered job no longer exists.
    s_log.debug("no waiting jobs");
    _sleepInterval = POLLING_INTERVAL;
    PersistenceService.closeInstance();
  }


  /**
   * Runs once per process: rebuilds the job catalog on a new install, after upgrade handlers ran
   * or on a Windows OS name (matched case-insensitively), then resets every job on this node with
   * status code 1, 2 or 4.
   */
  private static void init() throws Exception
  {
    if (SystemInitializer.isNewInstall() || VersionManager.getInstance().getNumUpgradeHandlersRun() > 0 || SystemProperties.OS_NAME.toLowerCase().indexOf("windows") != -1)
    {
      syncJobCatalog();
    }
    // Reset any jobs owned by our node which were left waiting, running
    // or stop requested.
    Integer ourNodeId = Node.getInstance().getId();
    ArrayList<Integer> statuses = new ArrayList<Integer>();
    statuses.add(Integer.valueOf(1));
    statuses.add(Integer.valueOf(2));
    statuses.add(Integer.valueOf(4));
    ObjectQuery<Job> query = Job.select().where(Job.NODE.isEqualTo(ourNodeId.longValue())
        .and(Job.STATUS.isContainedIn(statuses)));
    query.setApplyDatasetExpression(false);
    ObjectList<Job> jobs = query.execute();
    PersistenceService ps = PersistenceService.getInstance();

    Date date = new Date();
    try
    {
      // Each job is saved, given a field-tracking entry and committed on its own; a job matching
      // none of the three branches is still saved and tracked, with empty old and new states.
      for (Job job : jobs)
      {
        String oldState = "";
        String newState = "";
        if (job.isWaiting())
        {
          job.setScheduled();
          // clear the start end times because those will be the start/end of the
          // original execution, not this one
          job.setStartTime(null);
          job.setEndTime(null);
          job.setNode(null);
          oldState = " waiting ";
          newState = " scheduled ";
        }
        else if (job.isRunning())
        {
          // Rather than move the job back to SCHEDULED, we simply
          // move it to FAILED
          job.setFailed("Job Server restarted on " + date);
          job.setEndTime(date);
          oldState = " running ";
          newState = " failed ";
        }
        else if (job.isAbortRequested())
        {
          job.setAborted();
          oldState = " stop requested ";
          newState = " stopped ";
        }
        ps.saveOrUpdate(job);
        FieldTracking tracking = FieldTracking.createTrackingForUpdate(job,
            Job.STATUS, oldState, newState,
            Message.JOB_SERVER_RESTARTED_ON_OBJECTS.args(date));

        ps.saveOrUpdate(tracking);
        ps.commit();

        // Send notification message because the job was updated
        ApplicationUser currentUser = Application.getInstance().getApplicationUser();
        boolean notified = false;
        IJob iJob;
        try
        {
          iJob = (IJob)ClassUtil.newInstance(job.getClassName());
        }
        catch (Throwable t)
        {
          // The job is already reset; without its class no notification can be sent.
          s_log.error(t);
          continue;
        }
        // Every user of every subscription is notified, and the current application user gets one
        // more message unless already among them.
        if (iJob.notifySubscribers())
        {
          for (JobNotification notification : job.getSubscribers())
          {
            for (ApplicationUser user : notification.getUsers())
            {
              NotificationManager.getInstance().notifyUser(user,
                  iJob.getName() + " status set to" + newState,
                  "Job Server restarted on " + date + " and job status reset to" + newState + "from" + oldState,
                  "notify", job);
              if (user.equals(currentUser))
              {
                notified = true;
              }
            }
          }
          if (!notified)
          {
            NotificationManager.getInstance().notifyUser(currentUser,
                iJob.getName() + " status set to " + newState,
                "Job Server restarted at " + date + " and job status reset to " + newState + " from " + oldState,
                "notify", job);
          }
        }
      }
    }
    catch (PersistenceException e)
    {
      s_log.error(e);
    }
  }


  /**
   * Rebuilds the JobDefinition rows from the JobCatalog: delete, commit, then re-add, so the
   * caches are refreshed at the end.
   */
  private static void syncJobCatalog() throws Exception
  {
    PersistenceService ps = PersistenceService.getInstance();

    // Remove existing job catalog entries
    ObjectQuery<JobDefinition> query = JobDefinition.select();
    query.setShowLogicalDeletes(true);
    // Logically deleted rows are included; a definition whose class cannot be loaded is kept, and
    // any persistence error stops the sync with an RMRuntimeException.
    for (JobDefinition jobDefn : query.execute())
    {
      try
      {
        Class.forName(jobDefn.getClassName());
        jobDefn.delete(true);

        for (JobDefinitionParameter paramDefn : jobDefn.getParameters())
        {
          paramDefn.delete(true);
        }
      }
      catch (ClassNotFoundException e)
      {
        // The job class is not part of this build -- skip it
      }
      catch (PersistenceException e)
      {
        throw (new RMRuntimeException(e));
      }
    }

    ps.commit();
    PersistenceService.closeInstance();

    // Add jobs from the job catalog
    for (IJob job : JobCatalog.getInstance().getJobs())
    {
      try
      {
        JobDefinition jobDefn = new JobDefinition(job);

        if (job.getParameters() != null)
        {
          for (JobParameter param : job.getParameters())
          {
            JobDefinitionParameter paramDefn = new JobDefinitionParameter(param);
            jobDefn.addParameter(paramDefn);
          }
        }

        if (job.getOutputParameters() != null)
        {
          for (JobParameter param : job.getOutputParameters())
          {
            JobDefinitionParameter paramDefn = new JobDefinitionParameter(param);
            jobDefn.addParameter(paramDefn);
          }
        }

        jobDefn.commit();
      }
      catch (Throwable t)
      {
        s_log.error(t);
      }
    }
    // the definitions cached before were deleted above
    JobDefinition.refreshJobDefinitions();
  }

  /**
   * Returns the next buffered candidate that is still SCHEDULED and comes from a node of this
   * cluster, or null when the thread limit is reached, nothing is left or the job no longer
   * exists.
   */
  private Job getNextJob() throws SQLException
  {
    // Make sure the current persistence session doesn't exist
    PersistenceService.closeInstance();

    int activeJobCount = getActiveJobCount();
    s_log.debug("Current Active Job Count = " + activeJobCount);
    // With JOB_THREAD_COUNT 5 and 5 jobs waiting, running or stop requested on this node, nothing
    // is returned and the next check comes after a full polling interval.
    if (activeJobCount >= ApplicationProperties.JOB_THREAD_COUNT)
    {
      s_log.warn("Maximum number of jobs is already running, activeJobCount = " + activeJobCount);
      _sleepInterval = POLLING_INTERVAL;
      return(null);
    }

    // Get the next scheduled job which originated from a node in this cluster
    fetchNextListOfJobsToExecute();
    if (_nextJobsToExecute.isEmpty())
    {
      return(null);
    }

    // Ids are consumed from the front, so jobs come out in NEXT_EXECUTION order within the batch.
    Long nextJobIdToExecute = _nextJobsToExecute.remove(0);
    PersistenceService.closeInstance();
    Job nextJobToExecute = null;
    if (nextJobIdToExecute != null)
    {
      try
      {
        nextJobToExecute = Job.findByKey(nextJobIdToExecute);
        if (nextJobToExecute.getStatus() == JobStatus.SCHEDULED.getCode() && isValidNodeId(nextJobToExecute.getOriginatingNode()))
        {
          return(nextJobToExecute);
        }
        else
        {
          // A job whose status changed since the fetch, or whose originating node left the
          // cluster, is dropped and the next id is tried, with the thread limit and buffer checked
          // again.
          return(getNextJob());
        }
      }
      catch (NoSuchObjectException e)
      {
        s_log.error(e);
        nextJobToExecute = null;
      }
    }
    return(nextJobToExecute);
  }

  /**
   * True only when the originating node id equals one of the cluster's node ids, compared as int
   * values.
   */
  private boolean isValidNodeId(Long originatingNodeId)
  {
    List<Integer> nodeIds = Cluster.getInstance().getNodeIds();
    for (Integer nodeId : nodeIds)
    {
      if (nodeId == originatingNodeId.intValue())
        return true;
    }
    return false;
  }

  /**
   * Refills the buffer only once it is empty, with up to 20 scheduled jobs per page from nodes of
   * this cluster, soonest first, excluding classes already on the ignore list.
   */
  private void fetchNextListOfJobsToExecute()
  {
    // We already have a list, so if there are more execute just those. Once
    // that list is exhausted we will fetch another new list.
    if (!_nextJobsToExecute.isEmpty())
      return;

    List<Integer> nodeIds = Cluster.getInstance().getNodeIds();
    Expression where = Job.ORIGINATING_NODE.isContainedIn(nodeIds).and(Job.STATUS.isEqualTo(JobStatus.SCHEDULED.getCode()));
    if (!s_jobClassNamesToIgnore.isEmpty())
      where = where.and(Job.CLASS_NAME.isNotContainedIn(s_jobClassNamesToIgnore));
    ObjectQuery<Job> query = Job.select().where(where).orderBy(Job.NEXT_EXECUTION);
    query.setPageSize(20);
    query.setApplyDatasetExpression(false);
    _nextJobsToExecute = new ArrayList<Long>();
    ObjectList<Job> jobs = query.execute();
    for (int i = 0; i < jobs.size(); i++)
    {
      Job job = jobs.get(i);
      try
      {
        // Let's see if we should continue to consider this job based on its class name
        Class c = Class.forName(job.getClassName());
        if (IJob.class.isAssignableFrom(c))
        {
          _nextJobsToExecute.add(job.getId());
        }
        else
        {
          if (job.getClassName() != null && !s_jobClassNamesToIgnore.contains(job.getClassName()))
          {
            s_log.debug("Will exclude '" + job.getClassName() + "' in subsequent queries to the JOB table");
            s_jobClassNamesToIgnore.add(job.getClassName());
          }
        }
      }
      catch (ClassNotFoundException e)
      {
        // The job class isn't on the classpath
        if (job.getClassName() != null && !s_jobClassNamesToIgnore.contains(job.getClassName()))
        {
          s_log.debug("Will exclude '" + job.getClassName() + "' in subsequent queries to the JOB table");
          s_jobClassNamesToIgnore.add(job.getClassName());
        }
      }
      catch (Throwable t)
      {
        if (job.getClassName() != null && !s_jobClassNamesToIgnore.contains(job.getClassName()))
        {
          s_log.debug("Will exclude '" + job.getClassName() + "' in subsequent queries to the JOB table");
          s_jobClassNamesToIgnore.add(job.getClassName());
        }
      }
    }
  }

  /**
   * Only marks the job as abort requested and commits it; a missing job or a persistence error is
   * logged, not thrown.
   */
  public void abort(long jobId)
  {
    Job job;
    try
    {
      job = Job.findByKey(jobId);
      job.setAbortRequested();
      job.commit();
    }
    catch (NoSuchObjectException e)
    {
      s_log.error(e);
    }
    catch (PersistenceException e)
    {
      s_log.error(e);
    }
  }

  /**
   * Zero or a negative interval gives 0, so the next tick runs at once; 30000 stays 30000, and
   * 90000 is capped to 60000.
   */
  protected long getSleepInterval()
  {
    if (_sleepInterval <= 0)
      return(0);
    return(Math.min(POLLING_INTERVAL, _sleepInterval));
  }

  /**
   * Counts jobs on this node that are waiting, running or stop requested; getNextJob compares this
   * with JOB_THREAD_COUNT before claiming more.
   */
  public static int getActiveJobCount() throws SQLException
  {
    String sql = "SELECT COUNT(*) FROM JOB WHERE STATUS IN (?, ?, ?) AND NODE_ID = ?";
    int types[] = new int[] { Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER };
    Object args[] = new Object[] { JobStatus.WAITING.getCode(), JobStatus.RUNNING.getCode(), JobStatus.ABORT_REQUESTED.getCode(), Node.getInstance().getId() };
    return(JDBCUtil.executeCount(sql, PersistenceService.getInstance().getConnection(), types, args));
  }
}
