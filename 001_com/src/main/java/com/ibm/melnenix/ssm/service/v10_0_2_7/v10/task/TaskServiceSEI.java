package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.task;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.TaskKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.TaskResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 *  Web-services  interface  for the  management  of 
 * tasks.
 * 
 */
@WebService(name="TaskService" ,targetNamespace="http://task.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding(parameterStyle=SOAPBinding.ParameterStyle.WRAPPED, style=SOAPBinding.Style.DOCUMENT, use=SOAPBinding.Use.LITERAL)	
public interface TaskServiceSEI {
	
	/**
	 * Search for Tasks.
	 *
	 * @param criteria Criteria conditions used to search for tasks.
	 * @return TaskResults object holding the result of the search.
	 */
	public @WebResult(name = "taskResults") 
	TaskResults getTasks (@WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;

	/**
	 * Create a Task. 
	 * 
	 * @param task A task data object.
	 * @return InternalId the internal id of the task added.
	 */
	public @WebResult(name = "internalId") 
	Long create(@WebParam(name = "task") Task task)   throws SSMFaultException;
	
	
	/**
	 * Update a Task. 
	 * 
	 * @param task A task data object.
	 * @param ignoreNullFields True - ignore the null fields in the task data object
	 * and update all other fields accordingly.
	 */
	public void update(@WebParam(name = "task") Task task, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields
			) throws SSMFaultException;
	
	
	/**
	 * Delete a Task.
	 * 
	 * @param task A task key with the required internal id.
	 * 
	 */
	public void delete(@WebParam(name = "task") TaskKey task) throws SSMFaultException;	
}
