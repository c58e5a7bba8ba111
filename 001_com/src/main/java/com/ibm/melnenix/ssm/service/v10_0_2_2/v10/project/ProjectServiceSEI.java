package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.project;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.ProjectResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * WRAPPED document/literal binding: each operation's parameters are wrapped in one element named
 * after the operation, so renaming a method or a WebParam changes the wire contract.
 */
@WebService(name = "ProjectService", 
		targetNamespace = "http://project.v10_0_2_2.service.ssm.melnenix.ibm.com"
)
@SOAPBinding (parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface ProjectServiceSEI {

	
	/**
	 * Returns a collection of Projects that meet the criteria specified in the Criteria object.
	 *
     * @param criteria The criteria to use in the search for Projects
     * @return A result object containing all Projects meet the criteria specified in the Criteria object.
	 */
	@WebResult(name = "projectResults")
	public ProjectResults
		getProjects (@WebParam(name = "criteria") Criteria criteria) 
		throws SSMFaultException;
	
	
	/**
	 * Creates a new project
	 * 
	 * @param project The project to create
	 * @param createAsDraft Specifies whether to create the project as a draft or not
	 * @return The internal ID of the newly created project
	 * @throws SSMFaultException
	 */
	@WebResult(name = "internalId")
	public Long
		create (@WebParam(name = "project") Project project, @WebParam(name = "createAs") String createAsDraft)
		throws SSMFaultException;
		

	/**
	 * Creates a new project from an existing project, using the specified values as overrides.
	 * 
	 * @param sourceProject The source project for this operation
	 * @param overrideValues The values to use when creating the new project. 
	 * @param ignoreNullFields Indicates whether to ignore the value of NULL in any optional field during the create operation
	 * @param createAsDraft Specifies whether to create the project as a draft or not
	 * @return The internal ID of the newly created project
	 * @throws SSMFaultException
	 */
	@WebResult(name = "internalId")
	public Long 
		createFrom (
			@WebParam(name = "sourceProject") ProjectKey sourceProject, 
			@WebParam(name = "overrideValues") Project overrideValues,
			@WebParam(name = "ignoreNullFields") boolean ignoreNullFields, 
			@WebParam(name = "createAs") String createAsDraft)
			throws SSMFaultException;
	
	/**
	 * Updates the specified project.
	 * 
	 * @param project The Project to be updated
	 * @param ignoreNullFields Indicates whether to ignore the value of NULL in any optional field during the update operation
	 * @throws SSMFaultException
	 */
	public void
		update (
			@WebParam(name = "project") Project project, 
			@WebParam(name = "ignoreNullFields") boolean ignoreNullFields)
		throws SSMFaultException;

	
	/**
	 * Deletes the Project specified by the given key.
	 * 
	 * @param project The key of the Project to delete
	 * @throws SSMFaultException
	 */
	public void
		delete (@WebParam(name = "project") ProjectKey project)
		throws SSMFaultException;
	
}
