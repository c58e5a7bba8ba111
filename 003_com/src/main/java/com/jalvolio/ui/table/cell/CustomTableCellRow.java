/*
 * Styles a table cell row by row parity: even rows get "tcle" and odd rows get "tclo".
 */
package com.jalvolio.ui.table.cell;

public class CustomTableCellRow extends TableCellRow {

	/**
	 * Constructs a <code>{@link CustomTableCellRow}</code>.
	 */
	public CustomTableCellRow(int row) {
		if (row % 2 == 0) {
			setStyleName("tcle");
		} else {
			setStyleName("tclo");
		}
	}
}
