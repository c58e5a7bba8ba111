/*
 * Builds a search form in edit mode with one group holding an optional operator select, whose only
 * option is "Starts_With", and a free-text name field. Both controls are protected so
 * ContractTermSearchDialog, in the same package, reads and prefills them directly.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

public class ContractTermSearchForm extends PlainForm {
	protected SelectControl			_termNameOperator;
	protected FormControl			_termName;

	public ContractTermSearchForm() {
		this.addGroup(MessagePGM.CONTRACT_TERM_SEARCH_GROUP, 3);
		_termNameOperator = new SelectControl(MessagePGM.CONTRACT_TERM_LABEL,false,false);
		_termNameOperator.setRequired(false);		
		_termNameOperator.addOption("Starts_With",MessageAdministration.STARTS_WITH);			
		this.addControl(_termNameOperator);
		_termName = new TextFieldControl();
		this.addControl(_termName);
		this.setMode(FormMode.EDIT);
	}
}
