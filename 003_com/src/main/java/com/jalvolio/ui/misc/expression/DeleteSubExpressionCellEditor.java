/*
 * A delete button placed in a sub-expression table row. Clicking it removes that row's
 * sub-expression from the editor, then moves focus to the delete button of the row now at the same
 * index, or to the new last row when the deleted row was the last one.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.table.TableRow;

import nextapp.echo2.app.event.ActionEvent;

class DeleteSubExpressionCellEditor
		extends ButtonControl
		implements BaseActionListener {

	private ExpressionEditor _editor;
	private TableRow _row;
	
	DeleteSubExpressionCellEditor(ExpressionEditor editor, TableRow row) {

		super(Message.BLANK);
		setIconToolTipText(Message.DELETE.getTranslatedText());
		
		_editor = editor;
		_row = row;
		
		setIconName("delete");
		setMode(FormMode.EDIT);

		addActionListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		_editor.deleteSubExpression(((SubExpressionTableRow)_row).getRow());
		
		int rowToSetFocus = 0;

		// The index is compared after deletion. For example, with 3 rows, deleting index 2 leaves
		// a count of 2, so focus goes to index 1; deleting index 0 keeps focus at index 0.
		if (((SubExpressionTableRow)_row).getRow() ==_editor.getRowCount()) {
			rowToSetFocus = _editor.getRowCount() - 1;
		}
		else {
			rowToSetFocus = ((SubExpressionTableRow)_row).getRow();

		}
		
		Application.getInstance().setFocusedComponent(((SubExpressionTableRow)_editor.getRow(rowToSetFocus)).getDeleteSubExpressionCellEditor().getActionPerformedControl(), true);
		
	}
}
