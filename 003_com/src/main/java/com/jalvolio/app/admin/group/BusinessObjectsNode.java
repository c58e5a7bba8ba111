/*
 * Builds the business objects tree node, whose children are one BusinessObjectNode for each
 * top-level business object definition in the metadata manager and whose content is a
 * BusinessObjectTable for the node's group. In multi-customer mode, a user who is not a system
 * administrator sees only the definitions for which isAllowed returns true for ALLOWED. System
 * administrators also get a node for AdfGroup.DEFINITION.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ReportStats;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * The root node for business objects. It shows all of the top level business objects, each
 * represented by a {@link BusinessObjectNode}.
 * 
 *
 */
public class BusinessObjectsNode extends ConfigurableTreeNode {

	BusinessObjectsNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule,
			Group group) {
		super(tree, parent, subModule, Message.BUSINESS_OBJECTS, group);
		setIconName("businessobject");
	    }

	@Override
	protected Collection<? extends AbstractTreeNode> createChildren() {
		ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
		
		MetadataManager mm = MetadataManager.getInstance();
		int numTypes = mm.getTypeCount();
		// True only when multi-customer mode is on and the user is not a system administrator;
		// when false, the allowed check is skipped for every definition.
		boolean checkAllowed = ApplicationProperties.MULTI_CUSTOMER_ENABLED && !Application.getInstance().isSystemAdministrator();
		for(int i=0; i<numTypes; ++i) {
			Type type = mm.getType(i);
			if(type instanceof BusinessObjectDefinition<?>) {
				BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
				
				// ReportStats.DEFINITION is left out even though it may be top-level; because of
				// short-circuiting, isAllowed runs only when checkAllowed is true.
				if(bod.isTopLevel() && bod != ReportStats.DEFINITION 
						&& (!checkAllowed || isAllowed(bod, BusinessObjectDefinition.ALLOWED))) {
					children.add(new BusinessObjectNode(getTree(), this, getSubModule(), bod, getGroup()));
				}
			}
		}
		// Added after the metadata loop, so this node always comes last among the children.
		if(Application.getInstance().isSystemAdministrator()){
			children.add(new BusinessObjectNode(getTree(),this,getSubModule(),AdfGroup.DEFINITION,getGroup()));
		}
		
		return children;
	}

	@Override
	public boolean isLeaf() {
		// Non-leaf even when createChildren returns an empty list.
		return false;
	}

	@Override
	protected Component createContent() {
		BusinessObjectTable table = new BusinessObjectTable(this, getGroup(), this);
		initConfigurableTable(table);
		return table;
	}

	/**
	 * Accepts all properties except those whose component type is "module" or "subModule".
	 */
	@Override
	protected boolean isChildProperty(AdfConfiguredProperty property) {
		String componentType = property.getComponentType();
		// A property whose component type is "module" or "subModule" is rejected; any other type
		// is accepted.
		if(componentType.equals("module") || componentType.equals("subModule")) {
			return false;
		}
		return true;
	}
}
