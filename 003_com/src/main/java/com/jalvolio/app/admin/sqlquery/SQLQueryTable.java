/*
 * Lists the queries of the system group in a table whose action bar offers a new-query action.
 * Search, saved queries and the advanced search link are hidden, tracking is off, no property is
 * editable, and both revert prompts throw UnsupportedOperationException.
 */
package com.jalvolio.app.admin.sqlquery;

import com.jalvolio.app.admin.group.ConfigurableTable;
import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.NewQueryAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

/**
 * A table that displays the SQL queries of the system group.
 */
class SQLQueryTable extends ConfigurableTable
{

    SQLQueryTable(ConfigurableTreeNode root)
    {
        super(root, SystemGroup.getInstance(), Message.NAME, "query2", false);

        SystemGroup group = SystemGroup.getInstance();
        // The queries are copied into a new list when the table is built, so the rows come from
        // that list and not from the group's own collection.
        setConfigurableObjects(new ArrayList<>(group.getQueries()));
        setActionBarVisible(true);
        // The new-query action gets the same tree root and system group that the table uses.
        addDataAction(new NewQueryAction(root, group));
        setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "query24"));
        setTitle(MessageAdministration.SQL_QUERIES);
        setSearchVisible(false);
        setQueriesVisible(false);
        setAdvanceSearchLinkVisible(false);
    }

    @Override
    protected boolean shouldEnableTracking()
    {
        return false;
    }

    @Override
    protected List<ConfigurableProperty> getEditableProperties()
    {
        // An empty list means no column of the table offers property editing.
        return new ArrayList<ConfigurableProperty>();
    }

    @Override
    protected Message getRevertPrompt()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Message getRevertRecursivelyPrompt()
    {
        throw new UnsupportedOperationException();
    }

}
