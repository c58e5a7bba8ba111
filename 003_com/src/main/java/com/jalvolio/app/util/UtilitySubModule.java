/*
 * Sub-module that shows a list of utility definitions as a tree. Its root node groups them and
 * builds one child node per definition, in list order. Neither the sub-module nor the root
 * supplies content of its own.
 */
package com.jalvolio.app.util;

import com.jalvolio.app.admin.util.ConfigurationHistoryUtility;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Sub-module listing the utilities of a module the user may use, one node each.
 */
public class UtilitySubModule extends SubModule {

	private final List<UtilityDefinition> _utilityDefinitions;

	public UtilitySubModule(ModuleWithSubModules module, List<UtilityDefinition> utilityDefinitions) {
		super(module, Message.UTILITIES, "utility");
		// The list is kept as given, so later changes to it show up in children the root creates
		// afterwards.
		_utilityDefinitions = utilityDefinitions;
	}

	public List<UtilityDefinition> getUtilityDefinitions() {
		return _utilityDefinitions;
	}

	@Override
	public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
		return new UtilitiesRoot(tree, parent, this);
	}

	/**
	 * The nodes of the utilities supply the content.
	 */
	@Override
	protected Component createContent() {
		return null;
	}

	private static final class UtilitiesRoot extends SubModuleTreeNode {

		private UtilitiesRoot(BaseTree tree, AbstractTreeNode parent, UtilitySubModule subModule) {
			super(tree, parent, subModule, Message.UTILITIES);
		}

		/**
		 * This node only groups the utilities.
		 */
		@Override
		protected Component createContent() {
			return null;
		}

		@Override
		protected Collection<? extends AbstractTreeNode> createChildren() {
			UtilitySubModule subModule = (UtilitySubModule) getSubModule();
			List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
			for (UtilityDefinition definition : subModule.getUtilityDefinitions()) {
				// Matched by ref, so the configuration history utility gets its own node type only
				// while its ref is still its class name. After setRef with another value it
				// becomes a plain utility node.
				if (definition.getRef().equals(ConfigurationHistoryUtility.class.getName())) {
					children.add(new ConfigurationHistoryUtilityTreeNode(getTree(), this, subModule, definition));
				} else {
					children.add(new UtilityTreeNode(getTree(), this, subModule, definition));
				}
			}
			return children;
		}
	}
}
