package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.ProjectResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Defines the Service Endpoint Interface (SEI) for the project service.
 */
@WebService(name = "ProjectService", targetNamespace = "http://project.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface ProjectServiceSEI {

	/**
	 * Creates a new Project in SSM based on the specified project.
	 *
	 * @param project the Project
	 * @param createAs the create-as field
	 * @return the project’s internal ID.
	 * @throws SSMFaultException if an error occurs
	 */
	@WebResult(name = "internalId")
	Long create(@WebParam(name = "project") Project project, @WebParam(name = "createAs") String createAs) throws SSMFaultException;
	
	/**
	 * Creates a new Project in SSM from the specified source project, applying the given override values.
	 *
	 * @param sourceProject the source Project
	 * @param overrideValues the override values
	 * @param ignoreNullFields whether null or empty override values are ignored; {@code true} or {@code false}
	 * @param createAs the create-as field
	 * @return the project’s internal ID.
	 * @throws SSMFaultException if an error occurs
	 */
	@WebResult(name = "internalId")
	Long createFrom(@WebParam(name = "sourceProject") ProjectKey sourceProject, 
					@WebParam(name = "overrideValues") Project overrideValues,
					@WebParam(name = "ignoreNullFields") final boolean ignoreNullFields, 
					@WebParam(name = "createAs") String createAs) throws SSMFaultException;

	/**
	 * Updates the specified project in SSM.
	 *
	 * @param project a {@code Project} details.
	 * @param ignoreNullFields whether null or empty values in the given project are ignored; {@code true} or {@code false}
	 * @throws SSMFaultException if an error occurs
	 */
	void update(@WebParam(name = "project") Project project, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

	/**
	 * Searches for project records according to the specified criteria.
	 *
	 * @param criteria a {@code Criteria} object.
	 * @return a {@code ProjectResults} object
	 * @throws SSMFaultException if an error occurs
	 */
	@WebResult(name = "projectResults")
	ProjectResults getProjects(@WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;

	/**
	 * Deletes the specified project in SSM.
	 * 
	 * @param project a {@code ProjectKey} object
	 * @throws SSMFaultException if an error occurs
	 */
	void delete(@WebParam(name = "project") ProjectKey project) throws SSMFaultException;
}
