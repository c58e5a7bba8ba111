/*
 * Label for a table data cell that translates its content and picks a style name from alignment
 * and row parity. Strings are wrapped in a Message and translated, Messages are translated, and
 * anything else is cast to String. Later setText calls add ARIA gridcell attributes, or drop the
 * cell from focus traversal when the text is blank.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.config.AccessHelper;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseAlignment;

import nextapp.echo2.app.Label;

public class TableCell
extends Label {

	public TableCell(Object text, int row, BaseAlignment alignment, boolean lineWrap) {
		super(getTranslatedText(text));
		EvenOdd evenOdd = EvenOdd.ODD;
		// An even row index means EVEN: row 0 is EVEN, row 3 is ODD.
		if (row % 2 == 0) {
			evenOdd = EvenOdd.EVEN;
		}
	
		// WEST gives tcle/tclo and EAST gives tcre/tcro. CENTERED gives tcce for both parities.
		// Any other alignment, including null, throws RMRuntimeException.
		if (alignment == BaseAlignment.WEST) {
			if (evenOdd == EvenOdd.EVEN) {
				setStyleName("tcle");
			}
			else if (evenOdd == EvenOdd.ODD) {
				setStyleName("tclo");
			}
			else {
				throw new RMRuntimeException();
			}
		}
		else if (alignment == BaseAlignment.EAST) {
			if (evenOdd == EvenOdd.EVEN) {
				setStyleName("tcre");
			}
			else if (evenOdd == EvenOdd.ODD) {
				setStyleName("tcro");
			}
			else {
				throw new RMRuntimeException();
			}
		}
		else if (alignment == BaseAlignment.CENTERED) {
			if (evenOdd == EvenOdd.EVEN) {
				setStyleName("tcce");
			}
			else if (evenOdd == EvenOdd.ODD) {
				setStyleName("tcce");
			}
			else {
				throw new RMRuntimeException();
			}
		}
		else {
			throw new RMRuntimeException();
		}

		// Only switches wrapping off; true leaves the Label default.
		if (!lineWrap) {
			setLineWrap(false);
		}
	}

	
	private static String getTranslatedText(Object text) {
		if (text instanceof String) {
			text = new Message((String)text);
		}
		
		if (text instanceof Message) {
			return ((Message)text).getTranslatedText();
		}
		else {
			// A null text passes through as null; any other non-String, non-Message value throws
			// ClassCastException here.
			return (String)text;
		}
	}
	
	@Override
    public void setText(String text) {
		super.setText(text);
		setAriaAttributes();
	}
	
	
	private void setAriaAttributes() {
		
		// Null or whitespace-only text gets no ARIA label or role and is removed from focus
		// traversal.
		if (getText() == null || getText().trim().length() == 0) {
			this.setFocusTraversalParticipant(false);
			return;
		}
		
		AccessHelper.setAriaLabelAndTabIndexToGridCell(this, getText());
		setElementAttribute("role", "gridcell");
		
		// set the attribute GridCellRoleIsDefined to true so that 
		// the grid role is not inherited by its parent elements
		setGridCellRoleDefined(true);
	}
}
