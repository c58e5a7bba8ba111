/*
 * Drop-down offering AND and OR for one row of an expression editor; each choice is reported to
 * the editor together with the row index fixed at construction.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.FormMode;

import nextapp.echo2.app.event.ActionEvent;

class AndOrCellEditor extends com.jalvolio.ui.form.control.SelectControl implements com.jalvolio.ui.action.BaseActionListener
{
	private com.jalvolio.ui.misc.expression.ExpressionEditor _editor;
	private int _row;

	AndOrCellEditor(ExpressionEditor editor, int row)
	{
		super(com.jalvolio.i18n.MessageAdministration.AND_OR);

		_editor = editor;
		_row = row;

		setNullText(Message.BLANK);
		addOption("AND");
		addOption("OR");
		setMode(FormMode.EDIT);

		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		// The selected value is cast to String and passed on with the stored row, so the editor
		// knows which row's connective changed.
		_editor.andOrChanged(_row,(String)getValue());
	}
}
