/*
 * Lists a group's queries on one business object as child QueryNodes and shows a QueryTable as its
 * content. Any query the group has flagged as row level security is left out of the children, so
 * it appears only under the row level security node. isChildProperty counts every query setting
 * whose ref lies under the business object's ref.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Node listing the queries of a business object for a group, one {@link QueryNode} each; the
 * group's row level security queries are configured under security instead. Its content is the
 * {@link QueryTable}.
 */
class QueriesNode extends ConfigurableTreeNode {

    /**
     * Gives the object whose queries are listed and whose ref prefix selects the settings.
     */
    private final BusinessObjectDefinition<? extends Persistent> _bod;

    QueriesNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group,
            BusinessObjectDefinition<? extends Persistent> bod) {
        super(tree, parent, subModule, Message.QUERIES, group);
        _bod = bod;
        setIconName("query");
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        Group group = getGroup();
        for (ObjectQuery<? extends Persistent> query : group.getQueries(_bod)) {
            // Boolean.TRUE.equals treats a missing or null flag as false, so such a query is still
            // listed.
            if (!Boolean.TRUE.equals(group.getValue(query, ObjectQuery.ROW_LEVEL_SECURITY))) {
                children.add(new QueryNode(getTree(), this, getSubModule(), query, group));
            }
        }
        return children;
    }

    /**
     * Always a folder, even when the group has no queries on the object.
     */
    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    protected Component createContent() {
        // The table is passed through initConfigurableTable before it becomes the node's content.
        QueryTable table = new QueryTable(this, getGroup(), _bod);
        initConfigurableTable(table);
        return table;
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // Matches on the ref plus a dot. For the object "order", a setting on "order.open" counts,
        // but one on "order" itself or on "orders.open" does not.
        return property.getComponentType().equals(ObjectQuery.COMPONENT_TYPE)
                && property.getRef().startsWith(_bod.getRef() + ".");
    }
}
