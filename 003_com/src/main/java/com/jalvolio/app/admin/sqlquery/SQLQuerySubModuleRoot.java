/*
 * Root node over the system group's queries. createChildren makes one SQLQueryNode per query
 * returned by the group. createContent shows an SQLQueryTable prepared by initConfigurableTable,
 * and isChildProperty claims every configured property of the query component type.
 */
package com.jalvolio.app.admin.sqlquery;

import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Root node of the {@link SQLQuerySubModule}: one {@link SQLQueryNode} per query of the system
 * group; its content is the table of those queries, from which new ones are created.
 */
public class SQLQuerySubModuleRoot extends ConfigurableTreeNode {

    SQLQuerySubModuleRoot(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
        super(tree, parent, subModule, MessageAdministration.SQL_QUERIES, SystemGroup.getInstance());
        setIconName("query");
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // The group is the system group passed to the superclass constructor, and the children
        // follow the order in which getQueries returns the queries.
        for (ObjectQuery<? extends Persistent> query : getGroup().getQueries()) {
            children.add(new SQLQueryNode(getTree(), this, getSubModule(), query));
        }
        return children;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    protected Component createContent() {
        SQLQueryTable table = new SQLQueryTable(this);
        initConfigurableTable(table);
        return table;
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Unlike SQLQueryNode, no ref is checked here, so the properties of all queries count as
        // children of the root.
        return property.getComponentType().equals(ObjectQuery.COMPONENT_TYPE);
    }
}
