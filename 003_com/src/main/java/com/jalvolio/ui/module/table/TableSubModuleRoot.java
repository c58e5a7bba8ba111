/*
 * Root of a table submodule's tree. Its content is the submodule's content, with the table
 * searched by the All query or by the table's default query. Its children are built from the
 * submodule's queries, each wrapped as a view narrowed by the All query's where clause. The single
 * RecentlyViewedNode is made on first use and kept, so its keys outlive rebuilds of the child
 * list. updateCounts refreshes the labels of query nodes that already exist.
 */
package com.jalvolio.ui.module.table;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * The navigation node of a table submodule. Its children are a node per query of the submodule's
 * table, then "Search..." and "Recently Viewed..." when the submodule shows them; clicking a query
 * node runs the query in the table. The query nodes can show how many objects their query finds.
 */
public class TableSubModuleRoot extends SubModuleTreeNode {

    /**
     * Read only in createChildren, so a change takes effect when the children are next built.
     */
    private boolean _hideChildren = false;

    /**
     * Made on first use and then reused, whether it is first asked for by createChildren,
     * addToRecentlyViewed or removeFromRecentlyViewed.
     */
    private RecentlyViewedNode _recentlyViewed;

    public TableSubModuleRoot(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule) {
        super(tree, parent, subModule, subModule.getLabel());
    }

    protected TableSubModule getTableSubModule() {
        return (TableSubModule) getSubModule();
    }

    /**
     * The submodule's table, filled with all the objects the user may see (the submodule's "All"
     * query, its table's row level security) when the submodule shows it, else by the table's
     * default query.
     */
    @Override
    protected Component createContent() {
        Component content = super.createContent();
        TableSubModule subModule = getTableSubModule();
        // getAllQuery is only asked for when All is visible; a null All query also falls back to
        // the default query.
        ObjectQuery<? extends Persistent> all = subModule.isAllVisible() ? subModule.getAllQuery() : null;
        if (all != null) {
            subModule.getTable().search(all);
        } else {
            subModule.getTable().executeDefaultQuery();
        }
        return content;
    }

    /**
     * Sets whether the node shows no children, the submodule then being shown as one node.
     */
    public void setHideChildren(boolean hideChildren) {
        _hideChildren = hideChildren;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        if (_hideChildren) {
            return children;
        }
        TableSubModule subModule = getTableSubModule();
        // Taken even when All is hidden, because its where clause still narrows every other query.
        ObjectQuery<? extends Persistent> all = subModule.getAllQuery();
        for (ObjectQuery<? extends Persistent> query : subModule.getQueries()) {
            // The All query is matched by identity; when All is hidden, it gets no node of its
            // own.
            if (!subModule.isAllVisible() && query == all) {
                continue;
            }
            // a view lists the objects of its query that the user may see, as the table's search
            // narrows a query by the row level security (with its distinct)
            ObjectQuery<? extends Persistent> view = query;
            // Example: a query for open items, with All's where clause owner equals the user,
            // becomes a view of open items and owner equals the user. The All query itself, or an
            // All with no where clause, leaves the query as it is.
            if (all != null && query != all && all.getWhere() != null) {
                view = query.and(all.getWhere());
                view.setDistinct(all.isDistinct());
            }
            children.add(new QueryNode(getTree(), this, subModule, view));
        }
        // Search and Recently Viewed come after the query nodes, in that order.
        if (subModule.isSearchVisible()) {
            children.add(new SearchNode(getTree(), this, subModule));
        }
        if (subModule.isRecentlyViewedVisible()) {
            // The same instance is added on every rebuild, so the remembered keys are kept.
            children.add(getRecentlyViewedNode());
        }
        return children;
    }

    private RecentlyViewedNode getRecentlyViewedNode() {
        if (_recentlyViewed == null) {
            _recentlyViewed = new RecentlyViewedNode(getTree(), this, getTableSubModule());
        }
        return _recentlyViewed;
    }

    /**
     * Remembers an object as recently viewed in the submodule.
     */
    public void addToRecentlyViewed(Persistent object) {
        // Works even before the children are built, because the node is made on demand here.
        getRecentlyViewedNode().add(object);
    }

    public void removeFromRecentlyViewed(Serializable key) {
        getRecentlyViewedNode().remove(key);
    }

    /**
     * Shows, beside the query nodes with the given names (all of them for null), how many
     * objects their query finds, when the submodule counts rows.
     */
    public void updateCounts(List<Message> nodeNames) {
        // Nothing is counted when the submodule does not count rows. Nothing is counted either
        // before the children exist, so this call never builds the child nodes.
        if (!getTableSubModule().shouldExecuteRowCounts() || !areChildrenInitialized()) {
            return;
        }
        for (AbstractTreeNode child : getChildren()) {
            if (child instanceof QueryNode) {
                QueryNode node = (QueryNode) child;
                // A null list updates every query node; an empty list updates none.
                if (nodeNames == null || nodeNames.contains(node.getQuery().getName())) {
                    node.updateCount();
                }
            }
        }
    }

    /**
     * The node of a query of the table.
     */
    private static final class QueryNode extends TableSubModuleNode {

        /**
         * The view the node was made with: the query alone, or the query narrowed by the All
         * query's where clause.
         */
        private final ObjectQuery<? extends Persistent> _query;

        private QueryNode(BaseTree tree, AbstractTreeNode parent, TableSubModule subModule,
                          ObjectQuery<? extends Persistent> query) {
            // The label starts as the query's name; updateCount later replaces it with that name
            // plus the count.
            super(tree, parent, subModule, query.getName());
            _query = query;
            setIconName("query");
        }

        ObjectQuery<? extends Persistent> getQuery() {
            return _query;
        }

        /**
         * Each call runs a fresh count. Example: a view finding 12 objects is labelled with its
         * name followed by (12).
         */
        void updateCount() {
            // counted as listed: each object once, however many rows its joins give
            setDisplayValue(_query.getName().append(" (" + _query.count() + ")"));
        }

        @Override
        protected void showIn(BaseTable table) {
            // Search fields left open by a previous node are hidden before this view is shown.
            table.hideSearchFields();
            // the view becomes the table's row level security, as the recently viewed objects do
            // (BaseTable.showRecentlyViewed), so a view of discontinued objects shows them; the
            // table's queries stay as they are (the All query is kept by the submodule)
            table.setRowLevelSecurity(_query, false);
            // Row level security is set before the search, so the search runs within this view.
            table.search(_query);
            table.setTitle(_query.getName());
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            return null;
        }
    }
}
