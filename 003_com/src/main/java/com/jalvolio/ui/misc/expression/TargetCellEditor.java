/*
 * Fills a drop-down with the controls of a form, listed under the titles of the form's collapsible
 * control groups, so one of them can be picked as the target of an expression.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;

/** 
 * A control specific to the ExpressionEditor component for choosing appropriate targets for the 
 * "[Target] [Operator] [Value]" expression
 * @see ExpressionEditor
 */
public class TargetCellEditor extends SelectControl 
{
	public TargetCellEditor(BaseForm baseForm)
	{
		initialize(baseForm);
	}
	
	public TargetCellEditor(BaseForm baseForm, Message accessibleLabel)
	{
		super(accessibleLabel);
		initialize(baseForm);
	}	
	
	//-----------------------------------------------------------------------------	
	/**
	 * Helper method that uses the given form as the source of attribute "targets"
	 * @param baseForm
	 */
	private void initialize(BaseForm baseForm)
	{
		// Only CollapsableControlGroup groups contribute options. Each adds itself as an option
		// labelled with its title, followed by one option per control. Each control's label is a
		// dashed prefix plus the control's label, or the control type's label when the control's
		// own label is null.
		for(ControlGroup group : baseForm.getControlGroups())
		{
			if (group instanceof CollapsableControlGroup)
			{
				addOption(group, ((CollapsableControlGroup) group).getTitle());

				for(FormControl formControl : group.getControls())
				{
					Message label = formControl.getLabel();
					
					if (label == null)
					{
						label = formControl.getControlType().getLabel();
					}
					
					addOption(formControl, new Message("-------").append(label));
				}
			}
		}
	}
	
	//-----------------------------------------------------------------------------	
	@Override
	protected void setControlValue(Object value)
	{
		if ( value != null )
		{
			super.setControlValue(value);
		}
		else
		{
			super.setControlValue(null);
		}
	}
	
	@Override
	protected Object getControlValue()
	{
		return super.getControlValue();
	}
	
	//-----------------------------------------------------------------------------
	public Object getSelectedValue()
	{
		// Reads the selection directly through the SelectControl superclass.
		return super.getControlValue();
	}
}
