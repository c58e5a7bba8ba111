/*
 * Brings a supplier's address collection in line with a list of web-service address POJOs. update
 * builds the inner AddressBatchProcessor subclass, which first deletes the supplier's existing
 * addresses that match no POJO. It then clears the supplier's legal and PO box links and uploads
 * one batch row per POJO. Its overrides record the create-or-update result, set the supplier's
 * legal or PO box address again from primary entries, and use Persistent values such as the
 * supplier directly instead of looking them up. The outer processor holds the supplier and data
 * source that the inner class reads through AddressProcessor.this.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.supplier;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.StreetAddress;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.AddressKey;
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
import com.jalvolio.model.mdm.Country;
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

/**
 * Processor class for Address information coming to a supplier via WebService
 *
 */
public class AddressProcessor extends WebServiceProcessor {

	/* inner class
	 *
	 */
	protected class AddressServiceProcessor extends AddressBatchProcessor {

		/*
		 * Data Members
		 */

		private List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address> _addresses;
		/**
		 * The POJO of the row being uploaded, which populateObject reads to test isPrimary.
		 */
		private com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address _currentAddresses;
		/**
		 * The last value returned by isCreateOrUpdate. populateObject propagates the address only
		 * when this is 1.
		 */
		private int _isCreateOrUpdate;

		/*
		 * Constructors
		 *
		 */
		public AddressServiceProcessor(List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address> addresses){
				_addresses = addresses;
		}


		protected void update() throws RMException {

			validateDataSource(AddressProcessor.this._dataSource);
			this.setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(Address.DEFINITION.getClassName()));

			// A null list leaves the addresses untouched when null fields are ignored. Otherwise
			// it is treated as empty, so every existing address is marked for removal.
			if (_addresses == null){
				if (AddressProcessor.this.isIgnoreNullFields())
					return;
				else
					_addresses = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address>();
			}

			// Iterate over the supplier's existing addresses and store those that are
			// not in the addresses provided by the user in the address2Remove list
			//
			List<Address> address2Remove = new ArrayList<Address>();
			// An existing address is kept only if getPojo finds a POJO that matches it by internal
			// id or by data source app id.
			for (com.jalvolio.model.mdm.Address address : AddressProcessor.this._supplier.getAddresses()) {
				if (getPojo(address) == null) {
					address2Remove.add(address);
				}
			}

			/*
			 * Check that the user is allowed to remove the addresses
			 * that are not on the new list of addresses.
			 */
			AddressProcessor.this.validateUserCanChangeSupplierCollection(AddressProcessor.this._supplier.isMaster(),
					AddressProcessor.this._supplier.getLegalAddress(), AddressProcessor.this._supplier.getPoboxAddress(), address2Remove,
						AddressProcessor.this._supplier.getAddresses(), _addresses);

			// delete the addresses that are no longer provided
			DataAction action = Address.DEFINITION.createDataAction(DeleteAddressAction.class);
			// The business object key is set to each address before the delete action runs on it.
			for (Address address : address2Remove) {
				AddressProcessor.this.setBusinessObjectKey(new AddressKey(address));
				AddressProcessor.this.performAction(address, action);
			}

			// Both links are cleared so that only primary entries in this request set them again
			// in populateObject. If the request has no primary address, they stay null.
			AddressProcessor.this._supplier.setLegalAddress(null);
			AddressProcessor.this._supplier.setPoboxAddress(null);

			// Save the addresses that were passed in the WS
			for (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address address : _addresses) {
				// Each POJO starts a fresh row, and _currentAddresses is pointed at it for the
				// upload callbacks.
				AddressProcessor.this.initRow();

				_currentAddresses = address;

				// When an internal id is present, it is the attribute added with true and the data
				// source app id is a plain value. Without an internal id, the data source app id
				// takes that role.
				if (address.getInternalId() != null) {
					AddressProcessor.this.addAttributeValue(Address.ID, address.getInternalId(), true);
					AddressProcessor.this.addAttributeValue(Address.DATA_SOURCE_APP_ID, address.getDataSourceAppId(), false);
				}
				else {
					AddressProcessor.this.addAttributeValue(Address.DATA_SOURCE_APP_ID, address.getDataSourceAppId(), true);
				}

				// The supplier itself is passed as a Persistent, which getEntityMap and findEntity
				// use directly.
				AddressProcessor.this.addAttributeValue(Address.SUPPLIER, AddressProcessor.this._supplier, false);
				AddressProcessor.this.addAttributeValue(Address.POSTAL_CODE, address.getPostalCode(), false);
				AddressProcessor.this.addAttributeValue(Address.CITY, address.getCity(), false);
				AddressProcessor.this.addAttributeValue(Address.TYPE, getType(address), false);

				try {
					// The null test looks at the country code, while the value comes from
					// resolving the country key and taking its code.
					AddressProcessor.this.addAttributeValue(Address.country().countryCode(), address.getCountryCode()==null?null:((Country)address.getCountry().resolve(false)).getCountryCode(), false);
				}
				catch(RMException rme) {
					throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args( new Object[]{
							Address.DEFINITION.getSimpleName(),
							Address.country().getType().getSimpleName(),
							address.getCountryCode()==null?"null":address.getCountry().getKeyIdentifier(),
							Address.country().getFullName()
					} ), rme);
				}

				// The state is looked up by name together with the address's country code. A null
				// state name stores a null state.
				StateKey stateKey = address.getStateName()==null?null:new StateKey(address.getStateName(), address.getCountryCode());

				try {
					AddressProcessor.this.addAttributeValue(Address.state().name(), stateKey==null?null:((State)stateKey.resolve(false)).getName(), false);
				}
				catch(RMException rme) {
					throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args( new Object[]{
							Address.DEFINITION.getSimpleName(),
							Address.state().getType().getSimpleName(),
							stateKey==null?"null":stateKey.getKeyIdentifier(),
							Address.state().getName()
					} ), rme);
				}

				//street1 and street2 is set differently depending on the type of the address
				//
				if (address instanceof StreetAddress) {
					// Street addresses supply both street lines.
					AddressProcessor.this.addAttributeValue(Address.STREET1, ((StreetAddress)address).getStreet1(), false);
					AddressProcessor.this.addAttributeValue(Address.STREET2, ((StreetAddress)address).getStreet2(), false);
				}
				else if (address instanceof POBoxAddress) {
					// For a PO box, the box number goes into STREET1 and STREET2 is forced to
					// null. Other subtypes set neither line.
					AddressProcessor.this.addAttributeValue(Address.STREET1, ((POBoxAddress)address).getPoBoxNumber(), false);
					AddressProcessor.this.forceAttribute(Address.STREET2, null);
				}

				try {
					//Clear out previous address pojo's attribute values
					//
					this.getLookupAttributes().clear();
					// Lookup attributes and columns left from the previous POJO are cleared here
					// and on the line above, so earlier values do not carry into this row.
					this.getColumnsByLabelOrIndex().clear();

					// The row is built from the columns collected for this POJO, and the key
					// attributes become its lookup attributes.
					ServiceUploadRow uploadRow = AddressProcessor.this.createServiceUpLoadRow(getColumnsByLabelOrIndex(), AddressProcessor.this._dataSource);
					this.getLookupAttributes().addAll(AddressProcessor.this.getKeyAttributes());
					validateDataSource(AddressProcessor.this._dataSource);
					init(AddressProcessor.this._dataSource, 1);
					// Field detail tracking for the row follows the gateway property for supplier
					// web services.
					uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
					initAddressUpload(uploadRow.getBatchUploadDefinition());

					uploadRow(uploadRow);

				} catch (UploadRowErrorException ure) {
					// Both an error and a skip are rethrown as RMException, so one failing address
					// stops the remaining addresses from being processed.
					throw new RMException(ure.getReason(), ure.getCause());
				} catch (UploadRowSkippedException uls) {
					throw new RMException(uls.getReason(), uls.getCause());
				}
			}
		}

		@Override
		public int isCreateOrUpdate(HashMap<String, Object> lookupValuesByAttributeName) throws RMException {
			// The result is kept so that populateObject can decide whether to propagate.
			_isCreateOrUpdate = super.isCreateOrUpdate(lookupValuesByAttributeName);
			return _isCreateOrUpdate;
		}

		@Override
		protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException {
			super.populateObject(object, updateValuesByAttributeName);
			Address address = (Address)object;
			// Only a primary entry can set a supplier link. A primary street address is typed
			// "legal" by getType, so it becomes the legal address.
			if (_currentAddresses.isPrimary() && "legal".equals(address.getType())) {
				AddressProcessor.this._supplier.setLegalAddress(address);
			}
			else if (_currentAddresses.isPrimary() && "pobox".equals(address.getType())) {
				AddressProcessor.this._supplier.setPoboxAddress(address);
			}

			// Propagation happens only for a master supplier, and only when the recorded result is
			// 1.
			if (1 == _isCreateOrUpdate && AddressProcessor.this._supplier.isMaster()) {
				address.propagateToSourceSuppliers();
			}
		}

		/**
		 * The first matching POJO wins. Null means the existing address is absent from the
		 * request.
		 */
		private com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address getPojo(com.jalvolio.model.mdm.Address address) {
			for (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address newAddress : _addresses) {
				if (addressEqual(address, newAddress))
					return (newAddress);
			}

			return (null);
		}

		/**
		 * PO box entries are always "pobox" and primary street entries "legal". Any other street
		 * address keeps its own type.
		 */
		private String getType(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address address) {
			if (address instanceof POBoxAddress)
				return ("pobox");

			else if (address.isPrimary() && address instanceof StreetAddress)
				return ("legal");

			return (((StreetAddress)address).getType());
		}


		/**
		 * Method for determining if two addresses are the same.
		 *
		 * @param mdm
		 *            address
		 * @param pojo
		 *            address
		 * @return true if the addresses are the same
		 */
		private boolean addressEqual(com.jalvolio.model.mdm.Address mdm,
									 com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address pojo) {

			// The internal id takes precedence, and the data source app id is not compared when it
			// is set. A POJO with neither matches nothing.
			if (pojo.getInternalId() != null)
				return pojo.getInternalId().equals(mdm.getId());
			else if (pojo.getDataSourceAppId() != null) {
				return pojo.getDataSourceAppId().equals(mdm.getDataSourceAppId());
			}

			return (false);
		}

		@Override
		protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(
				HashMap<String, Object> updateValuesByAttributeName) {

			// Beyond the parent's entries, each attribute whose value is already a Persistent gets
			// its own map from its path to that object.
			HashMap<Attribute, HashMap<String, Object>> entityMap = super.getEntityMap(updateValuesByAttributeName);

			for (String attributePathName : updateValuesByAttributeName.keySet()) {
				Attribute attribute = _bod.getAttribute(attributePathName);
				//check if the value for the attribute is a persistent and put it in the map
				if (attribute.getType() instanceof BusinessObjectDefinition
						&& updateValuesByAttributeName.get(attributePathName) instanceof Persistent) {
					HashMap<String, Object> attributesOfEntity = new HashMap<String, Object>();
					attributesOfEntity = new HashMap<String, Object>();
					entityMap.put(attribute, attributesOfEntity);
					attributesOfEntity.put(attributePathName, updateValuesByAttributeName.get(attributePathName));
				}
			}

			return entityMap;
		}

		@Override
		protected ObjectList<? extends Persistent> findEntity(Attribute attribute,
				HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) {

			ObjectList<? extends Persistent> entityList;

			//give Persistent value of the map
			//
			if (attribute.getType() instanceof BusinessObjectDefinition
					&& attributesOfEntity.get(attribute.getName()) instanceof Persistent) {
				// A Persistent value is wrapped in a one-element list, so the entity is used as
				// given instead of searched for.
				entityList = new DefaultObjectList(Collections.singletonList(attributesOfEntity.get(attribute.getName())));
			} else {
				entityList = super.findEntity(attribute, attributesOfEntity, entityDefinition, msg);
			}

			return entityList;
		}
	}

	/*
	 * Data Members
	 */
	private Supplier _supplier;
	private DataSource _dataSource;

	/*
	 * Constructors
	 *
	 */
	public AddressProcessor(Supplier supplier, DataSource dataSource, boolean isCreate, boolean ignoreNullFields) {
		super(Address.DEFINITION);

		_dataSource = dataSource;
		_supplier = supplier;
		// The ignore-null-fields setting decides how update treats a null address list.
		setIgnoreNullFields(ignoreNullFields);
		setIsCreate(isCreate);
	}

	public void update(List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Address> addresses) throws RMException {
		// Each call uses a new inner processor bound to the supplier and data source held here.
		new AddressServiceProcessor(addresses).update();
	}

	/**
	 * Inner Class for Address to be processed by WS
	 */
	protected class AddressServiceForm extends WebServiceFormProcessor<com.jalvolio.model.mdm.Address> {

		/*
		 * Constructors
		 *
		 */
		protected AddressServiceForm() {
			super(Address.DEFINITION);
		}
	}

	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		// The form processor is created on first use and reused after that.
		if (_wsFromProcessor == null) {
			_wsFromProcessor = new AddressServiceForm();
		}

		return (_wsFromProcessor);
	}
}
