/*
 * Lists currencies with code, name, symbol and record state, rendering the state as a green Active
 * or red Inactive label through a custom cell provider. The delete action is hidden, and
 * refreshing one row also refreshes the whole table.
 */
package com.jalvolio.app.currency;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;

import nextapp.echo2.app.Component;

/**
 * CurrencyTable
 */
public class CurrencyTable extends BaseTable {
	/**
	 * Constructor.
	 */
	public CurrencyTable() {
		super(Currency.DEFINITION);
		addColumn(Currency.CURRENCY_CODE);
		addColumn(Currency.CURRENCY_NAME, true);
		addColumn(Currency.SYMBOL);
		addColumn(Currency.RECORD_STATE);
		setCellProvider(new CurrencyTable.MyTableCellProvider(this));
		this.getDeleteDataAction().setVisible(false);
	}

	/**
	 * Overriding the createTableCell method to display the record_state as active and inactive
	 */
	private static final class MyTableCellProvider extends DefaultTableCellProvider {
		/**
		 * Constructor.
		 * @param table The table
		 */
		private MyTableCellProvider(BaseTable table) {
			super(table);
		}

		/**
		 * @see com.jalvolio.ui.table.cell.DefaultTableCellProvider#createTableCell(BaseTable, int, Attribute)
		 */
		@Override
		public Component createTableCell(BaseTable table, int row, Attribute attribute) {
			// Only RECORD_STATE cells are replaced; a null state or any value other than 0.0 and
			// 1.0 throws instead of rendering.
			if (attribute == Currency.RECORD_STATE) {
				Double recordState = (Double) table.getValueAt(row, attribute);
				if (recordState == null) {
					throw new RMRuntimeException("RECORD_STATE in CURRENCY table can not be null :" + recordState);
				}
				if (recordState.doubleValue() == 0.0) {
					TableCell tableCell = new TableCell(Message.ACTIVE, row, table.getAlignment(attribute), true);
					tableCell.setForeground(BaseColor.DARK_GREEN);
					return tableCell;
				}
				else if (recordState.doubleValue() == 1.0) {
					TableCell tableCell = new TableCell(Message.INACTIVE, row, table.getAlignment(attribute), true);
					tableCell.setForeground(BaseColor.DEFAULT_RED);
					return tableCell;
				}
				else {
					throw new RMRuntimeException("Illegal RECORD_STATE found in CURRENCY table : " + recordState);
				}
			}
			// All other columns use the default cell rendering.
			return super.createTableCell(table, row, attribute);
		}

	}

	@Override
	public void refreshRow(int row) {
		super.refreshRow(row);
		// The full refresh follows each row refresh, so its cost grows with the table rather than
		// the single row.
		this.refresh();
	}
}
