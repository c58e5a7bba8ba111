/*
 * Synchronizes a supplier's stored addresses with a list of web-service address objects by running
 * a batch address processor one row at a time. The public update wraps the list in an inner
 * processor. That processor clears the legal and PO box links, drops stored addresses that no
 * incoming address matches, then turns each incoming address into an attribute map and uploads it
 * as a single-row batch. While a row is uploaded, populateObject reads the incoming address kept
 * in a field to re-link primary addresses on the supplier. A null list removes every address
 * unless null fields are ignored.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.supplier;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_1_0.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.StreetAddress;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.address.batch.AddressBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the supplier, data source and null-handling flag that the inner processor reads; the
 * column map also lives here, so it persists across every inner processor this instance creates.
 */
public class AddressProcessor extends WebServiceProcessor {

	private Supplier _supplier;
	private DataSource _dataSource;
	/**
	 * When true, null incoming values are left out of attribute maps, and a null list leaves the
	 * supplier's addresses untouched.
	 */
	private boolean _ignoreNullFields ;
	/**
	 * Keyed by attribute, so registering the same attribute again replaces its column definition.
	 */
	private Map<Attribute, BatchUploadColumnDefinition> _availableColumns;

	public AddressProcessor(Supplier supplier, DataSource dataSource,
			boolean ignoreNullFields) {
		super(Address.DEFINITION);

		_dataSource = dataSource;
		_ignoreNullFields = ignoreNullFields;
		_supplier = supplier;
	}

	protected class AddressServiceProcessor extends AddressBatchProcessor {

		private List<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address> _addresses;
		private com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address _currentAddresses;
		

		public AddressServiceProcessor(
				List<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address> addresses) {
			_addresses = addresses;
		}
		
		/**
		 * Only creates an empty map on first use; it does not add any columns.
		 */
		public Map<Attribute, BatchUploadColumnDefinition> getAvaiableColumns() {
			if (_availableColumns == null) {
				_availableColumns = new HashMap<Attribute, BatchUploadColumnDefinition>();
			}
			return _availableColumns;
		}

		/**
		 * Columns are built only while the shared map is still null; the first addAvailble call
		 * creates the map through getAvaiableColumns, so later calls return the same map
		 * unchanged.
		 */
		protected Map<Attribute, BatchUploadColumnDefinition> getWebServiceColumns() {
			if (_availableColumns == null) {
				List<BatchUploadColumnDefinition> columnsDefinition = new ArrayList<BatchUploadColumnDefinition>();

				addAvailble(columnsDefinition, Address.SUPPLIER.getFullName(),
						Address.SUPPLIER);
				addAvailble(columnsDefinition, "Type", Address.TYPE);
				addAvailble(columnsDefinition, "Street 1", Address.STREET1);
				addAvailble(columnsDefinition, "Street 2", Address.STREET2);
				addAvailble(columnsDefinition, "City", Address.CITY);
				addAvailble(columnsDefinition, "State", Address.state()
						.shortName());
				// Both "State" entries are kept because the map is keyed by attribute: one for the
				// state's short name and one for the state reference itself.
				addAvailble(columnsDefinition, "State", Address.STATE);
				addAvailble(columnsDefinition, "Country Code", Address
						.country().countryCode());
				addAvailble(columnsDefinition, "Postal Code",
						Address.POSTAL_CODE);
			}

			return _availableColumns;
		}
		
		/**
		 * Registers the last entry of the list, which the preceding addColumn call is relied on to
		 * append.
		 */
		protected void addAvailble(List<BatchUploadColumnDefinition> columns,
				String label, Attribute attribute) {

			addColumn(columns, label, attribute);
			getAvaiableColumns().put(attribute,
					columns.get(columns.size() - 1));
		}
		
		/**
		 * The value only decides whether to register the attribute; when it is null, nothing is
		 * added, and a non-null value adds the column with the "lookup" marker.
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
		 * With ignoreNullFields true and city null, CITY gets no key; with it false, CITY is
		 * mapped to null explicitly.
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
					.getType(Address.DEFINITION.getClassName());

			if (_addresses == null) {
				if (!_ignoreNullFields) {
					_supplier.removeAllAddresses();
					_supplier.setLegalAddress(null);
					_supplier.setPoboxAddress(null);
				}
			} else {
				// Both links are cleared first so that only primary addresses uploaded below set
				// them again, through populateObject.
				_supplier.setLegalAddress(null);
				_supplier.setPoboxAddress(null);
				// Unmatched addresses are collected first and removed afterwards, so the
				// supplier's collection is not changed while it is being iterated.
				List<Address> address2Remove = new ArrayList<Address>();
				for (Address address : _supplier.getAddresses()) {
					if (this.getPojo(address) == null) {
						address2Remove.add(address);
					}
				}

				for (Address address : address2Remove) {
					_supplier.removeAddresse(address);
				}

				for (com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address address : _addresses) {
					// Must be set before uploadRow, because populateObject reads it to decide the
					// legal or PO box link.
					_currentAddresses = address;
					Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();

					// With an internal id, ID becomes the lookup column; otherwise the data source
					// app id is the lookup. The throwaway lists matter only for the map entry they
					// leave, and that entry stays for later rows.
					if (address.getInternalId() != null) {
						addAttributeValues(attributeValues, Address.ID,
								address.getInternalId(), _ignoreNullFields);
						addAvailble(new ArrayList<BatchUploadColumnDefinition>(), Address.ID.getFullName(), Address.ID, "lookup");
						addAvailble(new ArrayList<BatchUploadColumnDefinition>(),Address.DATA_SOURCE_APP_ID.getFullName(), Address.DATA_SOURCE_APP_ID);
					} else {
						addAvailble(new ArrayList<BatchUploadColumnDefinition>(),Address.DATA_SOURCE_APP_ID.getFullName(), Address.DATA_SOURCE_APP_ID, "lookup");
					}
					addAttributeValues(attributeValues, Address.SUPPLIER,
							_supplier, _ignoreNullFields);
					addAttributeValues(attributeValues,
							Address.DATA_SOURCE_APP_ID,
							address.getDataSourceAppId(), _ignoreNullFields);

					addAttributeValues(attributeValues, Address.POSTAL_CODE,
							address.getPostalCode(), _ignoreNullFields);

					addAttributeValues(attributeValues, Address.CITY,
							address.getCity(), _ignoreNullFields);

					addAttributeValues(attributeValues, Address.TYPE,
							getType(address), _ignoreNullFields);

					if (address instanceof StreetAddress) {

						addAttributeValues(attributeValues, Address.country()
								.countryCode(),
								((StreetAddress) address).getCountryCode(),
								_ignoreNullFields);
						
						// Without a state name there is no key, so the short name is added as
						// null, or skipped when nulls are ignored.
						StateKey stateKey = (((StreetAddress) address).getStateName() == null) ? null :
							new StateKey(
								((StreetAddress) address).getStateName(),
								((StreetAddress) address).getCountryCode());

						try {
							addAttributeValues(
									attributeValues,
									Address.state().shortName(),
									stateKey == null ? null : ((State) stateKey
											.resolve()).getShortName(),
									_ignoreNullFields);
						} catch (RMException rme) {
							// A failed state resolution is rethrown with the address type, state
							// type, key identifier ("null" when absent) and attribute name.
							throw new RMException(
									MessageWS.RESOLVE_ATTRIBUTE_ERROR
											.args(
													Address.DEFINITION.getSimpleName(),
													Address.state().getType()
															.getSimpleName(),
													stateKey == null ? "null"
															: stateKey
																	.getKeyIdentifier(),
													Address.state().getName(),
													rme));
						}

						addAttributeValues(attributeValues, Address.STREET1,
								((StreetAddress) address).getStreet1(),
								_ignoreNullFields);

						addAttributeValues(attributeValues, Address.STREET2,
								((StreetAddress) address).getStreet2(),
								_ignoreNullFields);
					} else if (address instanceof POBoxAddress) {
						// A PO box has no street, so its box number is stored in STREET1.
						addAttributeValues(attributeValues, Address.STREET1,
								((POBoxAddress) address).getPoBoxNumber(),
								_ignoreNullFields);
					}

					
					try {
						ServiceUploadRow uploadRow = createServiceUpLoadRow(attributeValues,
								columnDefinitions, this.getColumnsByLabelOrIndex(), _dataSource);

						validateDataSource(_dataSource);

						// Runs for every row, after the row is created and before the tracking
						// flag and address upload are set up.
						init(_dataSource, 1);

						uploadRow
								.getBatchUploadDefinition()
								.setEnableFieldDetailTracking(
										GatewayProperties
												.isSupplierFieldTrackingEnabledForWebservices());
						
						initAddressUpload(uploadRow.getBatchUploadDefinition());
						uploadRow(uploadRow);
					} catch (UploadRowErrorException ure) {
						// Both upload exceptions become an RMException with the same reason and
						// cause, so one failing row stops the rows after it.
						throw new RMException(ure.getReason(), ure.getCause());
					} catch (UploadRowSkippedException uls) {
						throw new RMException(uls.getReason(), uls.getCause());
					}

				}
			}

		}

		/**
		 * After the base class fills the object, a primary incoming address of type "legal" or
		 * "pobox" becomes the supplier's legal or PO box address.
		 */
		@Override
		protected void populateObject(Persistent object,
				HashMap<String, Object> updateValuesByAttributeName)
				throws RMException {
			super.populateObject(object, updateValuesByAttributeName);
			Address address = (Address) object;
			if(_currentAddresses.isPrimary() && "legal".equals(address.getType())){
				_supplier.setLegalAddress(address);
			}else if(_currentAddresses.isPrimary() && "pobox".equals(address.getType())){
				_supplier.setPoboxAddress(address);
			}
			
		}
		
		private com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address getPojo(Address address){
			for( com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address newAddress: _addresses){
				if(addressEqual(address, newAddress)){
					return newAddress;
				}
			}
			return null;
		}
		
		/**
		 * A PO box always yields "pobox"; a primary street address yields "legal"; any other
		 * street address keeps its own type.
		 */
		private String getType(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address address) {

			if (address instanceof POBoxAddress) {
				return "pobox";
			} else {
				if (address.isPrimary() && address instanceof StreetAddress) {
					return "legal";
				} else {
					return ((StreetAddress) address).getType();
				}
			}

		}
		
		/**
		 * The internal id takes precedence: if it is set, only an equal id matches. Otherwise the
		 * data source app ids are compared, and a null app id never matches.
		 */
		private boolean addressEqual(Address mdm,
				com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address pojo) {

			return pojo.getInternalId() != null ? pojo.getInternalId().equals(
					mdm.getId()) : pojo.getDataSourceAppId() != null
					&& pojo.getDataSourceAppId().equals(
							mdm.getDataSourceAppId());

		}
		
		/**
		 * Supplier lookups made during the upload resolve to the held supplier rather than
		 * searching storage.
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
			List<com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address> addresses)
			throws RMException {

		new AddressServiceProcessor(addresses).update();
	}

	/**
	 * This processor defines no form processor.
	 */
	@Override
	protected <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor() {
		return null;
	}

}
