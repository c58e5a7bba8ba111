/*
 * A table cell that shows an entity name as a left-aligned link and hands back the table it
 * belongs to. What a click does is left to subclasses.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;

/**
 * The entity cell of a sync record row, shown as a link with the entity's name; a subclass opens
 * the entity in the application it belongs to.
 */
public abstract class EntityNameHyperlinkCell extends HyperlinkTableCell {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept because the superclass constructor is not given the table; getTable returns it from
	 * here.
	 */
	private final BaseTable _table;

	public EntityNameHyperlinkCell(BaseTable table, int row, Attribute attribute, String entityName) {
		super(row, attribute, entityName, BaseAlignment.WEST, true);
		_table = table;
	}

	@Override
	protected BaseTable getTable() {
		return _table;
	}
}
