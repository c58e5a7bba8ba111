/*
 * Parent tree node whose children are one GroupNode per group and role from the GroupManager, plus
 * the personal group, sorted. System administrators get export and reload buttons as content;
 * other users get no content. The cached _groupsAndRoles list is shared: createChildren rebuilds
 * it, and doReload reuses it or builds it when children were never created.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.download.XMLDownloadData;
import com.jalvolio.file.download.XMLDownloadHandler;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.system.Node;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

class GroupsNode extends SubModuleTreeNode {

	/**
	 * Null until createChildren or doReload first fills it.
	 */
	List<Group> _groupsAndRoles = null;
	
	GroupsNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
		super(tree, parent, subModule, MessageAdministration.GROUPS_ROLES);
		setIconName("role");
	}

	@Override
	protected Component createContent() {
		if (Application.getInstance().isSystemAdministrator()) {
			BaseButton exportButton = new BaseButton(Message.EXPORT);
			exportButton.setIconName("export");
			exportButton.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					doExport();
				}});
			Row row = new Row();
			Row exportRow = new Row();
			exportRow.add(exportButton);
			exportRow.setInsets(new Insets(5, 10, 5, 10));
			row.add(exportRow);
			
			// reload button
			BaseButton reloadButton = new BaseButton(Message.RELOAD);
			reloadButton.setIconName("refresh");
			reloadButton.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						doReload();
					}
					catch (PersistenceException ep) {
						new ErrorDialog(ep).setVisible(true);
					}
				}});
			Row refreshRow = new Row();
			refreshRow.add(reloadButton);
			refreshRow.setInsets(new Insets(10, 20, 10, 20));
			row.add(refreshRow);
			
			return row;
		}
		else {
			// Non-administrators see no content panel for this node.
			return null;
		}
	}

	@Override
	public boolean isLeaf() {
		return false;
	}
	
	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		List<GroupNode> children = new ArrayList<GroupNode>();
		
		initGroupsAndRoles();
		// Uses Group's natural ordering, so the personal group is sorted in among the others
		// rather than placed last.
		Collections.sort(_groupsAndRoles);
		
		for (Group group : _groupsAndRoles) {
			children.add(new GroupNode(getTree(), this, getSubModule(), group));
		}
		
		return children;
	}

	private void initGroupsAndRoles() {
		// Copied into a new ArrayList so that adding the personal group leaves the manager's own
		// collection unchanged.
		List<Group> groupsAndRoles = new ArrayList<Group>(GroupManager.getInstance().getGroupsAndRoles());
		
		groupsAndRoles.add(PersonalGroup.getInstance());
		_groupsAndRoles = groupsAndRoles;
	}
	
	/**
	 * Each group's persisted data is refreshed before the group reloads; then security profiles
	 * that reference these groups are refreshed. A PersistenceException partway through stops the
	 * loop, so later groups and the profile refresh are skipped. Groups added to the manager after
	 * the list was built are not covered until createChildren runs again.
	 */
	private void doReload() throws PersistenceException {
		if (_groupsAndRoles == null) {
			initGroupsAndRoles();
		}
		
		for (Group aGroup : _groupsAndRoles) {
			aGroup.getAdfGroup().refreshGroupAndProperties();
			aGroup.reload(true, false);
		}
		
		SecurityProfile.refreshProfilesReferencing(_groupsAndRoles);
	}

	/**
	 * Downloads the manager's export as XML titled "<node name> configuration as of <formatted
	 * date and time>". A DownloadException is shown in an error dialog rather than thrown.
	 */
	private static void doExport() {
		XMLDownloadHandler handler = new XMLDownloadHandler();
		XMLDownloadData data = new XMLDownloadData(GroupManager.getInstance().export());
		
		StringBuffer title = new StringBuffer();
		title.append(Node.getInstance().getName());
		title.append(" configuration as of ");
		title.append(Format.DATE_WITH_TIME.getFormattedValue(new Date()));
		try {
			handler.download(title.toString(), data);
		}
		catch (DownloadException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}
}
