/*
 * Tree leaf for one security profile. When opened, it shows the profile's toString as a large
 * heading above a new SecurityProfileForm for that profile.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.security.SecurityProfile;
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

class SecurityProfileNode extends SubModuleTreeNode {

	SecurityProfileNode(
			BaseTree tree,
			AbstractTreeNode parent,
			SubModule subModule,
			SecurityProfile securityProfile
	) {
		super(tree, parent, subModule, securityProfile);
		setIconName("security");
	}

	/**
	 * Builds a new column and a new form on each call, holding the profile passed to the
	 * constructor.
	 */
	protected Component createContent() {
		Column col = new Column();

		SecurityProfile securityProfile = (SecurityProfile) getValue();

		BaseLabel title = new HeadingLabel(securityProfile.toString(), 1);
		title.setForeground(BaseColor.JALVOLIO_BLUE);
		title.setFont(BaseFont.LABEL_BIGGER);
		ColumnLayoutData cld = new ColumnLayoutData();
		// A bottom inset of 10 separates the heading from the form below it.
		cld.setInsets(new Insets(0, 0, 0, 10));
		title.setLayoutData(cld);
		col.add(title);

		BaseForm form = new SecurityProfileForm(securityProfile);
		col.add(form);
		return col;
	}

	/**
	 * Always a leaf, which matches createChildren returning null.
	 */
	public boolean isLeaf() {
		return true;
	}

	protected Collection<? extends AbstractTreeNode> createChildren() {
		return null;
	}
}
