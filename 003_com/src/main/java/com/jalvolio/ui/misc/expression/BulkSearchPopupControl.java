/*
 * Lets a user give many values at once for IN and NOT IN through a dialog: doPopup fills a text
 * area from the current value and, on OK, hands the text back through notifyPopupClosed. toText
 * writes a stored collection one item per line, and getDisplayValue shows either form on one line,
 * with commas in place of line breaks.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.misc.BaseTextArea;
import com.jalvolio.ui.misc.NoteLabel;

import java.util.Collection;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;

/**
 * Value control for the IN and NOT IN operators: its button opens a dialog where many values can
 * be pasted at once, separated by commas or line breaks. The value is the pasted text (or the
 * list of values it was given), which the expression editor splits into values.
 */
public class BulkSearchPopupControl extends PopupControl
{
	public BulkSearchPopupControl()
	{
		super(ControlType.TEXT_AREA, MessageCommon.PASTE_VALUES_TO_SEARCH, false);
		setTitle(MessageCommon.BULK_QUERY);
	}

	@Override
	public void doPopup()
	{
		// A 400 by 320 dialog with OK and Cancel; the 360 by 200 text area fits inside it.
		final BaseDialog dialog = new BaseDialog(getTitle(), 400, 320, true, Buttons.OK_CANCEL);
		Column col = new Column();
		col.add(new NoteLabel(MessageCommon.PASTE_DELIMITED_VALUES));
		final BaseTextArea text = new BaseTextArea();
		text.setWidth(new Extent(360));
		text.setHeight(new Extent(200));
		// Reopening shows the current value, a list turned back into lines.
		text.setText(toText(getValue()));
		col.add(text);
		dialog.setContent(col);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d)
			{
				// Cancel leaves the value as it was, since notifyPopupClosed is not called.
				if (!d.isCanceled())
				{
					String pasted = text.getText();
					// Blank or whitespace-only text becomes null and clears the value; any other
					// text is kept as typed, untrimmed and unsplit.
					notifyPopupClosed(pasted == null || pasted.trim().length() == 0 ? null : pasted);
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * A list of values shows one value a line.
	 */
	private static String toText(Object value)
	{
		// Null shows as an empty text area.
		if (value == null)
		{
			return "";
		}
		// For example, a list of 1, 2 and 3 gives three lines, with no line break after the last
		// value.
		if (value instanceof Collection)
		{
			StringBuffer sb = new StringBuffer();
			for (Object v : (Collection<?>) value)
			{
				if (sb.length() > 0)
				{
					sb.append('\n');
				}
				sb.append(v);
			}
			return sb.toString();
		}
		return value.toString();
	}

	@Override
	public Message getDisplayValue(Object value)
	{
		if (value instanceof Collection)
		{
			// Each line break becomes a comma, so the list 1, 2, 3 shows as "1,2,3".
			return new Message(toText(value).replace('\n', ','));
		}
		if (value instanceof String)
		{
			return new Message(((String) value).replace('\n', ','));
		}
		// Any other value uses the inherited display.
		return super.getDisplayValue(value);
	}
}
