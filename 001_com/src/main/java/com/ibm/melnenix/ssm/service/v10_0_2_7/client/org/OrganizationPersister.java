package com.ibm.melnenix.ssm.service.v10_0_2_7.client.org;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_7.organization.OrganizationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to persist a new or existing Melnenix organization
 */
public class OrganizationPersister implements IEntityPersister<Organization> {

	/**
	 * Creates the organization when its UUID does not resolve locally, otherwise updates the
	 * existing one; the UUID is required because it is the only lookup key used.
	 */
	@Override
	public void persist(Organization entityToPersist) throws RMException { // NO l18n

		if (StringUtil.isEmptyString(entityToPersist.getUuid())) {
			throw new IllegalArgumentException(MessageWS.TUC_MISSING_ORG_UUID.args(entityToPersist.getCode()+" "+entityToPersist.getInternalId()).getTranslatedText());
		}
		
		OrganizationKey  entityToLookFor = new OrganizationKey(); 
		entityToLookFor.setUuid(entityToPersist.getUuid());
		
		com.jalvolio.model.org.Organization resolvedOrg = null;
		try {
			// A resolve failure is swallowed and treated the same as a null result, so any
			// RMException here leads to the create path.
			resolvedOrg = (com.jalvolio.model.org.Organization) entityToLookFor.resolve(true);
		} 
		catch (RMException e)  {
			// If we get this exception, then we could not find an organization for the given UU ID. This means we should just save it to create it.
			ServiceUtility.s_log.debug("OrganizationPerister.persist Got exception when resolving organization because the entity does not exist, so creating a new one");
		}
		
		// On create, every internal id is cleared so the processor cannot attach the incoming data
		// to rows that belong to some other record.
		if (resolvedOrg == null){
			// Not found, so create it
			entityToPersist.setInternalId(null);
			
			// Unset internal IDs for all addresses
			if (entityToPersist.getAddresses()!=null && entityToPersist.getAddresses().size()>0){
				for (Address address : entityToPersist.getAddresses()){
					address.setInternalId(null);
				}
			}
			
		
			updateParentUUIDForEntitytoPersist(entityToPersist);
			
			OrganizationProcessor orgProcessor = new OrganizationProcessor(entityToPersist);
			orgProcessor.create();
		}
		else {
			// The local id of the resolved organization is copied in so the update targets that
			// row whatever id the caller supplied.
			entityToPersist.setInternalId(resolvedOrg.getId());
			
			// Reuse the internal ids of already persisted addresses so they are updated rather than created again
			persistAddress(entityToPersist, resolvedOrg); 

			// Update the parent UU ID
			updateParentUUIDForEntitytoPersist(entityToPersist);

			
			OrganizationProcessor orgProcessor = new OrganizationProcessor(entityToPersist);
			orgProcessor.update(false);
		}
	}
	
	

	/**
	 * Leaves a null parent as it is; otherwise the parent is cut down to a key holding only the
	 * UUID, dropping any internal id it carried.
	 */
	private void updateParentUUIDForEntitytoPersist(Organization entityToPersist) {
		// Replace the parent with a key that carries only its UUID
		if (entityToPersist.getParent()!=null){
			OrganizationKey parentToPersist = new OrganizationKey(); 
			parentToPersist.setUuid(entityToPersist.getParent().getUuid());
			entityToPersist.setParent(parentToPersist);
		}
	}



	/**
	 * Matches incoming addresses to stored ones by data source application id; a match reuses the
	 * stored id, everything else gets a null id and is created.
	 */
	private void persistAddress(Organization entityToPersist, com.jalvolio.model.org.Organization resolvedOrg) {
		// This map is organized by the UUID of the Data Source Application
		Map<String, OrganizationAddress> mapOfAddressOfResolvedOrg = new HashMap<String, OrganizationAddress>();
		Map<String, Address> mapOfAddressOfOrgToPersist = new HashMap<String, Address>();
		
		// Populate the Map of addresses of the resolved Organization
		if(resolvedOrg.getAddresses()!= null && resolvedOrg.getAddresses().size()>0){
			for (OrganizationAddress addressOfResolvedOrg : resolvedOrg.getAddresses()){
				// If two stored addresses share a data source app id, the later one wins and only
				// its id can be reused.
				mapOfAddressOfResolvedOrg.put(addressOfResolvedOrg.getDataSourceAppId(), addressOfResolvedOrg);
			}
		}
		
		// Populate the Map of addresses of the organization to save
		if(entityToPersist.getAddresses() != null){
			if (entityToPersist.getAddresses().size()>0){
				for (Address addressOfOrgToPersist : entityToPersist.getAddresses()){
					// Incoming addresses with duplicate data source app ids collapse in the map,
					// so only the last one of each gets its id set here; the earlier ones keep
					// whatever id they came with.
					mapOfAddressOfOrgToPersist.put(addressOfOrgToPersist.getDataSourceAppId(), addressOfOrgToPersist);
				}	
			}
		}

		
		// find any object that matches the UU ID key of the object being persisted
		for (String addressUUID : mapOfAddressOfResolvedOrg.keySet()){
			if (mapOfAddressOfOrgToPersist.containsKey(addressUUID)){
				Address addressToPersist = mapOfAddressOfOrgToPersist.get(addressUUID);
				OrganizationAddress addressAlreadyPersisted = mapOfAddressOfResolvedOrg.get(addressUUID);
				addressToPersist.setInternalId(addressAlreadyPersisted.getId());
			
				// Removing matched entries leaves only the unmatched incoming addresses in the map
				// for the loop below.
				mapOfAddressOfOrgToPersist.remove(addressUUID);
			}
		}
		
		// The remaining addresses are new ones
		for (Address address : mapOfAddressOfOrgToPersist.values()){
			address.setInternalId(null);			
		}
	}
}
