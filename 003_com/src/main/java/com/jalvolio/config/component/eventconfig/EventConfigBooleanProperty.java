/*
 * Handles event-config actions that set a boolean property on a form field or group. Only the
 * EQUAL_TO operator is offered, and the value editor is a true/false select. executeAction parses
 * the stored value and applies it: on a collapsable group it drives allowed or initially
 * collapsed, on a form control it drives allowed, required, read-only or upper case. Any other
 * property throws an invalid-property error.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.FormControlUtil;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class EventConfigBooleanProperty extends AbstractEventConfigProperty
{
	/**
	 * A single static list, holding only EQUAL_TO, is returned by every instance.
	 */
	private static List<Operator> s_operators = new ArrayList<Operator>();

	static
	{
		s_operators.add(Operator.EQUAL_TO);
	}

	@Override
	protected List<Operator> getOperators()
	{
		return s_operators;
	}

	@Override
	protected FormControl createControl(Configurable fieldOrGroup, Group group, Object currentValue, EventConfigPropertySelectionMode selectionMode)
	{
		SelectControl control = new SelectControl(Message.VALUE);
		control.addOption(new SelectOption("true", Message.TRUE));
		control.addOption(new SelectOption("false", Message.FALSE));

		// Set the current value to properly load in the controls.
		control.setValue(currentValue);
		return control;
	}

	public void executeAction(BaseForm baseForm, EventConfigActionData action)
	{
		Configurable configurable = action.getGroupOrField(baseForm);
		ConfigurableProperty property = action.getConfigurableProperty(configurable);
		// Boolean.parseBoolean yields true only for "true" in any letter case; every other string,
		// including null, yields false.
		Boolean value = Boolean.parseBoolean(action.getValue());

		if ((configurable == null) || (property == null) || (value == null))
			return;

		if (configurable instanceof CollapsableControlGroup)
		{
			// Allowed also drives visibility, so a disallowed group is hidden as well.
			if (property == CollapsableControlGroup.ALLOWED)
			{
				((CollapsableControlGroup)configurable).setAllowed(value);
				((CollapsableControlGroup)configurable).setVisible(value);
			}
			else if (property == CollapsableControlGroup.INITIALLY_COLLAPSED)
			{
				// True collapses the group, false restores it.
				if (value)
					((CollapsableControlGroup)configurable).setCollapsed();
				else
					((CollapsableControlGroup)configurable).setRestored();
			}
			else
				throw new RMRuntimeException(MessageAdministration.INVALID_PROPERTY.getTranslatedText());
		}
		else
		{
			// Any configurable that is not a collapsable group is handled as a FormControl.
			if (property == FormControl.ALLOWED)
			{
				((FormControl)configurable).setAllowed(value);
				((FormControl)configurable).setVisible(value);
			}
			else if (property == FormControl.REQUIRED)
				((FormControl)configurable).setRequired(value);
			else if (property == FormControl.READ_ONLY)
			{
				FormControl currentCtrl = (FormControl)configurable;
				currentCtrl.setValue(currentCtrl.getValue());
				// Read-only true makes the control not editable, and false makes it editable.
				currentCtrl.setEditable(!value);

				// Linking happens only when the control becomes editable.
				if (!value)
				{
					Map<Attribute, FormControl> ctrlMap = currentCtrl.getForm().getControlMap();

					// Link read-only path controls rooted at this control's attribute.
					for (Attribute attr : ctrlMap.keySet())
					{
						FormControl nextCtrl = ctrlMap.get(attr);

						// A control qualifies only if it is not a base control, is not editable
						// and is keyed by an AttributePath. Example: when the control for
						// attribute "customer" turns editable, a read-only control keyed by the
						// path "customer.name" is linked to it, since that path's root is
						// "customer".
						if (!nextCtrl.isBase() && !nextCtrl.isEditable() && attr instanceof AttributePath)
						{
							Attribute root = attr.getRootAttribute();
							if ((nextCtrl != currentCtrl) && currentCtrl.getAttribute().equals(root) && (currentCtrl.isEditable()))
								FormControlUtil.link(currentCtrl, nextCtrl);
						}
					}
				}
			}
			else if (property == FormControl.UPPER_CASE)
				((FormControl)configurable).setUpperCase(value);
			else
				throw new RMRuntimeException(MessageAdministration.INVALID_PROPERTY.getTranslatedText());
		}
	}
}
