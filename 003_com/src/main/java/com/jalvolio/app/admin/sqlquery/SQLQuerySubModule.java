/*
 * Sub-module whose tree root is an SQLQuerySubModuleRoot. The sub-module creates no content of its
 * own.
 */
package com.jalvolio.app.admin.sqlquery;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * Administration sub-module of the SQL queries of the system group (see
 * {@link SQLQuerySubModuleRoot}).
 */
public class SQLQuerySubModule extends SubModule {

    public SQLQuerySubModule(ModuleWithSubModules module) {
        super(module, MessageAdministration.SQL_QUERIES, "query");
    }

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new SQLQuerySubModuleRoot(tree, parent, this);
    }

    /**
     * The nodes of the tree supply the content.
     */
    @Override
    protected Component createContent() {
        return null;
    }
}
