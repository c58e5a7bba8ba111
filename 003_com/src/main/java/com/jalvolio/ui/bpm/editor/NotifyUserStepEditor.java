/*
 * Edits a notify-user process step: the constructor copies the step's settings into form controls,
 * and applyEditorChanges writes them back. The notification type, subject and instructions are set
 * directly. Two radio buttons choose the recipient. One choice is an attribute of the process's
 * effective definition, picked in an attribute tree. The other is three address fields, filled by
 * typing or from a contact popup, and the listeners show only the controls for the chosen mode.
 * validateControls checks the address map that MyContactControl builds whenever its text is read.
 * The relevant-data list gains the workflow source variable when the step is saved.
 */
package com.jalvolio.ui.bpm.editor;

import com.jalvolio.app.contact.ContactTable;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.NotifyUserStep;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.model.Contact;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.PopupTreeDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.misc.expression.AttributeTreeNode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Subclasses can supply another title through the protected constructor, and can change the type
 * options and both header labels by overriding the protected factory methods that the constructor
 * calls.
 */
public class NotifyUserStepEditor extends StepEditor {

	private static final Logger s_log = Logger
			.getLogger(NotifyUserStepEditor.class.getName());

	/**
	 * Holds one of the option keys "error", "notify" or "warning", unless a subclass offers other
	 * options.
	 */
	private SelectControl _notificationType;
	private TextFieldAttributeControl _shortDescription;
	private TextAreaAttributeControl _userInstructions;
	private CheckBoxControl _isSuppressLinkCtrl;
	/**
	 * Shares a button group with _namedUserRb; whichever is selected decides whether a user
	 * variable spec or three addresses are stored and validated.
	 */
	private BaseRadioButton _userVariableRb;
	private AttributeControl _userVariable;
	private BaseRadioButton _namedUserRb;
	/**
	 * Its elements are attribute full names shown in a one-column table.
	 */
	private RelevantDataEditor _relevantData;
	private MyContactControl _toAddressControl;
	private MyContactControl _ccAddressControl;
	private MyContactControl _bccAddressControl;

	NotifyUserStepEditor(NextStep nextStep) {
		this(nextStep, Message.NOTIFY_USER);
	}

	/**
	 * The step from getStep must be a NotifyUserStep, or the cast below throws ClassCastException.
	 */
	protected NotifyUserStepEditor(NextStep nextStep, Message title) {
		super(nextStep, title);
		setPreferredWidth(700);
		setPreferredHeight(550);

		NotifyUserStep step = (NotifyUserStep) getStep();

		// The subject, instructions and user-variable controls all offer attributes of this
		// definition.
		BusinessObjectDefinition<? extends Persistent> bod = step.getBusinessProcess()
				.getEffectiveDefinition();

		// add group of controls for displaying notification parameters

		_notificationType = createNotificationTypeControl();
		_notificationType.setValue(step.getNotificationType());
		addControl(_notificationType);

		_shortDescription = new TextFieldAttributeControl(
				Message.NOTIFICATION_SUBJECT, true, bod);
		_shortDescription.setValue(step.getShortDescription());
		addControl(_shortDescription);

		_userInstructions = new TextAreaAttributeControl(
				Message.USER_INSTRUCTIONS, true, bod);
		_userInstructions.setValue(step.getUserInstructions());
		addControl(_userInstructions);

		// The header label, both radio rows and the three address controls are added after this
		// call.
		addGroup(Message.NOTIFY_USER, 1);

		BaseLabel l = createAssignedUserHeaderLabel();
		l.setLineWrap(true);
		l.setInsets(new Insets(0, 0, 0, 10));
		addControl(l);

		Row userVariableRow = new Row();

		BaseButtonGroup variableOrNamedUserRbGroup = new BaseButtonGroup();

		_userVariableRb = new BaseRadioButton(variableOrNamedUserRbGroup,
				Message.VARIABLE);
		userVariableRow.add(_userVariableRb);

		_userVariable = new AttributeControl(bod,
				new MyAttributeTreeNodeChildFactory());

		// RequestContext may be null outside a request, so it is checked before the browser test;
		// for Internet Explorer the picker's width is cleared.
		if (RequestContext.getInstance() != null
				&& RequestContext.getInstance().isInternetExplorer()) {
			_userVariable.setWidth(null);
		}

		// The left inset of 10 separates the picker from its radio button in the same row.
		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 0, 0));
		_userVariable.setLayoutData(rld);

		userVariableRow.add(_userVariable);

		addControl(userVariableRow);

		Row namedUserRow = new Row();

		_namedUserRb = new BaseRadioButton(variableOrNamedUserRbGroup,
				Message.NAMED_USER);
		namedUserRow.add(_namedUserRb);

		addControl(namedUserRow);

		// Only the To control stays required; CC and BCC are built as required and then relaxed
		// with setRequired(false).
		_toAddressControl = new MyContactControl(Message.TO, true);
		_toAddressControl.setValue(step.getToAddress());

		GridLayoutData gld = new GridLayoutData();
		gld.setInsets(new Insets(30, 0, 0, 0));
		_toAddressControl.setLayoutData(gld);
		addControl(_toAddressControl);

		_ccAddressControl = new MyContactControl(Message.CC, true);
		_ccAddressControl.setValue(step.getCcAddress());
		_ccAddressControl.setRequired(false);

		gld = new GridLayoutData();
		gld.setInsets(new Insets(30, 0, 0, 0));
		_ccAddressControl.setLayoutData(gld);
		addControl(_ccAddressControl);

		_bccAddressControl = new MyContactControl(Message.BCC, true);
		_bccAddressControl.setValue(step.getBccAddress());
		_bccAddressControl.setRequired(false);

		gld = new GridLayoutData();
		gld.setInsets(new Insets(30, 0, 0, 0));
		_bccAddressControl.setLayoutData(gld);
		addControl(_bccAddressControl);

		// A non-null spec starts the dialog in variable mode with the address fields hidden; null
		// starts it in named-user mode.
		String userVariableSpec = step.getUserVariableSpec();

		if (userVariableSpec != null) {

			// if the step has a user variable spec defined

			Attribute attribute = null;

			// A lookup failure is only logged, so the picker gets null; if the user doesn't pick
			// an attribute, validateControls then reports USER_VARIABLE_IS_MISSING.
			try {
				attribute = bod.getAttribute(userVariableSpec);
			} catch (Throwable t) {
				s_log.error(t);
			}

			_userVariable.setValue(attribute);

			_userVariableRb.setSelected(true);
			_userVariable.setVisible(true);

			_namedUserRb.setSelected(false);
			_toAddressControl.setVisible(false);
			_ccAddressControl.setVisible(false);
			_bccAddressControl.setVisible(false);

		} else {

			if (step.getToAddress() != null) {
				_toAddressControl.setValue(step.getToAddress());
			}
			if (step.getToAddress() != null) {
				_ccAddressControl.setValue(step.getCcAddress());
			}
			if (step.getToAddress() != null) {
				_bccAddressControl.setValue(step.getBccAddress());
			}

			_userVariableRb.setSelected(false);
			_userVariable.setVisible(false);

			_namedUserRb.setSelected(true);
			_toAddressControl.setVisible(true);
			_ccAddressControl.setVisible(true);
			_bccAddressControl.setVisible(true);

		}

		// Each listener sets both radio buttons and every dependent control's visibility itself,
		// mirroring the initial branch above, so the two must be changed together.
		_userVariableRb.addActionListener(new BaseActionListener() {

			public void actionPerformed(ActionEvent e) {
				_userVariableRb.setSelected(true);
				_userVariable.setVisible(true);

				_namedUserRb.setSelected(false);
				_toAddressControl.setVisible(false);
				_ccAddressControl.setVisible(false);
				_bccAddressControl.setVisible(false);
			}

		});

		_namedUserRb.addActionListener(new BaseActionListener() {

			public void actionPerformed(ActionEvent e) {
				_userVariableRb.setSelected(false);
				_userVariable.setVisible(false);

				_namedUserRb.setSelected(true);
				_toAddressControl.setVisible(true);
				_ccAddressControl.setVisible(true);
				_bccAddressControl.setVisible(true);
			}

		});

		addGroup(Message.RELEVANT_DATA, 1);

		Row relevantDataRow = new Row();

		BaseLabel checkBoxLabel = new BaseLabel(
				Message.SUPPRESS_INBOX_ENTITY_LINK);
		// The checkbox sits beside a separate label in one row, and its value is read back as a
		// Boolean in applyEditorChanges.
		_isSuppressLinkCtrl = new CheckBoxControl(
				Message.SUPPRESS_INBOX_ENTITY_LINK, null, false);
		_isSuppressLinkCtrl.setValue(step.isSuppressLink());

		relevantDataRow.setInsets(new Insets(0, 0, 0, 10));
		relevantDataRow.add(checkBoxLabel);
		relevantDataRow.add(_isSuppressLinkCtrl);

		addControl(relevantDataRow);

		// Workflow definitions get a note naming the business object that is linked automatically;
		// other processes get a generic hint.
		l = createRelevantDataHeaderLabel(step);
		l.setLineWrap(true);
		l.setInsets(new Insets(0, 0, 0, 10));

		addControl(l);

		_relevantData = new RelevantDataEditor(bod, step.getRelevantData());
		addControl(_relevantData);
	}

	/**
	 * The keys given to addOption are the strings that applyEditorChanges stores on the step.
	 */
	protected SelectControl createNotificationTypeControl() {
		SelectControl notificationType = new SelectControl(
				Message.NOTIFICATION_TYPE, true);

		notificationType.addOption("error", Message.ERROR);
		notificationType.addOption("notify",
				Message.NOTIFICATION);
		notificationType.addOption("warning",
				Message.WARNING);

		return notificationType;
	}

	protected BaseLabel createAssignedUserHeaderLabel() {
		return new NoteLabel(
				Message.YOU_CAN_SEND_THIS_NOTIFICATION_TO_A_USER_STORED);
	}

	protected BaseLabel createRelevantDataHeaderLabel(NotifyUserStep step) {

		if (step.getBusinessProcess().isWorkflowDefinition()) {
			return new NoteLabel(
					Message.THE_SOURCE_WILL_AUTOMATICALLY_BE_LINKED_TO_THIS_NOTIFICATION
							.args(step.getBusinessProcess()
									.getActualBusinessObjectName()));
		}

		return new NoteLabel(
				Message.LINK_ANY_RELEVANT_DATA_THE_USER_MAY_WANT_TO_KNOW);

	}

	/**
	 * Only one recipient form is kept: named-user mode clears the variable spec, and variable mode
	 * clears all three addresses.
	 */
	protected void applyEditorChanges() {
		NotifyUserStep step = (NotifyUserStep) getStep();

		String notificationType = (String) _notificationType.getValue();
		step.setNotificationType(notificationType);

		String shortDescription = (String) _shortDescription.getValue();
		step.setShortDescription(shortDescription);

		String userInstructions = (String) _userInstructions.getValue();
		step.setUserInstructions(userInstructions);

		Boolean suppressLinkVal = (Boolean) _isSuppressLinkCtrl.getValue();
		step.setSuppressLink(suppressLinkVal);

		if (_namedUserRb.isSelected()) {
			step.setToAddress((String) _toAddressControl.getValue());
			step.setCcAddress((String) _ccAddressControl.getValue());
			step.setBccAddress((String) _bccAddressControl.getValue());

			step.setUserVariableSpec(null);
		} else {
			// This branch dereferences the attribute without a check; validateControls throws
			// USER_VARIABLE_IS_MISSING when it is null in this mode.
			Attribute attribute = (Attribute) _userVariable.getValue();

			step.setUserVariableSpec(attribute.getFullName());

			step.setToAddress(null);
			step.setCcAddress(null);
			step.setBccAddress(null);
		}

		_relevantData.applyChanges();

		@SuppressWarnings("unchecked")
		List<String> relevantData = (List<String>) _relevantData.getValue();

		// A null list is replaced so that the source variable can still be added below.
		if (relevantData == null) {
			relevantData = new ArrayList<String>();
		}

		// For workflow definitions the source variable name is added once: an empty list becomes
		// [src], and a list that already holds src is left unchanged.
		if (step.getBusinessProcess().isWorkflowDefinition()
				&& !relevantData.contains(step.getBusinessProcess()
						.getSourceVariable().getName())) {
			relevantData.add(step.getBusinessProcess().getSourceVariable()
					.getName());
		}

		step.setRelevantData(relevantData);
	}

	/**
	 * A text field with a button that opens the contact popup. The text holds addresses separated
	 * by ';' or ',', each either bare or written as Name <address>.
	 */
	private class MyContactControl extends TextFieldControl implements
			BaseActionListener {

		private BaseButton _button;
		/**
		 * Keyed by address, so a repeated address keeps only its last entry. It is rebuilt each
		 * time getControlValue sees non-empty text, and validateControls iterates it.
		 */
		private HashMap<String, EmailAddress> _addresses;

		public MyContactControl(Message label, boolean required) {
			super(ControlType.TEXT_FIELD, new Column(), new BaseTextField(),
					label, required, -1, null);

			// The button shows the field label followed by "...", and it replaces the usual label
			// through associateLabel and getLabelControl.
			_button = new BaseButton(label.append("..."));
			_button.setHeight(new Extent(16));
			_button.setWidth(new Extent(30));

			_button.addActionListener(this);

			Column col = (Column) getControl();
			Row row = new Row();
			row.setProperty("height", new Extent(14));

			RowLayoutData rld = new RowLayoutData();
			rld.setWidth(new Extent(100, Extent.PERCENT));

			getTextComponent().setLayoutData(rld);
			row.add(_button);
			row.add(getTextComponent());

			col.add(row);

			associateLabel(_button, false);
			setNullText(Message.NONE);

		}

		/**
		 * The control is not bound to a persistent object, so the object is ignored.
		 */
		public void setObject(Persistent object) {
		}

		public Component getLabelControl(boolean buildIfRequired) {
			return _button;
		}

		/**
		 * Each click opens a new popup tied to this control, which later receives the chosen
		 * contacts.
		 */
		public void actionPerformed(ActionEvent e) {
			new PopupContactDialog(this, Message.SELECT_CONTACT)
					.setVisible(true);
		}

		/**
		 * String concatenation turns a null name part into "null": first name Ann with no last
		 * name gives "Ann null".
		 */
		private void doContactSelected(Contact contact) {
			addAddress((contact.getFirstName() + " " + contact.getLastName()),
					contact.getEmail());
		}

		/**
		 * Parses the text as a side effect and returns it unchanged. Null or empty text leaves
		 * _addresses as it was.
		 */
		@Override
		protected Object getControlValue() {
			Object value = super.getControlValue();

			if (value != null) {

				String emailAddrString = (String) value;
				if (emailAddrString.length() > 0) {
					_addresses = new HashMap<String, EmailAddress>();

					if (emailAddrString.indexOf(";") > 0
							|| emailAddrString.indexOf(",") > 0) {
						StringTokenizer emailList = new StringTokenizer(
								emailAddrString, ";,");
						while (emailList.hasMoreTokens()) {
							String address = emailList.nextToken();
							if (address.indexOf("<") >= 0
									&& address.indexOf(">") >= 0) {
								String name = address.substring(0, address
										.indexOf("<"));
								EmailAddress emailAddress = EmailAddress.DEFINITION
										.newInstance();
								emailAddress.setName(name);
								String mailAddress = address
										.substring(address.indexOf("<") + 1,
												address.indexOf(">"));
								emailAddress.setAddress(mailAddress);
								_addresses.put(mailAddress, emailAddress);
							} else {
								EmailAddress emailAddress = EmailAddress.DEFINITION
										.newInstance();
								emailAddress.setAddress(address);
								_addresses.put(address, emailAddress);
							}
						}
					} else {
						if (emailAddrString.indexOf("<") >= 0
								&& emailAddrString.indexOf(">") >= 0) {

							String name = emailAddrString.substring(0,
									emailAddrString.indexOf("<"));
							EmailAddress emailAddress = EmailAddress.DEFINITION
									.newInstance();
							emailAddress.setName(name);

							String mailAddress = emailAddrString.substring(
									emailAddrString.indexOf("<") + 1,
									emailAddrString.indexOf(">"));
							emailAddress.setAddress(mailAddress);

							_addresses.put(mailAddress, emailAddress);
						} else {

							EmailAddress emailAddress = EmailAddress.DEFINITION
									.newInstance();
							emailAddress.setAddress(emailAddrString);
							_addresses.put(emailAddrString, emailAddress);
						}
					}
				}
			}

			return value;
		}

		private void addAddress(String name, String address) {
			String currentValue = (String) getControlValue();

			if ((currentValue == null)
					|| ((currentValue != null) && (currentValue.indexOf(address) == -1))) {

				if ((currentValue != null) && !(currentValue.endsWith(";"))) {
					currentValue += ";";
				}

				if (currentValue == null) {
					currentValue = "";
				}

				String nextAddress = address;
				if (name != null) {
					nextAddress = name + " <" + address + ">";
				}
				currentValue += nextAddress;

				setControlValue(currentValue);
				setValue(currentValue);
			}
		}

	}

	/**
	 * Lists contacts for one MyContactControl. OK adds every selected row, and a table action adds
	 * the single selected contact and closes the dialog.
	 */
	private class PopupContactDialog extends BaseDialog implements
			BaseTableListener {

		private MyContactControl _myContactControl;

		private PopupContactDialog(MyContactControl myContactControl,
				Message title) {
			super(title, 650, 400, true, Buttons.OK_CANCEL);

			_myContactControl = myContactControl;

			ContactTable table = new ContactTable();
			table.setMode(TableMode.POPUP_LIST);
			table.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
			table.setMultiSelectMode(true); // allow multi selection
			table.addListener(this);

			// Only contacts with a non-null email are listed: this query is set as the table's
			// row-level security query, and the insert action is removed.
			ObjectQuery<Contact> objectQuery = Contact.selectAllContacts()
					.where(Contact.EMAIL.isNotNull());
			objectQuery.setName(Message.CONTACTS_WITH_E_MAIL);

			table.setRowLevelSecurity(objectQuery);
			table.removeInsertAction();
			table.executeDefaultQuery();

			setContent(table);
		}

		/**
		 * Both error cases return before super.doOK, so the dialog stays open. The selected rows
		 * are added in interval order, and addAddress drops contacts whose email is already in the
		 * text.
		 */
		public void doOK() {
			BaseTable table = (BaseTable) getContent();

			if (table.getRowCount() == 0) {
				new MessageDialog(Message.ERROR, Message.NO_VALUE_TO_SELECT,
						Buttons.OK).setVisible(true);
				return;
			}

			if (table.getSelectionCount() == 0) {
				new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_ROW,
						Buttons.OK).setVisible(true);
				return;
			}

			List<TableRowInterval> contactIntervals = table
					.getSelectionIntervals();
			for (TableRowInterval interval : contactIntervals) {
				int firstRow = interval.getFirstRow();
				int lastRow = interval.getLastRow();

				for (int i = firstRow; i <= lastRow; i++) {
					// Each row inside an interval is checked again with isSelected before its
					// contact is added.
					if (table.isSelected(i)) {
						Contact contact = (Contact) table.getObject(i);
						_myContactControl.doContactSelected(contact);
					}
				}
			}

			super.doOK();
		}

		/**
		 * The table action skips the OK checks: it passes getSelectedObject straight to the
		 * control and closes.
		 */
		public void actionPerformed(BaseTableEvent e) {
			BaseTable table = (BaseTable) getContent();
			_myContactControl
					.doContactSelected((Contact) table.getSelectedObject());
			close();
		}

		public void newObjectCreated(Persistent object) {

		}

		public void selectionChanged(BaseTableEvent e) {
		}

		public void tableChanged(BaseTableEvent e) {
		}

		public void tableStyleChanged(BaseTableEvent e) {
		}
	}

	/**
	 * In named-user mode, every non-empty field's address keys are checked, and keys starting with
	 * "[@" are accepted without checking. The failure messages are joined with newlines and thrown
	 * together. In variable mode, only a missing attribute is rejected. super.validateControls
	 * runs only if nothing was thrown.
	 */
	public void validateControls() throws ValidationException {
		Message warningMessage = null;

		if (_namedUserRb.isSelected()) {

			// test whether To control has valid contents

			Object addressValue = _toAddressControl.getValue();
			// The map is read only for non-empty text, the case in which getControlValue builds
			// it.
			if (addressValue != null && addressValue.toString().length() > 0) {
				for (String toAddress : _toAddressControl._addresses.keySet()) {
					// hack to allow for [@ substitution
					if (!(toAddress.startsWith("[@"))
							&& !(StringUtil.isValidEmailAddress(toAddress))) {
						warningMessage = Message.INVALID_TO_ADDRESS;
						// Clearing the field does not stop the loop, which keeps its iterator over
						// the old key set; for To the message is set, not appended, so it appears
						// at most once.
						_toAddressControl._addresses = null;
					}
				}
			}

			// test whether CC control has valid contents

			addressValue = _ccAddressControl.getValue();
			if (addressValue != null && addressValue.toString().length() > 0) {
				for (String ccAddress : _ccAddressControl._addresses.keySet()) {
					if (!(ccAddress.startsWith("[@"))
							&& !(StringUtil.isValidEmailAddress(ccAddress))) {
						// Each invalid CC key appends its message again: a bad To address and two
						// bad CC addresses give TO, CC, CC on separate lines.
						if (warningMessage != null) {
							warningMessage = warningMessage.append(
									"\n").append(Message.INVALID_CC_ADDRESS);
						} else {
							warningMessage = Message.INVALID_CC_ADDRESS;
						}
						_ccAddressControl._addresses = null;
					}
				}
			}

			// test whether Bcc control has valid contents

			addressValue = _bccAddressControl.getValue();
			if (addressValue != null && addressValue.toString().length() > 0) {
				for (String bccAddress : _bccAddressControl._addresses.keySet()) {
					if (!(bccAddress.startsWith("[@"))
							&& !(StringUtil.isValidEmailAddress(bccAddress))) {
						if (warningMessage != null) {
							warningMessage = warningMessage.append(
									"\n").append(Message.INVALID_BCC_ADDRESS);
						} else {
							warningMessage = Message.INVALID_BCC_ADDRESS;
						}
						_bccAddressControl._addresses = null;
					}
				}
			}
			if (warningMessage != null) {
				throw new ValidationException(warningMessage);
			}

		} else {

			Object value = _userVariable.getValue();

			if (value == null) {
				throw new ValidationException(
						Message.USER_VARIABLE_IS_MISSING);
			}

		}

		super.validateControls();
	}

	/**
	 * A single Variable column of attribute full names. Edit, up and down are hidden, and doEdit
	 * throws UnsupportedOperationException if it is reached anyway.
	 */
	private final static class RelevantDataEditor extends CollectionEditor {
		private BusinessObjectDefinition<? extends Persistent> _bod;

		private RelevantDataEditor(
				BusinessObjectDefinition<? extends Persistent> bod, List<String> relevantData) {
			super(createColumns(), relevantData);

			_bod = bod;

			setEditVisible(false);
			setUpVisible(false);
			setDownVisible(false);
		}

		private final static ArrayList<Message> createColumns() {
			ArrayList<Message> columns = new ArrayList<Message>();
			columns.add(Message.VARIABLE);
			return columns;
		}

		@Override
		protected Object createElement(BaseTable table, int row) {
			// Reads the row's only column back as the element, matching the one value that
			// createRow and doAdd put in each row.
			return table.getValueAt(row, table.getAttribute(0));
		}

		@Override
		protected TableRow createRow(BaseTable table, Object element) {
			// Elements must be Strings; any other type throws RMRuntimeException.
			if (!(element instanceof String)) {
				throw new RMRuntimeException();
			}

			BaseTableRow row = new BaseTableRow(table);
			row.addValue(element);
			return row;
		}

		@Override
		protected void doAdd(final BaseTable table) {
			// Opens a business-object attribute tree. If the dialog closes without being canceled
			// and with an attribute selected, that attribute's full name is added as a new row.
			AttributeTree tree = new AttributeTree(_bod,
					ComponentFactory
							.getInstance()
							.createAttributeTreeNodeChildFactory(
									AttributeSelectionMode.BUSINESS_OBJECTS));
			PopupTreeDialog dialog = new PopupTreeDialog(
					Message.SELECT_VARIABLE, Buttons.CANCEL, tree, null);
			dialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					if (!d.isCanceled()) {
						Attribute attribute = (Attribute) ((PopupTreeDialog) d)
								.getValueSelected();

						if (attribute != null) {
							BaseTableRow row = new BaseTableRow(table);

							row.addValue(attribute.getFullName());

							table.addRow(row);
						}
					}
				}
			});
			dialog.setVisible(true);
		}

		@Override
		protected void doEdit(BaseTable table, int selectedRow) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * At the root, every attribute of the definition is offered. Below the root, collections and
	 * attributes with a null, DERIVED or DIRECT mapping are skipped, and each remaining
	 * attribute's path extends the parent's. A null definition below the root yields no children.
	 * isValidSelection accepts any node.
	 */
	private final static class MyAttributeTreeNodeChildFactory implements
			AttributeTreeNodeChildFactory {
		@SuppressWarnings("unchecked")
		public ArrayList<AttributeTreeNode> createChildren(BaseTree tree,
				AttributeTreeNode parentTreeNode, BusinessObjectDefinition<? extends Persistent> bod,
				Attribute parentAttribute) {
			ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();

			if (parentAttribute == null) {
				Iterator<Attribute> i = bod.getAttributes().iterator();

				while (i.hasNext()) {
					Attribute anAttribute = i.next();
					AttributePath path = new AttributePath(null, anAttribute);
					children.add(createChild(tree, parentTreeNode, path));
				}
			} else {
				if (bod != null) {
					Iterator<Attribute> i = bod.getAttributes().iterator();

					while (i.hasNext()) {
						Attribute anAttribute = i.next();

						// skip 1-n relationships

						if (anAttribute.isCollection()) {
							continue;
						}

						// skip unmapped, derived and direct attributes

						MappingType mappingType = anAttribute.getMappingType();

						if ((mappingType == null)
								|| (mappingType == MappingType.DERIVED)
								|| (mappingType == MappingType.DIRECT)) {
							continue;
						}

						AttributePath parentPath = null;

						// The parent is used as the path prefix only when it is an AttributePath;
						// otherwise the child path starts without one.
						if (parentAttribute != null
								&& (parentAttribute instanceof AttributePath)) {
							parentPath = (AttributePath) parentAttribute;
						}

						AttributePath path = new AttributePath(parentPath,
								anAttribute);

						children.add(createChild(tree, parentTreeNode, path));
					}
				}
			}

			return children;
		}

		protected AttributeTreeNode createChild(BaseTree tree,
				AbstractTreeNode parentTreeNode, Attribute attribute) {
			// The tree must be an AttributeTree, or the cast throws ClassCastException.
			return new AttributeTreeNode((AttributeTree) tree, parentTreeNode,
					attribute);
		}

		public boolean isValidSelection(Attribute attribute) {
			return true;
		}
	}
}
