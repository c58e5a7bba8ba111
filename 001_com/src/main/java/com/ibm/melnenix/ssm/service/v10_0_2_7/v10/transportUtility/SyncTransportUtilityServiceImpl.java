/*
 * Syncs organizations and groups identified by key by fetching each entity through a fetcher and
 * handing it to the matching persister. Each operation binds an application instance for
 * ApplicationUser from the request context, rejects keys without a UUID, fetches and persists, and
 * releases the instance in finally. An organization is synced together with its whole parent
 * hierarchy, entity by entity, while a group is synced alone. The fetchers and persisters are
 * created once per service instance and shared by every call on it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.transportUtility;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.group.GroupEntityFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.group.GroupPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.org.OrganizationFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.org.OrganizationPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class SyncTransportUtilityServiceImpl implements TransportUtilityServiceSEI {

	/**
	 * Injected by the JAX-WS container and used only to set up the application instance for each
	 * call.
	 */
	@Resource private WebServiceContext _context;
	
	/**
	 * Created together with the service instance and reused by all later calls on that instance.
	 */
	private final IEntityPersister<Organization> _orgPersister = new OrganizationPersister();
	private final IEntityPersister<Group> _groupPersister = new GroupPersister();
	
	private final IEntityFetcher<Group, GroupKey> _groupFetcher = new GroupEntityFetcher();
	private final IEntityFetcher<Organization, OrganizationKey> _orgFetcher = new OrganizationFetcher();

	@Override
	public void syncOrganization(OrganizationKey entityKey)
			throws SSMFaultException {

		try{
			ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncOrganization");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

			// A non-empty UUID is required; the message carries code and internal id so the caller
			// can tell which key failed. The IllegalArgumentException, like a NullPointerException
			// from a null key, ends up as a fault via the Throwable branch.
			if (StringUtil.isEmptyString(entityKey.getUuid())){
				throw new IllegalArgumentException(MessageWS.TUC_MISSING_GROUP_UUID.args(new Object[]{entityKey.getCode() + " " + entityKey.getInternalId()}).getTranslatedText());
			}
			
			// The hierarchy keys are processed in the order the fetcher returns them; with an
			// empty list nothing is persisted and the call returns normally.
			List<OrganizationKey> fetchedHierarchyKeys = _orgFetcher.fetchParentHierarchy( entityKey);

			for(OrganizationKey orgHierarchyKey :fetchedHierarchyKeys){
				
				// Each key is fetched in full and persisted before the next; if one step fails the
				// loop stops, and entities already persisted are not rolled back here.
				Organization orgToPersist = _orgFetcher.fetchEntity(orgHierarchyKey);
				_orgPersister.persist(orgToPersist);

			}


		} catch(RMException rme){
			throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncOrganization.catchRME", rme);
		} catch(Throwable t){
			// Converts every other failure, including the missing-UUID check above, into an
			// SSMFaultException.
			throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncOrganization.catchThrowable", t);
		} finally{
			ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.finally");
			// Runs on success and on fault, so the instance bound at the start is always released.
			ServiceUtility.getInstance().clearApplicationInstance();	
		}

	}

	@Override
	public void syncGroup(GroupKey entityKey) throws SSMFaultException {
		
		try{
			ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncGroup");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			

			if (StringUtil.isEmptyString(entityKey.getUuid())){
				throw new IllegalArgumentException(MessageWS.TUC_MISSING_GROUP_UUID.args(new Object[]{entityKey.getName() + " " + entityKey.getInternalId()}).getTranslatedText());
			}
			
			
			// Only the given group is fetched and persisted; unlike syncOrganization, no parent
			// hierarchy is walked.
			Group fetchedGroup = _groupFetcher.fetchEntity( entityKey);
			_groupPersister.persist(fetchedGroup);
			

		}catch(RMException rme){
			throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncGroup.catchRME", rme);
		}catch(Throwable t){
			throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncGroup.catchThrowable", t);
		}finally{
			ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncGroup.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}

		
	}

	
}
