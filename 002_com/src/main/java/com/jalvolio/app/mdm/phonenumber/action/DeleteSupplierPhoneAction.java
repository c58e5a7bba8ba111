/*
 * Decides whether a supplier phone can be deleted, blocking phones that checkPhoneForPrimaryPhone
 * reports as primary, both on a single-phone form and on a table selection.
 */
package com.jalvolio.app.mdm.phonenumber.action;

import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;

public class DeleteSupplierPhoneAction extends DeleteAction {

	public DeleteSupplierPhoneAction() {
		super(SupplierPhoneNumber.DEFINITION);
	}

	public void resetState() {
		super.resetState();
		if (getForm() != null) {
			SupplierPhoneNumber phone = (SupplierPhoneNumber) getForm().getObject();
			// A null or unsaved phone leaves visibility as the base reset set it.
			if (phone != null && phone.isSaved()) {
				boolean isPhonePrimary = phone.checkPhoneForPrimaryPhone();
				setVisible(isPhonePrimary ? false : true);
			}
		} else if (getTable() != null) {
			setEnabled(false);
			Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
			// In a table, deletion is enabled only when at least one row is selected and no
			// selected phone is primary.
			boolean isEnabled = true;
			if (selectedObjects.size() == 0)
				isEnabled = false;

			for (Persistent object : selectedObjects) {
				SupplierPhoneNumber phone = (SupplierPhoneNumber) object;
				if (phone.checkPhoneForPrimaryPhone())
					isEnabled = false;
			}
			setEnabled(isEnabled);
		}

	}

}
