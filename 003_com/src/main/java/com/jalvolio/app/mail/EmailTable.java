/*
 * Table of emails showing subject (with the true flag), recipients, sender, the creation and sent
 * dates and a display status. A cell provider renders the recipient and sender columns itself and
 * passes every other column to the default provider.
 */
package com.jalvolio.app.mail;

import com.jalvolio.i18n.Message;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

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
		setCellProvider(new DefaultTableCellProvider(this) {
			@Override
			public Component createTableCell(BaseTable table, int row, Attribute attribute) {
				// Attributes are compared by reference, so only these very constants take the
				// custom path.
				if (attribute != Email.TO_ADDRESSES && attribute != Email.FROM) {
					return super.createTableCell(table, row, attribute);
				}
				// The addresses as the mail shows them (name<address>), not the keys of their rows.
				Email email = (Email) table.getObject(row);
				// The sender is wrapped in a one-element set so both columns share the loop below;
				// a null sender gives an empty cell.
				Collection<EmailAddress> addresses = attribute == Email.FROM
						? Collections.singleton(email.getFrom()) : email.getToAddresses();
				StringBuilder text = new StringBuilder();
				for (EmailAddress address : addresses) {
					if (address != null) {
						// The separator is added only once text exists, so a null followed by X
						// and Y gives X, Y with no leading comma.
						text.append(text.length() > 0 ? ", " : "").append(address.toDisplay());
					}
				}
				return new TableCell(new Message(text.toString()), row, BaseAlignment.WEST, true);
			}
		});
	}
}
