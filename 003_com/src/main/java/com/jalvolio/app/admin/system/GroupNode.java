/*
 * Leaf tree node for one group or role. Its label is "<name> Role" or "<name> Group" with a
 * matching icon, and its content is a heading above a GroupForm for that group.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.security.Role;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

class GroupNode extends SubModuleTreeNode {
	
	GroupNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group) {
		super(tree, parent, subModule, group);
		
		StringBuffer name = new StringBuffer();
		name.append(group.getName());
		// Role is checked with instanceof; for example, a Role named "Sales" is labelled "Sales
		// Role" with the "role" icon.
		if (group instanceof Role) {
			name.append(" Role");
			setIconName("role");
		}
		else {
			name.append(" Group");
			setIconName("group");
		}
		setDisplayValue(new Message(name.toString()), false);
	}

	@Override
	protected Component createContent() {
		Column col = new Column();
		
		// The value is the Group passed to the constructor through super.
		Group group = (Group) getValue();
		
		BaseLabel title = new HeadingLabel(toString(), 1);
		title.setForeground(BaseColor.JALVOLIO_BLUE);
		title.setFont(BaseFont.LABEL_BIGGER);
		ColumnLayoutData cld = new ColumnLayoutData();
		// Echo2 Insets take left, top, right, bottom, so this leaves 10 pixels below the heading
		// only.
		cld.setInsets(new Insets(0, 0, 0, 10));
		title.setLayoutData(cld);
		col.add(title);
		
		BaseForm form = new GroupForm(group);
		col.add(form);
		
		return col;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		// No children are ever built, consistent with isLeaf returning true.
		return null;
	}

}
