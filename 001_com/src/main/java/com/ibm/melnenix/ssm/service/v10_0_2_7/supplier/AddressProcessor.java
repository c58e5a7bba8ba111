/*
 * Handles web-service operations on a supplier's addresses: creating, updating or deleting one
 * address, replacing the whole list, and querying. Single-address writes first resolve the
 * supplier and any stored address through SupplierAddressKey and resolve(), then check the rules
 * on primary addresses. They then call updateinBatchMode, which sends the address through the
 * inner AddressServiceProcessor as one upload row, commits, processes the supplier again and
 * commits again. The list update compares the supplier's stored addresses with the incoming ones,
 * deletes those with no match, clears both primary links and uploads every incoming address.
 * _supplier and _dataSource are state shared by all of these paths and are set either by a
 * constructor or by the method that resolves the supplier.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.supplier;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.AddressCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.SupplierAddressCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.SupplierAddressResults;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.address.action.DeleteAddressAction;
import com.jalvolio.app.mdm.address.batch.AddressBatchProcessor;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the target supplier and data source in fields between calls; each method that resolves a
 * supplier overwrites _supplier, so an instance works on the supplier of its most recent call.
 */
public class AddressProcessor extends WebServiceProcessor {

    /**
     * Data source used to build upload rows; it may be null at construction, and
     * initForAddressOperation then takes it from the supplier.
     */
    private DataSource _dataSource;
    private Supplier _supplier;

    /**
     * Used when the supplier and data source are already known, as the list update needs, since
     * that path reads _supplier directly and never resolves it.
     */
    public AddressProcessor(Supplier supplier, DataSource dataSource,
            boolean isCreate, boolean ignoreNullFields) {
        super(Address.DEFINITION);
        _dataSource = dataSource;
        _supplier = supplier;
        setIgnoreNullFields(ignoreNullFields);
        setIsCreate(isCreate);
    }

    /**
     * Leaves supplier and data source unset; create, the single-address update and delete resolve
     * the supplier from their key, and updateinBatchMode fills the data source from that supplier.
     */
    public AddressProcessor(boolean isCreate, boolean ignoreNullFields) {
        super(Address.DEFINITION);
        _dataSource = null;
        _supplier = null;
        setIgnoreNullFields(ignoreNullFields);
        setIsCreate(isCreate);
    }

    /**
     * Turns one web-service address at a time into an upload row and runs it through the batch
     * upload machinery; as an inner class it reads and changes the outer _supplier and
     * _dataSource.
     */
    protected class AddressServiceProcessor extends AddressBatchProcessor {

        /**
         * Last value returned by isCreateOrUpdate, kept so populateObject can tell a new address
         * (value 1) from an existing one.
         */
        private int _isCreateOrUpdate;
        /**
         * The incoming address currently being uploaded, kept so populateObject can read its
         * primary flag while the row is processed.
         */
        private com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address _currentAddresses;

        public AddressServiceProcessor() {
            setBusinessObjectDefinition(Address.DEFINITION);
        }

        /**
         * Remove addresses that are not passed in and update supplier with latest data
         */
        protected void update(List<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address> wsAddresses)
                    throws RMException {
            // make sure DataSource is instantiated
            validateDataSource(_dataSource);

            // if no array, remove addresses unless null fields are ignored
            if (wsAddresses == null) {
                // With null fields ignored, a missing list leaves the stored addresses untouched;
                // otherwise it is treated as empty, so getPojo matches nothing and every stored
                // address lands on the delete list.
                if (isIgnoreNullFields()) {
                    return;
                }
                wsAddresses = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address>();
            }

            // Retrieve list of addresses to delete
            List<Address> address2Remove = new ArrayList<Address>();
            // Maps each incoming address to its resolved stored counterpart, or to null when
            // resolution failed, so each incoming address is resolved at most once however many
            // stored addresses are compared against it.
            Map<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address, Address> convertedAddresses = new HashMap<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address, Address>();
            // A stored address is kept only when some incoming address resolves to an equal
            // object; for stored A and B and incoming addresses resolving to A and to nothing,
            // only B is deleted.
            for (Address address : _supplier.getAddresses()) {
                com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address newAddress = getPojo(
                        address, wsAddresses, convertedAddresses);
                // Non-matching address found; add to delete list
                if (newAddress == null) {
                    address2Remove.add(address);
                }
            }

            // Validate whether the addresses collection can be changed.
            validateUserCanChangeSupplierCollection(_supplier.isMaster(), _supplier.getLegalAddress(), _supplier.getPoboxAddress(), address2Remove, _supplier.getAddresses(), wsAddresses);

            // One delete action is created and reused for each address removed.
            DataAction action = Address.DEFINITION
                        .createDataAction(DeleteAddressAction.class);

            // Delete each address in list
            for (Address address : address2Remove) {
                // Deletions all run before any incoming address is uploaded, each with the
                // business object key set to that address first.
                setBusinessObjectKey(new AddressKey(address));
                performAction(address, action);
            }

            // Unset primary fields (set again in populateObject)
            _supplier.setLegalAddress(null);
            // Both primary links are cleared so that after the loop only incoming addresses
            // flagged primary are linked again by populateObject; if none is primary, the supplier
            // ends with no legal or PO box address.
            _supplier.setPoboxAddress(null);

            // update supplier with all the addresses passed in
            for (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address address : wsAddresses) {
                // initRow resets per-row state, since each incoming address is uploaded as its own
                // row.
                initRow();
                update(address);
            }

        }

        /**
         * Builds the attribute values for one address and uploads them as a single row, returning
         * the row key converted through the Address id type. Country and state resolution
         * failures, and row errors or skips, are all rethrown as RMException.
         */
        protected Long update(
                    com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address address)
                    throws RMException, UploadException {
            // Must be set before uploadRow runs, because populateObject reads it during the
            // upload.
            _currentAddresses = address;
            setBusinessObjectKey(address);

            // Only one attribute is passed true: the internal id when present, otherwise the
            // data-source app id.
            if (address.getInternalId() != null) {
                addAttributeValue(Address.ID, address.getInternalId(), true);
                addAttributeValue(Address.DATA_SOURCE_APP_ID,
                        address.getDataSourceAppId(), false);
            } else {
                addAttributeValue(Address.DATA_SOURCE_APP_ID,
                        address.getDataSourceAppId(), true);
            }

            // Every row is tied to the supplier held by the outer class.
            addAttributeValue(Address.SUPPLIER, _supplier, false);

            addAttributeValue(Address.POSTAL_CODE, address.getPostalCode(),
                        false);
            addAttributeValue(Address.CITY, address.getCity(), false);

            // type is pobox for PO boxes and legal for primary street addresses
            addAttributeValue(Address.TYPE, getType(address), false);

            try {
                // The country code is read from the resolved country rather than copied from the
                // input; a null input code gives a null value without any resolution.
                addAttributeValue(Address.country().countryCode(), address
                            .getCountryCode() == null ? null : address
                            .getCountry().<Country> resolve(false)
                            .getCountryCode(), false);
            } catch (RMException rme) {
                // The message names Address, the country type, the requested key (or the text
                // null) and the country attribute, and keeps the original exception as cause.
                throw new RMException(
                            MessageWS.RESOLVE_ATTRIBUTE_ERROR
                                        .args(Address.DEFINITION.getSimpleName(),
                                                    Address.country().getType()
                                                                .getSimpleName(),
                                                    address.getCountryCode() == null ? "null"
                                                                : address
                                                                            .getCountry()
                                                                            .getKeyIdentifier(),
                                                    Address.country()
                                                                .getFullName()), rme);
            }

            // The state is looked up by its name together with the address's country code; with no
            // state name the attribute value is null.
            StateKey stateKey = address.getStateName() == null ? null
                        : new StateKey(address.getStateName(),
                                    address.getCountryCode());
            try {
                addAttributeValue(Address.state().name(), stateKey == null ? null
                            : stateKey.<State> resolve(false).getName(), false);
            } catch (RMException rme) {
                throw new RMException(
                            MessageWS.RESOLVE_ATTRIBUTE_ERROR
                                        .args(Address.DEFINITION.getSimpleName(),
                                                    Address.state().getType()
                                                                .getSimpleName(),
                                                    stateKey == null ? "null"
                                                                : stateKey.getKeyIdentifier(),
                                                    Address.state().getName()),
                            rme);
            }
            // Street addresses supply both street lines; a PO box puts its box number into street1
            // and sets street2 to null through forceAttribute rather than addAttributeValue.
            if (address instanceof StreetAddress) {
                addAttributeValue(Address.STREET1,
                            ((StreetAddress) address).getStreet1(), false);
                addAttributeValue(Address.STREET2,
                            ((StreetAddress) address).getStreet2(), false);

            } else if (address instanceof POBoxAddress) {
                addAttributeValue(Address.STREET1,
                            ((POBoxAddress) address).getPoBoxNumber(), false);
                // force set street2 to null
                forceAttribute(Address.STREET2, null);
            }

            addCustomAttributes();

            ServiceUploadRow uploadRow;
            try {
                // clear variables
                getLookupAttributes().clear();
                // The lookup attributes and column map are cleared so nothing from the previous
                // row carries over; the lookup set is refilled with the key attributes once the
                // row has been created.
                getColumnsByLabelOrIndex().clear();

                // create upload row with lookup attributes and values
                uploadRow = createServiceUpLoadRow(
                            getColumnsByLabelOrIndex(), _dataSource);

                getLookupAttributes().addAll(getKeyAttributes());

                init(_dataSource, 1);

                // Field-detail tracking on this row follows the gateway setting for supplier
                // changes made through web services.
                uploadRow
                            .getBatchUploadDefinition()
                            .setEnableFieldDetailTracking(
                                        GatewayProperties
                                                    .isSupplierFieldTrackingEnabledForWebservices());

                initAddressUpload(uploadRow
                            .getBatchUploadDefinition());

                uploadRow(uploadRow);
                // The uploaded row's key becomes the Long id that create returns to its caller.
                return (Long) Address.ID.getType().toValue(
                            uploadRow.getKey());
            } catch (UploadRowErrorException ure) {
                // Both row-level failures become RMException with the same reason and cause, so
                // callers handle a single exception type.
                throw new RMException(ure.getReason(), ure.getCause());
            } catch (UploadRowSkippedException uls) {
                throw new RMException(uls.getReason(), uls.getCause());
            }

        }

        /**
         * Passes the superclass decision through unchanged, only recording it for populateObject.
         */
        @Override
        public int isCreateOrUpdate(
                    HashMap<String, Object> lookupValuesByAttributeName)
                    throws RMException {
            _isCreateOrUpdate = super
                        .isCreateOrUpdate(lookupValuesByAttributeName);

            return _isCreateOrUpdate;
        }

        /**
         * After the superclass fills the object, links it as the supplier's legal or PO box
         * address when the incoming address is primary and the stored type matches; for a new
         * address (value 1) on a master supplier it also propagates the address to source
         * suppliers.
         */
        @Override
        protected void populateObject(Persistent object,
                    HashMap<String, Object> updateValuesByAttributeName)
                    throws RMException {
            super.populateObject(object, updateValuesByAttributeName);

            Address address = (Address) object;
            // set primary addresses on the supplier
            if (_currentAddresses.isPrimary()
                        && "legal".equals(address.getType())) {
                _supplier.setLegalAddress(address);
            } else if (_currentAddresses.isPrimary()
                        && "pobox".equals(address.getType())) {
                _supplier.setPoboxAddress(address);
            }

            // only need to propagate to source Supplier when new address
            if (1 == _isCreateOrUpdate
                        && _supplier.isMaster()) {
                address.propagateToSourceSuppliers();
            }
        }

        /**
         * Returns the first incoming address whose resolved stored address equals the given one,
         * or null when none does. Resolution uses SupplierAddressCriteria for the current
         * supplier's id; a failed resolution is cached as null, so that incoming address is not
         * resolved again.
         */
        private com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address getPojo(
                    Address address,
                    List<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address> wsAddresses,
                    Map<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address, Address> convertedAddresses) {
            for (com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address newAddress : wsAddresses) {
                // resolve type & cache
                if (!convertedAddresses.containsKey(newAddress)) {
                    Address convertedPojo = null;
                    try {
                        convertedPojo = newAddress
                                    .<Address> resolve(new SupplierAddressCriteria(
                                                new SupplierKey(_supplier.getId()),
                                                newAddress));
                    } catch (RMException e) {
                        // convertedPojo set to null
                    }
                    convertedAddresses.put(newAddress, convertedPojo);
                }

                // compare pojos, return if equal
                if (ObjectUtil.equals(address,
                            convertedAddresses.get(newAddress))) {
                    return newAddress;
                }
            }

            return null;
        }

        /**
         * Override the getEntityMap() to add attributes that have a BOD type for
         * mapping with POJOs
         */
        @Override
        protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(
                    HashMap<String, Object> updateValuesByAttributeName) {
            HashMap<Attribute, HashMap<String, Object>> entityMap = super
                        .getEntityMap(updateValuesByAttributeName);

            // get the entities in updateValuesByAttributeName which are POJOs
            for (String attributePathName : updateValuesByAttributeName
                        .keySet()) {
                // Each update value's key is looked up as an attribute path of the Address
                // definition.
                Attribute attribute = _bod.getAttribute(attributePathName);

                // if attribute type is a BOD & the attribute value is a POJO
                if (attribute.getType() instanceof BusinessObjectDefinition
                            && updateValuesByAttributeName.get(attributePathName) instanceof Persistent) {
                    // Each such attribute gets a one-entry map holding the object under the same
                    // path name; put replaces any entry the superclass built for that attribute.
                    HashMap<String, Object> attributesOfEntity = new HashMap<String, Object>();
                    attributesOfEntity = new HashMap<String, Object>();

                    entityMap.put(attribute, attributesOfEntity);

                    attributesOfEntity.put(attributePathName,
                                updateValuesByAttributeName.get(attributePathName));
                }
            }

            return entityMap;
        }

        /**
         * If the attribute type is a BOD & the attribute value is a POJO, wrap
         * it in a ObjectList, otherwise return the superclass implementation
         */
        @Override
        protected ObjectList<? extends Persistent> findEntity(
                    Attribute attribute,
                    HashMap<String, Object> attributesOfEntity,
                    BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
            ObjectList<? extends Persistent> entityList;

            // An object already held in the map is wrapped in a one-element list, so no search is
            // made; all other attributes fall back to the superclass search.
            if (attribute.getType() instanceof BusinessObjectDefinition
                        && attributesOfEntity.get(attribute.getName()) instanceof Persistent) {
                entityList = new DefaultObjectList(
                            Collections
                                        .singletonList(attributesOfEntity
                                                    .get(attribute.getName())));
            } else {
                entityList = super.findEntity(attribute, attributesOfEntity,
                            entityDefinition, msg);
            }

            return entityList;
        }

        /**
         * Prepares a single-address operation: takes the data source from the supplier when none
         * was given, then checks whether the supplier's collection may change with nothing removed
         * and this one address as the incoming list.
         */
        protected void initForAddressOperation(
                    com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address address)
                    throws RMException {
            if (_dataSource == null && _supplier != null) {
                _dataSource = _supplier.getDataSource();
            }

            validateUserCanChangeSupplierCollection(_supplier.isMaster(), _supplier.getLegalAddress(), _supplier.getPoboxAddress(), new ArrayList<Address>(), _supplier.getAddresses(), Arrays.asList(address));
        }
    }

    /**
     * PO boxes always give pobox and primary street addresses give legal; a non-primary street
     * address keeps its own type. The result feeds the TYPE attribute and the type check in the
     * single-address update.
     */
    private String getType(
                com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address address) {
        if (address instanceof POBoxAddress) {
            return "pobox";
        } else if (address.isPrimary() && address instanceof StreetAddress) {
            return "legal";
        }
        return ((StreetAddress) address).getType();
    }

    /**
     * Replaces the supplier's whole address list using the supplier and data source set at
     * construction; this path does not go through updateinBatchMode, so it does no commit or
     * rollback itself.
     */
    public void update(
                List<com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address> addresses)
                throws RMException {

        new AddressServiceProcessor().update(addresses);
    }

    /**
     * Form processor bound to the Address definition, created lazily by getWebServiceFormProcessor
     * and then reused on later calls.
     */
    protected class AddressServiceForm extends
                WebServiceFormProcessor<Address> {
        protected AddressServiceForm() {
            super(Address.DEFINITION);
        }
    }

    @Override
    protected WebServiceFormProcessor getWebServiceFormProcessor() {
        if (_wsFromProcessor == null) {
            _wsFromProcessor = new AddressServiceForm();
        }
        return _wsFromProcessor;
    }

    /**
     * Creates one address for the supplier: fails if an address matching the given key fields
     * already exists for that supplier, otherwise uploads it in batch mode and returns the new id.
     * The incoming address doubles as its own key through the cast to AddressKey.
     */
    public long create(
                SupplierKey supplier,
                com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address address)
                throws RMException {
        validateParameterNotNull(supplier, new Message("supplier"));
        validateParameterNotNull(address, new Message("address"));

        // _supplier is set before the existence check so that updateinBatchMode and the upload
        // work on this supplier.
        _supplier = supplier.<Supplier> resolve(false);
        SupplierAddressKey supplierAddress = new SupplierAddressKey(supplier,
                    (AddressKey) address);
        Address mdmAddress = resolve(supplierAddress);

        if (mdmAddress != null) {
            throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(
                        getBusinessObjectDefinition().getSimpleName(),
                        supplierAddress.getKeyIdentifier()));
        }

        return updateinBatchMode(address);

    }

    /**
     * Runs one address upload in batch mode: the first commit stores the address, then the
     * supplier is processed again with the auto-master create rule on and committed a second time.
     * The success flag is set only after both commits, so any exception, including a mastering
     * failure after the first commit, leads to rollbackInstance; the thread-local cache is cleared
     * in every case.
     */
    private long updateinBatchMode(
                com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address address)
                throws RMException {
        boolean isCommittedSuccessfully = false;
        try {
            PersistenceService.enableThreadLocalCache();
            PersistenceService.enableBatchMode();
            AddressServiceProcessor processor = new AddressServiceProcessor();
            processor.initForAddressOperation(address);
            long createdAddress = processor.update(address);
            PersistenceService.batchCommit();
            try {
                _supplier.setApplyautoMasterCreateRule(true);
                DataSourceProcessorManager.getInstance().processSupplier(
                            _supplier, false, false);
                PersistenceService.batchCommit();
                isCommittedSuccessfully = true;
                return createdAddress;
            } catch (RMException rme) {
                // A mastering failure is reported with a message about mastering after creation,
                // keeping the original exception as cause.
                throw new RMException(
                            MessageWS.SUPPLIER_CREATED_EXCEPTION_DURING_MASTERING,
                            rme);
            }
        } finally {
            if (!isCommittedSuccessfully)
                PersistenceService.rollbackInstance();

            PersistenceService.clearThreadLocalCache();
        }
    }

    /**
     * Updates one existing address. With null fields ignored, a blank state name, a blank country
     * code (only when the state was also blank) and a blank street type are filled from the stored
     * address before upload. A primary address may neither change type nor stop being primary.
     */
    public void update(
                SupplierKey supplier,
                com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Address address)
                throws RMException {
        Address mdmAddress = validateAddress(supplier, address);

        if (isIgnoreNullFields()) {
            if (StringUtil.isEmptyString(address.getStateName())) {
                address.setStateName(mdmAddress.getState() == null ? null
                            : mdmAddress.getState().getShortName());

                // The country is filled only inside the blank-state branch, so an address that
                // gives a state but a blank country keeps the blank country.
                if (StringUtil.isEmptyString(address.getCountryCode())) {
                    address.setCountryCode(mdmAddress.getCountry() == null ? null
                                : mdmAddress.getCountry().getCountryCode());
                }
            }
            if (address instanceof StreetAddress && StringUtil.isEmptyString(((StreetAddress) address).getType())) {
                ((StreetAddress) address).setType(mdmAddress.getType());
            }
        }
        // For a stored primary legal address, an incoming non-primary street address of type
        // shipping gives shipping from getType and fails here before the primary check below; an
        // incoming PO box gives pobox and fails too.
        if (mdmAddress.getIsPrimary()
                    && !ObjectUtil.equalsIgnoreCase(mdmAddress.getType(),
                                getType(address))) {
            throw new RMException(
                        MessageWS.PRIMARY_ADDRESS_PHONE_TYPE_CANNOT_BE_CHANGED
                                    .args(mdmAddress.getType(), getType(address)));

        }

        if (mdmAddress.getIsPrimary() && !address.isPrimary()) {
            throw new RMException(
                        MessageWS.PRIMARY_ADDRESS_PHONE_CANNOT_BE_UPDATED_NOT_PRIMARY);
        }
        updateinBatchMode(address);

    }

    /**
     * Deletes one non-primary address of the supplier and commits straight away through the
     * persistence service, outside batch mode.
     */
    public void delete(SupplierKey supplier, AddressKey address)
                throws RMException {
        Address mdmAddress = validateAddress(supplier, address);
        if (mdmAddress.getIsPrimary())
            throw new RMException(
                        MessageWS.SUPPLIER_DELETE_PHONE_ADDRESSES);
        setBusinessObjectKey(address);
        DataAction action = Address.DEFINITION
                    .createDataAction(DeleteAddressAction.class);
        performAction(mdmAddress, action);
        PersistenceService.getInstance().commit();
    }

    /**
     * Finds exactly one stored address for the key and fixes _supplier. With no supplier key, the
     * supplier is taken from the found address; with one, the address must belong to it. Throws
     * when nothing is found.
     */
    private Address validateAddress(SupplierKey supplier, AddressKey address)
                throws RMException {
        validateParameterNotNull(address, new Message("address"));
        if (supplier != null) {
            _supplier = supplier.<Supplier> resolve(false);
        }
        Address mdmAddress = null;
        SupplierAddressKey supplierAddress = new SupplierAddressKey(supplier,
                    address);
        mdmAddress = resolve(supplierAddress);

        if (mdmAddress == null) {
            throw new RMException(
                        MessageWS.LOCATED_0_OBJECTS_EXCEPTION.args(
                                    getBusinessObjectDefinition().getSimpleName(),
                                    supplierAddress.getKeyIdentifier()));
        }
        if (_supplier == null) {
            _supplier = mdmAddress.getSupplier();
        } else if (!ObjectUtil.equals(_supplier, mdmAddress.getSupplier())) {
            throw new RMException(
                        MessageWS.SUPPLIER_ADDRESS_NOT_SUPPLIER.args(
                                    _supplier.toDisplay(),
                                    mdmAddress.getSupplier().toDisplay()));
        }
        // Reached with null only when no supplier key was given and the found address has no
        // supplier.
        if (_supplier == null) {
            throw new RMException(MessageWS.NO_SUPPLIER_FOR_ADDRESS.args());
        }
        return mdmAddress;

    }

    /**
     * Returns null for a null key or when nothing matches, the single object when exactly one
     * matches, and throws for two or more; the key is validated before the search.
     */
    private Address resolve(SupplierAddressKey address) throws RMException {
        PersistentResults results = null;
        if (null != address) {
            address.validate();
            results = new ObjectLocator(address.getBusinessObjectCriteria())
                        .find();

        }
        if (results == null || results.getTotalCount() == 0) {
            return null;
        } else if (results.getTotalCount() == 1) {
            return (Address) results.getResults().get(0);
        } else {
            throw new RMException(
                        MessageWS.LOCATED_MANY_OBJECTS_EXCEPTION.args(
                                    Address.DEFINITION.getSimpleName(),
                                    address.getKeyIdentifier()));
        }

    }

    /**
     * Address key scoped to one supplier: it copies the identifying fields of the given key,
     * searches with SupplierAddressCriteria, and includes the supplier in the identifier shown in
     * error messages.
     */
    private class SupplierAddressKey extends AddressKey {

        private SupplierKey _supplier;

        private SupplierAddressKey(SupplierKey supplier, AddressKey address) {
            _supplier = supplier;
            // A null address key leaves every copied field unset, so only the supplier narrows the
            // search.
            if (address != null) {
                setCustomAttributes(address.getCustomAttributes());
                setDataSourceAppId(address.getDataSourceAppId());
                setExternalId(address.getExternalId());
                setInternalId(address.getInternalId());
            }
        }

        @Override
        public AddressCriteria getBusinessObjectCriteria() throws RMException {
            return new SupplierAddressCriteria(_supplier, this);
        }

        @Override
        public String getKeyIdentifier() {
            return buildIdentifier(buildAttributeIdentifier(
                        Address.SUPPLIER, _supplier, getAttributeIdentifiers()));
        }
    }

    /**
     * The supplier is resolved before the search and the resolved object is discarded; the results
     * wrap whatever matches the given criteria within that supplier.
     */
    public SupplierAddressResults getAddresses(SupplierKey supplier,
                Criteria addressCriteria) throws RMException {
        validateParameterNotNull(supplier, new Message("supplier"));
        supplier.resolve(false);
        return new SupplierAddressResults(new SupplierAddressCriteria(
                    supplier, addressCriteria).find(true));
    }

}
