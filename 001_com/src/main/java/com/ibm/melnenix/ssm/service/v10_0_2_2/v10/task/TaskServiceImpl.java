/*
 * Implements the task search, create, update and delete operations shared by both task endpoints.
 * Every operation runs the same sequence: log, bind an application instance for Task using the
 * injected request context, hand the work to TaskCriteria or TaskProcessor, then clear the binding
 * in finally. An RMException and any other Throwable are both turned into an SSMFaultException
 * through ServiceUtility, tagged with an operation label.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.task;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.TaskCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.pm.TaskProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.TaskKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.TaskResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class TaskServiceImpl  implements TaskServiceSEI {

	/**
	 * Injected by the container into each endpoint instance; every operation passes it to
	 * createApplicationInstance, and through it the container exposes the context of the request
	 * being served.
	 */
	@Resource private WebServiceContext _context;
	
	/**
	 * Retrieves a list of tasks matching the specified criteria
	 * @param criteria Search criteria
	 * @return result object containing tasks
	 */
	public TaskResults getTasks(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("TaskServiceImpl.getTasks");

			// Set up before any lookup; because finally calls clearApplicationInstance on every
			// path, even a failure at this step still leads to the clear.
			ServiceUtility.getInstance().createApplicationInstance(_context, Task.class);
			
			// The incoming criteria are wrapped in TaskCriteria, and the results of its find are
			// wrapped into the TaskResults returned to the caller.
			AnyResults result = new TaskCriteria(criteria).find(true);
			
			return new TaskResults(result);
			
		} catch (RMException rme) {
			// RMException is caught apart from other Throwables, but both go to the same fault
			// factory with the same label.
			throw ServiceUtility.getInstance().createSSMFaultException("TaskService.getTasks", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskService.getTasks", t);
		} finally {
			ServiceUtility.s_log.debug("TaskServiceImpl.finally");		
			// Runs after success and after every exception, so no application instance stays bound
			// once the call has returned or faulted.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	public Long create(Task task) throws SSMFaultException{
		try {
			ServiceUtility.s_log.debug("TaskServiceImpl.create");		
			ServiceUtility.getInstance().createApplicationInstance(_context, Task.class);
			
			// The Long produced by TaskProcessor.create is returned as is and appears as
			// internalId in the response, per the interface's WebResult.
			return new TaskProcessor(task).create();
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskServiceImpl.create", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskServiceImpl.create", t);
		} finally {
			ServiceUtility.s_log.debug("TaskServiceImpl.finally");		
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}// end create
	
	public void update(Task task,boolean ignoreNullFields) throws SSMFaultException{
		try {
			ServiceUtility.s_log.debug("TaskServiceImpl.update");		
			ServiceUtility.getInstance().createApplicationInstance(_context, Task.class);
			
			// ignoreNullFields is passed through unchanged; how null fields in the task are
			// handled is decided inside TaskProcessor.update.
			new TaskProcessor(task).update(ignoreNullFields);
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskServiceImpl.update", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskServiceImpl.update", t);
		} finally {
			ServiceUtility.s_log.debug("TaskServiceImpl.finally");		
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}// end update
	
	
	/**
	 * Deletes a task
	 * @param task key of the task to delete
	 */
	public void delete(TaskKey task) throws SSMFaultException {
		try {
			
			ServiceUtility.s_log.debug("TaskServiceImpl.delete");		
			ServiceUtility.getInstance().createApplicationInstance(_context, Task.class);
			
			// Here TaskProcessor is built from a TaskKey rather than a full Task, so the caller
			// supplies only the key of the task to delete.
			new TaskProcessor(task).delete();
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskService.delete", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskService.delete", t);
		} finally {
			ServiceUtility.s_log.debug("TaskServiceImpl.finally");		
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	
	
}
