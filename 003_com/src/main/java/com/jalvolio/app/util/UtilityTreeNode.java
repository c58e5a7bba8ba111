/*
 * Leaf tree node that holds a UtilityDefinition as its value and shows its title. Its content is
 * the component of a new instance of the utility, and that content is reset on every click so it
 * is built again.
 */
package com.jalvolio.app.util;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * Node of a utility in the utilities sub-module; it shows the utility, made anew each time the node
 * is opened.
 */
public class UtilityTreeNode extends SubModuleTreeNode {

	private static final Logger s_log = Logger.getLogger(UtilityTreeNode.class.getName());

	public UtilityTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, UtilityDefinition utilityDefn) {
		super(tree, parent, subModule, utilityDefn);
		setDisplayValue(utilityDefn.getTitle(), false);
		setIconName("utility");
	}

	public UtilityDefinition getUtilityDefinition() {
		return (UtilityDefinition) getValue();
	}

	@Override
	protected Component createContent() {
		try {
			return getUtilityDefinition().newInstance().createUtility();
		} catch (RMException e) {
			s_log.error(e);
			BaseLabel l = new NoteLabel(Message.A_SYSTEM_ERROR_HAS_OCCURRED);
			l.setForeground(BaseColor.DEFAULT_RED);
			return l;
		}
	}

	/**
	 * The utility is made again on each click, so it starts from its first state.
	 */
	@Override
	public void doTreeNodeClicked() {
		// The reset comes before the superclass handles the click, so the click shows content
		// built from a new instance.
		resetContent();
		super.doTreeNodeClicked();
	}

	/**
	 * A leaf.
	 */
	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		return new ArrayList<AbstractTreeNode>();
	}
}
