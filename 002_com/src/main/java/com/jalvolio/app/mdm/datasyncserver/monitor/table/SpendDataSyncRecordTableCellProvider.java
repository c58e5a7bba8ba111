/*
 * Renders the entity column of a data sync monitor table for supplier records. The column shows
 * the translated "supplier" label in a plain west-aligned table cell. A nested hyperlink cell type
 * builds a URL from the gateway's spend base URL and opens it in a new browser window on click.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.TableCell;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class SpendDataSyncRecordTableCellProvider extends DataSyncRecordTableCellProvider {
	private static final long serialVersionUID = 1L;
	

	public SpendDataSyncRecordTableCellProvider(DsfBaseTable table) {
		super(table);
	}
	
	/**
	 * Ignores table and row and never throws, so every row gets the same label.
	 */
	protected String getEntityName(BaseTable table, int row) throws Exception {
		return MessageVSM.SUPPLIER.getTranslatedText();
	}
		
	/**
	 * Returns a non-clickable TableCell. The entity ID is accepted but not used here.
	 */
	protected Component getEntityLink(BaseTable table, int row,
			Attribute attribute, String entityName, String entityId) {
		return new TableCell(entityName, row, BaseAlignment.WEST, true);
	}
	
	/**
	 * Keeps the entity ID so its click handler can build the target URL.
	 */
	private static class SpendEntityNameHyperlinkCell extends EntityNameHyperlinkCell {
		private static final long serialVersionUID = 1L;

		private final String entityId;
		
		public SpendEntityNameHyperlinkCell(BaseTable table, int row, Attribute attribute, String entityName, String entityId) {
			super(table, row, attribute, entityName);
			this.entityId = entityId;
		}
		
		public void actionPerformed(ActionEvent e) {
			
			// Built like the contract link, but on the spend base URL, with the ID placed
			// unencoded after "contractID=".
			String redirectURL = GatewayProperties.SPEND_WEB_URL + "/servereq?hname=cs_load_cs&summary=true&contractID=" + entityId;
			
			if (redirectURL != null && !"".equals(redirectURL)) {
				BrowserOpenWindowCommand redirect = new BrowserOpenWindowCommand(redirectURL, null, null);
				Application.getInstance().enqueueCommand(redirect);
			}
		} 
	}
}
