/*
 * Serves every operation of the Organization SOAP interface for both concrete endpoint classes,
 * which add only their own service names. Each method runs the same sequence: it logs entry,
 * passes the injected WebServiceContext and Organization.class to
 * ServiceUtility.createApplicationInstance, hands the request to OrganizationCriteria,
 * OrganizationProcessor or AddressProcessor, and returns that result. Any exception becomes an
 * SSMFaultException tagged with the operation name. A finally block always calls
 * clearApplicationInstance. The container-injected context is the only state the methods share,
 * and each call builds fresh criteria or processor objects.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.organization;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.organization.AddressProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.organization.OrganizationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OrganizationAddressResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OrganizationResults;
import com.jalvolio.exception.RMException;

import java.util.List;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * <p>
 * Shared implementation of the Organization service endpoints.
 * 
 */
abstract class OrganizationServiceImpl implements OrganizationServiceSEI
{
	// @formatter:off
	/**
	 * Resource injection of {@link WebServiceContext}.
	 */
	// @formatter:on
	@Resource
	private WebServiceContext _context;

	// @formatter:off
	/**
	 * See {@link OrganizationService#getOrganizations(Criteria)}.
	 */
	@Override
	public OrganizationResults getOrganizations(final Criteria criteria) throws SSMFaultException
	{
		// The try opens before the setup call, so the finally clears the application instance even
		// when createApplicationInstance itself throws.
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.getOrganizations");

			// Setup must come before the criteria search, since the search runs against the
			// application instance built here from the request context.
			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// Wraps the raw SOAP criteria and calls find with false; the untyped AnyResults it
			// returns is converted to the typed response on the next line.
			AnyResults searchResults = new OrganizationCriteria(criteria).find(false);
			
			return new OrganizationResults(searchResults);
		}
		catch (RMException rme)
		{
			// RMException is caught before Throwable so that this call uses the
			// createSSMFaultException overload for RMException; the label names the public
			// operation, not this class.
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getOrganizations", rme);
		}
		catch (Throwable t)
		{
			// Anything not caught above, checked or unchecked, is turned into an
			// SSMFaultException, so callers only ever see the declared fault.
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getOrganizations", t);
		}
		finally
		{
			// Runs on success and on failure, after the return value or the fault has been
			// computed.
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			// Clearing here pairs each createApplicationInstance with one clear, so no instance
			// carries over to the next request.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on

	// @formatter:off
	/**
	 * See {@link OrganizationService#getParentHierarchy(OrganizationKey, boolean)}.
	 */
	@Override
	public List<OrganizationKey> getParentHierarchy(OrganizationKey startingWith, boolean topDown) throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.getParentHierarchy");

			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// The topDown flag is passed through unchanged and sets the order of the returned key
			// list; the list comes straight from getParentHeirachy.
			return new OrganizationProcessor(startingWith).getParentHeirachy(topDown);
		}
		catch (RMException rme)
		{
			// Same mapping as the other operations: RMException first, then any other Throwable,
			// both labelled with this operation's name.
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getParentHierarchy", rme);
		}
		catch (Throwable t)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getParentHierarchy", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on

	// @formatter:off
	/**
	 * See {@link OrganizationService#create(Organization)}.
	 */
	@Override
	public Long create(Organization organization) throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.create");

			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// The processor is built around the full Organization and returns the new internal id,
			// which the interface exposes as the internalId result.
			return new OrganizationProcessor(organization).create();
		}
		catch (RMException rme)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.create", rme);
		}
		catch (Throwable t)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.create", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on

	// @formatter:off
	/**
	 * See {@link OrganizationService#update(Organization, boolean)}.
	 */
	@Override
	public void update(Organization organization, boolean ignoreNullFields) throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.update");

			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// The caller's ignoreNullFields flag goes to update unchanged, so a null field in the
			// input either clears the stored value or leaves it alone.
			new OrganizationProcessor(organization).update(ignoreNullFields);
		}
		catch (RMException rme)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.update", rme);
		}
		catch (Throwable t)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.update", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on

	// @formatter:off
	/**
	 * See {@link OrganizationService#delete(OrganizationKey)}.
	 */
	@Override
	public void delete(OrganizationKey organization) throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.delete");

			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// Only the key is needed to delete; the processor is constructed from it just as it is
			// from a full Organization in create and update.
			new OrganizationProcessor(organization).delete();
		}
		catch (RMException rme)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.delete", rme);
		}
		catch (Throwable t)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.delete", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on

	// @formatter:off
	/**
	 * See {@link OrganizationService#createAddress(OrganizationKey, Address)}.
	 */
	@Override
	public Long createAddress(OrganizationKey organization, Address address) throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.createAddress");

			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// AddressProcessor is built with (true, false) only here; the organization key and
			// address go to create, which returns the new address id.
			return new AddressProcessor(true,false).create(organization,address);
		}
		catch (RMException rme)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.createAddress", rme);
		}
		catch (Throwable t)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.createAddress", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on

	// @formatter:off
	/**
	 * See {@link OrganizationService#updateAddress(OrganizationKey, Address, boolean)}.
	 */
	@Override
	public void updateAddress(OrganizationKey organization, Address address, boolean ignoreNullFields) throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.updateAddress");

			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// The first constructor flag is false in every call except createAddress; the second
			// carries the caller's ignoreNullFields value.
			new AddressProcessor(false,ignoreNullFields).update(organization,address);
		}
		catch (RMException rme)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.updateAddress", rme);
		}
		catch (Throwable t)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.updateAddress", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on

	// @formatter:off
	/**
	 * See {@link OrganizationService#deleteAddress(OrganizationKey, AddressKey)}.
	 */
	@Override
	public void deleteAddress(OrganizationKey organization, AddressKey address) throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.deleteAddress");

			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// Uses the same (false, true) construction as getAddresses; both keys are required to
			// identify the address to remove.
			new AddressProcessor(false,true).delete(organization,address);
		}
		catch (RMException rme)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.deleteAddress", rme);
		}
		catch (Throwable t)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.deleteAddress", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on

	// @formatter:off
	/**
	 * See {@link OrganizationService#getAddresses(OrganizationKey, Criteria)}.
	 */
	@Override
	public OrganizationAddressResults getAddresses(OrganizationKey organization, Criteria addressCriteria) throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.getAddresses");

			ServiceUtility.getInstance().createApplicationInstance(_context,Organization.class);
			// The organization key limits the search to that organization's addresses, and
			// addressCriteria filters within them; the processor returns the typed results
			// directly.
			return new AddressProcessor(false,true).getAddresses(organization,addressCriteria);
		}
		catch (RMException rme)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getAddresses", rme);
		}
		catch (Throwable t)
		{
			throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getAddresses", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");

			// As in every operation, this clear runs last, so each of the nine methods leaves no
			// application instance behind, whether it returns or throws.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	// @formatter:on
}
// end of class
