/*
 * Supplies table cells for data sync and audit record tables and handles two columns specially.
 * For the table's entity attribute column, the subclass supplies a label and a link cell for the
 * row's entity ID. For a message column with a non-empty message, the cell becomes a message
 * hyperlink. Every other column, and every fallback case, goes to the default provider.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSyncAuditRecord;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import nextapp.echo2.app.Component;

public abstract class DataSyncRecordTableCellProvider extends DefaultTableCellProvider {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read from the table once in the constructor. Cells are matched to the entity column by
	 * comparing attribute names against it.
	 */
	private final String entityAttributeName;
	
	public DataSyncRecordTableCellProvider(DsfBaseTable table) {
		super(table);
		entityAttributeName = table.getEntityAttributeName();
	}

	/**
	 * If this throws, the entity cell becomes a plain label holding the raw column value, not a
	 * link.
	 */
	protected abstract String getEntityName(BaseTable table, int row) throws Exception;
	protected abstract Component getEntityLink(BaseTable table, int row, Attribute attribute, String entityName, String entityId);

	@SuppressWarnings("null")
	public Component createTableCell(BaseTable table, int row, Attribute attribute) {
		// For a row holding any other object type this branch throws IllegalArgumentException. The
		// caller must therefore only bind this provider to tables of sync or audit records.
		if(entityAttributeName.equals(attribute.getName())) {
			String objectId = null;
			Object obj = table.getObject(row);
			if (obj instanceof DataSyncRecord) {
				objectId = ((DataSyncRecord) obj).getENTITY_ID();
			} else if(obj instanceof DataSyncAuditRecord) {
				objectId = ((DataSyncAuditRecord) obj).getENTITY_ID();
			} else {
				throw new IllegalArgumentException("Unhandled object type ["+ obj.getClass().getCanonicalName() + "]");
			}
			
			// A record with no entity ID gets the default cell, and the subclass hooks are never
			// called for it.
			if(objectId != null) {
				String entityName = "";

				try {
					entityName = getEntityName(table, row);
				} catch (Exception e) {
					return new BaseLabel(new Message((String)table.getValueAt(row, attribute)));
				}
				return getEntityLink(table, row,attribute,entityName,objectId);
			}
			
			return super.createTableCell(table, row, attribute);
		} else if (DataSyncRecord._MESSAGE == attribute 
				|| DataSyncAuditRecord._MESSAGE == attribute) {
			Object obj = table.getObject(row);
			String message = null;
			if (obj instanceof DataSyncRecord) {
				message = ((DataSyncRecord)obj).getMESSAGE();
			} else if(obj instanceof DataSyncAuditRecord) {
				message = ((DataSyncAuditRecord)obj).getMESSAGE();
			} else {
				throw new IllegalArgumentException("Unhandled object type ["+ obj.getClass().getCanonicalName() + "]");
			}
			// Null and empty messages both fall back to the default cell, so only rows with
			// message text get a clickable cell.
			if(message == null || "".equals(message)) {
				return super.createTableCell(table, row, attribute);
			} else {
				return new MessageHyperlinkCell(table, row, attribute);
			}
		} else {
			return super.createTableCell(table, row, attribute);
		}
	}
}
