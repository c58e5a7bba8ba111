/*
 * Submodule whose root node has one child node per query in its list. The submodule's own content
 * is a description form. Each query node's content is a new SQLTable made by createTable. The
 * queries are copied once at construction and afterwards only read, through an unmodifiable view,
 * when QueriesNode builds its children.
 */
package com.jalvolio.ui.module.sqlquery;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.DescriptionForm;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.sql.SQLTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Submodule of a module listing the SQL queries configured for the module (ObjectQuery.MODULES):
 * one node per query, showing the query's rows in a SQLTable. A query with prompts opens with its
 * prompt fields (advanced search) and runs when they are filled in; one without runs at once.
 */
public class SQLQuerySubModule extends SubModule {

    /**
     * A copy of the list given to the constructor, so later changes to the caller's list do not
     * reach the tree.
     */
    private final List<ObjectQuery<? extends Persistent>> _queries;

    public SQLQuerySubModule(ModuleWithSubModules module) {
        // With no queries, the root node has no children and only the description form is shown.
        this(module, new ArrayList<ObjectQuery<? extends Persistent>>());
    }

    public SQLQuerySubModule(ModuleWithSubModules module, List<ObjectQuery<? extends Persistent>> queries) {
        super(module, MessageAdministration.SQL_QUERIES, "query");
        _queries = new ArrayList<ObjectQuery<? extends Persistent>>(queries);
    }

    /**
     * @return the queries of the submodule, in the order shown
     */
    public List<ObjectQuery<? extends Persistent>> getQueries() {
        // The view follows _queries but cannot change it; callers get the same query objects the
        // nodes are built from.
        return Collections.unmodifiableList(_queries);
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new QueriesNode(tree, parent, this);
    }

    @Override
    protected Component createContent() {
        return new DescriptionForm(MessageAdministration.SQL_QUERIES, Message.QUERIES, "query");
    }

    /**
     * @return a table of the query's rows
     */
    protected SQLTable createTable(ObjectQuery<? extends Persistent> query) {
        SQLTable table = new SQLTable(query);
        // When the table has no prompt configurations, the search runs at once with an empty
        // parameter map. Otherwise only the advanced search is toggled open, and no search runs
        // here.
        if (table.getPromptConfigurations().isEmpty()) {
            table.search(new HashMap<String, Object>());
        } else {
            table.toggleAdvancedSearch();
        }
        return table;
    }

    /**
     * The node of the submodule: one child per query.
     */
    private static final class QueriesNode extends SubModuleTreeNode {

        private QueriesNode(BaseTree tree, AbstractTreeNode parent, SQLQuerySubModule subModule) {
            super(tree, parent, subModule, subModule.getLabel());
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            SQLQuerySubModule subModule = (SQLQuerySubModule) getSubModule();
            for (ObjectQuery<? extends Persistent> query : subModule.getQueries()) {
                // Nodes follow list order, and each gets the same query object that is in the
                // list.
                children.add(new QueryNode(getTree(), this, subModule, query));
            }
            return children;
        }
    }

    /**
     * The node of one query.
     */
    private static final class QueryNode extends SubModuleTreeNode {

        private final ObjectQuery<? extends Persistent> _query;

        private QueryNode(BaseTree tree, AbstractTreeNode parent, SQLQuerySubModule subModule, ObjectQuery<? extends Persistent> query) {
            // The label is the query's name, or, when that name is Message.UNDEFINED, a Message
            // made from the query's ref.
            super(tree, parent, subModule, query.getName() != Message.UNDEFINED ? query.getName() : new Message(query.getRef()));
            _query = query;
            setIconName("query");
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // A query node is a leaf: it returns an empty list rather than null.
            return new ArrayList<AbstractTreeNode>();
        }

        @Override
        protected Component createContent() {
            // Each call makes a new SQLTable, so every rebuild of this node's content runs the
            // query again or opens its prompts again.
            return ((SQLQuerySubModule) getSubModule()).createTable(_query);
        }
    }
}
