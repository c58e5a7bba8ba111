/*
 * A button in edit mode, shown with an "add" icon and a translated tooltip, that belongs to one
 * table row. When clicked, it asks the owning ExpressionEditor to insert a new sub-expression at
 * that row's index. It then returns focus to the control that fired the action.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.table.TableRow;

import nextapp.echo2.app.event.ActionEvent;

class NewSubExpressionCellEditor
	extends ButtonControl
	implements BaseActionListener
{
	private ExpressionEditor _editor;
	private TableRow _row;
	
	NewSubExpressionCellEditor(ExpressionEditor editor, TableRow row)
	{
		super(Message.BLANK);
		this.setIconToolTipText(Message.NEW.getTranslatedText());
		
		_editor = editor;
		_row = row;
		
		setIconName("add");
		setMode(FormMode.EDIT);
		this.addActionListener(this);
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		// The stored row is cast to SubExpressionTableRow to read its index, so the button must
		// only be built with rows of that type.
		_editor.newSubExpression(((SubExpressionTableRow)_row).getRow());
		Application.getInstance().setFocusedComponent(getActionPerformedControl(), true);
	}
}
