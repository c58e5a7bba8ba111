/*
 * Looks up one organization, or the keys of its parent chain, through the remote organization web
 * service. Each method builds a new service port, sets its URL and OAuth headers through
 * WSClientUtils, and then makes one remote call. A fault from the generated client is rethrown as
 * the type-layer SSMFaultException with the same message, fault info and cause. A result that
 * can't be used becomes an RMException carrying the key's UUID. Nothing is kept between calls, so
 * each call sets up its own client.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.client.org;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.WSClientUtils;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.OrganizationService;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.OrganizationServiceAuthTokenV10030;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.OrganizationResults;
import com.jalvolio.exception.RMException;

import java.util.List;

public class OrganizationFetcher implements IEntityFetcher<Organization, OrganizationKey> {

    @Override
    public Organization fetchEntity(OrganizationKey key) throws RMException, SSMFaultException {
        // The criteria is built from the key and passed as its inner Criteria to getOrganizations.
        OrganizationCriteria orgCriteria = new OrganizationCriteria(key);
        OrganizationService serviceClient = new OrganizationServiceAuthTokenV10030().getOrganizationPort11();
        WSClientUtils wsUtils = new WSClientUtils();
        // The URL and the OAuth headers must both be set on the port before the remote call below.
        wsUtils.setupUrl(serviceClient);
        wsUtils.setupOauthHeaders(serviceClient);
        OrganizationResults results = new OrganizationResults();
        try {
            results = serviceClient.getOrganizations(orgCriteria.getCriteria());
        } catch (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.SSMFaultException e) {
            // The caught exception comes from the generated client package and is a different type
            // from the one this method declares, so it is copied field by field.
            throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause());
        }
        // Exactly one match is required. Zero matches and two or more matches both throw, so a key
        // matching two organizations fails rather than returning the first.
        if (results.getTotalCount() != 1) {
            throw new RMException(MessageWS.TUC_NO_SOURCE_ORG.args(new Object[] { key.getUuid() }));
        }
        // Takes the first entry, relying on a total count of 1 to mean the list holds that
        // organization.
        return results.getOrganizations().get(0);
    }

    @Override
    public List<OrganizationKey> fetchParentHierarchy(OrganizationKey key) throws RMException, SSMFaultException {
        OrganizationService serviceClient = new OrganizationServiceAuthTokenV10030().getOrganizationPort11();
        WSClientUtils wsUtils = new WSClientUtils();
        wsUtils.setupUrl(serviceClient);
        wsUtils.setupOauthHeaders(serviceClient);
        List<OrganizationKey> orgsInHierarchy;
        try {
            // Returns the keys for the hierarchy of the given organization as the service reports
            // them.
            orgsInHierarchy = serviceClient.getParentHierarchy(key, true);
        } catch (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.client.organization.SSMFaultException e) {
            throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause());
        }
        // A null list and an empty list both throw the same no-source-organization message.
        if (orgsInHierarchy == null || (orgsInHierarchy != null && orgsInHierarchy.size() <= 0)) {
            throw new RMException(MessageWS.TUC_NO_SOURCE_ORG.args(new Object[] { key.getUuid() }));
        }
        return orgsInHierarchy;
    }
}
