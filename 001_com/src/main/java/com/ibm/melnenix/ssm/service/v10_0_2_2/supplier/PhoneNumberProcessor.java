package com.ibm.melnenix.ssm.service.v10_0_2_2.supplier;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.PhoneNumberKey;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.phonenumber.action.DeleteSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.batch.PhoneNumberBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Processes the phone numbers of one supplier for a web service call, keyed to a single data
 * source; the create flag and the ignore-null-fields flag are fixed at construction and shape how
 * a null list is treated.
 */
public class PhoneNumberProcessor extends WebServiceProcessor {

    private DataSource _dataSource;
    private Supplier _supplier;

    public PhoneNumberProcessor(Supplier supplier, DataSource dataSource, boolean isCreate, boolean ignoreNullFields) {
        super(SupplierPhoneNumber.DEFINITION);
        _dataSource = dataSource;
        _supplier = supplier;
        setIgnoreNullFields(ignoreNullFields);
        setIsCreate(isCreate);
    }

    /**
     * The PhoneNumberServiceProcessor is used to process the list of phoneNumber POJOs
     */
    protected class PhoneNumberServiceProcessor extends PhoneNumberBatchProcessor {

        // list of phone number POJOs to create/update within the supplier
        private List<PhoneNumber> _phoneNumbers;

        // current phone number POJO being processed
        private PhoneNumber _currentPhoneNumber;

        // createOrUpdate value set by the "isCreateOrUpdate" method
        private int _isCreateOrUpdate;

        public PhoneNumberServiceProcessor(List<PhoneNumber> phoneNumbers) {
            _phoneNumbers = phoneNumbers;
        }

        /**
         * we override the getEntityMap method so that nested entities which are already persistent objects
         * are kept in their own entity map instead of being re-created.
         */
        @Override
        protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(HashMap<String, Object> updateValuesByAttributeName) {

            // Entries for nested attributes whose value is already a persistent object are
            // replaced by a map holding only that object, so findEntity can return it as is.
            HashMap<Attribute, HashMap<String, Object>> entityMap = super.getEntityMap(updateValuesByAttributeName);

            // check for any nested entities in the attribute map whose value is already a persistent object
            for (String attributePathName : updateValuesByAttributeName.keySet()) {
                // get the attribute and if its type is a BusinessObjectDefinition and the value is a
                // persistent object then it needs to be handled specially.
                Attribute attribute = _bod.getAttribute(attributePathName);
                if (attribute.getType() instanceof BusinessObjectDefinition &&
                    (updateValuesByAttributeName.get(attributePathName) instanceof Persistent)) {
                    HashMap<String, Object> attributesOfEntity = new HashMap<String, Object>();
                    // put a new map holding only the persistent object for this attribute
                    attributesOfEntity = new HashMap<String, Object>();
                    entityMap.put(attribute, attributesOfEntity);
                    attributesOfEntity.put(attributePathName, updateValuesByAttributeName.get(attributePathName));
                }
            }

            return entityMap;
        }

        /**
         * this method checks to ensure that the entities being successfully looked up are not
         * already initialized in memory as in the case of singleton entities
         */
        @Override
        protected com.jalvolio.or.ObjectList<? extends Persistent> findEntity(Attribute attribute,
                                                                               HashMap<String, Object> attributesOfEntity,
                                                                               BusinessObjectDefinition<?> entityDefinition,
                                                                               StringBuffer msg) {
            com.jalvolio.or.ObjectList<? extends Persistent> entityList = null;

            // if the attribute is a BusinessObjectDefinition and there is an in-memory POJO, then
            // just return this as the entity to avoid re-creating this entity in the update case
            if (attribute.getType() instanceof BusinessObjectDefinition &&
                (attributesOfEntity.get(attribute.getName()) instanceof Persistent)) {

                // Wraps the in-memory object as a one-element list, so the lookup reports exactly
                // one match and no query runs.
                entityList = new DefaultObjectList(Collections.singletonList(attributesOfEntity.get(attribute.getName())));
            } else {
                // default behavior is to call method on super class
                entityList = super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
            }

            return entityList;
        }

        /**
         * Makes the supplier's stored phone numbers match the passed list: stored numbers with no
         * matching POJO are deleted, then each POJO is uploaded as its own one-row batch.
         */
        protected void update() throws RMException {

            validateDataSource(_dataSource);

            setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(SupplierPhoneNumber.DEFINITION.getClassName()));

            // A null list means "leave phones alone" only when null fields are ignored; otherwise
            // it is treated as empty, so every stored number is removed.
            if (null == _phoneNumbers) {
                if (isIgnoreNullFields()) {
                    // phone is not to be updated - do nothing
                    return;
                } else {
                    // this will trigger delete of existing phoneNumbers
                    _phoneNumbers = new ArrayList<PhoneNumber>();
                }
            }

            // Gathered before any upload, while getPojo still compares against the caller's list;
            // a stored number is matched by internal id, or by data source app id when the POJO
            // has no internal id.
            List<SupplierPhoneNumber> phone2Remove = new ArrayList<SupplierPhoneNumber>();
            for (SupplierPhoneNumber phoneNumber : _supplier.getPhoneNumbers()) {
                if (null == getPojo(phoneNumber))
                    phone2Remove.add(phoneNumber);
            }

            SupplierPhoneNumber currentPrimaryFaxNumber = _supplier.getPrimaryFaxNumber();
            SupplierPhoneNumber currentPrimaryPhoneNumber = _supplier.getPrimaryPhoneNumber();

            // Clears the current primary fax or phone when the incoming list supplies a new
            // primary of that kind, so the validation below does not count an outgoing primary as
            // kept; the loop stops early once both are cleared.
            for (PhoneNumber phone : _phoneNumbers) {
                if (phone.isPrimary() && "fax".equalsIgnoreCase(phone.getType())) {
                    currentPrimaryFaxNumber = null;
                } else if (phone.isPrimary()) {
                    currentPrimaryPhoneNumber = null;
                }

                if (null == currentPrimaryFaxNumber && null == currentPrimaryPhoneNumber) {
                    break;
                }
            }

            // Runs before any delete, so a refused change leaves the stored collection untouched.
            validateUserCanChangeSupplierCollection(_supplier.isMaster(), currentPrimaryFaxNumber, currentPrimaryPhoneNumber, phone2Remove,
                                                    _supplier.getPhoneNumbers(), _phoneNumbers);

            DataAction deleteAction = SupplierPhoneNumber.DEFINITION.createDataAction(DeleteSupplierPhoneAction.class);
            for (SupplierPhoneNumber phoneNumber : phone2Remove) {
                setBusinessObjectKey(new PhoneNumberKey(phoneNumber));
                performAction(phoneNumber, deleteAction);
            }

            // so that primary phone will get reset, and fixed when they are updated
            _supplier.setPrimaryPhoneNumber(null);
            // Both primaries are cleared here and set again by populateObject for whichever
            // incoming number is marked primary; if none is, the supplier ends with no primary of
            // that kind.
            _supplier.setPrimaryFaxNumber(null);
            // now process the phone numbers that have been passed in from the service POJOs
            for (PhoneNumber phone : _phoneNumbers) {
                // initialize the pojo
                initRow();

                // Kept in a field because populateObject only receives the persistent object and
                // needs the POJO's primary flag.
                _currentPhoneNumber = phone;

                // set the key fields based on the POJO passed in from service call
                if (null != phone.getInternalId()) {
                    // there is an internalId - use it as the key
                    addAttributeValue(SupplierPhoneNumber.ID, phone.getInternalId(), true);
                    // With an internal id as the key, the data source app id is sent as a plain
                    // value, not as a key.
                    addAttributeValue(SupplierPhoneNumber.DATA_SOURCE_APP_ID, phone.getDataSourceAppId(), false);
                } else {
                    // there is no internalId - use the data source app id as the key
                    addAttributeValue(SupplierPhoneNumber.DATA_SOURCE_APP_ID, phone.getDataSourceAppId(), true);
                }

                addAttributeValue(SupplierPhoneNumber.SUPPLIER, _supplier, false);
                addAttributeValue(SupplierPhoneNumber.TYPE, getType(phone), false);
                addAttributeValue(SupplierPhoneNumber.NUMBER, phone.getNumber(), false);

                // build the upload row and upload the phone number
                try {
                    // The lookup and column collections are shared across iterations, so they are
                    // emptied before each row to keep one number's keys from leaking into the
                    // next.
                    getLookupAttributes().clear();
                    getColumnsByLabelOrIndex().clear();
                    ServiceUploadRow uploadRow = createServiceUpLoadRow(getColumnsByLabelOrIndex(), _dataSource);

                    getLookupAttributes().addAll(getKeyAttributes());
                    validateDataSource(_dataSource);
                    init(_dataSource, 1);
                    uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
                    initPhoneNumberUpload(uploadRow.getBatchUploadDefinition());
                    uploadRow(uploadRow);
                } catch (UploadRowErrorException ure) {
                    // Row-level errors and skips both become RMException, so one bad number stops
                    // the whole update, and numbers already uploaded in this call are not undone
                    // here.
                    throw new RMException(ure.getReason(), ure.getCause());
                } catch (UploadRowSkippedException uls) {
                    throw new RMException(uls.getReason(), uls.getCause());
                }
            }
        }

        @Override
        public int isCreateOrUpdate(HashMap<String, Object> lookupValuesByAttributeName) throws RMException {
            // Remembered so populateObject can tell whether the current row is being created or
            // updated.
            _isCreateOrUpdate = super.isCreateOrUpdate(lookupValuesByAttributeName);
            return _isCreateOrUpdate;
        }

        @Override
        protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException {
            super.populateObject(object, updateValuesByAttributeName);

            SupplierPhoneNumber phone = (SupplierPhoneNumber)object;

            // The fax test uses the persisted type with an exact, case-sensitive match, while
            // getType matches the POJO type ignoring case; getType lower-cases a primary "FAX",
            // which keeps the two in step.
            if (_currentPhoneNumber.isPrimary() && "fax".equals(phone.getType())) {
                _supplier.setPrimaryFaxNumber(phone);
            } else if (_currentPhoneNumber.isPrimary()) {
                _supplier.setPrimaryPhoneNumber(phone);
            }

            // then push the changes up to the source supplier
            if (1 == _isCreateOrUpdate) {
                if (_supplier.isMaster()) {
                    phone.propagateToSourceSuppliers();
                }
            }
        }

        /*
         * return the type to use
         */
        private String getType(PhoneNumber phone) {
            // Only primary numbers have "fax" or "main" normalised to lower case; any other type
            // is passed through as given.
            if (phone.isPrimary() && "fax".equalsIgnoreCase(phone.getType())) {
                return "fax";
            } else if (phone.isPrimary() && "main".equalsIgnoreCase(phone.getType())) {
                return "main";
            } 
            return phone.getType();
        }
        
        private PhoneNumber getPojo(SupplierPhoneNumber mdm) {
            for (PhoneNumber pojo: _phoneNumbers) {
                if (phoneEqual(mdm, pojo)){
                    return pojo;
                }
            }
            return null;
        }
        
        /**
         * When the POJO has an internal id, only the id is compared, even if the app ids differ; a
         * POJO with neither id never matches, so its stored counterpart is deleted.
         */
        private boolean phoneEqual(SupplierPhoneNumber mdm, PhoneNumber pojo){
            if (pojo.getInternalId() != null){
                return pojo.getInternalId().equals(mdm.getId());
            }
            return (pojo.getDataSourceAppId() != null) && pojo.getDataSourceAppId().equals(mdm.getDataSourceAppId());
        }
        /**
         * Overriding to look for an already created supplier object if it is the one being looked up by the 
         * fulfillment and if found use that. Needed for processing of nested phone number POJOs within the Supplier POJO
         */
        @Override
        protected com.jalvolio.or.ObjectList<? extends Persistent> findEntity(HashMap<String, Object> attributesOfEntity,
                                                                               BusinessObjectDefinition<?> entityDefinition,
                                                                               StringBuffer msg) {
            // Lookups of the parent supplier return the supplier object already held, so a nested
            // phone number links to it rather than to a fresh database copy.
            if (Supplier.DEFINITION.equals(entityDefinition) && null != _supplier) {
                List<Supplier> parentList = new ArrayList<Supplier>();
                parentList.add(_supplier);
                return new DefaultObjectList(parentList);
            }
            return super.findEntity(attributesOfEntity, entityDefinition, msg);
        }
    }

    public void update(List<PhoneNumber> phoneNumbers) throws RMException {
        PhoneNumberServiceProcessor phoneNumberServiceProcessor = new PhoneNumberServiceProcessor(phoneNumbers);
        phoneNumberServiceProcessor.update();
    }

    /**
     * Web service form processor for the supplier phone numbers passed in the service call.
     */
    protected class SupplierPhoneNumberServiceForm extends WebServiceFormProcessor<SupplierPhoneNumber> {

        protected SupplierPhoneNumberServiceForm() {
            super(SupplierPhoneNumber.DEFINITION);
        }

    }

    @Override
    protected WebServiceFormProcessor getWebServiceFormProcessor() {
        // Created lazily on first use and reused afterwards.
        if (_wsFromProcessor == null) {
            _wsFromProcessor = new SupplierPhoneNumberServiceForm();
        }
        return _wsFromProcessor;
    }

}
