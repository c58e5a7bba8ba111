/*
 * Synchronises a supplier's stored addresses with the address list from a web-service request.
 * Addresses not matched in the list are deleted first. Each listed address is then created or
 * updated through the batch upload pipeline, and the supplier's primary legal and PO box addresses
 * are set along the way. The outer processor holds the supplier, data source and
 * create/ignore-null flags. The inner AddressServiceProcessor reads them through
 * AddressProcessor.this and overrides batch hooks: isCreateOrUpdate records each row's outcome,
 * which populateObject then reads together with the address currently being uploaded.
 */
package com.ibm.melnenix.ssm.service.supplier;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10.type.key.AddressKey;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.address.action.DeleteAddressAction;
import com.jalvolio.app.mdm.address.batch.AddressBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressProcessor extends WebServiceProcessor {
	private Supplier _supplier;
	private DataSource _dataSource;

	/**
	 * The create and ignore-null flags are handed to the base processor. They later decide, among
	 * other things, whether a null address list leaves the supplier untouched.
	 */
	public AddressProcessor(Supplier supplier, DataSource dataSource, boolean isCreate, boolean ignoreNullFields) {
		super(Address.DEFINITION);
		_dataSource = dataSource;
		_supplier = supplier;
		setIgnoreNullFields(ignoreNullFields);
		setIsCreate(isCreate);
	}
	
	/**
	 * Single-use batch processor for one request list. _currentAddresses and _isCreateOrUpdate
	 * carry per-row state from update and isCreateOrUpdate into populateObject.
	 */
	protected class AddressServiceProcessor extends AddressBatchProcessor {
		private List<com.ibm.melnenix.ssm.service.v10.type.Address> _addresses;
		private com.ibm.melnenix.ssm.service.v10.type.Address _currentAddresses;
		
		private int _isCreateOrUpdate;
		
		public AddressServiceProcessor(List<com.ibm.melnenix.ssm.service.v10.type.Address> addresses) {
			_addresses = addresses;
		}
		
		/**
		 * The order matters: removals are computed against the full requested list before any
		 * upload, and the primary references are cleared before the uploads set them again.
		 */
		protected void update() throws RMException {
			validateDataSource(AddressProcessor.this._dataSource);
			setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(Address.DEFINITION.getClassName()));
			//如果为空，如果字段是可以忽略的则直接忽略删除所有地址
			if (_addresses == null) {
				if (AddressProcessor.this.isIgnoreNullFields())
					return;
				else
					_addresses = new ArrayList<com.ibm.melnenix.ssm.service.v10.type.Address>();
			}
			//查询需要删除的地址
			List<Address> address2Remove = new ArrayList<Address>();
			// An existing address is marked for removal when no requested item matches it.
			// Matching is by internal id, or by data-source app id when the item has no id.
			for (Address address : AddressProcessor.this._supplier.getAddresses()) {
				if (getPojo(address) == null)
					address2Remove.add(address);
			}
			//验证能否删除
			AddressProcessor.this.validateUserCanChangeSupplierCollection(AddressProcessor.this._supplier.isMaster(),
					AddressProcessor.this._supplier.getLegalAddress(), AddressProcessor.this._supplier.getPoboxAddress(), address2Remove,
					AddressProcessor.this._supplier.getAddresses(), _addresses);
			//删除
			DataAction action = Address.DEFINITION
			.createDataAction(DeleteAddressAction.class);
			// The business object key is set to each address before its delete action runs, so the
			// action is tied to that address.
			for (Address address : address2Remove) {
				AddressProcessor.this.setBusinessObjectKey(new AddressKey(address));
				AddressProcessor.this.performAction(address, action);
			}
			//增加或修改
			AddressProcessor.this._supplier.setLegalAddress(null);
			AddressProcessor.this._supplier.setPoboxAddress(null);
			for (com.ibm.melnenix.ssm.service.v10.type.Address address : _addresses) {
				AddressProcessor.this.initRow();
				_currentAddresses = address;
				Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
				// Only one identifier gets the true flag: the internal id when it is given,
				// otherwise the data-source app id.
				boolean idIsSet = address.getInternalId() != null;
				if (idIsSet)
					AddressProcessor.this.addAttributeValue(attributeValues, Address.ID, address
							.getInternalId(), true);
				AddressProcessor.this.addAttributeValue(attributeValues, Address.DATA_SOURCE_APP_ID, address
						.getDataSourceAppId(), !idIsSet);

				AddressProcessor.this.addAttributeValue(attributeValues, Address.SUPPLIER, AddressProcessor.this._supplier, true);
				AddressProcessor.this.addAttributeValue(attributeValues, Address.POSTAL_CODE, address
						.getPostalCode(), false);
				AddressProcessor.this.addAttributeValue(attributeValues, Address.CITY, address
						.getCity(), false);
				AddressProcessor.this.addAttributeValue(attributeValues, Address.TYPE, getType(address),
						false);
				AddressProcessor.this.addAttributeValue(attributeValues,
						Address.country().countryCode(), address.getCountryCode(),
						false);
				// The state is looked up by name together with country code. A failed resolve is
				// rethrown with the address type, state type, key identifier and attribute name so
				// the caller can see which value failed.
				StateKey stateKey = address.getStateName() == null ? null
						: new StateKey(address.getStateName(), address
								.getCountryCode());
				try {
					AddressProcessor.this.addAttributeValue(attributeValues, Address.state()
							.shortName(),
							stateKey == null ? null : ((State) stateKey
									.resolve()).getShortName(), false);
				} catch (RMException rme) {
					throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(
							Address.DEFINITION.getSimpleName(), Address.state()
									.getType().getSimpleName(),
							stateKey == null ? "null" : stateKey
									.getKeyIdentifier(),
							Address.state().getName(), rme));
				}
				// A street address fills both street lines. A PO box stores its box number in
				// STREET1 and forces STREET2 to null. Any other address subtype sets neither.
				if (address instanceof StreetAddress) {
					AddressProcessor.this.addAttributeValue(attributeValues, Address.STREET1,
							((StreetAddress) address).getStreet1(), false);
					AddressProcessor.this.addAttributeValue(attributeValues, Address.STREET2,
							((StreetAddress) address).getStreet2(), false);
				} else if (address instanceof POBoxAddress) {
					AddressProcessor.this.addAttributeValue(attributeValues, Address.STREET1,
							((POBoxAddress) address).getPoBoxNumber(), false);
					AddressProcessor.this.forceAttribute(attributeValues, Address.STREET2, null);
				}
				try {
					// The lookup attributes and column map are cleared and rebuilt for each item,
					// so keys from the previous item are not reused.
					getLookupAttributes().clear();
					getColumnsByLabelOrIndex().clear();
					ServiceUploadRow uploadRow = AddressProcessor.this.createServiceUpLoadRow(
							attributeValues, getColumnsByLabelOrIndex(),
							AddressProcessor.this._dataSource);
					getLookupAttributes().addAll(AddressProcessor.this.getKeyAttributes());
					validateDataSource(AddressProcessor.this._dataSource);
					init(AddressProcessor.this._dataSource, 1);
					uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
					initAddressUpload(uploadRow
							.getBatchUploadDefinition());
					uploadRow(uploadRow);
				} catch (UploadRowErrorException ure) {
					throw new RMException(ure.getReason(), ure.getCause());
				} catch (UploadRowSkippedException uls) {
					throw new RMException(uls.getReason(), uls.getCause());
				}
			}
		}
		
		/**
		 * The result is kept so populateObject, which runs during the same row upload, can tell a
		 * created row from an updated one.
		 */
		public int isCreateOrUpdate(HashMap<String, Object> lookupValuesByAttributeName) throws RMException {
			_isCreateOrUpdate = super.isCreateOrUpdate(lookupValuesByAttributeName);
			return _isCreateOrUpdate;
		}
		
		protected void populateObject(final Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException {
			super.populateObject(object, updateValuesByAttributeName);
			Address address = (Address)object;
			// The type comes from getType, so a primary street address is stored as "legal" and
			// becomes the legal address. A primary PO box becomes the PO box address.
			if (_currentAddresses.isPrimary() && "legal".equals(address.getType())) {
				AddressProcessor.this._supplier.setLegalAddress(address);
			} else if (_currentAddresses.isPrimary() && "pobox".equals(address.getType())) {
				AddressProcessor.this._supplier.setPoboxAddress(address);
			}
			// 1 means the row was created rather than updated
			if (1 == _isCreateOrUpdate && AddressProcessor.this._supplier.isMaster()) {
				address.propagateToSourceSuppliers();
			}
		}
		
		
		/**
		 * Linear scan that returns the first requested address matching the stored one.
		 */
		private com.ibm.melnenix.ssm.service.v10.type.Address getPojo(Address address) {
			for (com.ibm.melnenix.ssm.service.v10.type.Address newAddress : _addresses) {
				if (addressEqual(address, newAddress))
					return newAddress;
			}
			return null;
		}

		/**
		 * A PO box is always "pobox", and a primary street address is always "legal". A
		 * non-primary street address keeps the type sent in the request.
		 */
		private String getType(
				com.ibm.melnenix.ssm.service.v10.type.Address address) {
			if (address instanceof POBoxAddress)
				return "pobox";
			else if (address.isPrimary() && address instanceof StreetAddress)
				return "legal";
			else
				return ((StreetAddress) address).getType();
		}

		/**
		 * The internal id wins whenever the request item has one. For example, an item with no id
		 * and app id "X" matches a stored address whose app id is "X". An item with neither
		 * identifier never matches.
		 */
		private boolean addressEqual(Address mdm, com.ibm.melnenix.ssm.service.v10.type.Address pojo) {
			return pojo.getInternalId() != null ? pojo.getInternalId().equals(
					mdm.getId()) : pojo.getDataSourceAppId() != null
					&& pojo.getDataSourceAppId().equals(mdm.getDataSourceAppId());
		}
		

		/**
		 * An entity-typed attribute whose value is already a Persistent, such as SUPPLIER set to
		 * the supplier object, gets its own entry holding just that object. This lets findEntity
		 * return the object directly instead of searching for it.
		 */
		@Override
		protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(
				HashMap<String, Object> updateValuesByAttributeName) {
			HashMap<Attribute, HashMap<String, Object>> entityMap = super.getEntityMap(updateValuesByAttributeName);
			for (String attributePathName : updateValuesByAttributeName.keySet()) {
				Attribute attribute = _bod.getAttribute(attributePathName);
				if (attribute.getType() instanceof BusinessObjectDefinition && updateValuesByAttributeName.get(attributePathName) instanceof Persistent) {
					HashMap<String, Object> attributesOfEntity = new HashMap<String, Object>();
					attributesOfEntity = new HashMap<String, Object>();
					entityMap.put(attribute, attributesOfEntity);
					attributesOfEntity.put(attributePathName, updateValuesByAttributeName.get(attributePathName));
				}
			}		
			return entityMap;
		}
		
		/**
		 * A Persistent already present for the attribute is wrapped as a one-element result. Any
		 * other value falls back to the usual lookup.
		 */
		@Override
		protected ObjectList<? extends Persistent> findEntity(
				Attribute attribute, HashMap<String, Object> attributesOfEntity,
				BusinessObjectDefinition<?> entityDefinition, 
				StringBuffer msg) {
			ObjectList<? extends Persistent> entityList;
			if (attribute.getType() instanceof BusinessObjectDefinition 
					&& attributesOfEntity.get(attribute.getName()) instanceof Persistent) {
				entityList = new DefaultObjectList(Collections.singletonList(attributesOfEntity.get(attribute.getName())));
			} else {
				entityList = super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
			}
			return entityList;
		}
		
	}
	
		
	/**
	 * Each call builds a fresh inner processor, so no row state carries over between calls.
	 */
	public void update(List<com.ibm.melnenix.ssm.service.v10.type.Address> addresses) throws RMException {
		new AddressServiceProcessor(addresses).update();
	}
	
	protected class AddressServiceForm extends WebServiceFormProcessor<Address> {

		protected AddressServiceForm() {
			super(Address.DEFINITION);
		}
	
	}
	
	/**
	 * Creates the form processor on first use and reuses it on later calls.
	 */
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		if (_wsFromProcessor == null)
			_wsFromProcessor = new AddressServiceForm();
		return _wsFromProcessor;
	}

}
