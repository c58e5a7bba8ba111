/*
 * Runs and resumes business processes and workflows attached to persistent objects, on insert,
 * update, a data action, job completion, or a periodic sweep. Each public trigger returns at once
 * when the engine is disabled, turns PersistenceService batch mode off for the call and back on
 * afterwards, and hands off to an internal method. That method turns workflow triggering off on
 * the object while it runs processes through executeProcess or resumeProcess. resumeProcesses
 * collects IDs of active processes, loads them in batches of 100 and resumes each one under its
 * creator's user. It records timings and counts in singleton fields that the getters read back.
 */
package com.jalvolio.bpm;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.tx.PersistenceServiceTransactionManager;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Executes and resumes business processes and workflows.
 */
public class BusinessProcessEngine
{
	/**
	 * Logger
	 */
	public static final Logger s_log = Logger.getLogger(BusinessProcessEngine.class.getName());

	/**
	 * _status holds STATUS_STARTED except while resumeProcesses runs; its finally block always
	 * sets it back.
	 */
	public static final String STATUS_STARTED = "Started";
	public static final String STATUS_RESUMING_PROCESSES = "Resuming Processes";

	
	/**
	 * Singleton instance
	 */
	private final static BusinessProcessEngine s_instance = new BusinessProcessEngine();

	/**
	 * Master switch: when false, every trigger method and resumeProcesses returns without doing
	 * anything. The static setEnabled and isEnabled reach it through the singleton.
	 */
	private boolean _enabled = true;
	/**
	 * Gates only resumeProcesses. It is also checked before each process in the sweep, so clearing
	 * it mid-sweep aborts the sweep with an exception.
	 */
	private boolean _resumeProcessesEnabled = true;
	private String _status = STATUS_STARTED;
	/**
	 * The Started field is set when a programmatic sweep begins and the Completed field is nulled
	 * at the same time. Both Successful fields are copied from them only when the sweep ends
	 * without error, so they keep the last good run while a later run fails.
	 */
	private Date _lastProgrammaticResumeProcessesStarted;
	private Date _lastProgrammaticResumeProcessesCompleted;
	private Date _lastSuccessfulProgrammaticResumeProcessesStarted;
	private Date _lastSuccessfulProgrammaticResumeProcessesCompleted;
	/**
	 * The to-resume count is the number of IDs found at sweep start. The resumed count grows by
	 * one per process that finished without throwing, so reading both during a sweep shows
	 * progress.
	 */
	private int _numProcessesToResumeDueToProgrammaticWakeup = 0;
	private int _numProcessesResumedDueToProgrammaticWakeup = 0;
	/**
	 * Same scheme as the programmatic fields, for sweeps run with programmaticWakeup false.
	 */
	private Date _lastNaturalResumeProcessesStarted;
	private Date _lastNaturalResumeProcessesCompleted;
	private Date _lastSuccessfulNaturalResumeProcessesStarted;
	private Date _lastSuccessfulNaturalResumeProcessesCompleted;
	private int _numProcessesToResumeDueToNaturalWakeup = 0;
	private int _numProcessesResumedDueToNaturalWakeup = 0;
	/**
	 * Set only on success, to the number of IDs found, not to the number that resumed without
	 * error.
	 */
	private int _lastNumProcessesSuccessfullyResumedNaturally = 0;
	private int _lastNumProcessesSuccessfullyResumedProgrammatically = 0;
	/**
	 * Set at the start of each sweep and never reset afterwards, so it reports the kind of the
	 * latest sweep.
	 */
	private boolean _resumingProcessesDueToProgrammaticWakeup = false;
	
	//
	// CONSTRUCTORS
	//
	
	/**
	 * Constructor
	 */
	private BusinessProcessEngine()
	{
	}
	

	//
	// SINGLETON
	//
	
	public static BusinessProcessEngine getInstance()
	{
		// Eagerly created, so every caller shares the same flags and statistics.
		return s_instance;
	}
	
	//
	// PUBLIC
	//
	
	/**
	 * Executes any APPLICATION, SUBAPPLICATION, or WORKFLOW processes that are defined (on the metadata at runtime) to execute
	 * on CREATION of an object.
	 */
	public void executeWorkflowsForInserted(Persistent object)
		throws BusinessProcessException
	{
		// Passing true makes each executed process broadcast EXECUTE_JOBS itself when its job
		// flags are set.
		executeWorkflowsForInserted(object, true);
	}

	/**
	 * Executes any APPLICATION, SUBAPPLICATION, or WORKFLOW processes that are defined (on the metadata at runtime) to execute
	 * on CREATION of an object.
	 */
	public void executeWorkflowsForInserted(Persistent object, boolean sendExecuteJobsMessage)
	throws BusinessProcessException
	{
		if ( !_enabled )
		{
			return;
		}
		
		//if we are in batch mode, disable it for now so we can actually do data manipulation
		boolean isBatchMode = PersistenceService.isBatchMode();
		
		// The caller's batch mode is remembered and restored in finally, even if a process throws.
		// When batch mode was off, it is left untouched.
		if( isBatchMode )
		{
			PersistenceService.disableBatchMode();
		}
		
		try
		{
			internalExecuteWorkflowsForInserted(object, sendExecuteJobsMessage);
		}
		finally
		{
			if( isBatchMode )
			{
				PersistenceService.enableBatchMode();
			}
		}
	}

	private void internalExecuteWorkflowsForInserted(Persistent object, boolean sendExecuteJobsMessage)
			throws BusinessProcessException
	{
		boolean executedNamedWorkflow = false;

		// check if the object has a specified WORKFLOW to execute.
		List workflowsByName = object.getNextWorkflowToExecuteByName();
		// Only a list of exactly one named workflow is run. An empty list, or one with two or more
		// entries, falls through to the insert workflows.
		if( workflowsByName.size() == 1 )
		{
			debug("Found named workflow to execute " + ((BusinessProcess)workflowsByName.get(0)).toDebugString() + " on " + object.toDebugString());
			long t0 = System.currentTimeMillis();
			int numWorkflows = 0;
			BusinessProcess workflow = (BusinessProcess)workflowsByName.get(0);
			// Workflow triggering on the object is turned off for the run and turned back on in
			// finally, even if executeProcess throws.
			object.setWorkflowsEnabled(false);
			try
			{
				debug("executing workflow " + workflow.toDebugString() + " on " + object.toDebugString());
				// Unlike the insert list below, the named workflow is run without checking its
				// after expression.
				executeProcess(workflow, object, sendExecuteJobsMessage);
				numWorkflows++;
				executedNamedWorkflow = true;
			}
			finally
			{
				object.setWorkflowsEnabled(true);
			}
			long t1 = System.currentTimeMillis();
			debug("Executed " + numWorkflows + " workflows in " + (t1-t0) + "ms");
		}
		
		// Only execute the workflows that are pegged to run at creation if 
		// nothing was executed by name.
		if (executedNamedWorkflow) {
			// Once a named workflow has run, the insert-triggered workflows are skipped entirely
			// for this call.
			return;
		} 
		
		Collection workflows = object.getInsertWorkflowsToExecute();
		// An empty collection returns before workflow triggering on the object is toggled.
		if (workflows.isEmpty()) {
			return;
		}
		
		long t0 = System.currentTimeMillis();
		int numWorkflows = 0;
		object.setWorkflowsEnabled(false);
		try
		{
			for (Iterator i=workflows.iterator(); i.hasNext(); )
			{
				BusinessProcess workflow = (BusinessProcess)i.next();
				Expression afterExpr = workflow.getAfterExpression();
				// A null after expression means the workflow runs unconditionally; otherwise it
				// runs only when the expression evaluates true on the object. Skips are also
				// written to the workflow's tracking.
				if (afterExpr != null && !afterExpr.evaluate(object))
				{
					debug("ignoring " + workflow.toDebugString() + " because " + object.toDebugString() + " did not match " + afterExpr, workflow);
					continue;
				}
				else
				{
					debug("executing workflow " + workflow.toDebugString() + " on " + object.toDebugString(), workflow);
					// An exception here stops the remaining workflows in the collection; the
					// finally block still re-enables triggering.
					executeProcess(workflow, object, sendExecuteJobsMessage);
					numWorkflows++;
				}
			}
		}
		finally
		{
			object.setWorkflowsEnabled(true);
		}
		long t1 = System.currentTimeMillis();
		debug("Executed " + numWorkflows + " workflows in " + (t1-t0) + "ms");
	}

	/**
	 * Resumes any active processes that are defined (on the metadata at runtime) to execute
	 * on UPDATE of an object.
	 */
	public void executeWorkflowsForUpdated(Persistent object)
		throws BusinessProcessException
	{
		executeWorkflowsForUpdated(object, true);
	}
	
	/**
	 * Reloads a workflow and wraps any PersistenceException so callers only deal with
	 * BusinessProcessException.
	 */
	private BusinessProcess refetchWorkflow(BusinessProcess workflow)
		throws BusinessProcessException
	{
		try
		{
			return (BusinessProcess)workflow.refetch();
		}
		catch( PersistenceException e )
		{
			throw new BusinessProcessException(e);
		}
	}

	/**
	 * Resumes any active processes that are defined (on the metadata at runtime) to execute
	 * on UPDATE of an object.
	 */
	public void executeWorkflowsForUpdated(Persistent object, boolean sendExecuteJobsMessage)
		throws BusinessProcessException
	{
		if ( !_enabled )
		{
			return;
		}
		
		// This metadata check lets objects with nothing to run skip the batch-mode toggling
		// altogether.
		if( !object.getDefinition().activeWorkflowsExistOrUpdateWorkflowsDefined() )
		{
			return;
		}
				
		//if we are in batch mode, disable it for now so we can actually do data manipulation
		boolean isBatchMode = PersistenceService.isBatchMode();

		if( isBatchMode )
		{
			PersistenceService.disableBatchMode();
		}
		
		try
		{
			internalExecuteWorkflowsForUpdated(object, sendExecuteJobsMessage);
		}
		finally
		{
			if( isBatchMode )
			{
				PersistenceService.enableBatchMode();
			}
		}
	}
	
	/**
	 * Works in two phases: first it resumes every active workflow on the object, then it starts
	 * the update-triggered workflows whose names were not just resumed.
	 */
	private void internalExecuteWorkflowsForUpdated(Persistent object, boolean sendExecuteJobsMessage)
			throws BusinessProcessException
	{
		long t0 = System.currentTimeMillis();
		int numWorkflows = 0;
		object.setWorkflowsEnabled(false);
		
		// Read once before both loops. When true, each saved workflow is swapped for a freshly
		// fetched copy before use; unsaved ones are used as they are.
		boolean needRefetch = object.isForceReloadActiveWorkflowFromDB();
		
		try
		{
			// Example: an active workflow named Approve is resumed and its name stored here, so an
			// Approve entry in the update list is skipped below instead of starting a second
			// instance.
			ArrayList activeWorkflowNames = new ArrayList(); 
			/*
			 * first, check for active processes on the object; for these processes leverage the update method to wake the dormant process
			 */
			for (Iterator itr = object.getActiveWorkflows().iterator(); itr.hasNext();)
			{
				BusinessProcess workflow = (BusinessProcess)itr.next();
				debug("resuming " + workflow.toDebugString() + " on " + object.toDebugString(), workflow);
				if ( needRefetch && workflow.isSaved() )
				{
					workflow = refetchWorkflow(workflow);
				}
				
				// The name is recorded from the workflow actually resumed, after any refetch.
				resumeWorkflow(workflow,sendExecuteJobsMessage);
				activeWorkflowNames.add(workflow.getName());
				numWorkflows++;
			}
			/*
			 * iterate over workflows that should execute on update of an object
			 */
			List workflowsToExecute = object.getUpdateWorkflowsToExecute();
			// The pending update list is cleared in finally, so it does not carry over to the next
			// update call even when a process throws partway through.
			try
			{
				for (Iterator itr = workflowsToExecute.iterator(); itr.hasNext();)
				{
					BusinessProcess workflow = (BusinessProcess)itr.next();
					/*
					 * If the object currently has an active process of the same type, skip launching a new process of the same type
					 */
					if ( activeWorkflowNames.contains( workflow.getName() ) )
					{
						debug("Skipping " + workflow.toDebugString() + " because " + object.toDebugString() + " has an active one, already.", workflow);
						continue;
					}
					Expression afterExpr = workflow.getAfterExpression();
					if ( afterExpr != null && !afterExpr.evaluate(object) )
					{
						debug("ignoring " + workflow.toDebugString() + " because " + object.toDebugString() + " did not match " + afterExpr, workflow);
						continue;
					}
					else
					{
						debug("executing " + workflow.toDebugString() + " on " + object.toDebugString(), workflow);
						// The refetch happens only after the duplicate-name and after-expression
						// checks, so skipped workflows are never reloaded.
						if ( needRefetch && workflow.isSaved() )
						{
							workflow = refetchWorkflow(workflow);
						}
						executeProcess(workflow,object,sendExecuteJobsMessage);
						numWorkflows++;
					}
				}
			}
			finally
			{
				object.clearUpdateWorkflowsToExecute();
			}
		}
		finally
		{
			object.setWorkflowsEnabled(true);
		}
		
		long t1 = System.currentTimeMillis();
		// Timing is logged only when at least one workflow was executed or resumed.
		if ( numWorkflows > 0 )
		{
			debug("Executed/resumed " + numWorkflows + " workflows in " + (t1-t0) + "ms");
		}
	}
	/**
	 * Executes any APPLICATION, SUBAPPLICATION, or WORKFLOW processes that are defined (on the metadata at runtime) to execute
	 * on an ACTION for an object.
	 */
	public void executeWorkflowsForAction(Persistent object, DataAction action)
		throws BusinessProcessException
	{
		if ( !_enabled )
		{
			return;
		}
		
        // A metadata lookup for the action; when none are defined, the batch-mode toggling is
        // skipped.
        if (!object.getDefinition().workflowDefinitionsForActionExist(action))
        {
            return;
        }
        
        //if we are in batch mode, disable it for now so we can actually do data manipulation
        boolean isBatchMode = PersistenceService.isBatchMode();
        if( isBatchMode )
        {
            PersistenceService.disableBatchMode();
        }
		
        try
        {
            internalExecuteWorkflowsForAction(object, action);
        }
        finally
        {
            if( isBatchMode )
            {
                PersistenceService.enableBatchMode();
            }
        }
	}

	private void internalExecuteWorkflowsForAction(Persistent object, DataAction action)
			throws BusinessProcessException
	{
		long t0 = System.currentTimeMillis();
		int numWorkflows = 0;
		object.setWorkflowsEnabled(false);
		try
		{
		    Collection workflowDefinitionsForAction = object.getDefinition().getWorkflowDefinitionsForAction(action);
		    for (Iterator i = workflowDefinitionsForAction.iterator(); i.hasNext();)
            {
                BusinessProcess workflow = (BusinessProcess)i.next();
                Expression afterExpr = workflow.getAfterExpression();
                
                if (afterExpr != null && !afterExpr.evaluate(object))
                {
                    debug("ignoring " + workflow.toDebugString() + " because " + object.toDebugString() + " did not match " + afterExpr, workflow);
                    continue;
                }
                
                debug("executing " + workflow.toDebugString() + " on " + object.toDebugString(), workflow);
                // Action-triggered workflows always broadcast EXECUTE_JOBS when their flags are
                // set; this path has no overload that turns that off.
                executeProcess(workflow,object,true);
                numWorkflows++;
            }
		}
		finally
		{
			object.setWorkflowsEnabled(true);
		}
		long t1 = System.currentTimeMillis();
		if ( numWorkflows > 0 )
		{
			debug("Executed " + numWorkflows + " workflows in " + (t1-t0) + "ms");			
		}
	}

	/**
	 * Declares no checked exceptions: failures from individual processes are logged and tracked
	 * inside the loop instead of being thrown.
	 */
	public void executeWorkflowsWaitingForJob(Job job)
	{
		if ( !_enabled )
		{
			return;
		}
		
		//if we are in batch mode, disable it for now so we can actually do data manipulation
		boolean isBatchMode = PersistenceService.isBatchMode();
		
		if( isBatchMode )
		{
			PersistenceService.disableBatchMode();
		}

		try
		{
			internalExecuteWorkflowsWaitingForJob(job);
		}
		finally
		{
			if( isBatchMode )
			{
				PersistenceService.enableBatchMode();
			}
		}
	}

	private void internalExecuteWorkflowsWaitingForJob(Job job)
	{
		long t0 = System.currentTimeMillis();
		int numWorkflows = 0;
		debug("looking for any workflows waiting on " + job.toDebugString());
		
		for (Iterator i=job.getActiveWorkflows().iterator(); i.hasNext(); )
		{
			BusinessProcess process = (BusinessProcess)i.next();
			debug("found " + process.toDebugString() + " waiting on job", process);
			try
			{
				// For a workflow, the whole update handling is run again on its source object:
				// every active workflow there is resumed and update workflows may start. A plain
				// process is resumed on its own.
				if (process.isWorkflow())
				{
					executeWorkflowsForUpdated(process.getSource());
				}
				else
				{
					resumeProcess(process, true);
				}
				numWorkflows++;
			}
			catch (Throwable t)
			{
				error(t, process);
			}
		}
		long t1 = System.currentTimeMillis();
		if ( numWorkflows > 0 )
		{
			debug("Resumed " + numWorkflows + " processes/workflows in " + (t1-t0) + "ms");
		}
	}
	
	/**
	 * Both checks are delegated to BusinessProcessManager.
	 */
	public boolean isBaseWorkflow(String name)
	{
		return BusinessProcessManager.getInstance().isBaseWorkflow(name);
	}

	public boolean isBaseProcess(String name)
	{
		return BusinessProcessManager.getInstance().isBaseProcess(name);
	}

	/**
	 * With programmaticWakeup true, only processes whose source objects changed since updatedSince
	 * are picked. With it false, processes with active pause steps are picked as well. Individual
	 * process failures do not make the sweep unsuccessful; only an exception outside the
	 * per-process catch does.
	 */
	public void resumeProcesses(boolean programmaticWakeup, Date updatedSince) throws BusinessProcessException
	{
		if( !_enabled || !_resumeProcessesEnabled )
		{
			return;
		}
		
		// A second call while a sweep is running throws here, before the try block, so the running
		// sweep's status is left in place.
		if( _status.equals(STATUS_RESUMING_PROCESSES) )
		{
			throw new BusinessProcessException(new Message("Resume processes invoked while resumeProcesses already in progress!"));
		}
		
		_status = STATUS_RESUMING_PROCESSES;
		_resumingProcessesDueToProgrammaticWakeup = programmaticWakeup;
		
		long t0 = System.currentTimeMillis();
		boolean successful = true;
		
		List processIdsToResume = null;
		int numProcessesToResume = 0;
		try
		{
			if( programmaticWakeup )
			{
				_lastProgrammaticResumeProcessesStarted = new Date();
				_lastProgrammaticResumeProcessesCompleted = null;
				processIdsToResume = getProcessIdsToResume(true, updatedSince);
				_numProcessesToResumeDueToProgrammaticWakeup = processIdsToResume.size();
				_numProcessesResumedDueToProgrammaticWakeup = 0;
			}
			else
			{
				_lastNaturalResumeProcessesStarted = new Date();
				_lastNaturalResumeProcessesCompleted = null;
				processIdsToResume = getProcessIdsToResume(false, updatedSince);
				_numProcessesToResumeDueToNaturalWakeup = processIdsToResume.size();
				_numProcessesResumedDueToNaturalWakeup = 0;
			}

			ApplicationUser lastApplicationUser = null;
			Application app = Application.getInstance(); 
			
			boolean needsToSendExecuteJobsMessageForOldStyleJobs = false;
			boolean needsToSendExecuteJobsMessageForNewStyleJobs = false;

			numProcessesToResume = processIdsToResume.size();

			// getProcesses removes up to 100 IDs from the front of this list on each pass, so the
			// loop ends when the list is used up. Example: 250 IDs are handled as batches of 100,
			// 100 and 50.
			while( !processIdsToResume.isEmpty() )
			{
				// The persistence cache is emptied before each batch is loaded, and the remembered
				// user is reset, so the first process of every batch sets the application user
				// again.
				PersistenceService.getInstance().evictAll();
				lastApplicationUser = null;
				List processesToResume = getProcesses(processIdsToResume, 100);
				for (Iterator i=processesToResume.iterator(); i.hasNext(); )
				{
					// The exception thrown here is caught by the outer catch, which marks the
					// sweep unsuccessful and rethrows it.
					if( !_resumeProcessesEnabled )
					{
						throw new BusinessProcessException(new Message("Resume processing disabled while resumeProcesses in progress!"));
					}
					BusinessProcess process = (BusinessProcess)i.next();
					
					ApplicationUser createdBy = process.getCreatedBy();
					
					try
					{
						/*
						 * Only set the application user and application account when switching to a different user.
						 */
						if( !ObjectUtil.equals(lastApplicationUser, createdBy) )
						{
							// The user and account are switched only when the creator differs from
							// the previous process. Within each class the IDs are ordered by
							// creator, so runs of the same user need no switch.
							app.setApplicationUser(createdBy);
							app.setApplicationAccount(process.getApplicationAccount());
						}
						
						if (process.isWorkflow())
						{
							// false suppresses a broadcast per process. The flags are gathered
							// below, and one EXECUTE_JOBS broadcast is sent after all batches.
							executeWorkflowsForUpdated(process.getSource(),false);
						}
						else
						{
							resumeProcess(process,false);
						}

						/*
						 * Give other threads a chance to run.
						 */
						Thread.yield();
						// Each process adds at least 10 ms, so 1000 processes add at least 10
						// seconds. An InterruptedException from sleep lands in the catch below and
						// is recorded as that process's error.
						Thread.sleep(10);
						
						// Updated only after the process succeeds, so after a failure the next
						// process is compared with the last successful creator.
						lastApplicationUser = createdBy;

						if( programmaticWakeup )
						{
							_numProcessesResumedDueToProgrammaticWakeup++;
						}
						else
						{
							_numProcessesResumedDueToNaturalWakeup++;
						}
						
						if( process.needsToSendExecuteJobsMessageForOldStyleJobs() )
						{
							needsToSendExecuteJobsMessageForOldStyleJobs = true;
						}
						
						if( process.needsToSendExecuteJobsMessageForNewStyleJobs() )
						{
							needsToSendExecuteJobsMessageForNewStyleJobs = true;
						}
						
						// The flags are cleared once they have been folded into the sweep-wide
						// booleans.
						process.clearExecuteJobsFlags();

					}
					catch (Throwable t)
					{
						// A failing process is logged and tracked on itself. It is not counted as
						// resumed, and the sweep continues.
						error(t, process);
					}
				}
			}
			
			if( needsToSendExecuteJobsMessageForOldStyleJobs || needsToSendExecuteJobsMessageForNewStyleJobs )
			{
				EventType.EXECUTE_JOBS.broadcast();
			}

			long t1 = System.currentTimeMillis();
			if( s_log.isDebugEnabled() )
			{
				if( programmaticWakeup )
				{
					if ( ( _numProcessesResumedDueToProgrammaticWakeup  > 0 ) && ( s_log.isDebugEnabled() ) )
					{
						s_log.debug("Resumed " + _numProcessesResumedDueToProgrammaticWakeup + " processes/workflows in " + (t1-t0) + "ms");
					}
				}
				else
				{
					if ( ( _numProcessesResumedDueToNaturalWakeup > 0 ) && ( s_log.isDebugEnabled() ) ) 
					{
						s_log.debug("Resumed " + _numProcessesResumedDueToNaturalWakeup + " processes/workflows in " + (t1-t0) + "ms");
					}
				}
			}
		}

		catch(Throwable t)
		{
			// Any error that escapes the per-process catch marks the sweep unsuccessful. A
			// BusinessProcessException is rethrown unchanged; anything else is wrapped in one.
			successful = false;
			if( t instanceof BusinessProcessException )
			{
				throw (BusinessProcessException)t;
			}
			
			throw new BusinessProcessException(t);
		}
		finally
		{
			// Success fields are updated only when IDs were fetched and nothing escaped. After a
			// failure, the Completed field stays null from the start of the sweep and the
			// Successful fields keep the earlier run.
			if( processIdsToResume != null && successful )
			{
				if( programmaticWakeup )
				{
					_lastProgrammaticResumeProcessesCompleted = new Date();
					_lastSuccessfulProgrammaticResumeProcessesStarted = _lastProgrammaticResumeProcessesStarted;
					_lastSuccessfulProgrammaticResumeProcessesCompleted = _lastProgrammaticResumeProcessesCompleted;
					// This is the total number of IDs found, including processes that failed one
					// by one.
					_lastNumProcessesSuccessfullyResumedProgrammatically = numProcessesToResume;
				}
				else
				{
					_lastNaturalResumeProcessesCompleted = new Date();
					_lastSuccessfulNaturalResumeProcessesStarted = _lastNaturalResumeProcessesStarted;
					_lastSuccessfulNaturalResumeProcessesCompleted = _lastNaturalResumeProcessesCompleted;
					_lastNumProcessesSuccessfullyResumedNaturally = numProcessesToResume;					
				}
			}
			
			// Always reset, so a failed sweep does not block the next call.
			_status = STATUS_STARTED;
		}
	}
	
	/**
	 * Consumes the caller's list: up to maxToReturn IDs are removed from its front and loaded in
	 * one query. An empty list returns an empty result without querying.
	 */
	private static List<BusinessProcess> getProcesses(List<Long> processIds, int maxToReturn)
	{
		List keys = new ArrayList();
		for( int i = 0; i < maxToReturn && !processIds.isEmpty(); i++ )
		{
			keys.add(processIds.remove(0));
		}
		if( keys.isEmpty() )
		{
			return new ArrayList<BusinessProcess>();
		}
		
		ObjectQuery query = BusinessProcess.select().where(BusinessProcess.ID.isContainedIn(keys));
		query.setApplyDatasetExpression(false);
		return query.execute();
	}
	
	private void resumeWorkflow(BusinessProcess process,boolean sendExecuteJobsMessage)
			throws BusinessProcessException
	{
		resumeProcess(process, sendExecuteJobsMessage);
	}
	
	/**
	 * Calls preventRollback on the transaction manager when a PersistenceService instance exists,
	 * then resumes the process. Exceptions from resume propagate. A failure while broadcasting or
	 * clearing the job flags is only logged and tracked.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW)
	private void resumeProcess(BusinessProcess process, boolean sendExecuteJobsMessage)
			throws BusinessProcessException
	{
		if( PersistenceService.getInstance() != null )
		{
			((PersistenceServiceTransactionManager)PersistenceService.getInstance().getInternalPersistenceService().getTxManager()).preventRollback();
		}

		process.resume();

		if( sendExecuteJobsMessage )
		{
			try
			{
				if( process.needsToSendExecuteJobsMessageForOldStyleJobs() || process.needsToSendExecuteJobsMessageForNewStyleJobs() )
				{
					EventType.EXECUTE_JOBS.broadcast();
				}
				process.clearExecuteJobsFlags();
			}
			catch (Throwable t)
			{
				error(t, process);
			}
		}
	}
	
	/**
	 * Synchronized on the singleton, so only one process executes at a time across threads. It
	 * otherwise follows the same steps as resumeProcess, with execute in place of resume.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW)
    synchronized private void executeProcess(BusinessProcess process, Persistent object, boolean sendExecuteJobsMessage)
			throws BusinessProcessException
	{
		if( PersistenceService.getInstance() != null )
		{
			((PersistenceServiceTransactionManager)PersistenceService.getInstance().getInternalPersistenceService().getTxManager()).preventRollback();
		}

		process.execute(object);

		if( sendExecuteJobsMessage )
		{
			try
			{
				if( process.needsToSendExecuteJobsMessageForOldStyleJobs() || process.needsToSendExecuteJobsMessageForNewStyleJobs() )
				{
					EventType.EXECUTE_JOBS.broadcast();
				}
				process.clearExecuteJobsFlags();
			}
			catch (Throwable t)
			{
				error(t, process);
			}
		}
	}

	/**
	 * First finds the distinct class names of objects linked to active process or workflow
	 * records. Then, per class, it finds the keys of objects changed since updatedSince and
	 * selects IDs of active processes on that class matching the wake-up rule. IDs from all
	 * classes are concatenated in class order.
	 */
	private static List<Long> getProcessIdsToResume(boolean programmaticWakeup, Date updatedSince)
	{
		List types = new ArrayList();
		types.add("process");
		types.add("workflow");

		// first get a distinct list of all objectClassNames that have active processes 
		AttributeQuery classNameQuery = BusinessProcessObject.select(BusinessProcessObject.OBJECT_CLASS_NAME)
														.where(	BusinessProcessObject.OBJECT_CLASS_NAME.isNotNull()
																.and(BusinessProcessObject.businessProcess().type().isContainedIn(types))
																.and(BusinessProcessObject.businessProcess().status().isEqualTo("active")));
		classNameQuery.setDistinct(true);
		classNameQuery.setApplyDatasetExpression(false);
		AttributeList classNames = classNameQuery.execute();
		
		List processIds = new ArrayList();
		for( Iterator i = classNames.iterator(); i.hasNext(); )
		{
			String className = (String)i.next();
			// When the class lacks the date attribute, getAttribute throws RMRuntimeException and
			// that class is skipped.
			BusinessObjectDefinition bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(className);
			Attribute attr = null;
			try
			{
				// Job has no modification date attribute, so its end time is used instead.
				if (bod==Job.DEFINITION) {
					attr = bod.getAttribute("endTime");
				} else {
					attr = bod.getAttribute("modificationDate");
				}
			}
			catch( RMRuntimeException rme )
			{
				continue;
			}
			// Objects whose date attribute is null are excluded, as well as those dated before
			// updatedSince.
			AttributeQuery bodQuery = new AttributeQuery(bod, bod.getKeyAttribute()).where(attr.isNotNull()
			                                                            .and(attr.isGreaterThanOrEqualTo(updatedSince)));
			bodQuery.setApplyDatasetExpression(false);
			AttributeList objectIds = bodQuery.execute();
			
			List objectIdStrings = new ArrayList();
			for (Object objectId : objectIds)
			{
				// Keys are converted to strings before they are compared with the process-object
				// objectId values.
				objectIdStrings.add(objectId.toString());
			}
			
			Expression pkClause = QueryUtil.createInClause(BusinessProcess.objects().objectId(), objectIdStrings);
			Expression processTypeClause = BusinessProcess.TYPE.isContainedIn(types);
			Expression activeProcesses = BusinessProcess.STATUS.isEqualTo("active");
			Expression classNameClause = BusinessProcess.objects().objectClassName().isEqualTo(className);
			Expression where = processTypeClause.and(activeProcesses.and(classNameClause));
			// A programmatic wake-up requires the object to have changed. A natural wake-up also
			// accepts any process with more than zero active pause steps, even when its object is
			// unchanged.
			if( programmaticWakeup )
			{
				where = where.and(pkClause);
			}
			else
			{
				Expression moreThanOneActivePauseStep = BusinessProcess.NUM_ACTIVE_PAUSE_STEPS.isGreaterThan(0);
				where = where.and(pkClause.or(moreThanOneActivePauseStep));
			}
			// A programmatic wake-up skips a class with no changed objects. A natural wake-up
			// still queries it, because the pause-step clause can match without changed objects.
			if( programmaticWakeup && objectIds.isEmpty() )
			{
				continue;
			}
			//sort by creator so that processes of the same application user are resumed together
			Attribute orderBy = BusinessProcess.createdBy().id();

			// Ordering by creator holds only within one class, so the same creator can appear in
			// several separate runs of the combined list.
			AttributeQuery query = new AttributeQuery(BusinessProcess.DEFINITION, BusinessProcess.ID).where( where ).orderBy(orderBy); 
			query.setApplyDatasetExpression(false);

			processIds.addAll(query.execute());
		}
		
		return processIds;
	}
    
    /**
     * @see BusinessProcessEngine._enabled
     */
    public static void setEnabled(boolean enabled)
    {
        // Static, but it writes the singleton's instance field, so it affects every caller.
        getInstance()._enabled = enabled;
    }

    /**
     * @see BusinessProcessEngine._enabled
     */
	public static boolean isEnabled()
	{
		return getInstance()._enabled;
	}

	public void setResumeProcessesEnabled(boolean resumeProcessesEnabled)
	{
		// Only sweeps read this. Clearing it during a sweep makes that sweep throw at its next
		// process.
		_resumeProcessesEnabled = resumeProcessesEnabled;
	}

	public boolean isResumeProcessesEnabled()
	{
		return _resumeProcessesEnabled;
	}
	
	public void debug(String msg)
	{
		debug(msg, null);
	}
	
	/**
	 * The log line depends on the debug level, but the tracking entry on the process is added at
	 * every log level whenever a process is given.
	 */
	public void debug(String msg, BusinessProcess process)
	{
		if (s_log.isDebugEnabled()) {
			s_log.debug(msg);
		}
		if (process != null)
		{
			process.addTracking(0, -1, msg, null);
		}
	}
	
	public void error(Throwable t, BusinessProcess process)
	{
		// The throwable is always logged; the tracking entry, with its string form and the
		// throwable, is added only when a process is given.
		s_log.error(t);
		if (process != null) {
			process.addTracking(3, -1, t.toString(), t);
		}
	}

	/**
	 * When no natural sweep has succeeded and guessIfNull is true, it returns 01:00:00 of the
	 * previous day in the default time zone. Calendar.add rolls the month and year, so a call on
	 * the first of a month gives the last day of the month before.
	 */
	public Date getLastSuccessfulNaturalResumeProcessesStarted( boolean guessIfNull )
	{
		if( ( _lastSuccessfulNaturalResumeProcessesStarted == null ) && guessIfNull )
		{
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			cal.clear();
			cal.set(year, month, day, 1, 0, 0);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			s_log.debug("Guessed lastNaturalResumeProcessesStartedAndSuccess to be " + cal.getTime());
			return cal.getTime();
		}
		else
		{
			return _lastSuccessfulNaturalResumeProcessesStarted;
		}
	}

	public Date getLastSuccessfulNaturalResumeProcessesCompleted()
	{
		return _lastSuccessfulNaturalResumeProcessesCompleted;
	}

	public Date getLastNaturalResumeProcessesStarted()
	{
		return _lastNaturalResumeProcessesStarted;
	}

	/**
	 * Uses the same guess as the natural variant, for programmatic sweeps.
	 */
	public Date getLastSuccessfulProgrammaticResumeProcessesStarted( boolean guessIfNull )
	{
		if( ( _lastSuccessfulProgrammaticResumeProcessesStarted == null ) && guessIfNull  )
		{
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			cal.clear();
			cal.set(year, month, day, 1, 0, 0);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			s_log.debug("Guessed lastProgrammaticResumeProcessesStartedAndSuccess to be " + cal.getTime());
			return cal.getTime();
		}
		else
		{
			return _lastSuccessfulProgrammaticResumeProcessesStarted;
		}
	}

	public Date getLastSuccessfulProgrammaticResumeProcessesCompleted()
	{
		return _lastSuccessfulProgrammaticResumeProcessesCompleted;
	}

	public Date getLastProgrammaticResumeProcessesStarted()
	{
		return _lastProgrammaticResumeProcessesStarted;
	}

	public Date getLastNaturalResumeProcessesCompleted()
	{
		return _lastNaturalResumeProcessesCompleted;
	}

	public Date getLastProgrammaticResumeProcessesCompleted()
	{
		return _lastProgrammaticResumeProcessesCompleted;
	}

	/**
	 * Returns STATUS_RESUMING_PROCESSES only while a sweep is between its start and its finally
	 * block.
	 */
	public String getStatus()
	{
		return _status;
	}

	public int getNumProcessesToResumeDueToNaturalWakeup()
	{
		return _numProcessesToResumeDueToNaturalWakeup;
	}

	public int getNumProcessesToResumeDueToProgrammaticWakeup()
	{
		return _numProcessesToResumeDueToProgrammaticWakeup;
	}

	public int getNumProcessesResumedDueToNaturalWakeup()
	{
		return _numProcessesResumedDueToNaturalWakeup;
	}

	public int getNumProcessesResumedDueToProgrammaticWakeup()
	{
		return _numProcessesResumedDueToProgrammaticWakeup;
	}
	
	/**
	 * Reports the kind of the latest sweep, whether or not it is still running.
	 */
	public boolean isResumingProcessesDueToProgrammaticWakeup()
	{
		return _resumingProcessesDueToProgrammaticWakeup;
	}
	
	/**
	 * Returns the ID count of the last successful natural sweep, not the number of processes that
	 * resumed without error.
	 */
	public int getNumProcessesSuccessfullyResumedNaturally()
	{
		return _lastNumProcessesSuccessfullyResumedNaturally;
	}

	public int getNumProcessesSuccessfullyResumedProgrammatically()
	{
		return _lastNumProcessesSuccessfullyResumedProgrammatically;
	}
	
}
