/*
 * Synchronizes organizations and groups by fetching each entity through a fetcher and handing it
 * to the matching persister. Every call follows the same order: build an application instance from
 * the injected web service context, reject a key without a UUID, do the fetch-and-persist work,
 * and clear the application instance in a finally block. Any failure is rethrown as an
 * SSMFaultException built by ServiceUtility with a tag that names the method and the catch branch.
 * The class is abstract, and the concrete endpoint classes add only web service annotations.
 */
package com.ibm.melnenix.ssm.service.v10.transportUtility;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.client.group.GroupEntityFetcher;
import com.ibm.melnenix.ssm.service.client.group.GroupPersister;
import com.ibm.melnenix.ssm.service.client.org.OrganizationFetcher;
import com.ibm.melnenix.ssm.service.client.org.OrganizationPersister;
import com.ibm.melnenix.ssm.service.v10.type.ApplicationUser;
import com.ibm.melnenix.ssm.service.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class SyncTransportUtilityServiceImpl implements ITransportUtilityService {

    /**
     * The container injects this with the current request's context, which is handed to
     * createApplicationInstance at the start of each call.
     */
    @Resource
    private WebServiceContext _context;
    
    /**
     * The fetchers and persisters are created once per service instance and are reused by every
     * call on that instance.
     */
    private final IEntityPersister<Organization> _orgPersister = new OrganizationPersister();
    private final IEntityPersister<Group> _groupPersister = new GroupPersister();
    private final IEntityFetcher<Group, GroupKey> _groupFetcher = new GroupEntityFetcher();
    private final IEntityFetcher<Organization, OrganizationKey> _orgFetcher = new OrganizationFetcher();

    @Override
    public void syncOrganization(OrganizationKey entityKey) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncOrganization");
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
            // A key without a UUID is rejected before any fetch; the Throwable branch below
            // catches the IllegalArgumentException and turns it into an SSMFaultException. The
            // message is TUC_MISSING_GROUP_UUID filled with the key's code and internal id, joined
            // by a space.
            if ( StringUtil.isEmptyString(entityKey.getUuid()) ) {
                throw new IllegalArgumentException(MessageWS.TUC_MISSING_GROUP_UUID.args(entityKey.getCode() + " " + entityKey.getInternalId()).getTranslatedText());
            }
            // Fetches the keys of the parent hierarchy, then fetches and persists each full
            // organization in list order. An empty list persists nothing, and a failure partway
            // through leaves the earlier organizations already persisted.
            List<OrganizationKey> fetchedHierarchyKeys = _orgFetcher.fetchParentHierarchy(entityKey);
            for ( OrganizationKey orgHierarchyKey : fetchedHierarchyKeys ) {
                Organization orgToPersist = _orgFetcher.fetchEntity(orgHierarchyKey);
                _orgPersister.persist(orgToPersist);
            }
        } catch (RMException rme) {
            // This branch must come before the Throwable branch, which would also match
            // RMException; placed there, RMException gets the catchRME tag instead of
            // catchThrowable.
            throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncOrganization.catchRME", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncOrganization.catchThrowable", t);
        } finally {
            ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.finally");
            // This runs on success and on failure, so the application instance is cleared even
            // when the UUID check, a fetch or a persist throws.
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    @Override
    public void syncGroup(GroupKey entityKey) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncGroup");
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
            if ( StringUtil.isEmptyString(entityKey.getUuid()) ) {
                // Same check as for organizations, but the message is built from the group's name
                // and internal id.
                throw new IllegalArgumentException(MessageWS.TUC_MISSING_GROUP_UUID.args(entityKey.getName() + " " + entityKey.getInternalId()).getTranslatedText());
            }
            // Only the one group is fetched and persisted; no hierarchy is walked, unlike
            // syncOrganization.
            Group fetchedGroup = _groupFetcher.fetchEntity(entityKey);
            _groupPersister.persist(fetchedGroup);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncGroup.catchRME", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("SyncTransportUtilityServiceImpl.syncGroup.catchThrowable", t);
        } finally {
            ServiceUtility.s_log.debug("SyncTransportUtilityServiceImpl.syncGroup.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

}
