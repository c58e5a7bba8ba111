/*
 * Edits an Address of a Supplier, switching layout whenever the type control changes or an address
 * is loaded. For type "pobox", the street, city and postal code controls get PO labels, and street
 * 2, state, country and region are hidden; any other type restores the labels captured when the
 * controls were built. Choosing a country clears and reloads the state options and fills in the
 * region. On commit, master supplier addresses are passed on to the suppliers attached to the
 * master. Edits to a source supplier's legal or PO box address trigger reprocessing of that
 * supplier.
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

public class AddressForm extends BaseForm
{
    /**
     * Built directly as a SelectControl rather than through addControl, so that doCountryChanged
     * can replace its option query.
     */
    private SelectControl _state;
    private FormControl _country;
    private FormControl _addressType;
    private boolean isPOBoxAddress = false;
    private FormControl _street1;
    private FormControl _street2;
    private FormControl _city;
    private FormControl _postalCode;
    private FormControl _region;
    /**
     * Labels of the street layout, captured in drawFormForAddress so that a switch back from PO
     * box mode can restore them.
     */
    private Message _street1Label;
    private Message _cityLabel;
    private Message _postalCodeLabel;
    /**
     * Country last seen by doCountryChanged; state and region are cleared only when the current
     * country differs from it.
     */
    private Country _lastCountrySelected;


    public AddressForm()
    {
        super(Address.DEFINITION);
        addGroup(MessageVSM.ADDRESS_DETAILS, 4);
        _addressType = addControl(Address.TYPE);
        // The listener uses controls that are assigned later in the constructor, and it only fires
        // on a user change, after they exist.
        _addressType.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if("pobox".equals(_addressType.getValue()))
                {
                    isPOBoxAddress = true;
                    _street1.setLabel(MessageVSM.PO_BOX_NUMBER);
                    _city.setLabel(MessageVSM.PO_CITY);
                    _postalCode.setLabel(MessageVSM.PO_ZIP);
                    _street2.setVisible(false);
                    _state.setVisible(false);
                    _country.setVisible(false);
                    _region.setVisible(false);
                }
                else
                {
                    isPOBoxAddress = false;
                    _street1.setLabel(_street1Label);
                    _city.setLabel(_cityLabel);
                    _postalCode.setLabel(_postalCodeLabel);
                    _street2.setVisible(true);
                    _state.setVisible(true);
                    _country.setVisible(true);
                    _region.setVisible(true);
                }
            }
        });
        FormControl supplierControl = addControl(Address.SUPPLIER);
        supplierControl.setEditable(false);
        startNewRow();

        // isPOBoxAddress is still false at this point, so the street layout is built. PO box
        // display comes from relabeling and hiding these controls in the listener and in
        // setObject.
        if(isPOBoxAddress)
        {
            drawAddressFormForPOBox();
        }
        else
        {
            drawFormForAddress();
        }
    }

    private void doCountryChanged()
    {
       Country country = (Country)_country.getValue();
       // Example: switching from one country to another clears state and region, then requeries
       // the state list for the new country ordered by name and fills region from it. Reselecting
       // the same country keeps the chosen state.
       boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);
       if (isCountryChanged)
       {
            _state.setValue(null);
            _lastCountrySelected = country;
            _region.setValue(null);
       }
       if (country != null)
       {

           ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity().where(
                   State.COUNTRY.isEqualTo(country)).orderBy(State.NAME);
           _state.setQuery(query);
           _region.setValue(country.getRegion());
       }
       else
       {
           // With no country, the state control is left without options.
           _state.removeAllOptions();
       }
    }

    @Override
    public void commitChanges() throws PersistenceException
    {
        // Set only for an unsaved master address, whose copies for attached suppliers need the
        // master saved first so that they can reference it.
        boolean deferredToPostCommit = false;

        Address masterAddressToBeSaved = (Address)this.getObject();
        Supplier supplier = masterAddressToBeSaved.getSupplier();

        //Check if this is master supplier address
        if(supplier.isMaster())
        {
            //if the address is not yet created defer it to post commit
            if (!masterAddressToBeSaved.isSaved())
            {
                deferredToPostCommit = true;
            }
            //else propagate the new changed information to source suppliers
            else
            {
                // A saved master address pushes its changes to the source suppliers before this
                // form's own commit.
                masterAddressToBeSaved.propagateToSourceSuppliers();
            }

        }
        //Address is of the source supplier
        else
        {
            //Reprocess the supplier if it has a VSM id and its legal or PO box address is edited
            if((supplier.getVsmId() != null) &&
                    (ObjectUtil.equals(this.getObject(), supplier.getLegalAddress()) ||
                            ObjectUtil.equals(this.getObject(), supplier.getPoboxAddress())))
            {
                // Runs before the commit, and only for a source supplier with a non-null
                // getVsmId() whose legal or PO box address is the one being edited.
                DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);
            }
        }

        // Persists the form's object. The deferred copies are created only after this returns,
        // since a thrown PersistenceException skips them.
        super.commitChanges();

        if(deferredToPostCommit)
        {
            createNewSupplierAddressForAttachedSources(masterAddressToBeSaved, supplier);
        }
    }

    @Override
    public void setObject(Persistent object)
    {
        // The base form loads the object first, and the layout switch below then matches its
        // stored type. It mirrors the type listener, and also makes region read-only for street
        // addresses.
        super.setObject(object);

        Address addressToDisplay = (Address)getObject();

        if (addressToDisplay != null)
        {
            String addressType = addressToDisplay.getType();
            if(addressType != null && addressType.equals("pobox"))
            {
                isPOBoxAddress = true;
                _street1.setLabel(MessageVSM.PO_BOX_NUMBER);
                _city.setLabel(MessageVSM.PO_CITY);
                _postalCode.setLabel(MessageVSM.PO_ZIP);
                _street2.setVisible(false);
                _state.setVisible(false);
                _country.setVisible(false);
                _region.setVisible(false);
            }
            else
            {
                isPOBoxAddress = false;
                _street1.setLabel(_street1Label);
                _city.setLabel(_cityLabel);
                _postalCode.setLabel(_postalCodeLabel);
                _street2.setVisible(true);
                _state.setVisible(true);
                _country.setVisible(true);
                _region.setVisible(true);
                _region.setEditable(false);
            }
            // Recording the loaded country before calling doCountryChanged keeps the stored state
            // from being cleared while its options load; region is still set from the country.
            _lastCountrySelected = (Country)_country.getValue();
            doCountryChanged();
        }
    }

    private void createNewSupplierAddressForAttachedSources(Address masterAddressToBeSaved,
                                                                 Supplier supplier)
            throws PersistenceException
    {

        // Attached suppliers are those whose MASTER_RECORD equals the master supplier's id; with
        // none, no copies are created.
        ObjectQuery<Supplier> query = Supplier.select().where(Supplier.MASTER_RECORD.isEqualTo(
                supplier.getId()));
        List<Supplier> attachedSuppliers = query.execute();
        for (Supplier attachedSupplier : attachedSuppliers)
        {
            try
            {
                PersistenceService psInstance = PersistenceService.getInstance();
                // Each supplier gets its own clone that refers back to the master address. The
                // commit runs per supplier, so copies made before a failure stay committed.
                Address attachedAddress = (Address) masterAddressToBeSaved.clone();
                attachedAddress.setReferenceMasterRecord(masterAddressToBeSaved);
                attachedAddress.setSupplier(attachedSupplier);
                // Persist the address before adding it to the supplier.
                psInstance.saveOrUpdate(attachedAddress);
                attachedSupplier.addAddresse(attachedAddress);
                psInstance.commit();
            } catch (CloneNotSupportedException e)
            {
                // A clone failure is reported as a PersistenceException naming the master
                // supplier's id.
                throw new PersistenceException(new Message(
                        "Unable to create addresses for associated suppliers with master " + 
                                supplier.getIdString()));
            }
        }
    }

    /**
     * Street 1 and street 2 each get their own row, then city, state, country and postal code
     * share one row, and region sits on the last. The order of addControl and startNewRow calls
     * decides this layout.
     */
    private void drawFormForAddress()
    {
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
        _state = new SelectControl(Address.state().getFormLabel(), false);
        _state.setVisible(!isPOBoxAddress);
        addControl(Address.STATE, _state);
        _country = addControl(Address.COUNTRY);
        _country.setVisible(!isPOBoxAddress);
        _postalCode = addControl(Address.POSTAL_CODE);
        _postalCodeLabel = _postalCode.getLabel();
        startNewRow();
        _region = addControl(Address.REGION);
        _region.setEditable(!isPOBoxAddress);

        _country.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doCountryChanged();
            }
        });
}

    /**
     * Builds only street 1, city and postal code, with PO box labels, across two rows.
     */
    private void drawAddressFormForPOBox()
    {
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
