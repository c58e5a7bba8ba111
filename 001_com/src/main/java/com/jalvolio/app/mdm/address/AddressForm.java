/*
 * Edits a supplier's address in a form whose fields switch between a street layout and a PO box
 * layout, depending on the address type. The constructor builds the controls once. After that, the
 * type listener and setObject relabel, hide or show those same controls rather than rebuilding
 * them. Picking a country reloads the state list through doCountryChanged. commitChanges chooses
 * its path from the supplier and the address. For a new master address, it copies the address to
 * each attached supplier once the master address is committed.
 */
package com.jalvolio.app.mdm.address;

import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class AddressForm extends BaseForm {

	private SelectControl _state;
	private FormControl _country;
	private FormControl _addressType;
	private boolean isPOBoxAddress = false;
	private FormControl _street1;
	private FormControl _street2;
	private FormControl _city;
	private FormControl _postalCode;
	/**
	 * These are the default labels, read when the controls are built, so that leaving the PO box
	 * type can put them back after the PO box labels replaced them.
	 */
	private Message _street1Label;
	private Message _cityLabel;
	/**
	 * This is the country the state list was last loaded for. doCountryChanged clears the chosen
	 * state only when the country differs from it.
	 */
	private Country _lastCountrySelected;
	
	public AddressForm() {
		super(Address.DEFINITION);
		
		addGroup(MessageVSM.ADDRESS_DETAILS, 4);

		_addressType = addControl(Address.TYPE);
		// The listener uses controls that are assigned further down in this constructor. It works
		// because it runs on a later user action, not during construction.
		_addressType.addActionListener(new BaseActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The value pobox hides street 2, state and country, and relabels street 1, city
				// and postal code with the PO box messages. Any other value puts back the saved
				// street 1 and city labels and shows the hidden controls.
				if ("pobox".equals(_addressType.getValue())) {
					isPOBoxAddress = true;
					_street1.setLabel(MessageVSM.PO_BOX_NUMBER);
					_city.setLabel(MessageVSM.PO_CITY);
					_postalCode.setLabel(MessageVSM.PO_ZIP);
					_street2.setVisible(false);
					_state.setVisible(false);
					_country.setVisible(false);
				} else {
					isPOBoxAddress = false;
					_street1.setLabel(_street1Label);
					_city.setLabel(_cityLabel);
					
					_street2.setVisible(true);
					_state.setVisible(true);
					_country.setVisible(true);
				}
			}
		});
		
		FormControl supplierControl = addControl(Address.SUPPLIER);
		// The owning supplier is shown but cannot be edited here, and commitChanges uses it to
		// pick its path.
		supplierControl.setEditable(false);

		startNewRow();

		if (isPOBoxAddress) {
			drawAddressFormForPOBox();
		} else {
			drawFormForAddress();			
		}
	}

	private void doCountryChanged() {
		Country country = (Country) _country.getValue();
		
		boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);

		// Example: switching from one country to another clears the chosen state, so a state of
		// the old country is not kept. Staying on the same country keeps it.
		if (isCountryChanged) {
			_state.setValue(null);
			_lastCountrySelected = country;
		}
		
		if (country != null) {
			// The states offered belong to the selected country, pass row-level security and are
			// sorted by name. With no country, the list is emptied.
			ObjectQuery<State> query =
					State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country))
							.orderBy(State.NAME);

			_state.setQuery(query);

		} else {
			_state.removeAllOptions();
		}
	}
	
	@Override
	public void commitChanges() throws PersistenceException {
		// This is set only for a new master address. Its copies must wait until
		// super.commitChanges has saved it, because each copy references it as its master record.
		boolean deferredToPostCommit = false;

		Address masterAddressToBeSaved = (Address)getObject();
		Supplier supplier = masterAddressToBeSaved.getSupplier();
		// For a source supplier that has a VSM id and whose legal or PO box address is being
		// edited, processSupplier is called with both flags off. Only the data source processor
		// runs, with no master rules and no queue entry.
		if (supplier.isMaster()) {
			// Case: master address adhoc creation/update
			if (!masterAddressToBeSaved.isSaved()) {
				// 	Case: New address
				deferredToPostCommit = true;
			} else {
				//	Case: Modifying/Updating existing addresses
				
				// Propagate changed fields to source addresses
				masterAddressToBeSaved.propagateToSourceSuppliers();
				
			}
		} else if (supplier.getVsmId() != null &&
					(ObjectUtil.equals(getObject(), supplier.getLegalAddress()) ||
							ObjectUtil.equals(getObject(), supplier.getPoboxAddress()))) {
			// Case: source address adhoc update
			DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);
		} else {
			// Case: source address, creation
			((Address)getObject()).setEnableAutoSyncSupplier(true);
		}
		
		super.commitChanges();
		
		if (deferredToPostCommit) {
			createNewSupplierAddressForAttachedSources(masterAddressToBeSaved, supplier);
		}
	}
	
	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
		Address addressToDisplay = (Address) getObject();
		if (addressToDisplay != null) {
			String addressType = addressToDisplay.getType();
			// This is the same relabelling the type listener does, applied to the loaded address
			// so the form matches its stored type.
			if (addressType != null && addressType.equals("pobox")) {
				isPOBoxAddress = true;
				_street1.setLabel(MessageVSM.PO_BOX_NUMBER);
				_city.setLabel(MessageVSM.PO_CITY);
				_postalCode.setLabel(MessageVSM.PO_ZIP);
				_street2.setVisible(false);
				_state.setVisible(false);
				_country.setVisible(false);
			} else {
				isPOBoxAddress = false;
				_street1.setLabel(_street1Label);
				_city.setLabel(_cityLabel);
				
				_street2.setVisible(true);
				_state.setVisible(true);
				_country.setVisible(true);
			}
			// Recording the current country first makes doCountryChanged see no change. The loaded
			// state value is kept while the options for that country are loaded.
			_lastCountrySelected = (Country) _country.getValue();
			doCountryChanged();
		}
	}

	@SuppressWarnings("unchecked")
	private void createNewSupplierAddressForAttachedSources(Address masterAddressToBeSaved, Supplier supplier) throws PersistenceException {
		// Attached suppliers are those whose master record is this supplier's id. If there are
		// none, no address is created.
		ObjectQuery<Supplier> query = Supplier.select().where(Supplier.MASTER_RECORD.isEqualTo(supplier.getId()));
		List<Supplier> attachedSuppliers = query.execute();
		
		for (Supplier attachedSupplier : attachedSuppliers) {
			try {
				PersistenceService psInstance = PersistenceService.getInstance();						
				// Each attached supplier gets its own clone, linked back to the master address and
				// flagged for auto sync. Each clone is committed on its own, so copies made before
				// a failure stay committed.
				Address attachedAddress = (Address)masterAddressToBeSaved.clone();
				attachedAddress.setReferenceMasterRecord(masterAddressToBeSaved);
				attachedAddress.setSupplier(attachedSupplier);
				attachedAddress.setEnableAutoSyncSupplier(true);
				psInstance.saveOrUpdate(attachedAddress);
				attachedSupplier.addAddresse(attachedAddress);
				
				psInstance.commit();
			} catch (CloneNotSupportedException e) {
				// A clone failure stops the loop and is raised as a persistence error that names
				// the master supplier.
				throw new PersistenceException(new Message("Unable to create addresses for associated suppliers with master " + supplier.getIdString()));
			}
		}
	}

	private void drawFormForAddress() {
		// Street 1, street 2 and the remaining fields go on three rows. The default street 1 and
		// city labels are read here so they can be restored later.
		_street1 = addControl(Address.STREET1);
		
		startNewRow();
		
		_street1.setVisible(!isPOBoxAddress);
		_street1Label = _street1.getLabel();
		
		_street2 = addControl(Address.STREET2);
		
		startNewRow();

		_street2.setVisible(!isPOBoxAddress);

		_city = addControl(Address.CITY);
		_city.setVisible(!isPOBoxAddress);
		_cityLabel = _city.getLabel();
		
		// State is a select control so its options can be replaced by a query each time the
		// country changes.
		_state = new SelectControl(Address.state().getFormLabel(), false);
		_state.setVisible(!isPOBoxAddress);
		
		addControl(Address.STATE, _state);

		_country = addControl(Address.COUNTRY);
		_country.setVisible(!isPOBoxAddress);
		
		_postalCode = addControl(Address.POSTAL_CODE);
		
		// Changing the country reloads the states through doCountryChanged.
		_country.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCountryChanged();
			}
		});
	}

	private void drawAddressFormForPOBox() {
		// Builds only street 1, city and postal code, with the PO box labels, on two rows.
		_street1 = addControl(Address.STREET1);
		_street1.setLabel(MessageVSM.PO_BOX_NUMBER);
		_street1.setVisible(isPOBoxAddress);

		_city = addControl(Address.CITY);
		_city.setLabel(MessageVSM.PO_CITY);
		_city.setVisible(isPOBoxAddress);

		startNewRow();

		_postalCode = addControl(Address.POSTAL_CODE);
		_postalCode.setLabel(MessageVSM.PO_ZIP);
		_postalCode.setVisible(isPOBoxAddress);
	}
}
