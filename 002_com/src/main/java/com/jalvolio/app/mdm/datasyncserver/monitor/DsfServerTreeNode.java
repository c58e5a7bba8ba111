/*
 * Monitor tree node for a data-sync server with two fixed children: a JMX management node and a
 * node listing active records. Both children reach the server through this node. The management
 * node receives this node as its MBeanServerProvider, and the records node calls
 * createRecordTable. Here the server is this application's own, using the JVM's platform MBean
 * server and the VSM view name. Remote subclasses override getMBeanServer and getServerName, and
 * both children follow those overrides.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.app.mdm.datasyncserver.monitor.intf.MBeanServerProvider;
import com.jalvolio.app.mdm.datasyncserver.monitor.table.DsfBaseTable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;

import javax.management.MBeanServer;

import nextapp.echo2.app.Component;

/**
 * The data-sync server of this application in the monitor: its management MBeans and its active
 * sync records. Subclasses show the data-sync server of another suite application.
 */
public class DsfServerTreeNode extends SubModuleTreeNode implements MBeanServerProvider {

	/**
	 * Icon name handed to the description form shown as this node's content.
	 */
	private static final String iconName = "job";

	/** The name of this application's sync server, and of its sync record table view. */
	public static final String VSM_SERVER_NAME = "VSM";

	public DsfServerTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
		// Uses the VSM display name; the protected constructor lets subclasses supply their own.
		this(tree, parent, subModule, MessageVSM.DATA_SYNC_VSM);
	}

	protected DsfServerTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Message name) {
		super(tree, parent, subModule, name);
	}

	/** The MBean server of this JVM, where this application's sync server registers its MBeans. */
	@Override
	public MBeanServer getMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}

	/** The name of the server's sync record table view. */
	protected String getServerName() {
		return VSM_SERVER_NAME;
	}

	/** The table of the server's sync records; subclasses set the cell provider of their entities. */
	protected DsfBaseTable createRecordTable() {
		// Calls getMBeanServer and getServerName virtually, so a remote subclass's table reads
		// from its proxied server and its own view name.
		return new DsfBaseTable(getMBeanServer(), getServerName());
	}

	@Override
	protected Component createContent() {
		// The node's own content is only a description naming the server; the data appear in its
		// children.
		return new DescriptionForm(getName(), MessageVSM.DATA_SYNC_SPECIFIC_SERVER_DESCRIPTION.args(getName()), iconName);
	}

	@Override
	public boolean isLeaf() {
		// Always reports children, so the tree shows the node as expandable.
		return false;
	}

	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
		// Passes this node as the MBeanServerProvider, so the management node follows any override
		// of getMBeanServer.
		children.add(new DsfJmxNode(getTree(), this, getSubModule(), MessageVSM.DATA_SYNC_MANAGEMENT, this));
		children.add(new ActiveRecordsNode(getTree(), this, getSubModule()));
		return children;
	}

	/** The sync records the server still has, read when the node is opened. */
	private class ActiveRecordsNode extends SubModuleTreeNode {

		ActiveRecordsNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
			super(tree, parent, subModule, MessageVSM.DATA_SYNC_ACTIVE_NODE);
		}

		@Override
		protected Component createContent() {
			// Inner, non-static class, so createRecordTable is called on the enclosing server
			// node, subclass overrides included.
			DsfBaseTable table = createRecordTable();
			try {
				// Reloaded every time the content is created; a load failure is wrapped unchecked
				// because createContent declares no checked exception.
				table.load();
			} catch (RMException e) {
				throw new RMRuntimeException(e);
			}
			return table;
		}

		@Override
		public boolean isLeaf() {
			// A leaf whose child list is always empty.
			return true;
		}

		@Override
		protected Collection<? extends AbstractTreeNode> createChildren() {
			return new ArrayList<AbstractTreeNode>();
		}
	}
}
