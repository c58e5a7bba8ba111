/*
 * A utility tree node that differs from its parent only in its icon, loaded from the image icon
 * resources as field_tracking once the parent constructor has run.
 */
package com.jalvolio.app.util;

import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

public class ConfigurationHistoryUtilityTreeNode extends UtilityTreeNode {
	public ConfigurationHistoryUtilityTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule,
			UtilityDefinition utilityDefn) {
		super(tree, parent, subModule, utilityDefn);

		setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "field_tracking"));
	}
}
