/*
 * Builds the form for viewing and sending a broadcast email whose bcc recipient is picked from a
 * fixed list. setObject loads the read-only from address, the bcc choice and the HTML body from
 * the Email, and hides the edit, delete and send actions. applyChanges writes the bcc choice and
 * body back, and saveChanges persists the email, then sends it if it is unsent. After an update
 * the user is asked to resend now or later. An insert also records a field-tracking entry listing
 * the to addresses.
 */
package com.jalvolio.app.mail;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.action.SendObjectAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.Set;

public class BroadcastEmailForm extends BaseForm {

	private TextFieldControl _fromAddressControl;
	/**
	 * Holds two options whose values are the untranslated texts of ALL_ACTIVE_USERS and
	 * ALL_LOGGED_IN_USERS. applyChanges stores the chosen value as the email's only bcc address.
	 */
	private SelectControl _bccAddressControl;
	private HtmlControl _bodyCtrlHtml;

	public BroadcastEmailForm() {
		super(Email.DEFINITION);

		addGroup(Message.HEADER, 1);
		addControl(Email.STATUS_TO_DISPLAY);
		addControl(Email.CREATION_DATE);
		FormControl sentDate = addControl(Email.SENT_DATE);
		sentDate.setNullText(Message.NEVER);

		_fromAddressControl = new TextFieldControl(Message.FROM, true);
		_fromAddressControl.setEditable(false);
		addControl(_fromAddressControl);
		_bccAddressControl = new SelectControl(Message.BCC, true);
		_bccAddressControl.addOption(MessageAdministration.ALL_ACTIVE_USERS
				.getUnTranslatedText(),
				MessageAdministration.ALL_ACTIVE_USERS);
		_bccAddressControl.addOption(MessageAdministration.ALL_LOGGED_IN_USERS
				.getUnTranslatedText(),
				MessageAdministration.ALL_LOGGED_IN_USERS);
		addControl(_bccAddressControl);
		FormControl subjectControl = addControl(Email.SUBJECT);
		subjectControl.setRequired(true);
		subjectControl.setEditable(false);

		addGroup(Message.BODY, 1);
		_bodyCtrlHtml = new HtmlControl(null);
		_bodyCtrlHtml.setLabel(Message.BODY);
		addControl(Email.BODY, _bodyCtrlHtml);

		setPreferredWidth(850);
		setPreferredHeight(550);

		// Both prompts are handled in handlePostActionPrompt; anything else falls through to the
		// superclass.
		addPostUpdatePrompt(Message.RESEND_NOW, true);
		addPostUpdatePrompt(Message.RESEND_LATER);
	}

	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
		Email email = (Email) getObject();
		if (email.getBody() != null) {
			_bodyCtrlHtml.setHtml(email.getBody().toString());
		}

		// The from control can't be edited on this form, so the Email must arrive with its sender
		// already set.
		if (email.getFrom() == null) {
			throw new RMRuntimeException(
					"SendMailForm requires the email to already have the 'from' address set!");
		}

		// hide the edit, delete and send actions on this form
		getDataAction(EditEmailAction.class).setVisible(false);
		getDataAction(DeleteAction.class).setVisible(false);
		getDataAction(SendObjectAction.class).setVisible(false);

		_fromAddressControl.setValue(email.getFrom());
		// select the existing bcc address
		Set<EmailAddress> bccAddresses = email.getBccAddresses();
		// Every non-null address is written to the same select, so when the set holds several, the
		// one iterated last stays selected.
		for (EmailAddress emailAddress : bccAddresses) {
			if (emailAddress != null && emailAddress.getAddress() != null) {
				_bccAddressControl.setValue(emailAddress.getAddress());
			}
		}
	}

	@Override
	public void setMode(FormMode mode) {
		super.setMode(mode);
		getDataAction(SaveAction.class).setText(Message.SEND_E_MAIL);
		getDataAction(SaveAction.class).setDescription(Message.SEND_E_MAIL);
	}

	@Override
	public void applyChanges() throws ValidationException {
		super.applyChanges();
		Email email = (Email) getObject();
		// Existing bcc addresses are removed first, so after applyChanges the email holds exactly
		// one bcc address, taken from the select's current value.
		email.removeAllBccAddresses();
		EmailAddress bccAddress = EmailAddress.DEFINITION
				.newInstance();
		bccAddress.setAddress(_bccAddressControl.getValue().toString());
		email.addBccAddresse(bccAddress);
		email.setBody(_bodyCtrlHtml.getHtml());

	}

	@Override
	public void saveChanges() throws ValidationException, PersistenceException,
			RMException {
		super.saveChanges();

		Email email = (Email) getObject();

		// An email that has already been sent is saved but not sent again; resending goes through
		// the RESEND_NOW prompt.
		if (!email.isSent()) {
			email.send();
		}
	}

	@Override
	public void commitChanges(Persistent object) throws PersistenceException {
		super.commitChanges(object);
	}

	@Override
	protected void handlePostActionPrompt(Message prompt) throws RMException {
		if (prompt.equals(Message.RESEND_NOW)) {
			Email email = (Email) getObject();
			// On failure an error dialog is shown and the form stays open. Only a successful
			// resend closes it and shows the confirmation.
			try {
				email.resend();
			} catch (RMException e) {
				new ErrorDialog(e).setVisible(true);
				return;
			}
			close();
			new MessageDialog(Message.RESEND_E_MAIL,
					Message.E_MAIL_HAS_BEEN_RESUBMITTED_FOR_DELIVERY,
					Buttons.OK).setVisible(true);
		} else if (prompt.equals(Message.RESEND_LATER)) {
			close();
		} else
			super.handlePostActionPrompt(prompt);
	}

	@Override
	protected void insertAdditionalTrackingForInsert() {
		super.insertAdditionalTrackingForInsert();
		// this will add additional Tracking to FieldTracking Table for Insert
		// Capturing the "to email address"
		Email email = (Email) getObject();
		String tableId = email.getTableId();
		String tableName = email.getTableName();
		// Tracking is written only when the email is linked to a record by both table id and table
		// name; otherwise nothing is added beyond the superclass tracking.
		if (tableName != null && tableId != null) {
			Set<EmailAddress> emailToAddress = email.getToAddresses();
			String toAddressList = getToAddressList(emailToAddress);
			// process the tracking information
			FieldTracking tracking = FieldTracking
					.createTrackingForAdditionalInsert(
							tableId,
							tableName,
							Message.USER_CLICKED_SEND_EMAIL_MAIL_SENT_TO_0_
									.args(toAddressList));
			tracking.setCategory("email");
			tracking.setField("Email");
			tracking.setType("action");
			tracking.setDescription(email.getId().toString());
			// insert information in the tracking
			try {
				PersistenceService.getInstance().saveOrUpdate(tracking);
			} catch (PersistenceException e) {
				// The checked persistence failure is wrapped because this override declares no
				// checked exceptions.
				throw new RMRuntimeException(e);
			}
		}

	}

	// get the comma separated string of email addresses from the set of
	// email addresses
	private String getToAddressList(Set<EmailAddress> emailToAddress) {
		// Joins the addresses, adding ", " before each one except the first. Addresses x and y
		// give "x, y", and an empty set gives an empty string.
		StringBuilder toAddress = new StringBuilder();
		for (EmailAddress emailAddress : emailToAddress) {
			if (toAddress.length() != 0) {
				toAddress.append(", ");
			}
			toAddress.append(emailAddress.getAddress());
		}
		return toAddress.toString();
	}

}
