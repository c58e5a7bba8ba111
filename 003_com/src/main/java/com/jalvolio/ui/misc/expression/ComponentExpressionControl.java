/*
 * doPopup builds a new editor from the form and group given at construction, loads the current
 * value into it and shows it in an ExpressionDialog. On OK the dialog's expression goes to
 * notifyPopupClosed and becomes the value; Cancel changes nothing.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.expression.ComponentExpression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupControl;

/**
 * Form control whose value is a ComponentExpression, a condition on the components of a form.
 * The field shows the condition as text; its button opens a ComponentExpressionEditor to edit it.
 */
public class ComponentExpressionControl extends PopupControl
{
	/**
	 * The form whose components the conditions may name, and the group that is handed on to each
	 * editor row.
	 */
	private final BaseForm _form;
	private final Group _group;

	public ComponentExpressionControl(BaseForm form, Group group)
	{
		super(ControlType.EXPRESSION_CONTROL, Message.EXPRESSION, false);
		_form = form;
		_group = group;
	}

	@Override
	public void doPopup()
	{
		ComponentExpressionEditor editor = new ComponentExpressionEditor(_form, _group);
		// The value must be a ComponentExpression or null, or the cast fails.
		editor.setExpression((ComponentExpression) getValue(), false);
		// The editor is passed to the dialog, which reads the expression from it, and is also set
		// as the dialog's content.
		final ExpressionDialog dialog = new ExpressionDialog(Message.EDIT_CONDITION, 900, 300, true,
				Buttons.OK_CANCEL, editor);
		dialog.setContent(editor);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d)
			{
				if (!d.isCanceled())
				{
					try
					{
						notifyPopupClosed(dialog.getExpression());
					}
					catch (ValidationException e)
					{
						// doOK closes the dialog only once the expression is valid.
						throw new RMRuntimeException(e);
					}
				}
			}
		});
		dialog.setVisible(true);
	}
}
