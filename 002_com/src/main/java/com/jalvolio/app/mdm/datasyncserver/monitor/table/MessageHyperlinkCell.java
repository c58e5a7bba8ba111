/*
 * A table cell that shows a row's message cut to a fixed length and opens the full text in a
 * dialog with an OK button when the link is clicked.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The message cell of a sync record row: shows the start of the message as a link that opens the
 * whole message in a dialog.
 */
public class MessageHyperlinkCell extends HyperlinkTableCell {

	private static final long serialVersionUID = 1L;

	/**
	 * Longer messages are cut. A 75-character message shows its first 60 characters followed by
	 * "...", and a message of exactly 60 is shown whole.
	 */
	private static final int SHOWN_CHARACTERS = 60;

	private final String _message;

	public MessageHyperlinkCell(BaseTable table, int row, Attribute attribute) {
		// The value is read once and passed on, so the shown text and the full text come from the
		// same read. String.valueOf turns a null value into the text "null".
		this(row, attribute, String.valueOf(table.getValueAt(row, attribute)));
	}

	private MessageHyperlinkCell(int row, Attribute attribute, String message) {
		super(row, attribute, message.length() > SHOWN_CHARACTERS ? message.substring(0, SHOWN_CHARACTERS) + "..." : message,
			BaseAlignment.WEST, true);
		_message = message;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new MessageDialog(MessageVSM.DATA_SYNC_RECORD_MESSAGE, _message, Buttons.OK).setVisible(true);
	}
}
