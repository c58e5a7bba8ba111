package com.jalvolio.ui.table.cell;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.table.BaseTable;

import java.io.Serializable;
import java.util.HashMap;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.TableLayoutData;

/**
 * Default implementation of a {@link TableCellProvider}.
 */
public class DefaultTableCellProvider
		implements TableCellProvider, Serializable {

	/**
	 * Table.
	 */
	private BaseTable _table;

	/**
	 * Cell providers per column.
	 */
	private HashMap<Integer, TableColumnCellProvider> _columnCellProvidersByColumn = new HashMap<Integer, TableColumnCellProvider>();

	/**
	 * Header cell by attribute assignments.
	 */
	private HashMap<Attribute, Component> _headerCellsByAttribute = new HashMap<Attribute, Component>();

	public DefaultTableCellProvider(BaseTable table) {
		_table = table;
	}

	/**
	 * Retrieves the table.
	 * 
	 * @return The table .
	 */
	protected BaseTable getTable() {
		return _table;
	}

	/**
	 * Gets the previously generated header cell for the specified attribute.
	 * 
	 * @param attribute The attribute.
	 * @return The previously generated header cell.
	 */
	protected Component getHeaderCell(Attribute attribute) {
		return _headerCellsByAttribute.get(attribute);
	}

	/**
	 * Default Implementation.
	 * 
	 * @see com.jalvolio.ui.table.cell.TableCellProvider#createHeaderCell(com.jalvolio.ui.table.BaseTable,
	 *      com.jalvolio.metadata.Attribute)
	 */
	public Component createHeaderCell(BaseTable table, Attribute attribute) {
		// Header cells are created once per attribute and reused, so later lookups through
		// getHeaderCell return the same component.
		Component headerCell = _headerCellsByAttribute.get(attribute);
		if (headerCell == null) {
			// Uses the table given at construction as the header's owner, but the label comes from
			// the table passed in.
			headerCell = new TableHeaderCell(_table, attribute, table.getColumnLabel(attribute));
			_headerCellsByAttribute.put(attribute, headerCell);
		}
		return headerCell;
	}
	
	
	/**
	 * Default Implementation.
	 * 
	 * @see com.jalvolio.ui.table.cell.TableCellProvider#createTableCell(com.jalvolio.ui.table.BaseTable,
	 *      int, com.jalvolio.metadata.Attribute)
	 */
	public Component createTableCell(BaseTable table, int row, Attribute att) {
		int col = table.getColumnIndex(att);
		// Column providers are cached by column index, not attribute; after columns are reordered
		// the cache must be cleared with reset, or a column would reuse another attribute's
		// provider.
		TableColumnCellProvider provider = _columnCellProvidersByColumn.get(col);
		if (provider == null) {
			provider = new TableColumnCellProvider(att, table.getAlignment(att), table.isHyperlink(att));
			_columnCellProvidersByColumn.put(col, provider);
		}
		
		return provider.createTableCell(table, row);
	}
	
	/**
	 * Relates a table cell to its header. Form controls are associated through
	 * {@link FormControl#associateTableComponent}, other components get an
	 * aria-describedby attribute pointing to the header label.
	 * 
	 * @see com.jalvolio.ui.table.cell.TableCellProvider#associateTableCellToTableHeader(nextapp.echo2.app.Component,
	 * com.jalvolio.metadata.Attribute)
	 */
	public final void associateTableCellToTableHeader(Component component, Attribute attribute) {

		// Does nothing when no header cell was created yet for the attribute, so headers must be
		// created before the cells are associated.
		TableHeaderCell headerComp = (TableHeaderCell) this.getHeaderCell(attribute);
		if (headerComp != null) {
			if (component instanceof FormControl) {
				FormControl control = (FormControl) component;
				control.associateTableComponent(headerComp.getHeaderLabelRenderId());
			} else {
				component.setElementAttribute("aria-describedby", headerComp.getHeaderLabelRenderId());
			}
		}
	}
	
	/**
	 * @see com.jalvolio.ui.table.cell.TableCellProvider#createSearchControl(com.jalvolio.ui.table.BaseTable,
	 * com.jalvolio.metadata.Attribute)
	 */
	public FormControl createSearchControl(BaseTable table,
			Attribute attribute) {
		return attribute.createDefaultControl();
	}

	/**
	 * Apply defaults table cell layout.
	 * 
	 * @param c   the cell to layout
	 * @param row the cell row
	 */
	protected static void applyDefaultLayout(Component c, int row) {
		TableLayoutData tld = new TableLayoutData();
		// Five pixels on left and right only, no vertical padding.
		tld.setInsets(new Insets(5, 0, 5, 0));
		tld.setAlignment(BaseAlignment.WEST);
		// Even rows take the even-row background, odd rows the odd-row background, both read from
		// the application's styled properties.
		if (row % 2 == 0) {
			BaseColor bg = (BaseColor) Application.getInstance().getStyledProperty(StyledProperty.EVEN_ROW);
			tld.setBackground(bg);
		} else {
			BaseColor bg = (BaseColor) Application.getInstance().getStyledProperty(StyledProperty.ODD_ROW);
			tld.setBackground(bg);
		}
		c.setLayoutData(tld);
	}
	
	/**
	 * @see com.jalvolio.ui.table.cell.TableCellProvider#reset()
	 */
	public void reset() {
		// Only the column providers are cleared; cached header cells survive a reset.
		_columnCellProvidersByColumn.clear();
	}
}
