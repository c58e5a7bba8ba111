/*
 * Synchronizes an organization's stored addresses with a list of web-service address objects,
 * treating the incoming list as the complete set. The outer processor holds the organization and
 * the create and ignore-null flags, and its update method hands the list to an inner batch
 * processor. That processor pairs incoming addresses with stored ones by internal id, or by data
 * source and external id. Stored addresses with no partner are detached from the organization, and
 * a default legal primary is added when none would otherwise remain. Each incoming address then
 * becomes one upload row whose key attributes decide whether it updates or creates a record.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.organization;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.StreetAddress;
import com.jalvolio.app.gateway.org.OrganizationAddressBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A web service processor for the update by collection address.
 */
public class AddressProcessor extends WebServiceProcessor {

    /**
     * Owner of the addresses being synchronized: unmatched addresses are removed from it directly,
     * and it is written as the organization attribute of every uploaded row.
     */
    private Organization _organization;

    /**
     * Constructor
     * @param organization organization
     * @param create is create
     * @param ignoreNullFields  to ignore null field
     */
    public AddressProcessor(final Organization organization, final boolean create, final boolean ignoreNullFields) {
        super(OrganizationAddress.DEFINITION);
        _organization = organization;
        // With ignore-null set, a null address list leaves the stored addresses untouched; without
        // it, a null list is treated as empty and removes them.
        setIgnoreNullFields(ignoreNullFields);
        setIsCreate(create);
    }

    /**
     * Runs one synchronization pass over the given list; when a default primary address is needed
     * it is appended to that same list object before rows are built.
     */
    protected class AddressServiceProcessor extends OrganizationAddressBatchProcessor {

        private List<Address> _addresses;

        /**
         * @param addresses list of address
         */
        public AddressServiceProcessor(final List<Address> addresses) {
            _addresses = addresses;
        }

        /**
         * to update 
         * @throws RMException if a model exception occurs
         */
        protected void update() throws RMException {
            // Sets the definition the rows are built against, fetched from the metadata manager by
            // the address class name.
            setBusinessObjectDefinition((BusinessObjectDefinition) MetadataManager.getInstance().getType(
                    OrganizationAddress.DEFINITION.getClassName()));
            if (_addresses == null) {
                if (isIgnoreNullFields()) {
                    return;
                }
                else {
                    _addresses = new ArrayList<Address>();
                }
            }
            // Fails before any change if more than one incoming address is primary; the result
            // says whether exactly one is.
            boolean hasPrimaryAddress = checkPrimaryAddress();
            final List<OrganizationAddress> address2Remove = new ArrayList<OrganizationAddress>();
            final Map<Address, OrganizationAddress> addresses = new HashMap<Address, OrganizationAddress>();
            // Pairs each stored address with the first incoming address that matches it; stored
            // addresses with no match are collected for removal, and the map later tells updates
            // from creates.
            for (final OrganizationAddress address : _organization.getAddresses()) {
                Address pojo = getPojo(address);
                if (pojo == null) {
                    address2Remove.add(address);
                }
                else {
                    addresses.put(pojo, address);
                }
            }
            for (final OrganizationAddress address : address2Remove) {
                // Only the first unmatched stored primary is handled here, and only when the
                // incoming list has no primary. A blank primary (see isDefaultPrimary) skips
                // removal and stays; any other one is replaced by a new default primary and then
                // removed like the rest.
                if (address.isPrimary() && !hasPrimaryAddress) {
                    hasPrimaryAddress = true;
                    if (!isDefaultPrimary(address)) {
                        _addresses.add(createDefaultPrimaryAddress());
                    }
                    else {
                       continue;
                    }
                } 
                // Detaches from both sides so the organization no longer holds the address and the
                // address no longer points at the organization.
                _organization.removeAddresse(address);
                address.setOrganization(null);
            }
            // Reached when neither the list nor a kept blank primary supplies one; for example an
            // empty list on an organization without a blank primary ends with a single default
            // legal address.
            if (!hasPrimaryAddress) {
                _addresses.add(createDefaultPrimaryAddress());
            }
            for (Address address : _addresses) {
                initRow();
                // True for incoming addresses paired with a stored one above; default primaries
                // added afterwards were not paired, so they go through as creates.
                boolean isUpdate = addresses.containsKey(address);
                // 1. ExternalId
                if (address.getInternalId() != null) {
                    // An internal id makes the id the only key, so data source (on update) and
                    // external id are plain values; without it, the data source and external id
                    // pair is the key.
                    addAttributeValue(OrganizationAddress.ID, address.getInternalId(), true);
                    // can not update dataSourceAppId in update mode.
                    if (!isUpdate) {
                        addAttributeValue(OrganizationAddress.DATA_SOURCE_APP_ID, address.getDataSourceAppId(), false);
                    }
                    addAttributeValue(OrganizationAddress.EXTERNAL_ID, address.getExternalId(), false);
                }
                else {
                    addAttributeValue(OrganizationAddress.DATA_SOURCE_APP_ID, address.getDataSourceAppId(), true);
                    addAttributeValue(OrganizationAddress.EXTERNAL_ID, address.getExternalId(), true);
                }
                // The organization joins the key only on update, tying the lookup to addresses
                // this organization already owns.
                addAttributeValue(OrganizationAddress.ORGANIZATION, _organization, isUpdate);
                addAttributeValue(OrganizationAddress.POSTAL_CODE, address.getPostalCode(), false);
                addAttributeValue(OrganizationAddress.CITY, address.getCity(), false);
                addAttributeValue(OrganizationAddress.TYPE, getType(address), false);
                addAttributeValue(OrganizationAddress.PRIMARY, address.isPrimary(), false);
                // it shouldn't be a null value for Country/State/Region lookup in the collection field.
                try {
                    // Resolves the country reference to read its code; a failed resolution is
                    // rethrown naming the address type, the country type, the key identifier and
                    // the attribute.
                    addAttributeValue(OrganizationAddress.country().countryCode(), 
                            address.getCountryCode() == null ? null : ((Country)address.getCountry().resolve(false)).getCountryCode(), false);
                } catch (RMException rme) {
                    throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(OrganizationAddress.DEFINITION.getSimpleName(), OrganizationAddress.country().getType().getSimpleName(), address.getCountryCode() == null ? "null" : address.getCountry().getKeyIdentifier(), OrganizationAddress.country().getFullName()), rme);
                }
                // The state lookup key pairs the state name with the address's country code; with
                // no state name the state attribute is set to null.
                StateKey stateKey = address.getStateName() == null ? null : new StateKey(address.getStateName(), address.getCountryCode());
                try {
                    addAttributeValue(OrganizationAddress.state().name(), stateKey == null ? null : ((State)stateKey.resolve(false)).getName(), false);
                } catch (RMException rme) {
                    throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(OrganizationAddress.DEFINITION.getSimpleName(), OrganizationAddress.state().getType().getSimpleName(), stateKey == null ? "null" : stateKey.getKeyIdentifier(), OrganizationAddress.state().getName()), rme);
                }
                if (address instanceof StreetAddress) {
                    addAttributeValue(OrganizationAddress.STREET1, ((StreetAddress)address).getStreet1(), false);
                    addAttributeValue(OrganizationAddress.STREET2, ((StreetAddress)address).getStreet2(), false);
                }
                else if (address instanceof POBoxAddress) {
                    // A PO box number is stored in the first street field.
                    addAttributeValue(OrganizationAddress.STREET1, ((POBoxAddress)address).getPoBoxNumber(), false);
                    // clear street2 if set before.
                    forceAttribute(OrganizationAddress.STREET2, null);
                }
                // Each address is uploaded as its own row: column and lookup state left from the
                // previous row is cleared, the key attributes added above become the lookup
                // attributes, and upload errors or skips surface as model exceptions with the same
                // reason and cause.
                try {
                    getLookupAttributes().clear();
                    getColumnsByLabelOrIndex().clear();
                    final ServiceUploadRow uploadRow = createServiceUpLoadRow(getColumnsByLabelOrIndex(), null);
                    getLookupAttributes().addAll(getKeyAttributes());
                    init(0);
                    uploadRow(uploadRow);
                }
                catch (UploadRowErrorException ure) {
                    throw new RMException(ure.getReason(), ure.getCause());
                }
                catch (UploadRowSkippedException uls) {
                    throw new RMException(uls.getReason(), uls.getCause());
                }
            }
        }

        /**
         * A primary address with no city, external id, postal code, street lines or state counts
         * as a placeholder; country and type are not checked.
         */
        private boolean isDefaultPrimary(final OrganizationAddress address) {
            return address != null && address.isPrimary() && StringUtil.isEmptyString(address.getCity())
                    && StringUtil.isEmptyString(address.getExternalId()) && StringUtil.isEmptyString(address.getPostalCode())
                    && StringUtil.isEmptyString(address.getStreet1()) && StringUtil.isEmptyString(address.getStreet2())
                    && StringUtil.isEmptyString(address.getPostalCode()) && address.getState() == null; 
        }

        /**
         * Placeholder primary: a street address of type legal with every other field left unset.
         */
        private StreetAddress createDefaultPrimaryAddress() {
            final StreetAddress address = new StreetAddress();
            address.setType("legal");
            address.setPrimary(true);
            return address;
        }

        /**
         * Returns the first incoming address that matches, so when two incoming entries match the
         * same stored address only the first is paired with it.
         */
        private Address getPojo(final OrganizationAddress address) {
            for (Address newAddress : _addresses) {
                if (addressEqual(address, newAddress)) {
                    return newAddress;
                }
            }
            return null;
        }

        /**
         * A PO box always maps to pobox; otherwise the address is read as a street address whose
         * own type is kept, except that a primary with no type becomes legal.
         */
        private String getType(final Address address) {
            if (address instanceof POBoxAddress) {
                return "pobox";
            }
            else if (address.isPrimary() && StringUtil.isEmptyString(((StreetAddress)address).getType())) {
                return "legal";
            }
            else {
                return ((StreetAddress)address).getType();
            }
        }

        /**
         * An internal id decides alone. Otherwise at least one of data source and external id must
         * be non-empty, and each non-null one must equal the stored value; for example data source
         * null and external id E1 matches any stored address whose external id is E1.
         */
        private boolean addressEqual(final OrganizationAddress mdm, final Address pojo) {
            if (pojo.getInternalId() != null) {
                return pojo.getInternalId().equals(mdm.getId());
            }
            else if (StringUtil.isEmptyString(pojo.getDataSourceAppId()) && StringUtil.isEmptyString(pojo.getExternalId())) {
                return false;
            }
            else {
                boolean isEqual = true;
                if (pojo.getDataSourceAppId() != null) {
                    isEqual = pojo.getDataSourceAppId().equals(mdm.getDataSourceAppId());
                }
                if (isEqual && pojo.getExternalId() != null) {
                    isEqual = pojo.getExternalId().equals(mdm.getExternalId());
                }
                return isEqual;
            }
        }

        /**
         * Overridden with no body, so no per-row primary errors are added; the one-primary rule is
         * checked up front by checkPrimaryAddress.
         */
        @Override
        protected void validatePrimary(final OrganizationAddress address, final List<Message> errors) {
        }

        /**
         * A null list counts as having no primary; a second primary in the list throws.
         */
        private boolean checkPrimaryAddress() throws RMException {
            boolean hasPrimary = false;
            if (_addresses != null) {
                for (Address address : _addresses) {
                    if (address.isPrimary()) {
                        if (hasPrimary) {
                            throw new RMException(MessageWS.SINGLE_PRIMARY_ADDRESS_ALLOWED);
                        }
                        else {
                            hasPrimary = true;
                        }
                    }
                }
            }
            return hasPrimary;
        }
    }

    /**
     * update by collection.
     * @param addresses list of address
     * @throws RMException if a model exception occurs
     */
    public void update(final List<Address> addresses) throws RMException {
        // A new inner processor per call, so pairing state from an earlier call is not reused.
        new AddressServiceProcessor(addresses).update();
    }

    @Override
    protected <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor() {
        return null;
    }
}
