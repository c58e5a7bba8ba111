/*
 * Synchronizes a supplier's stored phone numbers with a list of web-service phone objects, driving
 * a batch phone number processor one row per number. The inner processor clears the primary phone
 * and fax links and removes stored numbers that no incoming entry matches by internal id or data
 * source app id. It then builds an attribute map for each incoming number and uploads it. During
 * each upload, populateObject uses the incoming number held in a field to re-link primary "main"
 * and "fax" numbers. A null list clears all numbers unless null fields are ignored.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.supplier;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_1_0.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.PhoneNumber;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.phonenumber.batch.PhoneNumberBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the supplier, data source and null-handling flag read by the inner processor; the column
 * map persists across every inner processor this instance creates.
 */
public class PhoneNumberProcessor extends WebServiceProcessor {
	
	private Supplier _supplier;
	private DataSource _dataSource;
	/**
	 * When true, null values are omitted from attribute maps and a null list leaves the supplier's
	 * numbers unchanged.
	 */
	private boolean _ignoreNullFields ;
	private Map<Attribute, BatchUploadColumnDefinition> _availableColumns;

	public PhoneNumberProcessor(Supplier supplier, DataSource dataSource,
			boolean ignoreNullFields) {
		super(SupplierPhoneNumber.DEFINITION);

		_dataSource = dataSource;
		_ignoreNullFields = ignoreNullFields;
		_supplier = supplier;
	}

	protected class PhoneNumberServiceProcessor extends PhoneNumberBatchProcessor {
		
		private List<PhoneNumber> _phoneNumbers;
		private PhoneNumber _currentPhoneNumber;
		
		public PhoneNumberServiceProcessor(List<PhoneNumber> phoneNumbers) {
			_phoneNumbers = phoneNumbers;
		}
		
		public Map<Attribute, BatchUploadColumnDefinition> getAvaiableColumns() {
			if (_availableColumns == null) {
				_availableColumns = new HashMap<Attribute, BatchUploadColumnDefinition>();
			}
			return _availableColumns;
		}

		/**
		 * The three columns are built only while the shared map is null; the first addAvailble
		 * call creates it, so later calls return the existing map.
		 */
		protected Map<Attribute, BatchUploadColumnDefinition> getWebServiceColumns() {
			if (_availableColumns == null) {
				List<BatchUploadColumnDefinition> columnsDefinition = new ArrayList<BatchUploadColumnDefinition>();

				addAvailble(columnsDefinition, SupplierPhoneNumber.SUPPLIER.getFullName(),
						SupplierPhoneNumber.SUPPLIER);
				addAvailble(columnsDefinition, "Type", SupplierPhoneNumber.TYPE);
				addAvailble(columnsDefinition, "Number", SupplierPhoneNumber.NUMBER);

			}

			return _availableColumns;
		}
		
		/**
		 * Registers the list's last entry, the one the preceding addColumn call is relied on to
		 * append.
		 */
		protected void addAvailble(List<BatchUploadColumnDefinition> columns,
				String label, Attribute attribute) {

			addColumn(columns, label, attribute);
			getAvaiableColumns().put(attribute,
					columns.get(columns.size() - 1));
		}
		
		/**
		 * Adds a "lookup" column only when the value is non-null; otherwise does nothing.
		 */
		protected void addAvailble(List<BatchUploadColumnDefinition> columns,
				String label, Attribute attribute, String value) {
			if (value != null) {

				addColumn(columns, label, attribute,
						"lookup");
				getAvaiableColumns().put(attribute,
						columns.get(columns.size() - 1));
			}
		}
		
		/**
		 * A null value is stored explicitly unless nulls are ignored, in which case the key is
		 * left out.
		 */
		private void addAttributeValues(Map<Attribute, Object> attributeValues,
				Attribute attribute, Object value, boolean ignoreNullFields) {

			if (!ignoreNullFields || value != null) {
				attributeValues.put(attribute, value);
			}

		}

		protected void update() throws RMException {

			Map<Attribute, BatchUploadColumnDefinition> columnDefinitions = this
					.getWebServiceColumns();

			validateDataSource(_dataSource);

			_bod = (BusinessObjectDefinition<?>) MetadataManager.getInstance()
					.getType(SupplierPhoneNumber.DEFINITION.getClassName());

			if (_phoneNumbers == null) {
				if (!_ignoreNullFields) {
					_supplier.removeAllPhoneNumbers();
					_supplier.setPrimaryPhoneNumber(null);
					_supplier.setPrimaryFaxNumber(null);
				}
			} else {
				// Cleared first so only primary numbers uploaded below restore them through
				// populateObject.
				_supplier.setPrimaryPhoneNumber(null);
				_supplier.setPrimaryFaxNumber(null);
				// Collected before removal so the supplier's collection is not modified during
				// iteration.
				List<SupplierPhoneNumber> phone2Remove = new ArrayList<SupplierPhoneNumber>();
				for (SupplierPhoneNumber phoneNumber : _supplier
						.getPhoneNumbers()) {
					if (this.getPojo(phoneNumber) == null) {
						phone2Remove.add(phoneNumber);
					}
				}

				for (SupplierPhoneNumber phoneNumber : phone2Remove) {
					_supplier.removePhoneNumber(phoneNumber);
				}

				for (PhoneNumber phone : _phoneNumbers) {
					// Set before the upload because populateObject reads it.
					_currentPhoneNumber= phone;
					Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();

					// An internal id makes ID the lookup column; without one, the data source app
					// id is the lookup. Each entry stays in the shared map for later rows.
					if (phone.getInternalId() != null) {
						addAttributeValues(attributeValues,
								SupplierPhoneNumber.ID, phone.getInternalId(),
								_ignoreNullFields);
						addAvailble(new ArrayList<BatchUploadColumnDefinition>(), SupplierPhoneNumber.ID.getFullName(), SupplierPhoneNumber.ID, "lookup");
						addAvailble(new ArrayList<BatchUploadColumnDefinition>(),SupplierPhoneNumber.DATA_SOURCE_APP_ID.getFullName(), SupplierPhoneNumber.DATA_SOURCE_APP_ID);
					} else {
						addAvailble(new ArrayList<BatchUploadColumnDefinition>(),SupplierPhoneNumber.DATA_SOURCE_APP_ID.getFullName(), SupplierPhoneNumber.DATA_SOURCE_APP_ID, "lookup");
					}
					addAttributeValues(attributeValues,
							SupplierPhoneNumber.SUPPLIER, _supplier,
							_ignoreNullFields);
					addAttributeValues(attributeValues,
							SupplierPhoneNumber.TYPE,
							getType(phone),
							_ignoreNullFields);
					
					addAttributeValues(attributeValues,
							SupplierPhoneNumber.NUMBER, phone.getNumber(),
							_ignoreNullFields);
					addAttributeValues(attributeValues,
							SupplierPhoneNumber.DATA_SOURCE_APP_ID,
							phone.getDataSourceAppId(), _ignoreNullFields);
					
					try {
						ServiceUploadRow uploadRow = createServiceUpLoadRow(attributeValues,
								columnDefinitions, this.getColumnsByLabelOrIndex(), _dataSource);
						
						validateDataSource( _dataSource);
						
						init(_dataSource, 1);
						uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
						initPhoneNumberUpload(uploadRow.getBatchUploadDefinition());
						uploadRow(uploadRow);
					} catch (UploadRowErrorException ure) {
						// Either upload exception is turned into an RMException with the same
						// reason and cause, ending the loop at that row.
						throw new RMException(ure.getReason(),ure.getCause());
					} catch (UploadRowSkippedException uls) {
						throw new RMException(uls.getReason(),uls.getCause());
					}

				}
			}

		}
		
		/**
		 * A primary incoming number whose stored type is exactly "main" or "fax" becomes the
		 * supplier's primary phone or fax number.
		 */
		@Override
		protected void populateObject(Persistent object,
				HashMap<String, Object> updateValuesByAttributeName)
				throws RMException {
			super.populateObject(object, updateValuesByAttributeName);
			SupplierPhoneNumber phone = (SupplierPhoneNumber) object;
			if(_currentPhoneNumber.isPrimary() && "main".equals(phone.getType())){
				_supplier.setPrimaryPhoneNumber(phone);
			}else if(_currentPhoneNumber.isPrimary() && "fax".equals(phone.getType())){
				_supplier.setPrimaryFaxNumber(phone);
			}
			
		}
		
		/**
		 * Primary numbers have their type normalized to lower case, so "FAX" becomes "fax" and
		 * passes populateObject's exact check; a non-primary "Fax" stays as given.
		 */
		private String getType(PhoneNumber phone){
			if( phone.isPrimary() && "fax".equalsIgnoreCase(phone.getType())){
				return "fax";
			}else if( phone.isPrimary() && "main".equalsIgnoreCase(phone.getType())){
				return "main";
			}else{
				return phone.getType();
			}
		}
		
		private PhoneNumber getPojo(SupplierPhoneNumber mdm){
			for( PhoneNumber pojo: _phoneNumbers){
				if(phoneEqual(mdm, pojo)){
					return pojo;
				}
			}
			return null;
		}
		
		/**
		 * The internal id wins when present; otherwise equal non-null data source app ids match,
		 * and a null app id matches nothing.
		 */
		private boolean phoneEqual(SupplierPhoneNumber mdm,
				PhoneNumber pojo) {

			return pojo.getInternalId() != null ? pojo.getInternalId().equals(
					mdm.getId()) : pojo.getDataSourceAppId() != null
					&& pojo.getDataSourceAppId().equals(
							mdm.getDataSourceAppId());

		}
		
		/**
		 * Supplier lookups during the upload return the held supplier directly.
		 */
		@Override
		protected ObjectList<? extends Persistent> findEntity(
				HashMap<String, Object> attributesOfEntity,
				BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {

			if (Supplier.DEFINITION.equals(entityDefinition)
					&& _supplier != null) {
				List<Supplier> parentList = new ArrayList<Supplier>();
				parentList.add(_supplier);
				return new DefaultObjectList(parentList);
			}
			return super.findEntity(attributesOfEntity, entityDefinition, msg);
		}
		
	}

	public void update(
			List<PhoneNumber> phoneNumbers)
			throws RMException {

		new PhoneNumberServiceProcessor(phoneNumbers).update();
	}

	@Override
	protected <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor() {
		return null;
	}


}
