/*
 * Monitor tree node for the spend analysis data-sync server. It fixes the server id "Spend", its
 * monitor servlet path and the spend host URL for the remote node base, and it sets a cell
 * provider specific to spend on its record table.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.app.mdm.datasyncclient.config.SpendClientConfigurator;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfBaseTable;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.SpendDataSyncRecordTableCellProvider;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

/**
 * The data-sync server of spend analysis in the monitor, reached over JMX at the server found under
 * the spend URL.
 */
public class SpendDsfServerTreeNode extends RemoteDsfServerTreeNode {

	public SpendDsfServerTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
		// The spend host URL is read once, at construction; a null value makes getMBeanServer
		// throw when the node's MBeans are first read.
		super(tree, parent, subModule, MessageVSM.DATA_SYNC_SPEND, "Spend", "/expensemap/dsfmonitor",
			SpendClientConfigurator.getSpendHostUrl());
	}

	@Override
	protected DsfBaseTable createRecordTable() {
		DsfBaseTable table = super.createRecordTable();
		// Replaces the default cell provider on the table the base class built.
		table.setCellProvider(new SpendDataSyncRecordTableCellProvider(table));
		return table;
	}
}
