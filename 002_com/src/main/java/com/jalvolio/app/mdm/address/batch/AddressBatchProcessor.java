/*
 * Loads supplier addresses from batch upload rows, and only one address upload may run at a time,
 * guarded by a static counter. The upload method checks the data source, prepares per-upload state
 * and tracking flags, then hands the rows to the base processor, which calls the overridden hooks
 * for each row. Those hooks turn country codes and state names into Country and State objects,
 * limit supplier and address lookups to the upload's data source, and refuse to move an existing
 * address to another supplier. Addresses written in the current batch are cached by their lookup
 * values so later rows find them before commit, and the cache is emptied around each batch commit.
 */
package com.jalvolio.app.mdm.address.batch;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBatchProcessor extends ObjectBasedBatchProcessor {
	/**
	 * Id of the upload's data source, set by init; it scopes supplier and address lookups and is
	 * added to supplier lookup values.
	 */
	private long _dataSourceId;
	/**
	 * Address type codes loaded once per instance from the "address_type" reference list;
	 * validateObject rejects any type not among its keys.
	 */
	private Map<String, Reference> _addressTypesRefMap;
	/**
	 * Addresses created or updated since the last batch commit, keyed by the row's lookup-value
	 * map; null until init runs.
	 */
	private Map<Object, Address> _addressCache=null;
	/**
	 * Lookup attribute whose path passes through Supplier, found lazily and kept for later rows;
	 * it also labels the missing-supplier error.
	 */
	private Attribute _supplierLookupAttribute=null;
	/**
	 * Shared by all instances: -1 means no address upload is running, and upload raises it to 0
	 * while one is.
	 */
	private static int _addressBatchJobCount=-1;
	/**
	 * Per-upload tracking flags, read from the upload definition in initAddressUpload.
	 */
	private boolean _enableFieldTracking = true;
	private boolean _enableFieldDetailTracking = false;
	
	
	/**
	 * Sets up per-upload state; a positive batch size turns on batched updates, and each call
	 * replaces the address cache with an empty map. upload calls it with 100.
	 */
	protected void init(DataSource ds, int batchSize) {

		if (_addressTypesRefMap == null) {
			_addressTypesRefMap = Reference.getReferenceMap("address_type");
		}

		if (ds != null) {
			_dataSourceId = ds.getId();
		}
		
		if (batchSize > 0) {
			setSupportBatchUpdates(true);
			setBatchSize(batchSize);
		}
		
		_addressCache=new HashMap<Object, Address>();

	}
	
	
	public Message getName() {
		return MessageVSM.SUPPLIER_ADDRESS_BATCH_PROCESSOR;
	}
	
	public BatchUploadDefinitionForm createUploadDefinitionForm() {
		return new AddressBatchUploadDefinitionForm();
	}
	
	@Override
	public void upload(BatchUpload batchUpload) throws UploadException {
		// The class lock spans the checks and the increment of the shared counter, so only one
		// upload can pass at a time.
		synchronized (AddressBatchProcessor.class) {
			// Any value from 0 up means another address upload holds the slot, so a second
			// concurrent call fails here instead of waiting.
			if(_addressBatchJobCount  >= 0){
                 throw new UploadException(MessageVSM.BATCHUPLOAD_JOB_SUBMIT_ERROR);
			}
			// The upload is also refused while a data source rules job is running.
			if (BatchJobUtil.isDataSourceRulesJobRunning()) {
				throw new UploadException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);
			}
			_addressBatchJobCount++;
		}
		
		try
		{
			// The increment above is followed directly by this try so the finally block always
			// balances it, even when the upload itself fails.
			DataSource ds = (DataSource) batchUpload.getUploadDefinition().getDataSource();
			validateDataSource(ds);
			init(ds, 100);
			// The thread-local cache enabled here is cleared in finally on both success and
			// failure.
			PersistenceService.enableThreadLocalCache();
			BatchUploadDefinition uploadDefinition = (BatchUploadDefinition)batchUpload.getUploadDefinition();
			initAddressUpload(uploadDefinition);
			// The base upload reads the rows and calls the hooks below for each one.
			super.upload(batchUpload);
		}
		finally
		{
			PersistenceService.clearThreadLocalCache();
			if(_addressCache!=null){
				_addressCache.clear();
			}
			synchronized (AddressBatchProcessor.class) {
				_addressBatchJobCount--;
			}
		}
	}
	/**
	 * Absent flags default to detail tracking off and field tracking on; only field tracking is
	 * passed to the base processor, while the detail flag is read back through
	 * isFieldDetailTrackingEnabled.
	 */
	protected void initAddressUpload(BatchUploadDefinition uploadDefinition){
		if (uploadDefinition.isEnableFieldDetailTracking() != null){
	         _enableFieldDetailTracking = uploadDefinition.isEnableFieldDetailTracking();
	    }
		else{
			  _enableFieldDetailTracking = false;
		}
		if (uploadDefinition.isEnableFieldTracking() != null) {
			_enableFieldTracking = uploadDefinition.isEnableFieldTracking();
			
		} else {
			_enableFieldTracking = true;
		}
		
		setEnableFieldTracking(_enableFieldTracking);
		
	}
	protected boolean isFieldDetailTrackingEnabled(){
		return _enableFieldDetailTracking;
	}

	protected void validateDataSource(DataSource ds) throws UploadException {
		if (ds == null) {
			throw new UploadException(MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_BATCHUPALOD_DATA_PROCESSING.args(Address.DEFINITION.getName()));
		}
	}
	
	/**
	 * Supplier company name and data source app id are marked as lookup columns, state is given by
	 * short name and country by country code; getValuesByAttributeName later turns those into
	 * State and Country objects.
	 */
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
		addColumn(columns, Supplier.COMPANY_NAME.getFormLabel().getTranslatedText(), Address.supplier().companyName(),  "lookup");
		addColumn(columns, Address.TYPE.getFormLabel().getTranslatedText(), Address.TYPE);
		addColumn(columns, Address.STREET1.getFormLabel().getTranslatedText(), Address.STREET1);
		addColumn(columns, Address.STREET2.getFormLabel().getTranslatedText(), Address.STREET2);
		addColumn(columns, Address.CITY.getFormLabel().getTranslatedText(), Address.CITY);
		addColumn(columns, Address.STATE.getFormLabel().getTranslatedText(), Address.state().shortName());
		addColumn(columns, Address.country().countryCode().getFormLabel().getTranslatedText(), Address.country().countryCode());
		addColumn(columns, Address.POSTAL_CODE.getFormLabel().getTranslatedText(), Address.POSTAL_CODE);
		addColumn(columns, Address.DATA_SOURCE_APP_ID.getFormLabel().getTranslatedText(), Address.DATA_SOURCE_APP_ID, "lookup");
		return columns;
	}
	
	
	/**
	 * Rewrites the base update values so the address gets objects rather than codes. Example: a
	 * row with a country code and a state short name loses both string entries and gains the
	 * Country, its region, and the State found for that country and name.
	 */
	@Override
	protected void getValuesByAttributeName() throws RMException {
		super.getValuesByAttributeName();
		
		HashMap<String, Object> updateValues = getUpdateValuesByAttributeName();
		Country country = null;
		String countryValue = (String)updateValues.get(Address.country().countryCode().getFullName());
		if (countryValue != null) {
			country = Country.getCountry(countryValue);
			// The code entry is swapped for the Country even when the lookup fails, so an unknown
			// code sets the country to null; the region is set only for a found country.
			updateValues.remove(Address.country().countryCode().getFullName());
			updateValues.put(Address.country().getFullName(), country);
			if(country!=null) {
				updateValues.put(Address.region().getFullName(), country.getRegion());
			}
		}

		String stateName=null;
		// Presence is checked before the entries are removed below, since afterwards no state key
		// would remain to test.
		boolean stateGiven = updateValues.containsKey(Address.state().name().getFullName())
				|| updateValues.containsKey(Address.state().shortName().getFullName());
		// A full state name takes precedence over a short name when both are given.
		stateName = (String)updateValues.get(Address.state().name().getFullName());
		if (stateName == null) {
			stateName =  (String)updateValues.get(Address.state().shortName().getFullName());
			if (stateName!=null) {
				updateValues.remove(Address.state().shortName().getFullName());
			}
		} else {
			updateValues.remove(Address.state().name().getFullName());
		}
		// The state is written only when a state column is given, so an unmatched or empty state
		// clears any existing state on the address.
		if (stateGiven) {
		State state =State.getState(country,stateName);
		if(state != null){
			 updateValues.put(Address.state().getFullName(),state);
		}else{
			updateValues.put(Address.state().getFullName(),null);
		}
		}
		
	}
	
	/**
	 * Adds the data source id to the lookup values when a supplier lookup attribute is present.
	 */
	@Override
	protected HashMap<String, Object> getLookupValuesByAttributeName() {
		HashMap<String, Object> lookupValues = super.getLookupValuesByAttributeName();
		String supplierObjectName=Supplier.DEFINITION.getName().getUnTranslatedText().toLowerCase();
		
		// The search runs only while no match has been kept; within one search the break leaves
		// just the inner loop, so the last matching path in the list is the one stored.
		if(_supplierLookupAttribute==null){
			List<Attribute>lookupAttributes=super.getLookupAttributes();		
			for (Attribute att : lookupAttributes) {
				if(!(att instanceof AttributePath)){
					continue;
				}
				for(Attribute subAttribute : ((AttributePath)att).getAttributes()){
				if (ObjectUtil.equals(subAttribute.getType(), Supplier.DEFINITION)) {
					_supplierLookupAttribute=att;
					break;
				  }
			 }
		    }
		}
		// The data source id is added only when the supplier lookup value is present, under a key
		// made of the lower-cased supplier object name and the data source attribute name.
		if(lookupValues!=null && lookupValues.get(_supplierLookupAttribute)!=null){
			lookupValues.put(supplierObjectName+"."+Supplier.DATA_SOURCE.getName(), _dataSourceId);
		}
		return lookupValues;
	}
	
	/**
	 * Collects every error before throwing, so one row can report both a missing or unknown type
	 * and a missing supplier.
	 */
	@Override
	protected void validateObject(Persistent object) throws ValidationException {
		Address address = (Address) object;
		String type = address.getType();
		
		ArrayList<Message> errors = new ArrayList<Message>();
		Reference reference = (type == null) ? null : _addressTypesRefMap.get(type);
		if(reference == null) { 
			errors.add(MessageVSM.INVALID_ADDRESS_TYPE.args(type));
		}
		if(address.getSupplier() ==null) {
			// The message names the supplier lookup column when one was found, otherwise the
			// address's supplier attribute.
			if(_supplierLookupAttribute!=null){
				errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(_supplierLookupAttribute.getFormLabel(), address.getSupplier()));
			}else{
				errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Address.SUPPLIER.getFormLabel(), address.getSupplier()));	
			}
		}
		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
		
	}
	
	/**
	 * For a supplier entity, an address that already has a supplier must resolve to that same
	 * supplier, or the row fails with an error naming the supplier, address and type; an address
	 * without a supplier takes whatever the base method resolved.
	 */
	@Override
	 protected Object processRelatedEntity(Attribute attribute,HashMap<String, Object> attributesOfEntity,BusinessObjectDefinition<?> entityDefinition, Persistent object, HashMap<String, Object> updateValuesByAttributeName, boolean createEntity) throws RMException {
		
		Object obj =super.processRelatedEntity(attribute, attributesOfEntity, entityDefinition, object, updateValuesByAttributeName, createEntity);
	     if(Supplier.DEFINITION.equals(entityDefinition) && ((Address)object).getSupplier()!=null && !ObjectUtil.equals(((Address)object).getSupplier(),obj)){
	    	    throw new ValidationException(MessageVSM.ADDRESSES_CAN_NOT_MOVE_TO_DIFFERENT_SUPPLIER.args(((Address)object).getSupplier().toDisplay(),((Address)object).toDisplay(),((Address)object).getType())); 
	     }
	     return obj;
	}
	

	/**
	 * Looks up suppliers of the current data source, including logically deleted ones in record state 0 or 2.
	 */
	@Override
	protected ObjectList<? extends Persistent> findEntity(Attribute attribute,HashMap<String, Object> attributesOfEntity,BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {
		// Supplier lookups are built here; other entity types fall through to the base method.
		if(Supplier.DEFINITION.equals(entityDefinition)) {
			ObjectQuery<? extends Persistent> query = entityDefinition.select();
			for (String attributeOfEntity : attributesOfEntity.keySet()) {
				Object value = attributesOfEntity.get(attributeOfEntity);
				// msg collects "label = value" pairs separated by commas for the row's error text.
				if (msg.length() != 0) {
					msg.append(", ");
				}
				msg.append(entityDefinition.getAttribute(attributeOfEntity).getFormLabel() + " = " + value);
				// A null value matches suppliers where that attribute is null; a non-null value
				// matches case-insensitively and adds the record-state filter.
				if (value == null) {
					query = query.where(entityDefinition.getAttribute(attributeOfEntity).isNull());
					continue;
					} else {
						query = query.where(entityDefinition.getAttribute(attributeOfEntity).isEqualToIgnoreCase(value));
						//include logically deleted suppliers, restricted to record state 0 or 2
		           		query.setShowLogicalDeletes(true);
			            query= query.and((Supplier.RECORD_STATE.isEqualTo(0)).or(Supplier.RECORD_STATE.isEqualTo(2)));	
					 }
			        }
				    // Every supplier match is limited to the upload's data source.
				    query=query.and(Supplier.dataSource().id().isEqualTo(_dataSourceId));
			        return query.execute();
			 }
		return super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
	}

	
	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return Address.DEFINITION;
	}
	
	/**
	 * Caches the written address under the current row's lookup values, so a later row in the same
	 * batch with the same values gets this object from findObject before it is committed.
	 */
	@Override
	protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException {
		String key=super.doCreateOrUpdate(object,isCreateOrUpdate);
		_addressCache.put(getLookupValuesByAttributeName(), (Address)object);
		return key;
	}
	
	/**
	 * Cached addresses from the current batch win; otherwise the query is narrowed to addresses
	 * whose supplier belongs to the upload's data source.
	 */
	@Override
	protected Persistent findObject(ObjectQuery<Persistent> objectQuery) throws RMException {
		HashMap<String, Object> lookupValuesByAttributeName = getLookupValuesByAttributeName();
		if(_addressCache.get(lookupValuesByAttributeName)!=null){
		  return  _addressCache.get(lookupValuesByAttributeName);
		}
		objectQuery=objectQuery.and(Address.supplier().dataSource().isEqualTo(_dataSourceId));
		return  super.findObject(objectQuery);
	}
	
	
	/**
	 * Before the batch commit, each cached address that is its supplier's legal or PO box address,
	 * for a supplier whose getVsmId is set, triggers reprocessing of that supplier; the cache is
	 * then emptied so the next batch looks addresses up again.
	 */
	protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException {
		for (Address address : _addressCache.values()) {
			  Supplier supplier=address.getSupplier();
			  if(supplier.getVsmId()!=null && (ObjectUtil.equals(address, supplier.getLegalAddress()) || ObjectUtil.equals(address, supplier.getPoboxAddress()))) {
			    DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);
			  }
		}
		PersistenceService.batchCommit();
		_addressCache.clear();		
	}
	
	/**
	 * Empties the cache on a row rollback, so later rows do not reuse cached addresses.
	 */
	@Override
	protected void onUploadRowRollback() {
		super.onUploadRowRollback();
		_addressCache.clear();
	}
	
}
