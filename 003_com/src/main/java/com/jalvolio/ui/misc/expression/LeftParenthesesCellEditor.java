/*
 * A select control in edit mode for a row's opening parentheses. It offers a blank choice for
 * none, or a run of one to eight "(" characters.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

class LeftParenthesesCellEditor
	extends SelectControl
{
	LeftParenthesesCellEditor()
	{
		super(MessageAdministration.OPEN_PARENTHESES);
		
		this.setNullText(Message.BLANK);
		this.addOption("(");
		this.addOption("((");
		this.addOption("(((");
		this.addOption("((((");
		this.addOption("(((((");
		this.addOption("((((((");
		this.addOption("(((((((");
		this.addOption("((((((((");
		
		setMode(FormMode.EDIT);
	}
}
