/*
 * Monitor tree node for the contract management data-sync server. It fixes the server id, the
 * monitor servlet path and the host URL that it passes to the remote node base, and it gives its
 * record table a cell provider specific to contracts.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.app.mdm.datasyncclient.config.ContractsClientConfigurator;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.ContractsDataSyncRecordTableCellProvider;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfBaseTable;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

/**
 * The data-sync server of contract management (ECM) in the monitor, reached over JMX at the
 * server found under the contract management URL.
 */
public class ContractsDsfServerTreeNode extends RemoteDsfServerTreeNode {

	public ContractsDsfServerTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
		// The host URL is read once, when the node is built; if it is null, the base class's
		// getMBeanServer throws on first use.
		super(tree, parent, subModule, MessageVSM.DATA_SYNC_CONTRACTS, "ECM", "/dicarta/dsfmonitor",
			ContractsClientConfigurator.getEcmHostUrl());
	}

	@Override
	protected DsfBaseTable createRecordTable() {
		DsfBaseTable table = super.createRecordTable();
		// Set after the base class has built the table, so its cells are rendered by the contracts
		// provider instead of the default one.
		table.setCellProvider(new ContractsDataSyncRecordTableCellProvider(table));
		return table;
	}
}
