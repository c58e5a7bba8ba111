package com.ibm.melnenix.ssm.service.v10_0_2_7.client.org;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.IEntityFetcher;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.WSClientUtils;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.OrganizationService;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.OrganizationServiceAuthTokenV10030;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OrganizationResults;
import com.jalvolio.exception.RMException;

import java.util.List;

/**
 * Helper class to query the Organization service based on an Organization object
 *
 * @TODO This fetcher assumes that there will always be one organization available for a given UU ID
 */
public class OrganizationFetcher implements IEntityFetcher<Organization, OrganizationKey> {

	/**
	 * Looks up exactly one organization by its key and fails unless the service reports exactly
	 * one match.
	 */
	@Override
	public Organization fetchEntity(OrganizationKey entityToFind) throws RMException, SSMFaultException {
		OrganizationCriteria orgCriteria = new OrganizationCriteria(entityToFind); 
		
		// A new port is built and set up with URL and OAuth headers on every call; the setup must
		// happen before any service method is invoked.
		OrganizationService serviceClient = new OrganizationServiceAuthTokenV10030().getOrganizationPort11();
		WSClientUtils wsUtils = new WSClientUtils();
		wsUtils.setupUrl(serviceClient);
		wsUtils.setupOauthHeaders(serviceClient);

		OrganizationResults results = new OrganizationResults();
		try {
			results = serviceClient.getOrganizations(orgCriteria.getCriteria());
		} catch (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.SSMFaultException e) {
			// Throw an SSM specific fault exception to translate the web service specific one to something the Melnenix Client understands
			throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause()); // NO l18n
		}
		
		// Zero matches and more than one match are both reported as a missing source organization,
		// so duplicates surface as the same error as absence.
		if (results.getTotalCount() != 1){
			throw new RMException(MessageWS.TUC_NO_SOURCE_ORG.args(entityToFind.getUuid()));
		}
		
		// Safe to take index 0 only because the total count was checked to be exactly 1 above.
		Organization fetchedOrg = results.getOrganizations().get(0);
		
		
		return fetchedOrg;
	}

	/**
	 * Returns the keys of the organization's parent chain; the service is asked with the flag set
	 * to true.
	 */
	@Override
	public List<OrganizationKey> fetchParentHierarchy(OrganizationKey entityKeyToLookFor) throws RMException, SSMFaultException {

		OrganizationService serviceClient = new OrganizationServiceAuthTokenV10030().getOrganizationPort11();
		WSClientUtils wsUtils = new WSClientUtils();
		wsUtils.setupUrl(serviceClient);
		wsUtils.setupOauthHeaders(serviceClient);

		List<OrganizationKey> orgsInHierarchy;
		try {
			orgsInHierarchy = serviceClient.getParentHierarchy(entityKeyToLookFor, true);
		} catch (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.client.organization.SSMFaultException e) {
			// Throw an SSM specific fault exception to translate the web service specific one to something the Melnenix Client understands
			throw new SSMFaultException(e.getMessage(), e.getFaultInfo(), e.getCause()); // NO l18n
		}
		
		// A null list and an empty list are both treated as "organization not found".
		if (orgsInHierarchy ==null|| (orgsInHierarchy != null && orgsInHierarchy.size()<=0)){
			throw new RMException(MessageWS.TUC_NO_SOURCE_ORG.args(entityKeyToLookFor.getUuid()));
		}
		
		return orgsInHierarchy;
	}

}
