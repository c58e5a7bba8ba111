/*
 * Builds the table of saved bulk update queries from BulkUpdateQuery.getQueries(), with one data
 * action that creates a new query and with search, stored queries and the advanced search link
 * hidden. The overrides below turn off tracking, expose no editable properties and leave both
 * revert prompts unsupported.
 */
package com.jalvolio.app.admin.util.bulkupdate;

import com.jalvolio.app.admin.group.ConfigurableTable;
import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Table listing the saved bulk update queries, from which administrators can create new ones.
 */
public class BulkUpdateQueryTable extends ConfigurableTable {

	BulkUpdateQueryTable(ConfigurableTreeNode root) {
		super(root, GroupManager.getInstance().getRole("Roles.Root.Administrator"), Message.NAME, "query2", false);
		setConfigurableObjects(BulkUpdateQuery.getQueries());
		setActionBarVisible(true);
		// The new-query action gets the root node and the role looked up under the same key that
		// is passed to the superclass constructor.
		addDataAction(new NewBulkUpdateQueryAction(root, GroupManager.getInstance().getRole("Roles.Root.Administrator")));
		setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "query24"));
		setTitle(Message.BULK_UPDATE_UTILITY);
		setSearchVisible(false);
		setQueriesVisible(false);
		setAdvanceSearchLinkVisible(false);
	}

	protected boolean shouldEnableTracking() {
		return false;
	}

	protected List<ConfigurableProperty> getEditableProperties() {
		return new ArrayList<ConfigurableProperty>();
	}

	/**
	 * Both revert prompts throw UnsupportedOperationException, so any caller that asks this table
	 * for a revert prompt fails.
	 */
	protected Message getRevertPrompt() {
		throw new UnsupportedOperationException();
	}

	protected Message getRevertRecursivelyPrompt() {
		throw new UnsupportedOperationException();
	}

}
