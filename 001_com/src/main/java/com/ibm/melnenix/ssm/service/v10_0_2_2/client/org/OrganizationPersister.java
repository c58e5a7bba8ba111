/*
 * Creates or updates a local organization from a web-service Organization, using its UUID as the
 * identity. persist resolves the UUID locally. If nothing is found, it clears the internal ids of
 * the organization and its addresses. If a match is found, it copies the stored id onto the
 * incoming object and matches addresses through persistAddress. In both branches the parent is
 * reduced to a UUID-only key before OrganizationProcessor runs create or update(false).
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.client.org;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.client.IEntityPersister;
import com.ibm.melnenix.ssm.service.v10_0_2_2.organization.OrganizationProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.OrganizationKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class OrganizationPersister implements IEntityPersister<Organization> {

    @Override
    public void persist(Organization entityToPersist) throws RMException {
        // A UUID is required before any lookup. An empty one throws IllegalArgumentException, and
        // the message names the code and internal id instead.
        if (StringUtil.isEmptyString(entityToPersist.getUuid())) {
            throw new IllegalArgumentException(MessageWS.TUC_MISSING_ORG_UUID.args(new Object[] { entityToPersist.getCode() + " " + entityToPersist.getInternalId() }).getTranslatedText());
        }
        OrganizationKey entityToLookFor = new OrganizationKey();
        entityToLookFor.setUuid(entityToPersist.getUuid());
        com.jalvolio.model.org.Organization resolvedOrg = null;
        try {
            // An RMException here is treated as "not found" and leaves resolvedOrg null, so the
            // create branch runs.
            resolvedOrg = (com.jalvolio.model.org.Organization) entityToLookFor.resolve(true);
        } catch (RMException e) {
            ServiceUtility.s_log.debug("OrganizationPerister.persist Got exception when resolving organization because the entity does not exist, so creating a new one");
        }
        if (resolvedOrg == null) {
            // Ids sent in by the caller are dropped, so the created organization and its addresses
            // don't carry them.
            entityToPersist.setInternalId(null);
            if (entityToPersist.getAddresses() != null && entityToPersist.getAddresses().size() > 0) {
                for (Address address : entityToPersist.getAddresses()) {
                    address.setInternalId(null);
                }
            }
            updateParentUUIDForEntitytoPersist(entityToPersist);
            OrganizationProcessor orgProcessor = new OrganizationProcessor(entityToPersist);
            orgProcessor.create();
        } else {
            // The stored id replaces whatever id was sent, so the update targets the row found by
            // UUID.
            entityToPersist.setInternalId(resolvedOrg.getId());
            // Address ids must be settled before the processor is built from entityToPersist.
            persistAddress(entityToPersist, resolvedOrg);
            updateParentUUIDForEntitytoPersist(entityToPersist);
            OrganizationProcessor orgProcessor = new OrganizationProcessor(entityToPersist);
            orgProcessor.update(false);
        }
    }

    /**
     * Replaces the parent with a new key that holds only the parent's UUID, so any other parent
     * fields sent in are discarded. A null parent is left as it is.
     */
    private void updateParentUUIDForEntitytoPersist(Organization entityToPersist) {
        if (entityToPersist.getParent() == null) {
            return;
        }
        OrganizationKey parentToPersist = new OrganizationKey();
        parentToPersist.setUuid(entityToPersist.getParent().getUuid());
        entityToPersist.setParent(parentToPersist);
    }

    /**
     * Matches addresses by data source app id. Example: stored A (id 5) and B (id 7), incoming A
     * and C. Incoming A gets id 5 and C gets null, so C is created; B is not touched here. If two
     * incoming addresses share a data source app id, only the last one in the list is matched or
     * cleared.
     */
    private void persistAddress(Organization entityToPersist, com.jalvolio.model.org.Organization resolvedOrg) {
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
        // The keys here are data source app ids taken from the stored addresses.
        for (String addressUUID : mapOfAddressOfResolvedOrg.keySet()) {
            if (mapOfAddressOfOrgToPersist.containsKey(addressUUID)) {
                Address addressToPersist = mapOfAddressOfOrgToPersist.get(addressUUID);
                OrganizationAddress addressAlreadyPersisted = mapOfAddressOfResolvedOrg.get(addressUUID);
                addressToPersist.setInternalId(addressAlreadyPersisted.getId());
                // Removing matched entries leaves only the incoming addresses that have no stored
                // counterpart.
                mapOfAddressOfOrgToPersist.remove(addressUUID);
            }
        }
        // Unmatched incoming addresses lose any id they were sent with, so they are treated as
        // new.
        for (Address address : mapOfAddressOfOrgToPersist.values()) {
            address.setInternalId(null);
        }
    }
}
