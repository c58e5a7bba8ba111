/*
 * Implements the organization web operations as thin wrappers. Each operation prepares an
 * application instance for the Organization type from the injected request context, then hands its
 * argument to either an OrganizationCriteria search or an OrganizationProcessor and returns what
 * that produces. An RMException or any other throwable is turned into an SSMFaultException tagged
 * with the operation name. A finally block clears the application instance after both success and
 * failure, so setup and teardown are paired on each call. The class is abstract and
 * package-private, so it runs only through its annotated endpoint subclasses.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.organization.OrganizationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.OrganizationResults;
import com.jalvolio.exception.RMException;

import java.util.List;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Organization service provides a set of web service methods for organization operations.
 */
abstract class OrganizationServiceImpl implements OrganizationServiceSEI {
	/**
	 * The container injects this context, and every operation passes it to the utility before
	 * doing work; nothing here reads it directly.
	 */
	@Resource private WebServiceContext _context;

	/**
	 * Searches organizations by wrapping the incoming criteria in an OrganizationCriteria and
	 * repackaging its find result as OrganizationResults for the response.
	 */
	@Override
	public OrganizationResults
	getOrganizations(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.getOrganizations");
			// This must come before the search, and the finally block below undoes it.
			ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
			AnyResults searchResults = new OrganizationCriteria(criteria).find(false);
			return new OrganizationResults(searchResults);

		} catch (RMException rme) {
			 // RMException is caught ahead of the general handler, but both branches build the
			 // fault with the same label, so clients receive one fault type either way.
			 throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getOrganizations", rme);
		} catch (Throwable t) {
			// Catching Throwable also converts Errors and unchecked exceptions into the declared
			// fault.
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getOrganizations", t);
		} finally {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
			// This runs after the return value is computed or a fault is thrown, so the instance
			// created above is cleared on every exit path.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Returns the parent hierarchical chain for a specified Organization.
	 * 
	 * @param startingWith the organization key from which to start
	 * @param topDown true for top down; false for bottom up
	 * @return A list of organization keys that represents the parent hierarchical chain. 
	 */
	@Override
	public List<OrganizationKey>
		getParentHierarchy (OrganizationKey startingWith, boolean topDown) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.getParentHierarchy");
			ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
			// The processor is built around the starting key, and the topDown flag is passed
			// through unchanged to choose the order of the chain.
			return new OrganizationProcessor(startingWith).getParentHeirachy(topDown);

		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getParentHierarchy", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getParentHierarchy", t);
		} finally {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Creates a new organization. 
	 * 
	 * @param organization The organization to create 
	 * @return The internal ID of the newly created organization 
	 * @throws SSMFaultException when an error occurs or the create operation fails
	 */
	@Override
	public Long
	create(Organization organization) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
			return new OrganizationProcessor(organization).create();

		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.create", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.create", t);
		} finally {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Updates an organization, forwarding ignoreNullFields unchanged so the processor decides how
	 * null optional fields are treated.
	 */
	@Override
	public void
	update(Organization organization, boolean ignoreNullFields) throws SSMFaultException
	{
		try {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
			new OrganizationProcessor(organization).update(ignoreNullFields);

		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.update", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.update", t);
		} finally {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Deletes by key alone: the processor is constructed from the OrganizationKey rather than from
	 * a full Organization.
	 */
	@Override
	public void
	delete(OrganizationKey organization) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.delete");
			ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
			new OrganizationProcessor(organization).delete();

		} catch (RMException rme) {
			 throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.delete", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.delete", t);
		} finally {
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

}
