package com.jalvolio.ui.table.cell;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.misc.BaseCheckBox;

public class CheckBoxTableCell extends BaseCheckBox {

	/**
	 * Creates a <code>{@link CheckBoxTableCell}</code>.
	 * 
	 * @param selected Whether the checkbox is initially selected.
	 * @param row      The logical index of the row.
	 */
	public CheckBoxTableCell(boolean selected, int row) {
		// Here the row number is used as given in the label, unlike row selection cells, which add
		// one.
		super(MessageAdministration.CHECKBOX_ROW.args(row).getTranslatedText());
		if (selected) {
			setSelected(selected);
		}
		EvenOdd evenOdd = EvenOdd.ODD;
		// Even rows get the "tcle" style and odd rows "tclo"; a negative odd row also counts as
		// odd because its remainder is -1.
		if (row % 2 == 0) {
			evenOdd = EvenOdd.EVEN;
		}
		if (evenOdd == EvenOdd.EVEN) {
			setStyleName("tcle");
		} else if (evenOdd == EvenOdd.ODD) {
			setStyleName("tclo");
		} else {
			throw new RMRuntimeException();
		}
	}
}
