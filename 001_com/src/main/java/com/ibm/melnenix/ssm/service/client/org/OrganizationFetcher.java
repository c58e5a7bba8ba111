/*
 * Loads organizations from a remote organization web service: fetchEntity returns the single
 * organization matching a key, and fetchParentHierarchy returns the keys in that organization's
 * parent hierarchy. Each call builds its own service port and sets its URL and OAuth headers
 * through WSClientUtils before invoking the remote operation. Faults from the client-side fault
 * type are rethrown as the shared SSMFaultException, keeping message, fault info and cause. A
 * missing or unusable answer becomes an RMException carrying the key's UUID.
 */
package com.ibm.melnenix.ssm.service.client.org;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.client.WSClientUtils;
import com.ibm.melnenix.ssm.service.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10.client.organization.OrganizationService;
import com.ibm.melnenix.ssm.service.v10.client.organization.OrganizationServiceAuthTokenV10020;
import com.ibm.melnenix.ssm.service.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10.type.result.OrganizationResults;
import com.jalvolio.exception.RMException;

import java.util.List;

public class OrganizationFetcher implements IEntityFetcher<Organization, OrganizationKey> {

	@Override
	public Organization fetchEntity(OrganizationKey key)
			throws RMException, SSMFaultException {
		OrganizationCriteria orgCriteria = new OrganizationCriteria(key, false);
		OrganizationServiceAuthTokenV10020 oService = new OrganizationServiceAuthTokenV10020();
		OrganizationService os = oService.getOrganizationPort11();
		WSClientUtils wsUtils = new WSClientUtils();
		// The endpoint URL and OAuth headers must be set on the port before any remote call is
		// made through it.
		wsUtils.setupUrl(os);
		wsUtils.setupOauthHeaders(os);
		OrganizationResults results = new OrganizationResults();
		try {
			results = os.getOrganizations(orgCriteria.getCriteria());
		} catch (com.ibm.melnenix.ssm.service.v10.client.organization.SSMFaultException e) {
			throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause());
		}
		// Exactly one match is required, so both zero matches and two matches fail here rather
		// than returning the first organization.
		if (results.getTotalCount() != 1) {
			throw new RMException(MessageWS.TUC_NO_SOURCE_ORG.args(key.getUuid()));
		}
		Organization fetchedOrg = results.getOrganizations().get(0);
		return fetchedOrg;
	}

	@Override
	public List<OrganizationKey> fetchParentHierarchy(OrganizationKey key)
			throws RMException, SSMFaultException {
		OrganizationServiceAuthTokenV10020 oService = new OrganizationServiceAuthTokenV10020();
		OrganizationService os = oService.getOrganizationPort11();
		WSClientUtils wsUtils = new WSClientUtils();
		wsUtils.setupUrl(os);
		wsUtils.setupOauthHeaders(os);
		List<OrganizationKey> orgsInHierarchy = null;
		try {
			orgsInHierarchy = os.getParentHierarchy(key, true);
		} catch (com.ibm.melnenix.ssm.service.v10.client.organization.SSMFaultException e) {
			throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause());
		}
		// A null or empty list counts as an unknown organization and fails the same way as
		// fetchEntity.
		if (orgsInHierarchy == null || (orgsInHierarchy == null || orgsInHierarchy.size() <= 0)) {
			throw new RMException(MessageWS.TUC_NO_SOURCE_ORG.args(key.getUuid()));
		}
		return orgsInHierarchy;
	}

}
