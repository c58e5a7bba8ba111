/*
 * Edits a supplier phone number through a form with type, supplier and number controls, and keeps
 * related supplier records in step when it is saved. commitChanges looks at the owning supplier to
 * pick one of three sync paths before the base commit. For a not-yet-saved phone on a master
 * supplier, the sync is deferred until after the base commit, and
 * createNewSupplierPhoneForAttachedSources then copies the saved phone to each attached supplier.
 */
package com.jalvolio.app.mdm.phonenumber;

import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.util.ObjectUtil;

import java.util.List;

public class PhoneNumberForm extends BaseForm {

	/**
	 * Binds the form to the phone number definition, with one details group holding the three
	 * controls.
	 */
	public PhoneNumberForm() {
		super(SupplierPhoneNumber.DEFINITION);
		addGroup(MessageVSM.PHONE_NUMBER_DETAILS);
		addControl(SupplierPhoneNumber.TYPE);
		addControl(SupplierPhoneNumber.SUPPLIER);
		addControl(SupplierPhoneNumber.NUMBER);

	}

	public void setObject(Persistent object) {
		super.setObject(object);
	}

	/**
	 * save the phone number
	 */
	public void commitChanges() throws PersistenceException {
		// Set only for a new phone on a master supplier, so the copies to attached suppliers are
		// made after the base commit has saved the phone.
		boolean deferredToPostCommit = false;
		SupplierPhoneNumber masterPhoneToBeSaved = (SupplierPhoneNumber) getObject();
		// On a non-master supplier that has a VsmId, the supplier is reprocessed before the commit
		// only when this phone is its primary phone or primary fax. Any other non-master phone is
		// only flagged for auto sync.
		Supplier supplier = masterPhoneToBeSaved.getSupplier();

		if (supplier.isMaster()) {// This is from master so sync to sources only for supplier
			if (!masterPhoneToBeSaved.isSaved())// Do this after the phone is saved
				deferredToPostCommit = true;
			else
				masterPhoneToBeSaved.propagateToSourceSuppliers();
		} else if (supplier.getVsmId() != null 
				&& (ObjectUtil.equals(getObject(), supplier.getPrimaryPhoneNumber()) || ObjectUtil.equals(getObject(), supplier.getPrimaryFaxNumber())))
			DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);

		else
			((SupplierPhoneNumber) getObject()).setEnableAutoSyncSupplier(true);

		super.commitChanges();

		if (deferredToPostCommit)
			createNewSupplierPhoneForAttachedSources(masterPhoneToBeSaved, supplier);

	}

	/**
	 * Finds every supplier whose master record equals this supplier's id and gives each one a
	 * clone of the master phone. The clone points back to the master phone, has auto sync enabled
	 * and is committed in its own step per supplier. A clone failure becomes a
	 * PersistenceException naming the master supplier.
	 */
	private void createNewSupplierPhoneForAttachedSources(SupplierPhoneNumber masterPhoneToBeSaved, Supplier supplier)
			throws PersistenceException {
		ObjectQuery<Supplier> query = Supplier.select()
				.where(Supplier.MASTER_RECORD.isEqualTo(supplier.getId()));
		List<Supplier> attachedSuppliers = query.execute();

		for (Supplier attachedSupplier : attachedSuppliers) {
			try {
				PersistenceService psInstance = PersistenceService.getInstance();
				SupplierPhoneNumber attachedPhone = (SupplierPhoneNumber) masterPhoneToBeSaved.clone();
				attachedPhone.setReferenceMasterRecord(masterPhoneToBeSaved);
				attachedPhone.setSupplier(attachedSupplier);
				attachedPhone.setEnableAutoSyncSupplier(true);
				psInstance.saveOrUpdate(attachedPhone);
				attachedSupplier.addPhoneNumber(attachedPhone);
				psInstance.commit();
			} catch (CloneNotSupportedException e) {
				throw new PersistenceException(
						new Message("Unable to create phone for associated suppliers with master " + supplier.getIdString()));
			}

		}
	}
}
