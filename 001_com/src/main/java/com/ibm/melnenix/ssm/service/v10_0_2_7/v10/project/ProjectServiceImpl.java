/*
 * Implements the project operations shared by both published project endpoints. Every method
 * follows one pattern: it logs, binds an application instance to the injected WebServiceContext
 * for the Project type, and hands the work to ProjectCriteria for searches or ProjectProcessor for
 * create, copy, update and delete. It then clears that instance in a finally block, whether the
 * call succeeded or not. Any RMException or other Throwable is turned into an SSMFaultException,
 * so clients only ever receive the declared fault.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.project;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ProjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.pm.ProjectProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.ProjectResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Abstract, so it is instantiated only through its annotated subclasses, which add nothing of
 * their own.
 */
abstract class ProjectServiceImpl implements ProjectServiceSEI {
	
	/**
	 * Injected by the JAX-WS container and passed to createApplicationInstance at the start of
	 * every operation.
	 */
	@Resource
	private WebServiceContext _context;
	
	@Override
	public ProjectResults getProjects(final Criteria criteria) throws SSMFaultException {
		
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.getProjects");
			// The application instance is set up for the Project type before the search runs, and
			// is cleared again in the finally block.
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			// The AnyResults returned by find is wrapped as ProjectResults, which becomes the
			// response body.
			final AnyResults result = new ProjectCriteria(criteria).find(true);
			return new ProjectResults(result);
		} catch (final RMException rme) {
			// Both catch branches wrap the cause with an operation label, so every failure reaches
			// the client as an SSMFaultException.
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectService.getProjects", rme);
		} catch (final Throwable t) {
			// Catching Throwable means that runtime exceptions and errors also become faults
			// instead of escaping the endpoint.
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectService.getProjects", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			// Runs on success and on every fault path, so the instance created above is cleared
			// even when the search throws.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	@Override
	public Long create(final Project project, final String createAs) throws SSMFaultException {
		
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			// Returns the processor's Long internal ID unchanged; createAs is handed through
			// exactly as received.
			return new ProjectProcessor(project).create(createAs);
		} catch (final RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.create", rme);
		} catch (final Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.create", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	@Override
	public Long createFrom(final ProjectKey sourceProject, final Project overrideValues, final boolean ignoreNullFields, final String createAs) throws SSMFaultException {
			
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			// The override values seed the processor, while the source key, the ignoreNullFields
			// flag and createAs go to createFrom, whose Long ID is returned.
			return new ProjectProcessor(overrideValues).createFrom(sourceProject, ignoreNullFields, createAs);
		} catch (final RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.create", rme);
		} catch (final Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.create", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}	
	}

	@Override
	public void update(final Project project, final boolean ignoreNullFields) throws SSMFaultException {
		
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			// Nothing is returned, so the only sign of success is that no fault is thrown;
			// ignoreNullFields is passed straight through.
			new ProjectProcessor(project).update(ignoreNullFields);
		} catch (final RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.update", rme);
		} catch (final Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectServiceImpl.update", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}		
	}
	

	@Override
	public void delete(final ProjectKey project) throws SSMFaultException {
		
		try {
			ServiceUtility.s_log.debug("ProjectServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Project.class);
			// The processor is built from the key alone, whereas create and update build it from a
			// full Project.
			new ProjectProcessor(project).delete();
		} catch (final RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectService.delete", rme);
		} catch (final Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("ProjectService.delete", t);
		} finally {
			ServiceUtility.s_log.debug("ProjectServiceImpl.finally");
			// Clearing happens here for delete as well, matching every other operation in this
			// class.
			ServiceUtility.getInstance().clearApplicationInstance();
		}		
	}
}
