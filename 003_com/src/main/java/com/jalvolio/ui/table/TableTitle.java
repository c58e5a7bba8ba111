/*
 * A non-wrapping, default-styled label exposed as a focusable heading whose aria-label repeats its
 * text.
 */
package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseLabel;

public class TableTitle extends BaseLabel {
	TableTitle(Message text) {
		super(text);
		setLineWrap(false);
		setStyleName("default");
		setElementAttribute("role", "heading");
		setElementAttribute("aria-label", this.getText());
		setFocusTraversalParticipant(true);
	}
}
