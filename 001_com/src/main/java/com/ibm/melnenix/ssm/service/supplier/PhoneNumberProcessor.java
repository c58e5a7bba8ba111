/*
 * Reconciles one supplier's stored phone numbers with a list received through a web service. The
 * outer processor holds the supplier, data source and flags, and update(List) runs an inner batch
 * processor over the incoming list. That processor deletes stored numbers with no incoming match,
 * clears the supplier's primary phone and fax, then uploads each incoming number as an upload row.
 * During each upload, populateObject uses the entry held in _currentPhoneNumber to reattach
 * primaries. It also uses the create-or-update result saved by isCreateOrUpdate to propagate new
 * numbers of a master supplier.
 */
package com.ibm.melnenix.ssm.service.supplier;

import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10.type.key.PhoneNumberKey;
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
import java.util.Map;

public class PhoneNumberProcessor extends WebServiceProcessor {

	
	/**
	 * Checked by validateDataSource and passed into each upload row.
	 */
	private DataSource _dataSource;
	/**
	 * Its phone collection is read to find removals, and its primary phone and fax are reset and
	 * reassigned during update.
	 */
	private Supplier _supplier;
	
	/**
	 * Constructs a new processor for the phone numbers of the given supplier.
	 * 
	 */
	public PhoneNumberProcessor(Supplier supplier, DataSource dataSource, boolean isCreate, boolean ignoreNullFields) {
		super(SupplierPhoneNumber.DEFINITION);
		_dataSource = dataSource;
		_supplier = supplier;
		
		// The inner processor's update reads this flag when the incoming list is null.
		setIgnoreNullFields(ignoreNullFields);
		setIsCreate(isCreate);
	}

	
	
	protected class PhoneNumberServiceProcessor extends PhoneNumberBatchProcessor
	{		
		private List<PhoneNumber> _phoneNumbers;
		/**
		 * Set before each uploadRow call, so populateObject can read the primary flag of the entry
		 * being written.
		 */
		private PhoneNumber _currentPhoneNumber;
		/**
		 * Written by isCreateOrUpdate and read by populateObject for the same row.
		 */
		private int _isCreateOrUpdate;
		
		public PhoneNumberServiceProcessor(List<PhoneNumber> phoneNumbers) 
		{
			_phoneNumbers = phoneNumbers;
		}
  
		
		/**
		 * For each attribute typed as a business object whose value is already a Persistent, this
		 * puts a fresh map holding that value, replacing any entry the superclass built for that
		 * attribute. For example, if SUPPLIER carries _supplier as a Persistent, findEntity can
		 * return that object instead of searching.
		 */
		protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(HashMap<String, Object> updateValuesByAttributeName ) {
			HashMap<Attribute, HashMap<String, Object>> entityMap = super.getEntityMap(updateValuesByAttributeName);
			for(String attributePathName: updateValuesByAttributeName.keySet()) {
				Attribute attribute = _bod.getAttribute(attributePathName);
				if(attribute.getType() instanceof BusinessObjectDefinition) {
					if(updateValuesByAttributeName.get(attributePathName) instanceof Persistent) {
						HashMap<String, Object> attributesOfEntity = new HashMap<String, Object>(); 
						attributesOfEntity = new HashMap<String, Object>();
						entityMap.put(attribute, attributesOfEntity);
						attributesOfEntity.put(attributePathName, updateValuesByAttributeName.get(attributePathName));
					}
				}
			}
			
			return entityMap;
		
		}
		
		
		/**
		 * A Persistent value found under the attribute's name is wrapped in a one-element list
		 * with no query; every other case goes to the superclass.
		 */
		protected ObjectList<?extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?>entityDefinition, StringBuffer msg) {
			ObjectList<?extends Persistent> entityList;			
			if(attribute.getType() instanceof BusinessObjectDefinition) {
				if(attributesOfEntity.get(attribute.getName()) instanceof Persistent) {
					entityList = new DefaultObjectList(Collections.singletonList(attributesOfEntity.get(attribute.getName())));
				} else {
					entityList = super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
				}
			}else {
				entityList = super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
			}		
			return entityList;
		}
		


		
		
		protected void update() throws RMException
		{
			validateDataSource(_dataSource);  // determine if user can create update suppliers
	  
			setBusinessObjectDefinition((BusinessObjectDefinition<?>)MetadataManager.getInstance().getType(SupplierPhoneNumber.DEFINITION.getClassName()));
  
			// If the list is null and null fields are ignored, stored numbers stay untouched.
			// Otherwise the list is treated as empty, so every stored number lands in
			// phone2Remove.
			if(_phoneNumbers == null)
			{
				if(isIgnoreNullFields()) 
				{
					return;
				}else {
					_phoneNumbers = new ArrayList<PhoneNumber>();
				}
			}
			
			//validate array
			//check to see if removing exist phoneNumbers
			List<SupplierPhoneNumber> phone2Remove = new ArrayList<SupplierPhoneNumber>();
			// A stored number is removed when no incoming entry matches it by internal ID or,
			// where none is given, by data-source app ID.
			for(SupplierPhoneNumber phoneNumber: _supplier.getPhoneNumbers())
			{
				if(getPojo(phoneNumber) == null) {
					phone2Remove.add(phoneNumber);
				}
			}
			// Runs on the removal list and the incoming list before any delete or write happens.
			validateUserCanChangeSupplierCollection(_supplier.isMaster(), _supplier.getPrimaryFaxNumber(),  _supplier.getPrimaryPhoneNumber(), phone2Remove, _supplier.getPhoneNumbers(), _phoneNumbers);
			
			
			//delete all phone number that needed to be delete
			DataAction deleteAction = SupplierPhoneNumber.DEFINITION.createDataAction(DeleteSupplierPhoneAction.class);
			for(SupplierPhoneNumber phoneNumber: phone2Remove) {
				// The key is set for each number before performAction, so the delete applies to
				// that number.
				setBusinessObjectKey ( new PhoneNumberKey(phoneNumber ));
				performAction(phoneNumber, deleteAction);
			}
			//disassociate primary phone numebr from supplier List
			_supplier.setPrimaryPhoneNumber(null);
			// Only entries flagged primary set these again in populateObject, so an incoming list
			// without a primary leaves the supplier with none.
			_supplier.setPrimaryFaxNumber(null);

			//create/update PhoneNumber
			for(PhoneNumber phone: _phoneNumbers) 
			{
				_currentPhoneNumber = phone;
				Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();  
				
				// The last argument is true for ID when it is present, or for the app ID when it
				// is absent, mirroring how phoneEqual matches.
				boolean idIsSet = phone.getInternalId() != null;
				if(idIsSet) 
				{
					addAttributeValue(attributeValues, SupplierPhoneNumber.ID, phone.getInternalId(), true);
				}
				addAttributeValue(attributeValues, SupplierPhoneNumber.DATA_SOURCE_APP_ID, phone.getDataSourceAppId(), !idIsSet);
				addAttributeValue(attributeValues, SupplierPhoneNumber.SUPPLIER, _supplier, true);
				addAttributeValue(attributeValues, SupplierPhoneNumber.TYPE, getType(phone), false);
				addAttributeValue(attributeValues, SupplierPhoneNumber.NUMBER, phone.getNumber(), false);

				try 
				{
				  // Cleared on each pass, so lookup attributes and columns from the previous
				  // number do not carry over.
				  getLookupAttributes().clear();
				  getColumnsByLabelOrIndex().clear();
				  ServiceUploadRow uploadRow = createServiceUpLoadRow(attributeValues, getColumnsByLabelOrIndex(), _dataSource);       
				  // Lookup attributes are refilled with the key attributes only after the row is
				  // built.
				  getLookupAttributes().addAll(getKeyAttributes());
				  validateDataSource(_dataSource);
				  
				  init(_dataSource, 1);
				  uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
				  initPhoneNumberUpload(uploadRow.getBatchUploadDefinition());
				  uploadRow( uploadRow );
				} 
				catch(UploadRowErrorException ure ) 
				{
				  // Either upload failure is rethrown as RMException, which ends the loop with the
				  // remaining numbers unprocessed.
				  throw new RMException(ure.getReason(), ure.getCause());
			  
				} 
				catch(UploadRowSkippedException uls) 
				{
				  throw new RMException(uls.getReason(), uls.getCause()); 
				}			

				
				
			}
			
			
		}
		@Override
		public int isCreateOrUpdate(HashMap<String, Object> lookupValuesByAttributeName) throws RMException {
			// Saved so populateObject, which runs later for the same row, can tell a creation
			// apart.
			_isCreateOrUpdate = super.isCreateOrUpdate(lookupValuesByAttributeName);

			return _isCreateOrUpdate;
		}
		
		@Override
		protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName ) throws RMException {
			super.populateObject(object, updateValuesByAttributeName);
			SupplierPhoneNumber phone = (SupplierPhoneNumber)object;
			
			//associate primary phone with _supplier object
			if(_currentPhoneNumber.isPrimary() && "fax".equals(phone.getType())) 
			{
				_supplier.setPrimaryFaxNumber(phone);
			}
			else if(_currentPhoneNumber.isPrimary()) 
			{
				_supplier.setPrimaryPhoneNumber(phone);
			}
			// 1 marks a newly created phone number
			if (1 == _isCreateOrUpdate  && _supplier.isMaster())
			{
				phone.propagateToSourceSuppliers();
			}
			
		}
		

		//private helper methods
		//primary "fax" and "main" types are normalized to lower case, other types are passed through
		private String getType(PhoneNumber phone) {
			if(phone.isPrimary() && "fax".equalsIgnoreCase(phone.getType())) 
			{
				return "fax";
			}
			else if(phone.isPrimary() && "main".equalsIgnoreCase(phone.getType())) 
			{
				return "main";
			}else {
				return phone.getType();
			}
			
			
		}
		/**
		 * Returns the first incoming entry that matches; null means the stored number is absent
		 * from the incoming list.
		 */
		private PhoneNumber getPojo(SupplierPhoneNumber mdm) {
			for(PhoneNumber pojo: _phoneNumbers) 
			{
				if (phoneEqual(mdm, pojo)) {
					return pojo;
				}
			}
			return null;
		}
		
		private boolean phoneEqual(SupplierPhoneNumber mdm, PhoneNumber pojo) {
			// When the internal ID is set, only IDs are compared, even if the app IDs differ.
			// Otherwise both app IDs must be non-null and equal, so an entry with neither value
			// matches nothing.
			return pojo.getInternalId() != null?pojo.getInternalId().equals(mdm.getId()):   ( pojo.getDataSourceAppId() != null && pojo.getDataSourceAppId().equals(mdm.getDataSourceAppId()));
		}
		
		
	}
		
	public void update(List<PhoneNumber> phoneNumbers) throws RMException
	{
		// A fresh inner processor is built for each call, so _currentPhoneNumber and
		// _isCreateOrUpdate do not carry over between calls.
		new PhoneNumberServiceProcessor(phoneNumbers).update();
	}

	protected class SupplierPhoneNumberServiceForm extends WebServiceFormProcessor<SupplierPhoneNumber> 
	{

		protected SupplierPhoneNumberServiceForm() 
	    {
	    	super(SupplierPhoneNumber.DEFINITION);
	    }
		

	}

	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() 
	{
		// Created on first use and reused on later calls.
		if(_wsFromProcessor == null)
		{
			_wsFromProcessor = new SupplierPhoneNumberServiceForm();
		}
		return _wsFromProcessor;
	}

}
