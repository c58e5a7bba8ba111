/*
 * Implements the five group web-service operations using the WebServiceContext injected by the
 * container. Every operation follows one pattern. It logs, calls
 * ServiceUtility.createApplicationInstance with the context and an entity class, then delegates to
 * a criteria search or a GroupProcessor. In finally it calls clearApplicationInstance, so that
 * call happens on success and on failure alike. Any exception or error, with RMException caught
 * first, becomes a fault built by createSSMFaultException and tagged with the operation name. The
 * class is abstract and package-private, so it serves only as the base of the two published
 * endpoint classes.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.group;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.AdfGroupCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.RoleCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.group.GroupProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.RoleResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class GroupServiceImpl implements GroupServiceSEI
{
	/**
	 * Injected by the JAX-WS runtime; each operation passes it to createApplicationInstance, so it
	 * must be set before any call.
	 */
	@Resource
	private WebServiceContext _context;
	
	@Override
	public GroupResults getGroups(Criteria paramCriteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("GroupServiceImpl.getGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context,Group.class);
			// find(false) runs the search, and its AnyResults are wrapped in GroupResults for the
			// SOAP reply.
			AnyResults searchResults = new AdfGroupCriteria(paramCriteria).find(false);
			return new GroupResults(searchResults);
			
		} catch(RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getGroups",rme);
		} 
		catch(Throwable t) {
			// Catching Throwable also covers runtime exceptions and Errors, so every failure in
			// the try block reaches the caller as the value returned by createSSMFaultException.
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getGroups", t);
		}
		finally {
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			// Runs on every exit path, including after a fault is thrown or after
			// createApplicationInstance itself fails, so each setup call is followed by a clear.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	@Override
	public RoleResults getRoles(Criteria paramCriteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("GroupServiceImpl.getRoles");
			// Uses Role.class rather than Group.class, matching the RoleCriteria search below.
			ServiceUtility.getInstance().createApplicationInstance(_context,Role.class);
			AnyResults searchResults = new RoleCriteria(paramCriteria).find(false);
			return new RoleResults(searchResults);
			
		} catch(RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getRoles",rme);
		} 
		catch(Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getRoles", t);
		}
		finally {
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	@Override
	public Long create(Group group) throws SSMFaultException {
		try {
			// Retrieve context and application instance variables.
			ServiceUtility.s_log.debug("GroupServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
			// Returns the Long produced by GroupProcessor.create, which the interface publishes as
			// internalId.
			return new GroupProcessor(group).create();
		}
		catch(RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.create", rme);
		}
		catch(Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.create", t);
		}
		finally {
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	@Override
	public void update(Group group, boolean ignoreNullFields) throws SSMFaultException {
		try {
			// Retrieve context and application instance variables.
			ServiceUtility.s_log.debug("GroupServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
			// ignoreNullFields is forwarded unchanged; how null fields are treated is decided
			// inside GroupProcessor.update.
			new GroupProcessor(group).update(ignoreNullFields);
		}
		catch(RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.update", rme);
		}
		catch(Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.update", t);
		}
		finally {
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	@Override
	public void delete(GroupKey group) throws SSMFaultException {
		try {
			// Retrieve context and application instance variables.
			ServiceUtility.s_log.debug("GroupServiceImpl.delete");
			ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
			// The processor is built from a GroupKey rather than a full Group, so only the key
			// reaches it.
			new GroupProcessor(group).delete();
		}
		catch(RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.delete", rme);
		}
		catch(Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("GroupService.delete", t);
		}
		finally {
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

}
