/*
 * Implements the task web operations shared by both task endpoints. Each operation has the same
 * shape: it binds an application instance for the Task type from the injected request context,
 * then delegates to a criteria finder or to a processor. Any failure is converted into an
 * SSMFaultException. The instance is released in finally whether the call succeeds or fails, so
 * the binding made at the start never outlives the call.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.TaskCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.pm.TaskProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.TaskKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.TaskResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class TaskServiceImpl implements TaskServiceSEI {
	
	/**
	 * Injected by the JAX-WS container; handed to createApplicationInstance so each call is set up
	 * from the current request's context.
	 */
	@Resource private WebServiceContext _context;
	
	@Override
	public TaskResults getTasks (Criteria criteria) throws SSMFaultException {
		
		try {

			ServiceUtility.s_log.debug("TaskServiceImpl.getTasks");
			ServiceUtility.getInstance().createApplicationInstance(_context, Task.class);
			
			// The incoming criteria are wrapped in a TaskCriteria, and its find result is wrapped
			// again as the TaskResults returned to the client.
			AnyResults result = new TaskCriteria(criteria).find(true);

			return new TaskResults(result);
			
		} catch (RMException rme) {
			// RMException gets its own branch but the same conversion and label as the Throwable
			// branch below.
			throw ServiceUtility.getInstance().createSSMFaultException("TaskService.getTasks", rme);
		} catch (Throwable t) {
			// Catching Throwable means runtime exceptions and errors also reach the client as an
			// SSMFaultException.
			throw ServiceUtility.getInstance().createSSMFaultException("TaskService.getTasks", t);
		} finally {
			ServiceUtility.s_log.debug("TaskServiceImpl.finally");
			// Runs after a fault is thrown too, so the instance bound at the start is released on
			// every path.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
		
	}

	@Override
	public Long create (Task task) throws SSMFaultException {
		
		try {
			
			ServiceUtility.s_log.debug("TaskServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Task.class);

			// The new task's internal id comes straight from the processor's create result.
			return new TaskProcessor(task).create();
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskServiceImpl.create", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskServiceImpl.create", t);
		} finally {
			ServiceUtility.s_log.debug("TaskServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}

	}

	@Override
	public void update (Task task, boolean ignoreNullFields) throws SSMFaultException {
	
		try {

			ServiceUtility.s_log.debug("TaskServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Task.class);
		
			// ignoreNullFields is passed through unchanged; per the interface, true leaves the
			// fields that are null in task out of the update.
			new TaskProcessor(task).update(ignoreNullFields);
			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskServiceImpl.update", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("TaskServiceImpl.update", t);
		} finally {
			ServiceUtility.s_log.debug("TaskServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}

	}

	@Override
	public void delete (TaskKey task) throws SSMFaultException {

		try {

			ServiceUtility.s_log.debug("TaskServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Task.class);
			
			// Only a key is available here, so the processor is built from the TaskKey rather than
			// a full Task.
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
