/*
 * Controls when addresses can be deleted. On a form, the action is hidden for a saved address that
 * checkAddressForPrimaryAddress reports as primary. On a table, it is enabled only when at least
 * one row is selected and no selected address is primary.
 */
package com.jalvolio.app.mdm.address.action;

import com.jalvolio.model.mdm.Address;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;

public class DeleteAddressAction extends DeleteAction {

	public DeleteAddressAction() {
		super(Address.DEFINITION);
	}
	
	@Override
	public void resetState() {
		super.resetState();
		if (getForm() != null) {
			Address address = (Address) getForm().getObject();
			// An absent or unsaved address leaves visibility as the base reset set it.
			if(address!=null && address.isSaved()){
				boolean isAddressPrimary=address.checkAddressForPrimaryAddress();
				setVisible(!isAddressPrimary);	
			}
		} else if (getTable() != null) {
			setEnabled(false);
			Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
			boolean isEnabled = true;
			if (selectedObjects.size() == 0) {
				isEnabled = false;
			}
			for (Persistent object : selectedObjects) {
				Address address = (Address) object;
				if (address.checkAddressForPrimaryAddress()) {
					isEnabled = false;
				}
			}
			setEnabled(isEnabled);
		}
	}
}
