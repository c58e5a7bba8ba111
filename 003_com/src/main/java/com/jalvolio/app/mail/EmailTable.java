package com.jalvolio.app.mail;

import com.jalvolio.mail.Email;
import com.jalvolio.ui.table.BaseTable;

/**
 * EmailTable: the emails with their recipients and sending status.
 */
public class EmailTable extends BaseTable {

	public EmailTable() {
		super(Email.DEFINITION);
		addColumn(Email.SUBJECT, true);
		addColumn(Email.TO_ADDRESSES);
		addColumn(Email.FROM);
		addColumn(Email.CREATION_DATE);
		addColumn(Email.SENT_DATE);
		addColumn(Email.STATUS_TO_DISPLAY);
	}
}
