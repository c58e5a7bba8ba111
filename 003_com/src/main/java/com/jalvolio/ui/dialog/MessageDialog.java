/*
 * A simple dialog that shows one message under a title, with the caller's choice of buttons. The
 * three constructors chain to one: a String title is wrapped in a Message, and a Message body is
 * translated to text before the 400 by 200 window and its wrapping label are built. getMessage and
 * setMessage read and change the label text after construction, and toString joins the title and
 * the message.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class MessageDialog extends BaseDialog
 {
	private BaseLabel _label;

	public MessageDialog(String title, String message, Buttons buttons)
	{
		this(new Message(title), message, buttons);
	}

	public MessageDialog(Message title, Message message, Buttons buttons)
	{
		this(title, message.getTranslatedText(), buttons);
	}
	
	public MessageDialog(Message title, String message, Buttons buttons)
	{
		super(title, 400, 200, true, buttons);

		setMaximizable(false);
		setMinimizable(false);

		_label = new NoteLabel(message);

		// Line wrapping keeps long messages inside the fixed 400-pixel width.
		_label.setLineWrap(true);
		_label.setFont(BaseFont.DEFAULT);

		Column col = new Column();
    	ColumnLayoutData cld = new ColumnLayoutData();
    	cld.setAlignment(BaseAlignment.NORTHWEST);
    	_label.setLayoutData(cld);
   	col.add(_label);

    	setContent(col);
  	setPositionX(null);
  	setPositionY(null);

	}

	public String getMessage()
	{
		return _label.getText();
	}

	public void setMessage(String msg)
	{
		_label.setText(msg);
	}

	@Override
    public String toString()
	{
		// Produces "title: message", for example "Error: You must supply a value for username".
		return getTitle() + ": " + getMessage();
	}

}
