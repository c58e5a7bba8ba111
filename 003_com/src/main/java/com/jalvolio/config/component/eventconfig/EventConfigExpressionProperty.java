/*
 * Lets an event-config action narrow the choices of a popup list with an expression. The editor is
 * the target's row-level-security query control, given a sorted list of runtime parameters made of
 * the global ones plus the form's own controls. The value is stored as XML: createControl parses
 * it back into an Expression for a popup list target, and executeAction parses it with the same
 * parameters, combines it with the business object's own row-level security through and, and sets
 * the result on the popup list. Only popup lists are offered as action targets, and no condition
 * controls are listed.
 */
package com.jalvolio.config.component.eventconfig;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.misc.expression.ExpressionControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventConfigExpressionProperty extends AbstractEventConfigProperty
{
	/**
	 * The action list holds only POPUP_LIST; the condition list is left empty.
	 */
	private static List<ControlType> s_actionControlTypes = new ArrayList<ControlType>();
	private static List<ControlType> s_conditionControlTypes = new ArrayList<ControlType>();

	static
	{
		s_actionControlTypes.add(ControlType.POPUP_LIST);
	}

	@Override
	protected ConfigurableProperty getConfigurableProperty()
	{
		// Stored values belong to the row-level security query property of form controls.
		return FormControl.ROW_LEVEL_SECURITY_QUERY;
	}

	@Override
	public Message getDisplayName()
	{
		return Message.EXPRESSION;
	}

	@Override
	public List<ControlType> getActionFormControls()
	{
		return s_actionControlTypes;
	}

	@Override
	public List<ControlType> getConditionFormControls()
	{
		// None implemented yet.
		return s_conditionControlTypes;
	}

	@Override
	protected FormControl createControl(Configurable fieldOrGroup, Group group, Object currentValue, EventConfigPropertySelectionMode selectionMode)
	{
		// Only form controls can be targets; groups are rejected with an unsupported-target error.
		if (!(fieldOrGroup instanceof FormControl))
			throw new RMRuntimeException(MessageAdministration.UNSUPPORTED_TARGET.getTranslatedText());

		FormControl target = (FormControl)fieldOrGroup;
		// The editor is created by the ROW_LEVEL_SECURITY_QUERY property itself and then handled
		// as an ExpressionControl.
		FormControl control = FormControl.ROW_LEVEL_SECURITY_QUERY.createControl(group, target);
		((ExpressionControl)control).setAdditionalText(MessageAdministration.EVENT_CONFIG_EXPRESSION_ADDITIONAL_RUNTIME_PARAMS);
		// The same parameter list is used for parsing, so names in stored expressions resolve
		// against the parameters the editor offers.
		List<RuntimeParameter> runtimeParameters = getRuntimeParameters(target);
		((ExpressionControl)control).setRuntimeParameters(runtimeParameters);

		if (currentValue != null)
		{
			// For a popup list target, turn the stored XML string into an
			//	Expression before setting it on the control.
			if ((target instanceof PopupListControl))
			{
				// The popup list's attribute type is cast straight to a BusinessObjectDefinition
				// here, while executeAction checks it first.
				BusinessObjectDefinition bod = (BusinessObjectDefinition)(((PopupListControl)target).getAttribute().getType());
				try
				{
					currentValue = Expression.fromXML(bod, currentValue.toString(), runtimeParameters);
				}
				catch (InvalidExpressionException e)
				{
					// A parse failure here becomes a generic invalid-expression error, while
					// executeAction wraps the original exception.
					throw new RMRuntimeException(MessageAdministration.INVALID_EXPRESSION.getTranslatedText());
				}
			}
		}

		control.setValue(currentValue);
		return control;
	}

	public void executeAction(BaseForm baseForm, EventConfigActionData action)
	{
		Configurable configurable = action.getGroupOrField(baseForm);
		String value = action.getValue();

		// Without a target or a stored value the action does nothing.
		if ((configurable == null) || (value == null))
			return;

		// Targets other than popup lists are ignored.
		if (configurable instanceof PopupListControl)
		{
			Type attributeType = ((FormControl)configurable).getAttribute().getType();
			if (attributeType instanceof BusinessObjectDefinition)
			{
				BusinessObjectDefinition bod = (BusinessObjectDefinition)attributeType;
				Expression expr = null;
				try
				{
					expr = Expression.fromXML(bod, value, getRuntimeParameters((FormControl)configurable));
				}
				catch (InvalidExpressionException e)
				{
					throw new RMRuntimeException(e);
				}

				// The stored expression is joined with and to the business object's existing
				// row-level security, so the popup list keeps that restriction and adds this one.
				ObjectQuery<? extends Persistent> rls = bod.getRowLevelSecurity().and(expr);

				((PopupListControl)configurable).setRowLevelSecurity(rls);
			}
			else
				throw new RMRuntimeException(MessageAdministration.EXECUTE_ACTION_CALL_EXPRESSION_PROPERTY.args(attributeType).getTranslatedText());
		}
	}

	private List<RuntimeParameter> getFormControlsAsRuntimeParams(FormControl targetControl)
	{
		return targetControl.getForm().getFormControlsAsRuntimeParams();
	}

	/**
	 * Builds a fresh list each call: global runtime parameters first, then the form's controls as
	 * parameters, then sorted into their natural order.
	 */
	private List<RuntimeParameter> getRuntimeParameters(FormControl targetControl)
	{
		ArrayList<RuntimeParameter> runtimeParameters = new ArrayList<RuntimeParameter>();
		runtimeParameters.addAll(RuntimeParameter.getRuntimeParameters());
		runtimeParameters.addAll(getFormControlsAsRuntimeParams(targetControl));
		Collections.sort(runtimeParameters);
		return runtimeParameters;
	}
}
