package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.task;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Task;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.TaskKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.TaskResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(targetNamespace="http://task.v10_0_2_2.service.ssm.melnenix.ibm.com", name="TaskService")
@SOAPBinding(style=SOAPBinding.Style.DOCUMENT, parameterStyle=SOAPBinding.ParameterStyle.WRAPPED, use=SOAPBinding.Use.LITERAL)
public interface TaskServiceSEI 
{
	/**
	 * Retrieves a list of tasks matching the specified criteria
	 * @param criteria Search criteria
	 * @return result object containing tasks
	 */
	@WebResult(name="taskResults")	
	public TaskResults getTasks(@WebParam(name="criteria") Criteria criteria) throws SSMFaultException;
	
	/**
	 * The new task's internal id is returned in the element named internalId.
	 */
	@WebResult(name="internalId")	
	public Long create(@WebParam (name="task")Task task) throws SSMFaultException;
	
	public void update(@WebParam (name="task")Task task,@WebParam(name="ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;
	
	/**
	 * Deletes a task
	 * @param task key of the task to delete
	 */
	public void delete(@WebParam(name="task") TaskKey task) throws SSMFaultException;
	
	
	
	
	
}
