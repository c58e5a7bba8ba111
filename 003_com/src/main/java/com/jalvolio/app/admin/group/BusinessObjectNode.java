/*
 * Builds the admin tree node for one business object definition within a group's configuration
 * tree. When the node is expanded, createChildren picks which child nodes (attributes, forms,
 * queries, security, tables) to show, using three static exclusion lists and two hard-wired
 * special cases. When the node is selected, createContent supplies a BusinessObjectForm.
 * isChildProperty decides which configured properties belong to this node, matching on the
 * object's ref. The static shouldHide methods are public, so other code can apply the same
 * exclusions.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.file.FileMetadata;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

public class BusinessObjectNode extends ConfigurableTreeNode {
	/**
	 * Exclusion lists filled once in the static block and only read afterwards; lookups go through
	 * List.contains, so they match by equals on the definition.
	 */
	private static final List<BusinessObjectDefinition<? extends Persistent>> s_hideSecurity = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
	private static final List<BusinessObjectDefinition<? extends Persistent>> s_hideFormsNode = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
	private static final List<BusinessObjectDefinition<? extends Persistent>> s_hideAttributesNode = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
	static {
		// BusinessObjects whose attributes, security or forms child nodes are not shown in the tree.
		s_hideAttributesNode.add(Branding.DEFINITION);
		s_hideSecurity.add(ApplicationAccount.DEFINITION);
		s_hideFormsNode.add(BatchUpload.DEFINITION);
		s_hideFormsNode.add(BatchUploadDefinition.DEFINITION);
		s_hideFormsNode.add(Branding.DEFINITION);
	}
	
	BusinessObjectNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, BusinessObjectDefinition<? extends Persistent> bod, Group group) {
		super(tree, parent, subModule, bod, group);
		
		setIconName("businessobject");
	}
	
	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		// The configurable passed to the constructor is the definition itself, so this cast relies
		// on the constructor's bod argument.
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) getConfigurable();
		ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
		// The group definition is a special case and gets nothing but its security node; none of
		// the exclusion lists are consulted for it.
		if(bod == AdfGroup.DEFINITION) {
			children.add(new SecurityNode(getTree(), this, getSubModule(), getGroup(), bod));
		} else {
			if(!shouldHideAttributesNode(bod)) {
				children.add(new AttributesNode(getTree(), this, getSubModule(), getGroup(), bod));
			}
			if(!shouldHideFormsNode(bod)) {
				children.add(new FormsNode(getTree(), this, getSubModule(), getGroup(), bod));
			}
			// Queries are never excluded, so every non-group object has at least one child. For
			// example, Branding is in the attributes and forms lists but not the security list, so
			// it gets queries, security and tables.
			children.add(new QueriesNode(getTree(), this, getSubModule(), getGroup(), bod));
			if(!shouldHideSecurity(bod)) {
				children.add(new SecurityNode(getTree(), this, getSubModule(), getGroup(), bod));
			}
			// File metadata is the only definition that gets no tables node.
			if(bod != FileMetadata.DEFINITION) {
				children.add(new TablesNode(getTree(), this, getSubModule(), getGroup(), bod));
			}
		}
		return children;
	}
	
	@Override
	public boolean isLeaf() {
		// createChildren always adds at least one node, so reporting a non-leaf matches what
		// expansion produces.
		return false;
	}
	
	@Override
	protected Component createContent() {
		// Create the panel that is displayed for the BusinessObject.
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) getConfigurable();
		return new BusinessObjectForm(this, getGroup(), bod);
	}
	
	@Override
	protected boolean isChildProperty(AdfConfiguredProperty property) {
		String componentType = property.getComponentType();
		// A property matches this node in one of two ways. The first is a businessObject-type
		// property whose ref equals this object's ref. The second is a property of any type other
		// than module or subModule whose ref starts with this ref plus a dot. With ref "Customer",
		// "Customer.name" matches, but "CustomerGroup.name" does not, because the dot is part of
		// the prefix.
		if(componentType.equals("businessObject") && property.getRef().equals(getConfigurable().getRef())) {
			return true;
		} else if(!componentType.equals("module") && !componentType.equals("subModule") && property.getRef().startsWith(getConfigurable().getRef() + ".")) {
			return true;
		}
		return false;
	}
	
	public static boolean shouldHideSecurity(BusinessObjectDefinition<? extends Persistent> bod) {
		if(s_hideSecurity.contains(bod)) {
			return true;
		}
		return false;
	}
	
	public static boolean shouldHideFormsNode(BusinessObjectDefinition<? extends Persistent> bod) {
		if(s_hideFormsNode.contains(bod)) {
			return true;
		}
		return false;
	}

	public static boolean shouldHideAttributesNode(BusinessObjectDefinition<? extends Persistent> bod) {
		if(s_hideAttributesNode.contains(bod)) {
			return true;
		}
		return false;
	}
}
