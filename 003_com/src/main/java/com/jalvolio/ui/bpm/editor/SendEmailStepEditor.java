/*
 * Edits a send-email step of a business process. The constructor loads the step's To, Cc and Bcc
 * addresses, subject and body into form controls, and applyEditorChanges copies the edited values
 * back. Each address field is a text control whose label can be a button that opens a contact
 * picker, and chosen contacts are appended to the field's semicolon-separated text.
 * getControlValue parses that text into a map of addresses, and validateControls checks those maps
 * before it hands over to the base class checks.
 */
package com.jalvolio.ui.bpm.editor;

import com.jalvolio.app.contact.ContactTable;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.SendEmailStep;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.Contact;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.ControlLabel;
import com.jalvolio.ui.form.control.RichTextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

public class SendEmailStepEditor extends StepEditor
{
	private MyContactControl _toAddressControl;
	private MyContactControl _ccAddressControl;
	private MyContactControl _bccAddressControl;
	private TextFieldControl _subjectControl;
	private RichTextAreaControl _bodyControl;

	SendEmailStepEditor(NextStep nextStep)
	{
		this(nextStep, MessageAdministration.SEND_EMAIL);
	}
	
	/**
	 * Takes the dialog title as a parameter; the one-argument constructor passes the send-email
	 * title.
	 */
	protected SendEmailStepEditor(NextStep nextStep, Message title)
	{
		super(nextStep, title);
		setPreferredWidth(700);
		setPreferredHeight(700);
		
		// The cast assumes the editor was built for a SendEmailStep; any other step type throws
		// ClassCastException here.
		SendEmailStep step = (SendEmailStep)getStep();
		
		// The header group holds a status display control, the three address fields and the
		// subject. To and subject stay required, while Cc and Bcc have required switched off after
		// they are built.
		addGroup(Message.HEADER, 1);
		addControl(Email.STATUS_TO_DISPLAY);
		_toAddressControl = new MyContactControl(Message.TO, true);
		_toAddressControl.setValue(step.getToAddress());
		addControl(_toAddressControl);
		
		_ccAddressControl = new MyContactControl(Message.CC, true);
		_ccAddressControl.setValue(step.getCcAddress());
		_ccAddressControl.setRequired(false);
		addControl(_ccAddressControl);
		
		_bccAddressControl = new MyContactControl(Message.BCC, true);
		_bccAddressControl.setValue(step.getBccAddress());
		_bccAddressControl.setRequired(false);
		addControl(_bccAddressControl);
		
		_subjectControl = new TextFieldControl(Message.SUBJECT, true);
		_subjectControl.setValue(step.getSubject());
		_subjectControl.setRequired(true);
		addControl(_subjectControl);
		
		addGroup(Message.BODY, 1);
		_bodyControl = new RichTextAreaControl();
		_bodyControl.setValue(step.getBody());
		// RequestContext is checked for null before the browser is queried. Only in Firefox is the
		// body's label replaced by a blank message.
		if (RequestContext.getInstance()!=null && RequestContext.getInstance().isFirefox())
			_bodyControl.setLabel(Message.BLANK);
		
		_bodyControl.setHeight(new Extent(250));
		_bodyControl.setRequired(true);
		addControl(_bodyControl);
	}

	@Override
	protected void applyEditorChanges()
	{
		// Copies each control's value into the step as a String, in the same order the constructor
		// loaded them.
		SendEmailStep step = (SendEmailStep)getStep();
		String toAddress = (String)_toAddressControl.getValue();
		step.setToAddress(toAddress);
		String ccAddress = (String)_ccAddressControl.getValue();
		step.setCcAddress(ccAddress);
		String bccAddress = (String)_bccAddressControl.getValue();
		step.setBccAddress(bccAddress);
		String subject = (String)_subjectControl.getValue();
		step.setSubject(subject);
		String body = (String)_bodyControl.getValue();
		step.setBody(body);
	}
	
	/**
	 * Text field for one address line. It also owns a picker button and a plain label, and keeps
	 * the addresses parsed from its text in _addresses, keyed by the bare mail address.
	 */
	private class MyContactControl extends TextFieldControl implements BaseActionListener
	{
		private BaseButton _button;
		private ControlLabel _controlLabel;
		private Persistent _formObject;
		/**
		 * Null until a non-empty value is read. It is rebuilt on each such getControlValue call
		 * and set to null by validateControls when an address fails the check.
		 */
		private HashMap<String,EmailAddress> _addresses;
		
		public MyContactControl(Message label, boolean required)
		{
			super(label, required);
			// The button caption is the field label with "..." appended, and its clicks go to
			// actionPerformed on this control.
			_button = new BaseButton(label.append("..."));
			_button.setHeight(new Extent(16));
			_button.setWidth(new Extent(30));
			_button.addActionListener(this);
			_controlLabel = new ControlLabel(getLabel(), null, false);
		}
		
		/**
		 * Only remembers the form object, which getLabelControl uses to choose between the label
		 * and the button.
		 */
		@Override
		public void setObject(Persistent object)
		{
			_formObject = object;
		}

		/**
		 * A saved form object gets the plain label. The picker button is offered while the object
		 * is unsaved or when none has been set.
		 */
		@Override
		public Component getLabelControl(boolean buildIfRequired)
		{
			if (_formObject != null)
			{
				if (_formObject.isSaved())
					return _controlLabel;
				else
					return _button;
			}
			else
				return _button;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			new PopupContactDialog(this, Message.SELECT_CONTACT).setVisible(true);
		}
		
		/**
		 * Joins first and last name with a space as the display name, so addAddress always gets a
		 * non-null name from this path.
		 */
		private void doContactSelected(Contact contact)
		{
			addAddress(contact.getFirstName() + " " + contact.getLastName(), contact.getEmail());
		}
		
		/**
		 * Returns the raw text unchanged and, as a side effect, refills _addresses. Text with ';'
		 * or ',' after its first character is split on both separators. Each trimmed part that
		 * holds both '<' and '>' is read as a name followed by an address in angle brackets, and
		 * any other part is taken whole. For "A <x>;y" the keys are "x" and "y", and the text
		 * before '<' is stored as the name for "x". A repeated address collapses into one map
		 * entry.
		 */
		@Override
		protected Object getControlValue()
		{
			Object value = super.getControlValue();
			
			if (value != null)
			{
				String emailAddrString = (String) value;
				if (emailAddrString.length() > 0)
				{
					// A new map is made on each call, so entries from earlier text never linger.
					_addresses = new HashMap<String, EmailAddress>();
					if ((emailAddrString.indexOf(";") > 0) || (emailAddrString.indexOf(",") > 0))
					{
						StringTokenizer emailList = new StringTokenizer(emailAddrString, ";,");
						
						while (emailList.hasMoreTokens())
						{
							String address = emailList.nextToken().trim();
							
							if (address.indexOf("<") >= 0 && (address.indexOf(">") >= 0))
							{
								String name = address.substring(0, address.indexOf("<"));
								EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
								emailAddress.setName(name);
								String mailAddress = address.substring(address.indexOf("<") + 1, address.indexOf(">"));
								emailAddress.setAddress(mailAddress);							
								_addresses.put(mailAddress, emailAddress);						
							}
							else
							{
								EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
								emailAddress.setAddress(address);
								_addresses.put(address, emailAddress);						
							}
						}
					}
					else
					{
						// Applies the same name-and-brackets parsing to the whole text when it
						// holds no separator.
						if (emailAddrString.indexOf("<") >= 0 && (emailAddrString.indexOf(">") >= 0))
						{
							String name = emailAddrString.substring(0, emailAddrString.indexOf("<"));
							EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
							emailAddress.setName(name);
							String mailAddress = emailAddrString.substring(emailAddrString.indexOf("<") + 1, emailAddrString.indexOf(">"));
							emailAddress.setAddress(mailAddress);							
							_addresses.put(mailAddress, emailAddress);						
						}
						else
						{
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
		 * Appends one address unless its text already occurs in the current value. The check is a
		 * plain substring search over the whole text.
		 */
		private void addAddress(String name, String address)
		{
			String currentValue = (String)getControlValue();

			if (currentValue == null || (currentValue != null && currentValue.indexOf(address) == -1))
			{
				// A separator is added only when the current text doesn't already end in ';'. For
				// example, current "x" with name "Ann Lee" and address "y" gives "x;Ann Lee <y>".
				if (currentValue != null && !currentValue.endsWith(";"))
					currentValue = currentValue + ";";
	
				if (currentValue == null)
					currentValue = "";
				
				String nextAddress = address;
				if (name != null)
				{
					nextAddress = name + " <" + address + ">";		
				}
				
				currentValue = currentValue + nextAddress;
				// The new text is written both through setControlValue and through setValue.
				setControlValue(currentValue);
				setValue(currentValue);
			}
		}
	}
	
	/**
	 * Picker that lists contacts with an email address and allows several to be selected.
	 * Confirming or activating a row passes contacts back to the owning address control through
	 * doContactSelected.
	 */
	private class PopupContactDialog extends BaseDialog implements BaseTableListener
	{
		private MyContactControl _myContactControl;
		
		private PopupContactDialog(MyContactControl myContactControl, Message title)
		{
			super(title, 650, 400, true, Buttons.OK_CANCEL);

			_myContactControl = myContactControl;
			ContactTable table = new ContactTable();
			table.setMode(TableMode.POPUP_LIST);
			table.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
			table.setMultiSelectMode(true);
			table.addListener(this);
			// The query names the list and keeps only contacts whose EMAIL is not null. It is
			// installed as the table's row-level security before the default query runs.
			ObjectQuery<Contact> objectQuery = Contact.selectAllContacts().where(Contact.EMAIL.isNotNull());
			objectQuery.setName(Message.CONTACTS_WITH_E_MAIL);
			table.setRowLevelSecurity(objectQuery);
			table.executeDefaultQuery();
			setContent(table);
		}

		/**
		 * An empty table or an empty selection shows an error and returns without calling
		 * super.doOK.
		 */
		public void doOK()
		{
			BaseTable table = (BaseTable)getContent();
			if( table.getRowCount() == 0)
			{
				new MessageDialog(Message.ERROR, Message.NO_VALUE_TO_SELECT, Buttons.OK).setVisible(true);
				return;
			}
			else if(table.getSelectionCount() == 0)
			{
				new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_ROW, Buttons.OK).setVisible(true);
				return;
			}

			List<TableRowInterval> contactIntervals = ((BaseTable)getContent()).getSelectionIntervals();
			// Each selected interval is walked row by row, and each row is checked again with
			// isSelected. Only marked rows are added, in interval order.
			for(TableRowInterval interval : contactIntervals)
			{
				int firstRow = interval.getFirstRow();
				int lastRow = interval.getLastRow();
				for(int i=firstRow; i<=lastRow; i++)
				{
					if (table.isSelected(i))
					{
						Contact contact = (Contact)table.getObject(i);
						_myContactControl.doContactSelected(contact);
					}
				}
			}
			super.doOK();			
		}
		
		/**
		 * A table action adds just the single selected object and closes the dialog directly,
		 * without the checks in doOK.
		 */
		public void actionPerformed(BaseTableEvent e)
		{
			BaseTable table = (BaseTable)getContent();
			_myContactControl.doContactSelected((Contact)table.getSelectedObject());
			close();
		}

		public void newObjectCreated(Persistent object) {}
		public void selectionChanged(BaseTableEvent e) {}
		public void tableChanged(BaseTableEvent e) {}
		public void tableStyleChanged(BaseTableEvent e) {}
	}
	
	/**
	 * Checks the To, Cc and Bcc maps in that order, as last built by getControlValue. Messages for
	 * invalid addresses are joined by newlines. An empty field skips its loop. When any address
	 * fails, the exception is thrown before super.validateControls, so the base checks run only
	 * once all addresses pass.
	 */
	public void validateControls() throws ValidationException
	{
		Message warningMessage = null;
		Object addressValue = _toAddressControl.getValue();

		if (addressValue != null && addressValue.toString().length() > 0)
		{
			for(String toAddress : _toAddressControl._addresses.keySet())
			{
				if (!StringUtil.isValidEmailAddress(toAddress))
				{
					warningMessage = Message.INVALID_TO_ADDRESS;
					// Drops the parsed map for this field; the next getControlValue on non-empty
					// text rebuilds it.
					_toAddressControl._addresses = null;
				}
			}
		}
			
		addressValue = _ccAddressControl.getValue();
		
		if (addressValue != null && addressValue.toString().length() > 0)
		{
			for(String ccAddress : _ccAddressControl._addresses.keySet())
			{
				if (!StringUtil.isValidEmailAddress(ccAddress))
				{
					if (warningMessage != null)
					{
						warningMessage = warningMessage.append("\n").append(Message.INVALID_CC_ADDRESS);
					}
					else
					{
						warningMessage = Message.INVALID_CC_ADDRESS;
					}
				
					_ccAddressControl._addresses = null;
				}
			}
		}

		addressValue = _bccAddressControl.getValue();
		
		if (addressValue != null && addressValue.toString().length() > 0)
		{
			for(String bccAddress : _bccAddressControl._addresses.keySet())
			{
				if (!StringUtil.isValidEmailAddress(bccAddress))
				{
					if (warningMessage != null)
					{
						warningMessage = warningMessage.append("\n").append(Message.INVALID_BCC_ADDRESS);
					}
					else
					{
						warningMessage = Message.INVALID_BCC_ADDRESS;
					}
				
					_bccAddressControl._addresses = null;
				}
			}
		}

		if (warningMessage != null)
			throw new ValidationException(warningMessage);

		super.validateControls();
	}

}
