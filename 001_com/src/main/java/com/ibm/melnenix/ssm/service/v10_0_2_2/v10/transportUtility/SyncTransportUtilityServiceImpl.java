/*
 * Implements the organization and group sync operations shared by both transport utility
 * endpoints. Each call binds an application instance for ApplicationUser, rejects a key whose UUID
 * is empty, then reads entities through an IEntityFetcher and writes each through the matching
 * IEntityPersister. The four collaborators are created once per endpoint instance and reused by
 * every call. Any failure becomes an SSMFaultException, and the binding is cleared in finally.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.transportUtility;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.group.GroupEntityFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.group.GroupPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.org.OrganizationFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.org.OrganizationPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class SyncTransportUtilityServiceImpl implements TransportUtilityServiceSEI 
{
	@Resource private WebServiceContext _context;
	
	/**
	 * Final and built only in the constructor, so the same fetchers and persisters are reused by
	 * every request to this endpoint instance.
	 */
	private final IEntityPersister<Organization> _orgPersister; 
	private final IEntityPersister<Group> _groupPersister;
	private final IEntityFetcher<Group, GroupKey> _groupFetcher;
	private final IEntityFetcher<Organization, OrganizationKey> _orgFetcher;
	
	/**
	 * Creates the concrete fetcher and persister for each entity type; both endpoint subclasses
	 * inherit this, so each endpoint instance holds its own set.
	 */
	public SyncTransportUtilityServiceImpl() 
	{
		_orgPersister = new OrganizationPersister();
		_groupPersister = new GroupPersister();
		_groupFetcher = new GroupEntityFetcher();
		_orgFetcher = new OrganizationFetcher();
	} // end SyncTransportUtilityServiceImpl
	
	/**
	 * The Entity in UUID-form is passed to SSM. This operation looks up the Hierarchy list for this Key
	 * and fetches each of the Organizations in it. Each of the fetched results is persisted 
	 * to SSM through this operation itself
	 */
	public void syncOrganization( OrganizationKey entityKey) throws SSMFaultException 
	{
		try {
			ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncOrganization");		
					
			// Binding happens before the UUID check, so a rejected key still goes through finally
			// and gets cleared.
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);	
			// Only the UUID is checked; code and internal id merely fill the message, so code X1
			// and id 42 give the argument "X1 42". A null key throws NullPointerException here,
			// and both that and this IllegalArgumentException are converted by the Throwable
			// handler below.
			if(StringUtil.isEmptyString(entityKey.getUuid()))		{
				throw new IllegalArgumentException(
							MessageWS.TUC_MISSING_GROUP_UUID.args(new Object[]{entityKey.getCode()+" "+entityKey.getInternalId()}).getTranslatedText());
			}
			// Returns the keys of the organization's parent hierarchy; an empty list means nothing
			// is fetched or persisted and the call still succeeds.
			List<OrganizationKey> fetchedHierarchyKeys = _orgFetcher.fetchParentHierarchy(entityKey);
			// Each key is fetched in full and persisted before the next is read; the first failure
			// ends the loop, later keys are skipped, and earlier persists are not undone here.
			for(OrganizationKey orgHierarchyKey: fetchedHierarchyKeys) 	{
				Organization orgToPersist = _orgFetcher.fetchEntity(orgHierarchyKey);
				_orgPersister.persist(orgToPersist);
			}			
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncOrganization.catchRME", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncOrganization.catchThrowable", t);
		} finally {
			ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.finally");		
			// Runs on success and on every fault, so no application instance stays bound after the
			// call.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} // end syncOrganization

	/**
	 * Fetches the Group for the given key and persists it to SSM
	 */
	public void syncGroup( GroupKey entityKey) throws SSMFaultException 
	{		
		try {
			ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncGroup");		
			
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			if(StringUtil.isEmptyString(entityKey.getUuid())) 		{
				throw new IllegalArgumentException(
							MessageWS.TUC_MISSING_GROUP_UUID.args(new Object[]{entityKey.getName()+" "+entityKey.getInternalId()}).getTranslatedText());
			}
			// Unlike syncOrganization, only the one group named by the key is fetched and
			// persisted; no hierarchy is walked.
			Group fetchedGroup = _groupFetcher.fetchEntity(entityKey);
			_groupPersister.persist(fetchedGroup);			
		} catch (RMException rme) 	{
			throw ServiceUtility.getInstance().createSSMFaultException(
						"SyncTransportUtilityServiceImpl.syncGroup.catchRME", rme);
		} catch (Throwable t) 	{
			throw ServiceUtility.getInstance().createSSMFaultException(
							"SyncTransportUtilityServiceImpl.syncGroup.catchThrowable", t);
		} finally {
			// Clears the binding on every path, the same way syncOrganization does.
			ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncGroup.finally");		
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} // end syncGroup	
	
} // end SyncTransportUtilityServiceImpl
