/*
 * Shows, for one business object definition, the forms from its registry followed by the current
 * group's form entries, with the selection expression and name as editable columns. System
 * administrators also get a Create button whose dialog registers a named form under a unique name,
 * clones it for the group with create tracking and refreshes the tree. Tracking queries, cascade
 * tracking and revert records are all scoped to the business object's ref. Expression cells become
 * editable only when EditFormSelectExpressionAction reports itself allowed, a flag read once here
 * and then used by every row.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.app.user.EditFormSelectExpressionAction;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.NamedFormforBod;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.Spacer;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

class FormTable extends ConfigurableTable {

	private BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * Set once in the constructor and read by FormConfigurableTableRow.getControl for each
	 * expression cell.
	 */
	private boolean _isEditFormSelectExpressionActionAllowed = false;

	public FormTable(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {
		super(root, group, Message.FORM, "form", true);
		_bod = bod;
		// For the two legacy finance classes a red note is inserted at index 0 so it appears above
		// the table.
		if (bod.getClassName().equals("com.jalvolio.model.finance.Invoice")
			|| bod.getClassName().equals("com.jalvolio.model.finance.LineItem")) {
			BaseLabel label = new NoteLabel(MessageAdministration.THESE_CONFIGURATION_ARE_FOR_LEGACY_PURPOSE);
			label.setForeground(BaseColor.DEFAULT_RED);
			Row row = new Row();
			row.add(new Spacer(5));
			row.add(label);
			add(row, 0);
		}
		if (Application.getInstance().isSystemAdministrator()) {
			BaseButton create = new BaseButton(Message.CREATE.append("..."));
			create.setIconName("new");
			create.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doCreate(_bod);
				}
			});
			addDataAction(create);
		}

		EditFormSelectExpressionAction editFormSelectExpressionAction = new EditFormSelectExpressionAction();
		if (editFormSelectExpressionAction.isAllowed()) {
			_isEditFormSelectExpressionActionAllowed = true;
		}
		List<Configurable> configurableObjects = new ArrayList<Configurable>();
		// Registry entries come first and group entries after them, so rows appear in that order.
		configurableObjects.addAll(bod.getFormRegistry());
		configurableObjects.addAll(group.getFormRegistryEntries(bod));
		setConfigurableObjects(configurableObjects);
	}

	@Override
	protected Expression getTrackingExpression() {
		// Matches rows whose component type is "formRegistryEntry" or "form" and whose property
		// name or category is tracked by this table.
		Expression trackingExpression = ConfigurationTracking.COMPONENT_TYPE.isContainedIn(getComponentTypes())
			.and(ConfigurationTracking.PROP_NAME.isContainedIn(getPropertyNames())
				.or(ConfigurationTracking.CATEGORY.isContainedIn(getTrackingCategories())));
		if (_bod != null) {
			// restrict to the business object's ref and refs below it
			trackingExpression = trackingExpression
				.and(ConfigurationTracking.REF.isEqualTo(_bod.getRef()).or(ConfigurationTracking.REF.startsWith(_bod.getRef() + ".")));
		}
		return trackingExpression;
	}

	@Override
	protected String getRefForCascadeTracking() {
		if (_bod != null) {
			return _bod.getRef();
		}
		return super.getRefForCascadeTracking();
	}

	private List<String> getComponentTypes() {
		List<String> componentTypes = new ArrayList<String>();
		componentTypes.add("formRegistryEntry");
		componentTypes.add("form");
		return componentTypes;
	}

	@Override
	protected ConfigurationTracking createTrackingForRevert(String trackingCategory) {
		ConfigurationTracking tracking = super.createTrackingForRevert(trackingCategory);
		if (_bod != null) {
			// Revert records are stamped with the business object's ref so that they fall within
			// the scope used by getTrackingExpression.
			tracking.setRef(_bod.getRef());
		}
		return tracking;
	}

	@Override
	protected String getComponentTypeNameForTracking() {
		return "form";
	}

	@Override
	protected String getFieldNameForTracking() {
		return Message.FORMS.getUnTranslatedText();
	}

	protected void doCreate(BusinessObjectDefinition<? extends Persistent> bod) {
		new CreateNamedFormDialog(bod, this).setVisible(true);
	}

	private static final class CreateNamedFormDialog extends FormDialog {

		private FormTable _formTable;
		private BusinessObjectDefinition<? extends Persistent> _bod;
		private Group _group;

		private CreateNamedFormDialog(BusinessObjectDefinition<? extends Persistent> bod, FormTable formTable) {
			super(new MyNamedForm(), Buttons.OK_CANCEL, true);
			_formTable = formTable;
			_bod = bod;
			_group = _formTable.getGroup();
			setTitle(MessageAdministration.CREATE_HYPHEN_NAMED_FORM);
			setHeight(250);
		}

		@Override
		public void doOK() {
			MyNamedForm form = (MyNamedForm) getForm();
			String newFormName = (String) form._name.getValue();
			if (newFormName != null && !newFormName.toUpperCase().endsWith("FORM")) {
				// make all form names end with Form
				newFormName = newFormName + "Form";
			}
			// The checkbox is fixed to true and disabled in MyNamedForm, so this value is always
			// true.
			boolean named = (Boolean) form._isNamedForm.getValue();
			try {
				validateName(newFormName);
				form.validateControls();
			} catch (ValidationException e) {
				// Validation problems return without closing, so the dialog stays open for a
				// corrected name; validateName has already shown its own message.
				return;
			}
			NamedFormforBod myForm = new NamedFormforBod(_bod);
			FormRegistry registry = FormRegistry.getInstance();
			// After registering, the loop looks up the entry with the new name in the business
			// object's registry, clones it for this group only, recording create tracking, and
			// then takes that entry out of the form manager's registry.
			registry.registerNamedForm(_bod, myForm.getClass(), newFormName);
			FormForm formForm = null;
			List<Group> groups = new ArrayList<Group>();
			groups.add(_group);
			for (FormRegistryEntry entry : _bod.getFormRegistry()) {
				if (newFormName.equals(entry.getName())) {
					// create usage tracking for this clone operation
					FormRegistryEntry.cloneForm(
						_bod, _group, entry, newFormName, named, null,
						groups, true, ConfigurationTracking.CATEGORY_CREATE);
					formForm = new FormForm(_formTable.getRoot(), _group, myForm, entry);
					FormManager.getFormManager(_bod).removeFromRegistry(entry);
					break;
				}
			}
			// The root is refreshed before closing so the tree picks up the newly cloned entry.
			formForm.getRoot().refresh();
			close();
		}

		/**
		 * A name must differ from every name in the group's entries and in the business object's
		 * registry; a null name skips both checks.
		 */
		private void validateName(String name) throws ValidationException {
			if (name != null) {
				for (FormRegistryEntry entry : _group.getFormRegistryEntries(_bod)) {
					if (name.equals(entry.getName())) {
						Message text = Message.FORM_NAME_HAS_TO_BE_UNIQUE_PLEASE_CHOOSE_A_DIFFERENT_NAME;
						new MessageDialog(Message.ERROR, text, Buttons.OK).setVisible(true);
						throw new ValidationException(text);
					}
				}
				for (FormRegistryEntry entry : _bod.getFormRegistry()) {
					if (name.equals(entry.getName())) {
						Message text = Message.FORM_NAME_HAS_TO_BE_UNIQUE_PLEASE_CHOOSE_A_DIFFERENT_NAME;
						new MessageDialog(Message.ERROR, text, Buttons.OK).setVisible(true);
						throw new ValidationException(text);
					}
				}
			}
		}
	}

	/**
	 * Holds the two inputs read by CreateNamedFormDialog.doOK, a required name field and a locked
	 * named-form flag.
	 */
	private static final class MyNamedForm extends PlainForm {

		private TextFieldControl _name;
		private CheckBoxControl _isNamedForm;

		private MyNamedForm() {
			addGroup(Message.GENERAL, 1);
			_name = new TextFieldControl(Message.FORM_NAME, true);
			addControl(_name);
			_isNamedForm = new CheckBoxControl(MessageAdministration.NAMED_FORM);
			addControl(_isNamedForm);
			_isNamedForm.setValue(true);
			_isNamedForm.setEditable(false);
			_isNamedForm.setEnabled(false);
			setMode(FormMode.EDIT);
		}
	}

	@Override
	protected TableRow createRow(int row, Configurable configurable, List<ConfigurableProperty> properties) {
		// Every row is a FormConfigurableTableRow so that expression cells can follow the
		// table-wide edit permission.
		return new FormConfigurableTableRow(this, getGroup(), configurable, properties);
	}

	@Override
	protected List<ConfigurableProperty> getEditableProperties() {
		// Column n of a row maps to property n - 1, because column 0 shows the ref.
		ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
		properties.add(FormRegistryEntry.SELECTION_EXPRESSION);
		properties.add(FormRegistryEntry.NAME);
		return properties;
	}

	@Override
	protected Message getRevertPrompt() {
		return Message.REVERT_SELECTION_CRITERIA_I_E_THE_WHEN_TO_USE_CRITERIA_ONLY;
	}

	@Override
	protected Message getRevertRecursivelyPrompt() {
		return Message.REVERT_ALL_FORMS_BACK_TO_THEIR_BASE_CONFIGURATION_DELETES_ANY_FORMS_YOU_HAVE_ADDED;
	}

	private final class FormConfigurableTableRow extends ConfigurableTableRow {

		FormConfigurableTableRow(BaseTable table, Group group, Configurable configurable, List<ConfigurableProperty> properties) {
			super(table, group, configurable, properties);
		}

		@Override
		public Component getControl(Attribute attribute) {
			int column = getTable().getColumnIndex(attribute);
			// Column 0 holds the ref, which is not a property, so it never gets a control.
			if (column == 0) {
				// this is the ref, not a property, no control
				return null;
			}
			Component control = super.getControl(attribute);
			ConfigurableProperty property = getProperties().get(column - 1);
			// Only expression properties are affected, and only when the table-wide permission
			// flag is set; other controls keep whatever editability the superclass gave them.
			if (control != null && property instanceof ExpressionProperty
				&& _isEditFormSelectExpressionActionAllowed) {
				((FormControl) control).setEditable(true);
			}
			return control;
		}
	}
}
