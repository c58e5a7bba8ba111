/*
 * Reconciles web-service address objects with an organization's stored addresses and writes each
 * one as an upload row, through attribute-building methods inherited from WebServiceProcessor and
 * the row upload of OrganizationAddressBatchProcessor. A bulk update pairs every stored address
 * with the incoming address that resolves to it, then deletes or demotes the unpaired ones and
 * writes each incoming address. The single-address create, update and delete methods first locate
 * the address under an organization key, then call processPrimaryAddress so the organization ends
 * with one primary address. The _organization field is shared state for all of these paths and is
 * read by the inner processor, so it has to be set before any address is written. Create and
 * update run inside batch mode with a thread-local cache and either commit or roll back.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.organization;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.AddressCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.OrganizationAddressCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.OrganizationAddressResults;
import com.jalvolio.app.gateway.org.OrganizationAddressBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.UuidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressProcessor extends WebServiceProcessor {
    /**
     * Organization whose addresses are read and written; set by the first constructor, by create
     * or by validateAddress, and read through AddressProcessor.this by the inner processor.
     */
    private Organization _organization;

    public AddressProcessor(Organization organization, boolean isCreate, boolean ignoreNullFields) {
        super(OrganizationAddress.DEFINITION);
        _organization = organization;
        setIgnoreNullFields(ignoreNullFields);
        setIsCreate(isCreate);
    }

    /**
     * Leaves _organization null until create, update or delete resolves it from an organization
     * key.
     */
    public AddressProcessor(boolean isCreate, boolean ignoreNullFields) {
        super(OrganizationAddress.DEFINITION);
        setIgnoreNullFields(ignoreNullFields);
        setIsCreate(isCreate);
    }

    /**
     * Form processor bound to the OrganizationAddress definition, handed out lazily by
     * getWebServiceFormProcessor.
     */
    protected class AddressServiceForm extends WebServiceFormProcessor<OrganizationAddress> {

        protected AddressServiceForm() {
            super(OrganizationAddress.DEFINITION);
        }
    }

    /**
     * Batch processor whose rows are filled from the enclosing processor's attribute state and
     * _organization.
     */
    protected class AddressServiceProcessor extends OrganizationAddressBatchProcessor {
        public AddressServiceProcessor() {
        }

        /**
         * A null list changes nothing when null fields are ignored; otherwise it is treated as
         * empty, so every stored address ends up unpaired and removed or demoted.
         */
        protected void update(List<Address> wsAddresses) throws RMException {

            if (wsAddresses == null) {
                if (AddressProcessor.this.isIgnoreNullFields()) {
                    return;
                }
                wsAddresses = new ArrayList<Address>();
            }
            // Throws when two or more incoming addresses are primary, so the flag is true only for
            // exactly one.
            boolean hasPrimaryAddress = checkPrimaryAddress(wsAddresses);
            List<OrganizationAddress> address2Remove = new ArrayList<OrganizationAddress>();
            Map<Address, OrganizationAddress> addresses = new HashMap<Address, OrganizationAddress>();
            Map<Address, OrganizationAddress> convertedAddresses = new HashMap<Address, OrganizationAddress>();
            // Pairs each stored address with the incoming address that resolves to it; unpaired
            // ones are removed below, and paired incoming ones are later written as updates
            // instead of creates.
            for (OrganizationAddress address : AddressProcessor.this._organization.getAddresses()) {
                Address pojo = getPojo(address, wsAddresses, convertedAddresses);
                if (pojo == null) {
                    address2Remove.add(address);
                } else {
                    addresses.put(pojo, address);
                }
            }
            DataAction action = OrganizationAddress.DEFINITION.createDataAction(DeleteAction.class);

            // The first unpaired stored primary, when no incoming address is primary, sets the
            // flag so at most one replacement is added; a blank default primary is skipped
            // entirely and stays as the primary, while any other gets a new default primary
            // appended to the list.
            for (OrganizationAddress address : address2Remove) {
                if (address.isPrimary() && !hasPrimaryAddress) {
                    hasPrimaryAddress = true;
                    // an untouched default primary address is kept as the primary one
                    if (AddressProcessor.this.isDefaultPrimary(address)) {
                        continue;
                    }
                    wsAddresses.add(createDefaultPrimaryAddress());
                }
                // A blank default primary during a create is only detached from the organization;
                // every other unpaired address is demoted and saved before the delete action runs.
                if (AddressProcessor.this.isDefaultPrimary(address) && AddressProcessor.this.isCreate()) {
                    AddressProcessor.this._organization.removeAddresse(address);
                    address.setOrganization(null);
                } else {
                    address.setPrimary(false);
                    PersistenceService.getInstance().saveOrUpdate(address);
                    AddressProcessor.this.performAction(address, action);
                }
            }

            // Example: incoming [A, B], both non-primary, with the stored primary P paired to A; P
            // is not removed, the flag stays false, a default primary is appended, and A is
            // written with PRIMARY false.
            if (!hasPrimaryAddress) {
                wsAddresses.add(createDefaultPrimaryAddress());
            }
            // initRow resets the row state before each address; membership in the paired map
            // decides whether the row is an update.
            for (Address address : wsAddresses) {
                AddressProcessor.this.initRow();
                update(address, addresses.containsKey(address));
            }
        }

        /**
         * Builds one upload row from a single address and returns the id of the stored row. With
         * an internal id the row carries ID with the true flag, and the data source app id is sent
         * only for new rows; without one, data source app id and external id take that flag
         * instead.
         */
        private Long update(Address address, boolean isUpdate) throws RMException {
            setBusinessObjectDefinition(OrganizationAddress.DEFINITION);
            AddressProcessor.this.setBusinessObjectKey(address);
            if (address.getInternalId() != null) {
                AddressProcessor.this.addAttributeValue(OrganizationAddress.ID, address.getInternalId(), true);
                if (!isUpdate) {
                    AddressProcessor.this.addAttributeValue(OrganizationAddress.DATA_SOURCE_APP_ID, address.getDataSourceAppId(), false);
                }
                AddressProcessor.this.addAttributeValue(OrganizationAddress.EXTERNAL_ID, address.getExternalId(), false);
            } else {
                AddressProcessor.this.addAttributeValue(OrganizationAddress.DATA_SOURCE_APP_ID, address.getDataSourceAppId(), true);
                AddressProcessor.this.addAttributeValue(OrganizationAddress.EXTERNAL_ID, address.getExternalId(), true);
            }
            // The organization attribute gets the true flag only when the row is an update.
            AddressProcessor.this.addAttributeValue(OrganizationAddress.ORGANIZATION, AddressProcessor.this._organization, isUpdate);
            AddressProcessor.this.addAttributeValue(OrganizationAddress.POSTAL_CODE, address.getPostalCode(), false);
            AddressProcessor.this.addAttributeValue(OrganizationAddress.CITY, address.getCity(), false);
            AddressProcessor.this.addAttributeValue(OrganizationAddress.TYPE, getType(address), false);
            AddressProcessor.this.addAttributeValue(OrganizationAddress.PRIMARY, address.isPrimary(), false);
            // The stored value is the code of the Country the address's country key resolves to,
            // or null without a country code; a resolve failure is rethrown with the entity, type,
            // key and attribute named.
            try {
                AddressProcessor.this.addAttributeValue(OrganizationAddress.country().countryCode(),
                        address.getCountryCode() == null ? null : ((Country) address.getCountry().resolve(false)).getCountryCode(), false);
            } catch (RMException rme) {
                throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(
                        OrganizationAddress.DEFINITION.getSimpleName(),
                        OrganizationAddress.country().getType().getSimpleName(),
                        address.getCountryCode() == null ? "null" : address.getCountry().getKeyIdentifier(),
                        OrganizationAddress.country().getFullName()), rme);
            }
            // The state key pairs the state name with the country code, so the same state name
            // under different countries resolves separately; no state name sends null.
            StateKey stateKey = address.getStateName() == null ? null : new StateKey(address.getStateName(), address.getCountryCode());
            try {
                AddressProcessor.this.addAttributeValue(OrganizationAddress.state().name(),
                        stateKey == null ? null : ((State) stateKey.resolve(false)).getName(), false);
            } catch (RMException rme) {
                throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(
                        OrganizationAddress.DEFINITION.getSimpleName(),
                        OrganizationAddress.state().getType().getSimpleName(),
                        stateKey == null ? "null" : stateKey.getKeyIdentifier(),
                        OrganizationAddress.state().getName()), rme);
            }
            // A PO box number goes into STREET1 and STREET2 is forced to null; other Address
            // subtypes set neither street line.
            if (address instanceof StreetAddress) {
                AddressProcessor.this.addAttributeValue(OrganizationAddress.STREET1, ((StreetAddress) address).getStreet1(), false);
                AddressProcessor.this.addAttributeValue(OrganizationAddress.STREET2, ((StreetAddress) address).getStreet2(), false);
            } else if (address instanceof POBoxAddress) {
                AddressProcessor.this.addAttributeValue(OrganizationAddress.STREET1, ((POBoxAddress) address).getPoBoxNumber(), false);
                AddressProcessor.this.forceAttribute(OrganizationAddress.STREET2, null);
            }
            AddressProcessor.this.addCustomAttributes();
            // Lookup attributes and columns are cleared so nothing from the previous row carries
            // over, then refilled with the current key attributes before init(0) and the upload;
            // error and skip exceptions become RMException with the same reason and cause.
            try {
                getLookupAttributes().clear();
                getColumnsByLabelOrIndex().clear();
                ServiceUploadRow uploadRow = AddressProcessor.this.createServiceUpLoadRow(getColumnsByLabelOrIndex(), null);
                getLookupAttributes().addAll(AddressProcessor.this.getKeyAttributes());
                init(0);
                uploadRow(uploadRow);
                // The row key is converted through the ID attribute's type into a Long.
                return (Long) OrganizationAddress.ID.getType().toValue(uploadRow.getKey());
            } catch (UploadRowErrorException ure) {
                throw new RMException(ure.getReason(), ure.getCause());
            } catch (UploadRowSkippedException uls) {
                throw new RMException(uls.getReason(), uls.getCause());
            }

        }

        /**
         * Default primary: a street address of type legal with no other fields set.
         */
        private StreetAddress createDefaultPrimaryAddress() {
            StreetAddress address = new StreetAddress();
            address.setType("legal");
            address.setPrimary(true);
            return address;
        }

        /**
         * Finds the web service address that resolves to the given stored address, or null if none does.
         */
        private Address getPojo(OrganizationAddress address, List<Address> wsAddresses,
                Map<Address, OrganizationAddress> convertedAddresses) {
            OrganizationAddress convertedPojo;
            // Each incoming address is resolved at most once per bulk update, since results,
            // including null for a failed resolve, are cached in convertedAddresses across calls.
            for (Address newAddress : wsAddresses) {
                if (!convertedAddresses.containsKey(newAddress)) {
                    convertedPojo = null;
                    try {
                        convertedPojo = (OrganizationAddress) newAddress.resolve(new OrganizationAddressCriteria(
                                new OrganizationKey(AddressProcessor.this._organization.getId()), newAddress));
                    } catch (RMException e) {
                        // unresolvable addresses are kept as null and treated as new
                    }
                    convertedAddresses.put(newAddress, convertedPojo);
                }
                if (ObjectUtil.equals(address, convertedAddresses.get(newAddress))) {
                    return newAddress;
                }
            }
            return null;
        }

        /**
         * PO boxes always get pobox, a primary street address with an empty type gets legal, and
         * anything else keeps its own type; non-PO-box addresses are cast to StreetAddress.
         */
        private String getType(Address address) {
            if (address instanceof POBoxAddress) {
                return "pobox";
            } else if (address.isPrimary() && StringUtil.isEmptyString(((StreetAddress) address).getType())) {
                return "legal";
            }
            return ((StreetAddress) address).getType();
        }

        /**
         * Overridden empty, so the inherited primary check does nothing; primary handling is done
         * by checkPrimaryAddress and the removal loop.
         */
        @Override
        protected void validatePrimary(OrganizationAddress address, List<Message> errors) {
        }

        /**
         * Also accepts null, returning false.
         */
        private boolean checkPrimaryAddress(List<Address> wsAddresses) throws RMException {
            boolean hasPrimary = false;
            if (wsAddresses != null) {
                for (Address address : wsAddresses) {
                    if (address.isPrimary()) {
                        if (hasPrimary) {
                            throw new RMException(MessageWS.SINGLE_PRIMARY_ADDRESS_ALLOWED);
                        }
                        hasPrimary = true;
                    }
                }
            }
            return hasPrimary;
        }
    }

    /**
     * Matches a primary address with empty city, external id, postal code and street lines and no
     * state, the shape processPrimaryAddress creates; type and country are not checked.
     */
    private boolean isDefaultPrimary(OrganizationAddress address) {
        return address != null && address.isPrimary() && StringUtil.isEmptyString(address.getCity())
                && StringUtil.isEmptyString(address.getExternalId()) && StringUtil.isEmptyString(address.getPostalCode())
                && StringUtil.isEmptyString(address.getStreet1()) && StringUtil.isEmptyString(address.getStreet2())
                && StringUtil.isEmptyString(address.getPostalCode()) && address.getState() == null;
    }

    /**
     * Runs a new inner processor each call; _organization must already be set.
     */
    public void update(List<Address> addresses) throws RMException {
        new AddressServiceProcessor().update(addresses);
    }

    /**
     * Creates the form processor on first use and reuses it from the inherited field.
     */
    @Override
    protected WebServiceFormProcessor getWebServiceFormProcessor() {
        if (_wsFromProcessor == null) {
            _wsFromProcessor = new AddressServiceForm();
        }
        return _wsFromProcessor;
    }

    /**
     * Both keys are required; resolving the organization sets _organization, and an address
     * already located under that organization by the same key makes the create fail before
     * anything is written.
     */
    public long create(OrganizationKey organization, Address address) throws RMException {
        validateParameterNotNull(organization, new Message("organization"));
        validateParameterNotNull(address, new Message("address"));
        _organization = (Organization) organization.resolve(false);

        OrganizationAddressKey orgAddress = new OrganizationAddressKey(organization, address);
        OrganizationAddress mdmAddress = resolve(orgAddress);
        if (mdmAddress != null) {
            throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(
                    getBusinessObjectDefinition().getSimpleName(), orgAddress.getKeyIdentifier()));
        }
        return updateinBatchMode(address);
    }

    /**
     * The success flag is set only after batchCommit returns, so any exception before that rolls
     * the instance back; the thread-local cache is cleared in both cases. The row counts as an
     * update whenever the processor is not in create mode.
     */
    private long updateinBatchMode(Address address) throws RMException {
        boolean isCommittedSuccessfully = false;
        try {
            PersistenceService.enableThreadLocalCache();
            PersistenceService.enableBatchMode();
            long createdAddress = new AddressServiceProcessor().update(address, !isCreate());
            // Example: a new primary address with id 42 while stored address 7 is primary and has
            // a city; 7 is demoted and saved, whereas a blank default primary would be deleted.
            processPrimaryAddress(address, createdAddress);
            PersistenceService.batchCommit();
            isCommittedSuccessfully = true;
            return createdAddress;
        } finally {
            if (!isCommittedSuccessfully) {
                PersistenceService.rollbackInstance();
            }
            PersistenceService.clearThreadLocalCache();
        }
    }

    /**
     * With null fields ignored, an empty state name is filled from the stored state's short name,
     * and only then an empty country code from the stored country; an empty street type is copied
     * from the stored type. Primary handling runs again after the batch, using the stored id.
     */
    public void update(OrganizationKey organization, Address address) throws RMException {
        OrganizationAddress mdmAddress = validateAddress(organization, address);
        if (isIgnoreNullFields()) {
            if (StringUtil.isEmptyString(address.getStateName())) {
                address.setStateName(mdmAddress.getState() == null ? null : mdmAddress.getState().getShortName());
            	if(StringUtil.isEmptyString(address.getCountryCode())){
            		address.setCountryCode(mdmAddress.getCountry() == null ? null : mdmAddress.getCountry().getCountryCode());
            	}
            }
            if (address instanceof StreetAddress && StringUtil.isEmptyString(((StreetAddress) address).getType())) {
                ((StreetAddress) address).setType(mdmAddress.getType());
            }
        }
        updateinBatchMode(address);
        processPrimaryAddress(address, mdmAddress.getId());
    }

    /**
     * Runs the delete action, then primary handling with a StreetAddress built from the key and
     * the deleted address's id, then commits.
     */
    public void delete(OrganizationKey organization, AddressKey address) throws RMException {
        OrganizationAddress mmdAddress = validateAddress(organization, address);
        DataAction action = OrganizationAddress.DEFINITION.createDataAction(DeleteAction.class);
        performAction(mmdAddress, action);
        processPrimaryAddress(new StreetAddress(address), mmdAddress.getId());
        PersistenceService.getInstance().commit();
    }

    /**
     * Keeps a single primary address on the organization, creating a default one when none is left.
     */
    private void processPrimaryAddress(Address address, long newPrimaryAddressId) throws RMException {
        // Any stored primary sets the flag; when the given address is primary, every other primary
        // with a different id is queued for deletion if it is a blank default, or demoted and
        // saved otherwise.
        List<OrganizationAddress> addressesToRemove = new ArrayList<OrganizationAddress>();
        boolean hasPrimaryAddress = false;
        for (OrganizationAddress mdmAddress : _organization.getAddresses()) {
            if (mdmAddress.isPrimary()) {
                hasPrimaryAddress = true;
                if (address.isPrimary() && mdmAddress.getId() != newPrimaryAddressId) {
                    if (isDefaultPrimary(mdmAddress)) {
                        addressesToRemove.add(mdmAddress);
                    } else {
                        mdmAddress.setPrimary(false);
                        PersistenceService.getInstance().saveOrUpdate(mdmAddress);
                    }
                }
            }
        }

        // With no primary left, a blank legal primary is attached and saved with a fresh UUID as
        // its data source app id, which isDefaultPrimary later recognises.
        if (!hasPrimaryAddress) {
            OrganizationAddress primaryAddress = OrganizationAddress.DEFINITION.newInstance();
            primaryAddress.setType("legal");
            primaryAddress.setPrimary(true);
            primaryAddress.setOrganization(_organization);
            String dataSourceAppId = UuidUtil.newUuid();
            primaryAddress.setDataSourceAppId(dataSourceAppId);
            _organization.addAddresse(primaryAddress);
            PersistenceService.getInstance().saveOrUpdate(primaryAddress);
        }
        // Queued deletions run only after the scan has finished.
        DataAction action = OrganizationAddress.DEFINITION.createDataAction(DeleteAction.class);
        for (OrganizationAddress mdmAddress : addressesToRemove) {
            performAction(mdmAddress, action);
            PersistenceService.getInstance().saveOrUpdate(mdmAddress);
        }
    }

    /**
     * Address key is required, organization key optional. A given organization sets _organization;
     * no match throws; without one, _organization is taken from the found address; with one, an
     * address of another organization throws.
     */
    private OrganizationAddress validateAddress(OrganizationKey organization, AddressKey address) throws RMException {
        validateParameterNotNull(address, new Message("address"));
        if (organization != null) {
            _organization = (Organization) organization.resolve(false);
        }
        OrganizationAddress mdmAddress = null;
        OrganizationAddressKey orgAddress = new OrganizationAddressKey(organization, address);
        mdmAddress = resolve(orgAddress);
        if (mdmAddress == null) {
            throw new RMException(MessageWS.LOCATED_0_OBJECTS_EXCEPTION.args(getBusinessObjectDefinition()
                    .getSimpleName(), orgAddress.getKeyIdentifier()));
        }
        if (_organization == null) {
            _organization = mdmAddress.getOrganization();
        } else if (!ObjectUtil.equals(_organization, mdmAddress.getOrganization())) {
            throw new RMException(MessageWS.ORGANIZATION_ADDRESS_NOT_ORGANIZATION.args(
                    _organization.toDisplay(), mdmAddress.getOrganization().toDisplay()));
        }
        return mdmAddress;
    }

    /**
     * Validates the key and searches with criteria scoped to its organization; a null key or zero
     * results gives null, exactly one is returned, and more than one throws.
     */
    private OrganizationAddress resolve(OrganizationAddressKey address) throws RMException {
        PersistentResults results = null;
        if (address != null) {
            address.validate();
            results = new ObjectLocator(address.getBusinessObjectCriteria()).find();
        }
        if ((results == null) || results.getTotalCount() == 0) {
            return null;
        } else if (results.getTotalCount() == 1) {
            return (OrganizationAddress) (results.getResults().get(0));
        } else {
            throw new RMException(MessageWS.LOCATED_MANY_OBJECTS_EXCEPTION.args(
                    Organization.DEFINITION.getSimpleName(), address.getKeyIdentifier()));
        }
    }

    /**
     * Copies the identifying fields of an address key (custom attributes, data source app id,
     * external id, internal id) and adds an organization, so searches and identifiers are scoped
     * to that organization.
     */
    private class OrganizationAddressKey extends AddressKey {
        private OrganizationKey _organization;

        private OrganizationAddressKey(OrganizationKey organization, AddressKey address) {
            _organization = organization;
            if (address != null) {
                setCustomAttributes(address.getCustomAttributes());
                setDataSourceAppId(address.getDataSourceAppId());
                setExternalId(address.getExternalId());
                setInternalId(address.getInternalId());
            }
        }

        @Override
        public AddressCriteria getBusinessObjectCriteria() throws RMException {
            return new OrganizationAddressCriteria(_organization, this);
        }

        @Override
        public String getKeyIdentifier() {
            return buildIdentifier(buildAttributeIdentifier(OrganizationAddress.ORGANIZATION, _organization,
                    getAttributeIdentifiers()));
        }
    }

    /**
     * The organization key is required and is resolved before the search, though the resolved
     * object is not used.
     */
    public OrganizationAddressResults getAddresses(OrganizationKey organization, Criteria addressCriteria)
            throws RMException {
        validateParameterNotNull(organization, new Message("organization"));
        organization.resolve(false);
        return new OrganizationAddressResults(new OrganizationAddressCriteria(organization, addressCriteria).find(true
                ));
    }
}
