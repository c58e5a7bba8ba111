/*
 * Remote variant of the server node that fixes a server id, a monitor servlet path and a host URL
 * at construction. The id serves both as the name of the sync record table view and as the key
 * under which the sub module supplies the proxied MBean server.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;

import javax.management.MBeanServer;

/**
 * The data-sync server of another suite application in the monitor: its MBeans are read through
 * the monitor's proxied MBean server for that application, which finds the server's current node
 * by asking the monitor servlet path on the application's host.
 */
public abstract class RemoteDsfServerTreeNode extends DsfServerTreeNode {

	private final String _serverId;
	private final String _monitorServletPath;
	private final String _hostUrl;

	protected RemoteDsfServerTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Message name,
		String serverId, String monitorServletPath, String hostUrl) {
		super(tree, parent, subModule, name);
		_serverId = serverId;
		_monitorServletPath = monitorServletPath;
		_hostUrl = hostUrl;
	}

	@Override
	protected String getServerName() {
		return _serverId;
	}

	@Override
	public MBeanServer getMBeanServer() {
		// Checked on every call rather than in the constructor, so the node can appear without a
		// configured URL and fails only when its MBeans are needed.
		if (_hostUrl == null) {
			throw new RMRuntimeException("No URL is configured for the data synchronization server " + _serverId);
		}
		try {
			// The sub module must be a DsfMonitorSubModule, otherwise the cast throws
			// ClassCastException; the host URL is passed as the only candidate in a singleton set.
			return ((DsfMonitorSubModule) getSubModule()).getProxiedMBeanServer(_serverId,
				Collections.singleton(new URI(_hostUrl)), _monitorServletPath);
		} catch (URISyntaxException e) {
			// A malformed host URL is reported as an unchecked exception.
			throw new RMRuntimeException(e);
		}
	}
}
