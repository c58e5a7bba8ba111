/*
 * Implements the project web operations with the same wrapper pattern as the organization service.
 * Each call prepares an application instance for the Project type from the injected context and
 * delegates to a ProjectCriteria search or a ProjectProcessor. Failures become SSMFaultException,
 * and the instance is cleared in a finally block on every exit.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.project;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ProjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.pm.ProjectProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Project;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.ProjectResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Project service provides a set of web service methods for Project management.
 */
abstract class ProjectServiceImpl implements ProjectServiceSEI {
	/**
	 * The container injects this context, and each operation passes it to the utility.
	 */
	@Resource private WebServiceContext _context;
	
	/**
	 * Returns a collection of Projects that meet the criteria specified in the Criteria object.
	 *
     * @param criteria The criteria to use in the search for Projects
     * @return A result object containing all Projects meet the criteria specified in the Criteria object.
	 */
	@Override
	public ProjectResults
	getProjects(Criteria criteria)  throws SSMFaultException {		
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.getProjects");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			// This search passes true to find, whereas the organization search passes false.
			AnyResults result = new ProjectCriteria(criteria).find(true);				
			return new ProjectResults(result);

		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("ProjectService.getProjects", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectService.getProjects", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}		
	}

	/**
	 * createAsDraft is a String, not a boolean, and it reaches the processor as given; this layer
	 * neither parses nor validates it.
	 */
	@Override
	public Long
	create(Project project, String createAsDraft)  throws SSMFaultException
	{
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			return new ProjectProcessor(project).create(createAsDraft);

		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.create", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.create", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * The processor wraps the override values, while the source key, ignoreNullFields and
	 * createAsDraft all go to its createFrom call, which returns the new project's ID.
	 */
	@Override
	public Long
	createFrom (ProjectKey sourceProject, Project overrideValues, boolean ignoreNullFields, String createAsDraft) throws SSMFaultException
	{
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			return new ProjectProcessor(overrideValues).createFrom(sourceProject, ignoreNullFields, createAsDraft);

		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.create", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.create", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	/**
	 * Forwards ignoreNullFields unchanged to the processor built from the full project.
	 */
	@Override
	public void
	update(Project project, boolean ignoreNullFields) throws SSMFaultException
	{
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			new ProjectProcessor(project).update(ignoreNullFields);

		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.update", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.update", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}		
	}

	/**
	 * Deletes by key only, building the processor from the ProjectKey.
	 */
	@Override
	public void
	delete(ProjectKey project) throws SSMFaultException
	{
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.delete");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			new ProjectProcessor(project).delete();
		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("ProjectService.delete", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectService.delete", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			// Runs on both success and failure, pairing with the setup call at the top of the
			// method.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

}
