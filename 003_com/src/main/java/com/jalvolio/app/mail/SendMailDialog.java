package com.jalvolio.app.mail;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;

/**
The dialog used for sending emails.
*/
@SuppressWarnings("serial")
public class SendMailDialog extends FormDialog {

	/**
	The constructor used to create a new dialog.
	*/
	public SendMailDialog(String tableName, String tableIdentifier) {
		this(tableName, tableIdentifier, null, null, null);
	}

	/**
	The constructor used to create a new dialog.
	*/
	public SendMailDialog(String tableName, String tableIdentifier, String subject, EmailAddress toAddress, String copyAttachmentsDirName) {
		// Each dialog built through this constructor gets its own new SendMailForm, so no form
		// state is shared between dialogs.
		this(tableName, tableIdentifier, subject, toAddress, copyAttachmentsDirName, null, null, new SendMailForm());
	}

	/**
	The constructor used to create a new dialog.
	@param subject the initial subject of the message, may be null to use the default
	@param toAddress the initial "to" address of the message, may be null to use the default
	*/
	public SendMailDialog(String tableName, String tableIdentifier, String subject, EmailAddress toAddress, String copyAttachmentsDirName, String body, ApplicationAccount ownerAccount, BaseForm form) {
		super(form, Buttons.NONE, true);

		setOkButtonLabel(Message.SEND);

		// The email comes from the form's own object definition, so the cast holds only while the
		// form is built over Email.DEFINITION, as SendMailForm is.
		Email email = (Email)getForm().getBusinessObjectDefinition().newInstance();
		if (subject != null) {
			email.setSubject(subject);
		}
		if (toAddress != null) {
			email.addToAddresse(toAddress);
		}
		email.setTableName(tableName);
		email.setTableId(tableIdentifier);
		email.setCopyAttachmentsDirName(copyAttachmentsDirName);
		if (body != null) {
			email.setBody(body);
		}
		email.setOwnerAccount(ownerAccount);

		// The object is set before the mode because SendMailForm.setObject throws unless the
		// 'from' address is already set, and setMode expects the form's controls to be built.
		getForm().setObject(email);
		getForm().setMode(FormMode.EDIT);

		setTitle(MessageAdministration.SEND_EMAIL);
	}

	@Override
	public void doOK() {
		// Saving runs through the form, which sends the email once the save succeeds, so every
		// failure path returns before the "submitted" message.
		SaveAction action = new SaveAction(getForm().getBusinessObjectDefinition());
		action.setForm(getForm());
		try {
			action.doSave();
		}
		catch (ValidationException e) {
			// Each validation reason goes on its own line, and no newline comes before the first
			// reason.
			MessageBuffer buffer = new MessageBuffer();
			for (Message reason : e.getReasons()) {
				if (buffer.length() > 0) {
					buffer.append("\n");
				}
				buffer.append(reason);
			}
			(new MessageDialog(Message.ERROR, buffer.toMessage(), Buttons.OK)).setVisible(true);
			return;
		}
		catch (PersistenceException e) {
			(new ErrorDialog(e)).setVisible(true);
			return;
		}
		catch (RMException e) {
			(new ErrorDialog(e)).setVisible(true);
			return;
		}
		finally {
			// Workflow listeners are cleared on success and on every failure path, so a retry
			// after a validation error starts with none left over.
			if (getForm() != null) {
				getForm().clearAllWorkflowListeners();
			}
		}
		(new MessageDialog(Message.E_MAIL, Message.E_MAIL_HAS_BEEN_SUBMITTED_FOR_DELIVERY, Buttons.OK)).setVisible(true);
	}

}
