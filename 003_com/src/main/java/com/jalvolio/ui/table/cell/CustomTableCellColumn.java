/*
 * Styles a table cell column by row parity: even rows, including 0, get "tcle" and odd rows get
 * "tclo".
 */
package com.jalvolio.ui.table.cell;

public class CustomTableCellColumn extends TableCellColumn {

	/**
	 * Constructs a <code>{@link CustomTableCellColumn}</code>.
	 */
	public CustomTableCellColumn(int row) {
		if (row % 2 == 0) {
			setStyleName("tcle");
		} else {
			setStyleName("tclo");
		}
	}
}
