/*
 * Edits a configuration property record. A new property takes its name as a prefix control plus a
 * suffix control, joined with a dot. A saved property has its name and description locked. Before
 * the first save, a new property gets fixed defaults, and the application properties are reloaded
 * around saving and committing.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Property;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.SendObjectAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.TextFieldControl;

public class PropertyForm extends BaseForm {

	/**
	 * Shown only for unsaved properties; applyChanges appends its value to the entered prefix.
	 */
	private TextFieldControl _propertyNameSuffixControl;

	public PropertyForm() {
		super(Property.DEFINITION);

		addGroup(Message.PROPERTY_INFO, 1);
		addControl(Property.PROP_NAME);

		_propertyNameSuffixControl = new TextFieldControl(Message.PROPERTY_NAME_SUFFIX, true);
		_propertyNameSuffixControl.setVisible(false);

		addControl(_propertyNameSuffixControl);
		addControl(Property.DESCRIPTION);
		addControl(Property.CURRENT_VALUE);
		setAttachmentsVisible(false);

		// Without an account and without administrator rights, no data actions are offered.
		if (ApplicationProperties.MULTI_CUSTOMER_ENABLED
				&& Application.getInstance().getApplicationAccountId() == null
				&& !Application.getInstance().isSystemAdministrator()) {
			removeAllDataActions();
		}
	}

	/**
	 * The same form can be loaded with either a saved or a new property, so each branch sets the
	 * name label and the suffix visibility explicitly.
	 */
	public void setObject(Persistent object) {
		super.setObject(object);

		if (object.isSaved()) {
			getControl(Property.PROP_NAME).setEditable(false);
			getControl(Property.DESCRIPTION).setEditable(false);
			_propertyNameSuffixControl.setVisible(false);
			getControl(Property.PROP_NAME).setLabel(Property.PROP_NAME.getFormLabel());
		} else {
			getControl(Property.PROP_NAME).setLabel(Message.PROPERTY_NAME_PREFIX);
			_propertyNameSuffixControl.setVisible(true);
		}

		// Hidden after super.setObject on every load.
		getDataAction(SendObjectAction.class).setVisible(false);
	}

	/**
	 * Example: prefix "mail" and suffix "host" give the name "mail.host". Saved properties keep
	 * their name unchanged.
	 */
	public void applyChanges() throws ValidationException {
		super.applyChanges();
		Property prop = (Property) getObject();

		if (!prop.isSaved())
			prop.setPropName(prop.getPropName() + "." + _propertyNameSuffixControl.getValue());
	}

	/**
	 * New properties are given configuration id 1, an original value equal to the entered current
	 * value, and the flags not deprecated, editable and not required. These are set before
	 * super.saveChanges writes the record.
	 */
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		if (!getObject().isSaved()) {
			Property prop = (Property) getObject();
			prop.setConfigurationId(new Long(1L));
			prop.setOrigValue(prop.getCurrentValue());
			prop.setDeprecated(Boolean.FALSE);
			prop.setEditable(Boolean.TRUE);
			prop.setRequired(Boolean.FALSE);
			ApplicationProperties.reload(true, true);
		}
		super.saveChanges();
	}

	/**
	 * Reloaded after the commit so that the running configuration picks up the committed value.
	 */
	public void commitChanges() throws PersistenceException {
		super.commitChanges();
		ApplicationProperties.reload();
	}
}
