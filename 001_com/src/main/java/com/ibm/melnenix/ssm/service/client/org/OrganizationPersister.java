package com.ibm.melnenix.ssm.service.client.org;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.organization.OrganizationProcessor;
import com.ibm.melnenix.ssm.service.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes an organization fetched from the source system into the local system, matching on UUID
 * rather than on the source system's internal ids.
 */
public class OrganizationPersister implements IEntityPersister<Organization> {

	@Override
	public void persist(Organization entityToPersist)
			throws RMException {
		// The UUID is the only link between the two systems, so without it there is nothing to
		// match against and the call fails before any lookup.
		if (StringUtil.isEmptyString(entityToPersist.getUuid())) {
			throw new IllegalArgumentException(MessageWS.TUC_MISSING_ORG_UUID.args(entityToPersist.getCode() + " " + entityToPersist.getInternalId()).getTranslatedText());
		}
		OrganizationKey entityToLookFor = new OrganizationKey();
		entityToLookFor.setUuid(entityToPersist.getUuid());
		com.jalvolio.model.org.Organization resolvedOrg = null;
		try {
			// A failed resolve is taken to mean the organization does not exist locally, and the
			// code falls through to the create path.
			resolvedOrg = (com.jalvolio.model.org.Organization)entityToLookFor.resolve();
		}
		catch (RMException e) {
			ServiceUtility.s_log.debug("OrganizationPerister.persist Got exception when resolving organization because the entity does not exist, so creating a new one");
		}
		if (resolvedOrg == null) {
			// Internal ids from the source system mean nothing locally, so they are cleared on
			// create, for the organization and for each of its addresses.
			entityToPersist.setInternalId(null);
			if (entityToPersist.getAddresses() != null && entityToPersist.getAddresses().size() > 0) {
				for (Address address : entityToPersist.getAddresses()) {
					address.setInternalId(null);
				}
			}
			//Reduce the parent to a key holding only its UUID so the
			//processor looks it up in the local system
			updateParentUUIDForEntitytoPersist(entityToPersist);
			OrganizationProcessor orgProcessor = new OrganizationProcessor(entityToPersist);
			orgProcessor.create();
		}
		else {
			// On update the local id is used, so the processor changes the existing row instead of
			// inserting a new one.
			entityToPersist.setInternalId(resolvedOrg.getId());
			// Address ids have to be mapped before the processor runs, because the processor reads
			// them from the entity.
			persistAddress(entityToPersist, resolvedOrg);
			updateParentUUIDForEntitytoPersist(entityToPersist);
			OrganizationProcessor orgProcessor = new OrganizationProcessor(entityToPersist);
			orgProcessor.update(false);
		}
	}
	
	/**
	 * This method is used in organization entity persistence to ensure
	 * that the parent is being updated. The reason for this is that
	 * the source system's organization will have UUIDs for its data, we have to
	 * marry them up to the local system's organization data.
	 */
	private void updateParentUUIDForEntitytoPersist(Organization entityToPersist) {
		// Any other parent fields from the source are dropped, so the parent is resolved by UUID
		// alone.
		if (entityToPersist.getParent() != null) {
			OrganizationKey parentToPersist = new OrganizationKey();
			parentToPersist.setUuid(entityToPersist.getParent().getUuid());
			entityToPersist.setParent(parentToPersist);
		}
	}
	
	/**
	 * This method will set up the id of the address of entityToPersist,
	 * according to the uuid of the address of entityToPersist and those of
	 * the resolved address.
	 * @param entityToPersist the entity to persist
	 */
	private void persistAddress(Organization entityToPersist, com.jalvolio.model.org.Organization resolvedOrg) {
		// Both maps are keyed by data source app id, which acts as the address UUID shared across
		// systems. If two addresses have the same key, the later one wins.
		Map<String, OrganizationAddress> mapOfAddressOfResolvedOrg = new HashMap<String, OrganizationAddress>();
		Map<String, Address> mapOfAddressOfOrgToPersist = new HashMap<String, Address>();
		if (resolvedOrg.getAddresses() != null && resolvedOrg.getAddresses().size() > 0) {
			for (OrganizationAddress addressOfResolvedOrg : resolvedOrg.getAddresses()) {
				mapOfAddressOfResolvedOrg.put(addressOfResolvedOrg.getDataSourceAppId(), addressOfResolvedOrg);
			}
		}
		if (entityToPersist.getAddresses() != null && entityToPersist.getAddresses().size() > 0) {
			for (Address addressOfOrgToPersist : entityToPersist.getAddresses()) {
				mapOfAddressOfOrgToPersist.put(addressOfOrgToPersist.getDataSourceAppId(), addressOfOrgToPersist);
			}
		}
		// A source address whose key matches a local address takes that address's local id. For
		// example, local {A:7, B:9} and source {A, C} give A the id 7.
		for (String addressUUID : mapOfAddressOfResolvedOrg.keySet()) {
			if (mapOfAddressOfOrgToPersist.containsKey(addressUUID)) {
				Address addressToPersist = mapOfAddressOfOrgToPersist.get(addressUUID);
				OrganizationAddress addressAlreadyPersisted = mapOfAddressOfResolvedOrg.get(addressUUID);
				addressToPersist.setInternalId(addressAlreadyPersisted.getId());
				mapOfAddressOfOrgToPersist.remove(addressUUID);
			}
		}
		// Unmatched source addresses get a null id, so they are created as new. In the example
		// above, C is created. Local-only addresses such as B are left to the processor.
		for (Address address : mapOfAddressOfOrgToPersist.values()) {
			address.setInternalId(null);
		}
	}

}
