/*
 * Leaf node for one of a group's queries. The query is stored as the node's configurable, read
 * back through getQuery, and edited in a QueryForm built from it. Property matching covers the
 * query's own ref and any ref nested below it.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.Component;

/**
 * Tree node of one query of a group; its content is the {@link QueryForm} editing it.
 */
class QueryNode extends ConfigurableTreeNode {

    QueryNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, ObjectQuery<? extends Persistent> query,
            Group group) {
        super(tree, parent, subModule, query, group);
        setIconName("query");
    }

    /**
     * The cast holds because the constructor only accepts an ObjectQuery as the configurable.
     */
    @SuppressWarnings("unchecked")
    ObjectQuery<? extends Persistent> getQuery() {
        return (ObjectQuery<? extends Persistent>) getConfigurable();
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        return Collections.<AbstractTreeNode>emptyList();
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    protected Component createContent() {
        // The form is built from this node, the group and the query.
        return QueryForm.newQueryForm(this, getGroup(), getQuery());
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Matches the query ref exactly or followed by a dot. For "order.open" this counts
        // "order.open" and "order.open.filter", but not "order.opened".
        String ref = getConfigurable().getRef();
        return property.getComponentType().equals(ObjectQuery.COMPONENT_TYPE)
                && (property.getRef().equals(ref) || property.getRef().startsWith(ref + "."));
    }
}
