package com.jalvolio.app.contact;

import com.jalvolio.app.user.ApplicationUserForm;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Contact;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

/**
 * Contact table 
 */
public class ContactTable extends BaseTable {

	/**
	 * Set by every doInsert call and read by the save callback of this table's dialog, so the
	 * contact is added to the table that opened the dialog.
	 */
	private BaseTable _table;

	/**
	 * Constructor
	 */
	public ContactTable() {
		super(Contact.DEFINITION);
		addColumn(Contact.FIRST_NAME, true);
		addColumn(Contact.LAST_NAME);
		addColumn(Contact.EMAIL);
	}

	/**
	 * This method is called for quick insert of application user.
	 * @see com.jalvolio.ui.table.BaseTable#doInsert()
	 */
	@Override
	public BaseForm doInsert() {
		// Must be assigned before the dialog opens, because closeFormAfterSave reads it to add the
		// saved contact.
		_table = this;
		BaseForm appForm = createAppUserForm();
		// The dialog shows no buttons of its own and closes the form after save.
		ApplicationUserFormDialog dialog = new ApplicationUserFormDialog(appForm, Buttons.NONE, true);
		dialog.setVisible(true);
		return appForm;
	}

	/**
	 * This method creates an ApplicationUserForm 
	 * @return The ApplicationUserForm
	 */
	protected ApplicationUserForm createAppUserForm() {
		// The cast assumes createForm returns an ApplicationUserForm for a new ApplicationUser
		// instance.
		ApplicationUserForm appForm = (ApplicationUserForm) createForm(ApplicationUser.DEFINITION.newInstance());
		appForm.setMode(FormMode.EDIT);
		// The username cannot be typed in during a quick insert.
		appForm.getControl(ApplicationUser.USERNAME).setEditable(false);
		FormControl contactTypeControl = appForm.getControl(ApplicationUser.contact().type());		
		// With defaults present, a default contact type is prefilled if one exists; without
		// defaults the type is made required instead.
		if(getDefaults() != null) {
			if(contactTypeControl != null) {
				contactTypeControl.setVisible(true);
				contactTypeControl.setEditable(true);
				Object type = getDefaults().get(ApplicationUser.contact().type());
				if(type != null) {
					contactTypeControl.setValue(type);
				}
			}
		}
		else {
			if(contactTypeControl != null) {
				contactTypeControl.setVisible(true);
				contactTypeControl.setEditable(true);
				contactTypeControl.setRequired(true);
			}
		}
		return appForm;
	}

	// Inner class
	private class ApplicationUserFormDialog extends FormDialog {

		/**
		 * Constructor 
		 * @param form The form
		 * @param buttons The buttons
		 * @param handleFormClose true to close form after save
		 */
		ApplicationUserFormDialog(BaseForm form, Buttons buttons, boolean handleFormClose) {
			super(form, buttons, handleFormClose);
		}

		/**
		 * This method is called after closing the form
		 * @param form The form
		 */
		@Override
		public void closeFormAfterSave(BaseForm form) {
			super.closeFormAfterSave(form);
			ApplicationUser applicationUser = (ApplicationUser) form.getObject();
			// Runs after the superclass close, adding the saved user's contact as a row in the
			// table that opened the dialog.
			_table.addObject(applicationUser.getContact());
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvolio.ui.table.BaseTable#createDefaultForm(Persistent)
	 */
	@Override
	protected BaseForm createDefaultForm(Persistent object) {
		// Application users get the form from their own definition rather than the table's Contact
		// form.
		if (object instanceof ApplicationUser) {
			return ApplicationUser.DEFINITION.createForm(object);
		}
		else {
			return super.createDefaultForm(object);
		}
	}

}
