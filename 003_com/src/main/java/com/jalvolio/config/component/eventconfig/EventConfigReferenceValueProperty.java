/*
 * Lets an event-config action fill a text field or text area from a reference entry. The editor is
 * a select holding the form labels of Reference.TEXT and Reference.ADDITIONAL_TEXT. executeAction
 * looks up the reference by the action's category and subcategory and writes the chosen
 * attribute's value, as a string, into the target control. A missing reference or a missing value
 * throws a not-found error naming the category and subcategory.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Reference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.ArrayList;
import java.util.List;

public class EventConfigReferenceValueProperty extends AbstractEventConfigProperty
{
	/**
	 * Action targets are text fields and text areas; the condition list is left empty.
	 */
	private static List<ControlType> s_actionControlTypes = new ArrayList<ControlType>();
	private static List<ControlType> s_conditionControlTypes = new ArrayList<ControlType>();

	static
	{
		s_actionControlTypes.add(ControlType.TEXT_FIELD);
		s_actionControlTypes.add(ControlType.TEXT_AREA);
	}

	@Override
	public List<ControlType> getActionFormControls()
	{
		return s_actionControlTypes;
	}

	@Override
	public List<ControlType> getConditionFormControls()
	{
		return s_conditionControlTypes;
	}

	@Override
	protected ConfigurableProperty getConfigurableProperty()
	{
		return FormControl.REFERENCE_VALUE;
	}

	@Override
	protected FormControl createControl(Configurable fieldOrGroup, Group group, Object currentValue, EventConfigPropertySelectionMode selectionMode)
	{
		SelectControl control = new SelectControl(Message.VALUE);
		control.addOption(Reference.TEXT.getFormLabel());
		control.addOption(Reference.ADDITIONAL_TEXT.getFormLabel());
		// The stored value selects the matching option when the editor opens.
		control.setValue(currentValue);
		return control;
	}

	public void executeAction(BaseForm baseForm, EventConfigActionData action)
	{
		Configurable configurable = action.getGroupOrField(baseForm);
		String category = action.getCategory();
		String subcategory = action.getSubCategory();
		String value = action.getValue();

		// The action does nothing unless target, value, category and subcategory are all present.
		if ((configurable == null) || (value == null) || (category == null) || (subcategory == null))
			return;

		// TEXT is the default; ADDITIONAL_TEXT is chosen only when the stored value equals its
		// untranslated form label, and any other string falls back to TEXT.
		Attribute attribute = Reference.TEXT;
		if (value.equals(Reference.ADDITIONAL_TEXT.getFormLabel().getUnTranslatedText()))
			attribute = Reference.ADDITIONAL_TEXT;

		Reference reference = Reference.getReference(category, subcategory);

		if (reference != null)
		{
			// A found reference whose chosen attribute is null throws the same error as a missing
			// reference.
			Object refValue = reference.getValue(attribute);

			if (refValue != null)
				((FormControl)configurable).setValue(refValue.toString());
			else
				throw new RMRuntimeException(MessageAdministration.REFERENCE_CATEGORY_SUBCATEGORY_NOT_FOUND.args(category, subcategory).getTranslatedText());
		}
		else
			throw new RMRuntimeException(MessageAdministration.REFERENCE_CATEGORY_SUBCATEGORY_NOT_FOUND.args(category, subcategory).getTranslatedText());
	}
}
