/*
 * Turns the entity column of a data sync monitor table into contract links. The entity name comes
 * from a fixed translated "contract" label, and the record's entity ID is carried into the link
 * cell. Clicking the cell opens a new browser window on the contract summary page, whose URL is
 * built from the gateway's ECM base URL.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class ContractsDataSyncRecordTableCellProvider extends
		DataSyncRecordTableCellProvider {

	private static final long serialVersionUID = 1L;

	public ContractsDataSyncRecordTableCellProvider(DsfBaseTable table) {
		super(table);
	}
	
	/**
	 * Ignores the table and row, so every linked cell shows the same translated text and never
	 * throws. This means the base class's fallback label is not reached through this override.
	 */
	protected String getEntityName(BaseTable table, int row) throws Exception {
		return MessageVSM.CONTRACT.getTranslatedText();
	}
		
	/**
	 * Called by the base provider only when the row's entity ID is non-null. The ID is handed
	 * through unchanged so the click handler can put it in the URL.
	 */
	protected Component getEntityLink(BaseTable table, int row, Attribute attribute, String entityName, String entityId) {
		return new ContractsEntityNameHyperlinkCell( table,  row,  attribute, entityName, entityId);
	}

	/**
	 * Keeps the entity ID per cell, because the click handler has no other way back to the row's
	 * record.
	 */
	private static class ContractsEntityNameHyperlinkCell extends EntityNameHyperlinkCell {
		private static final long serialVersionUID = 1L;

		private final String entityId;
		
		public ContractsEntityNameHyperlinkCell(BaseTable table, int row, Attribute attribute, String entityName, String entityId) {
			super(table, row, attribute, entityName);
			this.entityId = entityId;
		}

		public void actionPerformed(ActionEvent e) {
			
			// For an ID of 123, the query ends in "contractID=123", appended after the ECM base
			// URL and the "/servereq" path. The ID is concatenated as is, with no encoding.
			String redirectURL = GatewayProperties.ECM_WEB_URL + "/servereq?hname=cs_load_cs&summary=true&contractID=" + entityId;
			
			if (redirectURL != null && !"".equals(redirectURL)) {
				BrowserOpenWindowCommand redirect = new BrowserOpenWindowCommand(redirectURL, null, null);
				// The open-window command is enqueued on the application instance rather than run
				// directly, so the browser acts on it when the client next syncs with the server.
				Application.getInstance().enqueueCommand(redirect);
			}
		} 
	}
}
