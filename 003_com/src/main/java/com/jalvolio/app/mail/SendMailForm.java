package com.jalvolio.app.mail;

import com.jalvolio.app.contact.ContactTable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.Contact;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.action.SendObjectAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DefaultFileControl;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ControlLabel;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.form.control.RichTextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

/**
The form used for creating and sending email.
*/
@SuppressWarnings("serial")
public class SendMailForm extends BaseForm {

	/**
	The "from" address control.
	*/
	private TextFieldControl _fromAddressControl;
	/**
	The "to" address control.
	*/
	private MyContactControl _toAddressControl;
	/**
	The "cc" address control.
	*/
	private MyContactControl _ccAddressControl;
	/**
	The "bcc" address control.
	*/
	private MyContactControl _bccAddressControl;
	/**
	The html body control used to show messages sent out by the system.
	*/
	private HtmlControl _bodyCtrlHtml;
	/**
	The body control.
	*/
	private RichTextAreaControl _bodyCtrlRTC;

	/**
	required while saving attachment files. It will contain directory url
	*/
	private String _tempDirectoryName;

	/**
	The attachments control.
	*/
	private FileControl _attachmentsControl;

	/**
	The constructor used to create a new form associated with a new object. Typically users of this constructor
	will call setObject(...) to associate a new object with the form once the form has been constructed.
	*/
	public SendMailForm() {
		super(Email.DEFINITION);

		addGroup(Message.HEADER, 1);
		addControl(Email.STATUS_TO_DISPLAY);
		addControl(Email.CREATION_DATE);
		FormControl formCtrl = addControl(Email.SENT_DATE);
		// An email that has not been sent shows the NEVER text instead of an empty sent date.
		formCtrl.setNullText(Message.NEVER);

		_fromAddressControl = new TextFieldControl(Message.FROM, true);
		// The 'from' address is shown but never typed in, and setObject fills it from the email.
		_fromAddressControl.setEditable(false);
		addControl(_fromAddressControl);

		_toAddressControl = new MyContactControl(Message.TO, true);
		addControl(_toAddressControl);

		_ccAddressControl = new MyContactControl(Message.CC, false);
		addControl(_ccAddressControl);
		
		_bccAddressControl = new MyContactControl(Message.BCC, false);
		addControl(_bccAddressControl);


		FormControl ctrl = addControl(Email.SUBJECT);
		ctrl.setRequired(true);

		//When a new email is composed, the "attachments" files are uploaded to a temp directory.
		//Once the email is saved, the files are moved to the actual attachment directory.
		_tempDirectoryName = AttachmentUtil.getTempFileUploadDirectory();

		_attachmentsControl = FileControlFactory.getInstance().createFileControl(Message.ATTACHMENTS, 
				false, _tempDirectoryName, _tempDirectoryName, FormMode.EDIT);
		ControlGroup attachmentsControlGroup = addGroup(Message.ATTACHMENTS, 1);
		// Attachments stay hidden and disabled until setObject knows whether the email is unsaved.
		_attachmentsControl.setVisible(false);
		_attachmentsControl.setEnabled(false);
		addControl(_attachmentsControl);
		attachmentsControlGroup.setVisible(false);

		addGroup(Message.BODY, 1); 
		_bodyCtrlHtml = new HtmlControl(null);
		// Both controls are bound to Email.BODY. The HTML control shows a saved body read-only,
		// and the rich text control edits a new one.
		addControl(Email.BODY, _bodyCtrlHtml);
		_bodyCtrlHtml.setVisible(false);
		_bodyCtrlRTC = new RichTextAreaControl();
		_bodyCtrlRTC.setRequired(true);
		addControl(Email.BODY, _bodyCtrlRTC);

		// set "BLANK" label to force HTML editor compacting for FireFox users only
		if (RequestContext.getInstance()!=null && RequestContext.getInstance().isFirefox()) {
			_bodyCtrlRTC.setLabel(Message.BLANK);
		}

		_bodyCtrlRTC.setHeight(new Extent(250));


		setPreferredWidth(850);
		setPreferredHeight(550);

		// These prompts are handled in handlePostActionPrompt, and RESEND_NOW is passed the extra
		// true flag.
		addPostUpdatePrompt(Message.RESEND_NOW, true);
		addPostUpdatePrompt(Message.RESEND_LATER);
	}

	/**
	If the email has already been saved, show the HTML instead of the RTC.
	*/
	@Override
	public void setObject(Persistent object) {
		// Each address control is given the object before the base form binds it, so it can choose
		// its label component from the object's saved state.
		_toAddressControl.setObject(object);
		_ccAddressControl.setObject(object);
		_bccAddressControl.setObject(object);
		
		super.setObject(object);
		Email email = (Email)getObject();

		// hide rich text editor, show html if applicable
		if (email.isSaved() && email.getBody() != null) {
			_bodyCtrlRTC.setVisible(false);
			_bodyCtrlHtml.setHtml(email.getBody().toString());
			_bodyCtrlHtml.setVisible(true);
		}

		// This check comes after super.setObject and the body swap, so the form is already bound
		// when the exception is thrown.
		if (email.getFrom() == null) {
			throw new RMRuntimeException("SendMailForm requires the email to already have the 'from' address set!");
		}

		getDataAction(EditEmailAction.class).setVisible(false);
		getDataAction(DeleteAction.class).setVisible(false);
		getDataAction(SendObjectAction.class).setVisible(false);

		_fromAddressControl.setValue(email.getFrom());

		if (email.getToAddresseCount() > 0) {
			Set<EmailAddress> toAddresses = email.getToAddresses();
			for (EmailAddress emailAddress : toAddresses) {
				// Entries with no address are skipped, and addAddress drops any address already in
				// the control's text.
				if (emailAddress != null && emailAddress.getAddress() != null) {
					_toAddressControl.addAddress(emailAddress.getName(), emailAddress.getAddress());
				}
			}
		}
		if (email.getCcAddresseCount() > 0) {
			Set<EmailAddress> ccAddresses = email.getCcAddresses();
			for (EmailAddress emailAddress : ccAddresses) {
				if (emailAddress != null && emailAddress.getAddress() != null) {
					_ccAddressControl.addAddress(emailAddress.getName(), emailAddress.getAddress());
				}
			}
		}
		if (email.getBccAddresseCount() > 0) {
			Set<EmailAddress> bccAddresses = email.getBccAddresses();
			for (EmailAddress emailAddress : bccAddresses) {
				if (emailAddress != null && emailAddress.getAddress() != null) {
					_bccAddressControl.addAddress(emailAddress.getName(), emailAddress.getAddress());
				}
			}
		}

		// Only an unsaved email takes attachments. Files in the copy directory are copied into
		// this form's temp upload directory, and any file error becomes a runtime exception.
		if (!object.isSaved()) {
			if (email.getCopyAttachmentsDirName() != null) {
				Collection<FileInfo> listing;
				try {
					listing = FileManager.getDirectoryListing(email.getCopyAttachmentsDirName());
					for(FileInfo nextFile : listing) {
						FileManager.copyFile(email.getCopyAttachmentsDirName()+File.separator+nextFile.getName(), _tempDirectoryName);
					}
				}
				catch (FileException e) {
					throw new RMRuntimeException(e);
				}
			}
			// The file table is refreshed so the copied files show in its listing.
			if (_attachmentsControl instanceof DefaultFileControl) {
				((DefaultFileControl)_attachmentsControl).getTable().refresh();
			}
			_attachmentsControl.setVisible(true);
			_attachmentsControl.setEnabled(true);
			getGroup(Message.ATTACHMENTS).setVisible(true);
		}
		else {
			_attachmentsControl.setVisible(false);
			_attachmentsControl.setEnabled(false);
			getGroup(Message.ATTACHMENTS).setVisible(false);
		}
	}

	/**
	Make sure the contact buttons are enabled iff the form is editable.
	*/
	@Override
	public void setMode(FormMode mode) {
		super.setMode(mode);

		// enable or disable contact popups based on edit/view mode
		if (mode == FormMode.EDIT) {
			// The popup buttons follow the mode. Modes other than EDIT and VIEW leave them as they
			// were.
			_toAddressControl._button.setEnabled(true);
			_ccAddressControl._button.setEnabled(true);
			_bccAddressControl._button.setEnabled(true);
		}
		else if (mode == FormMode.VIEW) {
			_toAddressControl._button.setEnabled(false);
			_ccAddressControl._button.setEnabled(false);
			_bccAddressControl._button.setEnabled(false);
		}

		// override button name/description for "save" to be different
		getDataAction(SaveAction.class).setText(Message.SEND_E_MAIL);
		getDataAction(SaveAction.class).setDescription(Message.SEND_E_MAIL);
	}

	/**
	Applies changes by setting the TO, CC and BCC address(es).
	*/
	@Override
	public void applyChanges() throws ValidationException {
		super.applyChanges();

		// set to addresses and cc addresses now (super sets the form object)
		Email email = (Email)getObject();
		// TO address(es)
		email.removeAllToAddresses();
		// getValue is called for its side effect: it makes getControlValue rebuild the _addresses
		// map from the current text.
		_toAddressControl.getValue();
		// Unlike CC and BCC, the TO map gets no null check here. That rests on the TO control
		// being required and on validateControls having passed.
		for (String toAddress : _toAddressControl._addresses.keySet()) {
			email.addToAddresse(_toAddressControl._addresses.get(toAddress));
		}
		// CC address(es)
		email.removeAllCcAddresses();
		_ccAddressControl.getValue();
		if (_ccAddressControl._addresses != null) {
			for (String ccAddress : _ccAddressControl._addresses.keySet()) {
				email.addCcAddresse(_ccAddressControl._addresses.get(ccAddress));
			}
		}
		// BCC address(es)
		email.removeAllBccAddresses();
		_bccAddressControl.getValue();
		if (_bccAddressControl._addresses != null) {
			for (String bccAddress : _bccAddressControl._addresses.keySet()) {
				email.addBccAddresse(_bccAddressControl._addresses.get(bccAddress));
			}
		}
	}

	/**
	Sends the e-mail if it has not been sent yet.
	@see com.jalvolio.ui.form.BaseForm#saveChanges()
	*/
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		super.saveChanges();
		Email email = (Email)getObject();
		// An email that is already sent is saved but not sent again. Resending goes through the
		// post-update prompt instead.
		if (!email.isSent()) {
			email.send();
		}
	}

	/**
	Saves the email.
	*/
	@Override
	public void saveOrUpdate(Persistent object) throws PersistenceException {
		super.saveOrUpdate(object);
	}

	@Override
	public void commitChanges(Persistent object) throws PersistenceException {
		super.commitChanges(object);
		// The attachments are moved only after the commit, because the destination directory
		// depends on the saved object.
		attachFile();
	}

	/**
	Moves the files in the temp upload directory to the actual attachment directory.
	*/
	public void attachFile() throws PersistenceException {
		// Backslashes are changed to forward slashes in both paths before the rename. Lookup and
		// rename failures are both rethrown as PersistenceException.
		String tmpDir = StringUtil.replace(_attachmentsControl.getDirectory(), "\\", "/");
		String actualDir = null;
		try {
			actualDir = StringUtil.replace(AttachmentUtil.getActualAttachmentDirectory(getObject()), "\\", "/");
		}
		catch (RMException e) {
			throw new PersistenceException(e);
		}
		try {
			FileManager.renameFile(tmpDir, actualDir);
		}
		catch (FileException e) {
			throw new PersistenceException(e);
		}
	}

	/**
	Validate the email addresses if entered.
	@see com.jalvolio.ui.form.BaseForm#validateControls()
	*/
	@Override
	public void validateControls() throws ValidationException {
		Message warningMessage = null;
		Object addressValue = _toAddressControl.getValue();
		// An empty field skips the check, since required fields are enforced by
		// super.validateControls.
		if (addressValue != null && addressValue.toString().length() > 0) {
			for (String toAddress : _toAddressControl._addresses.keySet()) {
				if(!StringUtil.isValidEmailAddress(toAddress)) {
					warningMessage = Message.INVALID_TO_ADDRESS;
					// When an address is invalid the map is cleared, and all CC and BCC warnings
					// are gathered into one exception, one per line.
					_toAddressControl._addresses = null;
				}
			}
		}
		addressValue = _ccAddressControl.getValue();
		if (addressValue != null && addressValue.toString().length() > 0) {
			for (String ccAddress : _ccAddressControl._addresses.keySet()) {
				if(!StringUtil.isValidEmailAddress(ccAddress)) {
					if (warningMessage != null) {
						warningMessage = warningMessage.append("\n").append(Message.INVALID_CC_ADDRESS);
					}
					else {
						warningMessage = Message.INVALID_CC_ADDRESS;
					}
					_ccAddressControl._addresses = null;
				}
			}
		}
		addressValue = _bccAddressControl.getValue();
		if (addressValue != null && addressValue.toString().length() > 0) {
			for (String bccAddress : _bccAddressControl._addresses.keySet()) {
				if(!StringUtil.isValidEmailAddress(bccAddress)) { 
					if (warningMessage != null) {
						warningMessage = warningMessage.append("\n").append(Message.INVALID_BCC_ADDRESS);
					}
					else {
						warningMessage = Message.INVALID_BCC_ADDRESS;
					}
					_bccAddressControl._addresses = null;
				}
			}
		}
		if (warningMessage != null) {
			throw new ValidationException(warningMessage);
		}
		// The Body label is set only for base validation, so its messages name the field, and then
		// it goes back to BLANK. If validation throws, the label stays Body.
		getControl(Email.BODY).setLabel(Message.BODY);
		super.validateControls();
		getControl(Email.BODY).setLabel(Message.BLANK);
	}

	/**
	Handles the "Resend now/later" prompt.
	*/
	@Override
	protected void handlePostActionPrompt(Message prompt) throws RMException {
		if (prompt.equals(Message.RESEND_NOW)) {
			Email email = (Email)getObject();
			try {
				// If resending fails, the form stays open so the user can try again.
				email.resend();
			}
			catch (RMException e) {
				(new ErrorDialog(e)).setVisible(true);
				return;
			}
			close();
			(new MessageDialog(Message.RESEND_E_MAIL, Message.E_MAIL_HAS_BEEN_RESUBMITTED_FOR_DELIVERY, Buttons.OK)).setVisible(true);
		}
		// resend later
		else if (prompt.equals(Message.RESEND_LATER)) {
			close();
		}
		else {
			super.handlePostActionPrompt(prompt);
		}
	}

	/**
	The control used to enter in contact addresses.
	*/
	private class MyContactControl extends TextFieldControl implements BaseActionListener {

		private BaseButton _button;
		private ControlLabel _controlLabel;
		private Persistent _formObject;

		// addresses will be set by forcing the getControlValue() method to be called
		private HashMap<String,EmailAddress> _addresses;

		/**
		The constructor used to create a contact address control.
		@param label the label of the control and its contact popup button
		@param required whether a value is required
		*/
		public MyContactControl(Message label, boolean required) {
			super(label, required);
			// The popup button takes the control's label with "..." added. It stands in for the
			// label until the object is saved.
			_button = new BaseButton(label.append("..."));
			_button.setHeight(new Extent(16));
			_button.setWidth(new Extent(65));
			_button.addActionListener(this);
			_controlLabel = new ControlLabel(getLabel(), null, false);
		}

		/**
		Sets the object on this control.
		*/
		@Override
		public void setObject(Persistent object) {
			this._formObject = object;
		}

		@Override
		public Component getLabelControl(boolean buildIfRequired) {
			// A saved email, or one with no object yet, shows the plain label. Only unsaved emails
			// get the contact picker.
			if (_formObject != null) {
				if (_formObject.isSaved()) {
					associateLabel(_controlLabel, true);
					return _controlLabel;
				}
				else {
					associateLabel(_button, false);
					return _button;
				}
			}
			else {
				associateLabel(_button, false);
				return _button;
			}
		}

		/**
		Handle this event.
		@see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
		*/
		@Override
		public void actionPerformed(ActionEvent e) {
			(new PopupContactDialog(this, Message.SELECT_CONTACT)).setVisible(true);
		}

		/**
		Adds the contact name and address to the control value.
		@param contact the contact to select
		*/
		private void doContactSelected(Contact contact) {
			// The display name is first and last name joined by a space, so a missing part shows
			// as "null".
			addAddress(contact.getFirstName()+" "+contact.getLastName(), contact.getEmail());
		}

		/**
		Return the value, parsing the entered addresses into the address map.
		*/
		@Override
		protected Object getControlValue() {
			Object value = super.getControlValue();
			// The map is replaced on every call, so empty or null text leaves it empty.
			_addresses = new HashMap<String, EmailAddress>();
			if (value != null) {
				String emailAddrString = (String)value; 
				if(emailAddrString.length()>0) {
					// The text is split only when ";" or "," appears after the first character.
					// For example, ";a@x" is kept as one token.
					if (emailAddrString.indexOf(";") > 0 || emailAddrString.indexOf(",") > 0) {
						StringTokenizer emailList = new StringTokenizer(emailAddrString, ";,");
						while (emailList.hasMoreTokens()) {
							String address = emailList.nextToken().trim();
							if (address.indexOf("<") >= 0 && address.indexOf(">") >= 0) {
								// For "Ann <a@x>", the name is "Ann " with its trailing space and
								// the address is "a@x". Addresses are the map keys, so a repeated
								// address keeps only its last entry.
								String name = address.substring(0, address.indexOf("<"));
								EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
								emailAddress.setName(name);
								String mailAddress = address.substring(address.indexOf("<")+1, address.indexOf(">"));
								emailAddress.setAddress(mailAddress);
								_addresses.put(mailAddress, emailAddress);
							}
							else {
								EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
								emailAddress.setAddress(address);
								_addresses.put(address, emailAddress);
							}
						}
					}
					else {  //if entire string is one token
						if (emailAddrString.indexOf("<") >= 0 && emailAddrString.indexOf(">") >= 0) {
							String name = emailAddrString.substring(0, emailAddrString.indexOf("<"));
							EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
							emailAddress.setName(name);
							String mailAddress = emailAddrString.substring(emailAddrString.indexOf("<")+1, emailAddrString.indexOf(">"));
							emailAddress.setAddress(mailAddress);
							_addresses.put(mailAddress, emailAddress);
						}
						else {
							EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
							emailAddress.setAddress(emailAddrString);
							_addresses.put(emailAddrString, emailAddress);
						}
					}
				}
			}
			return value;
		}
		/**
		Adds a selected list address to the current list.
		 */
		private void addAddress(String name, String address) {
			String currentValue = (String)getControlValue();
			if (currentValue == null
					|| (currentValue != null && currentValue.indexOf(address) == -1)) {
				// Entries are separated with ";". An empty current value gets a leading ";", which
				// getControlValue's tokenizer drops.
				if (currentValue != null && !currentValue.endsWith(";")) {
					currentValue += ";";
				}
				if (currentValue == null) {
					currentValue = "";
				}
				String nextAddress = address;
				if (name != null) {
					nextAddress = name+" <"+address+">";
				}
				currentValue += nextAddress;
				setControlValue(currentValue);
				setValue(currentValue);
			}
		}
	}

	/**
	The popup dialog used to select contacts.
	*/
	@SuppressWarnings("unchecked")
	private class PopupContactDialog extends BaseDialog implements BaseTableListener {

		private MyContactControl _myContactControl;

		/**
		The constructor used to create a popup dialog so users can select a contact in another dialog.
		@param contactControl the control that will ultimately be populated
		@param title the title of the dialog
		*/
		private PopupContactDialog(MyContactControl contactControl, Message title) {
			super(title, 650, 400, true, Buttons.OK_CANCEL);

			_myContactControl = contactControl;

			ContactTable table = new ContactTable();
			table.setMode(TableMode.POPUP_LIST);
			// Several contacts can be picked at once, and only contacts with an email are listed.
			table.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
			table.setMultiSelectMode(true);
			table.addListener(this);


			ObjectQuery<Contact> objectQuery = Contact.selectAllContacts().where(Contact.EMAIL.isNotNull());
			objectQuery.setName(Message.CONTACTS_WITH_E_MAIL);
			table.setRowLevelSecurity(objectQuery);	
			table.executeDefaultQuery();
			setContent(table);
		}

		/**
		Adds the names and email addresses of the selected contacts to the address control.
		*/
		@Override
		public void doOK() {
			BaseTable table = (BaseTable)getContent();

			if (table.getRowCount() == 0) {
				(new MessageDialog(Message.ERROR, Message.NO_VALUE_TO_SELECT, Buttons.OK)).setVisible(true);
				return;
			}

			if (table.getSelectionCount() == 0) {
				(new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_ROW, Buttons.OK)).setVisible(true);
				return;
			}

			List<TableRowInterval> contactIntervals = table.getSelectionIntervals();
			for (TableRowInterval interval : contactIntervals) {
				int firstRow = interval.getFirstRow();
				int lastRow = interval.getLastRow();
				// Each row in an interval is checked again, so only rows that are actually
				// selected are added.
				for (int i = firstRow; i <= lastRow; i++) {
					if (table.isSelected(i)) {
						Contact contact = (Contact)table.getObject(i);
						_myContactControl.doContactSelected(contact);
					}
				}
			}

			super.doOK();
		}

		@Override
		public void actionPerformed(BaseTableEvent e) {
			BaseTable table = (BaseTable)getContent();
			// Activating a row adds that single contact and closes the dialog without doOK's
			// checks.
			_myContactControl.doContactSelected((Contact)table.getSelectedObject());
			close();
		}

		@Override
		public void selectionChanged(BaseTableEvent e) {}

		@Override
		public void newObjectCreated(Persistent object) {}

		@Override
		public void tableChanged(BaseTableEvent e) {}

		@Override
		public void tableStyleChanged(BaseTableEvent e) {}

	}

	@Override
	protected void insertAdditionalTrackingForInsert() {
	super.insertAdditionalTrackingForInsert();
	Email email = (Email)getObject();
	String tableId = email.getTableId();
	String tableName = email.getTableName();
	// A tracking row is written only when the email is tied to a table record. A save failure
	// becomes a runtime exception.
	if(tableName != null && tableId != null){
		Set<EmailAddress> emailToAddress = email.getToAddresses();
		String toAddress = getToAddressList(emailToAddress);
		FieldTracking tracking = FieldTracking.createTrackingForAdditionalInsert(tableId, tableName, com.jalvolio.i18n.Message.USER_CLICKED_SEND_EMAIL_MAIL_SENT_TO_0_.args(toAddress));
		tracking.setCategory("email");
		tracking.setField("Email");
		tracking.setType("action");
		tracking.setDescription(email.getId().toString());
		try {
			PersistenceService.getInstance().saveOrUpdate(tracking);
		}
		catch (PersistenceException e) {
			throw new RMRuntimeException(e);
		}
	   }
	}

	private String getToAddressList(Set<EmailAddress> emailToAddress) {
	StringBuilder toAddress = new StringBuilder();
	for(EmailAddress emailAddress:emailToAddress) {
		// Addresses are joined with ", ". For example, a@x and b@x give "a@x, b@x", in the set's
		// iteration order.
		if(toAddress.length()!=0){
			toAddress.append(", ");
		}
		toAddress.append(emailAddress.getAddress());
	}
	return toAddress.toString();
	}	

}
