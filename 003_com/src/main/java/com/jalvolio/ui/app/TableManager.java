/*
 * Keeps, for each business object definition, the registered table classes and chooses which table
 * to build. A static map gives one manager per definition, made through the component factory on
 * first use. Entries come from the register methods, which add one default table, tables chosen by
 * a selection expression, and tables asked for by name. Lookups also go through the table entries
 * of the current user's security groups, which are checked before this manager's own entries.
 */
package com.jalvolio.ui.app;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ClassUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A lookup table made up of TableRegistryEntry objects, each representing a table.
 * Table entries can be added / retrieved directly, or one can simply request a table and
 * the table manager will return the most appropriate table based on the entries in the table,
 * the groups' entries included.
 */
public class TableManager
{
    /** All the table managers, 1 per business object definition. */
    private static HashMap<BusinessObjectDefinition<? extends Persistent>, TableManager> s_tableManagers = new HashMap<BusinessObjectDefinition<? extends Persistent>, TableManager>();

    private BusinessObjectDefinition<? extends Persistent> _bod;

    /**
     * There is at most one default. It is also held in _registry, so replacing it removes the old
     * entry from there as well.
     */
    protected TableRegistryEntry _defaultTable;

    /**
     * Insertion order decides which of several matching entries of this manager getEntry returns.
     */
    private ArrayList<TableRegistryEntry> _registry = new ArrayList<TableRegistryEntry>();

    public TableManager(BusinessObjectDefinition<? extends Persistent> bod)
    {
        _bod = bod;
    }

    /**
     * The table manager of the business object definition, created on first use.
     */
    public static synchronized TableManager getTableManager(BusinessObjectDefinition<? extends Persistent> bod)
    {
        TableManager tableMgr = s_tableManagers.get(bod);
        if (tableMgr == null)
        {
            // The manager is made through the component factory rather than by the constructor and
            // is cached for later calls.
            tableMgr = ComponentFactory.getInstance().createTableManager(bod);
            s_tableManagers.put(bod, tableMgr);
        }
        return tableMgr;
    }

    /**
     * The default table is the table used to list objects of the definition; a second default
     * is refused.
     */
    public void registerDefaultTable(Class<? extends BaseTable> tableClass)
    {
        replaceDefaultTable(tableClass, false);
    }

    /**
     * Registers the default table in place of an earlier one.
     */
    public void replaceDefaultTable(Class<? extends BaseTable> tableClass)
    {
        replaceDefaultTable(tableClass, true);
    }

    private void replaceDefaultTable(Class<? extends BaseTable> tableClass, boolean replace)
    {
        if (_defaultTable != null)
        {
            // registerDefaultTable comes this way, so registering a second default fails with a
            // runtime exception.
            if (!replace)
                throw new RMRuntimeException("Default table for " + _bod + " already registered!");
            _registry.remove(_defaultTable);
        }
        // The ref is the definition ref plus the table simple class name, e.g. "Asset.AssetTable".
        String ref = _bod.getRef() + "." + ClassUtil.getSimpleName(tableClass);
        _defaultTable = new TableRegistryEntry(_bod, ref, null, null, tableClass);
        _registry.add(_defaultTable);
    }

    /**
     * Registers a table used for the objects the selection expression holds for; a null
     * expression registers the default table.
     */
    public void registerTable(Expression selectionExpression, Class<? extends BaseTable> tableClass)
    {
        // A null selection expression means the default table, so a second one throws just as
        // registerDefaultTable does.
        if (selectionExpression == null)
            registerDefaultTable(tableClass);
        else
        {
            String ref = _bod.getRef() + "." + ClassUtil.getSimpleName(tableClass);
            _registry.add(new TableRegistryEntry(_bod, ref, selectionExpression, null, tableClass));
        }
    }

    /**
     * Registers a table asked for by its simple class name.
     */
    public void registerNamedTable(Class<? extends BaseTable> tableClass)
    {
        String ref = _bod.getRef() + "." + ClassUtil.getSimpleName(tableClass);
        // The name is the simple class name, which is what createNamedTable compares against.
        _registry.add(new TableRegistryEntry(_bod, ref, null, ClassUtil.getSimpleName(tableClass), tableClass));
    }

    /**
     * A table for listing objects of the definition.
     */
    public BaseTable createDefaultTable()
    {
        return getDefaultEntry().createTable();
    }

    /**
     * The table meant for the given object.
     */
    public BaseTable createTable(Persistent object)
    {
        return getEntry(object).createTable();
    }

    /**
     * The table registered under the given simple class name.
     */
    public BaseTable createNamedTable(Persistent object, String tableSimpleClassName)
    {
        // Group entries are searched first, in the order the security manager returns the groups,
        // so a group's table with that name takes precedence over this manager's.
        for (Group group : Application.getInstance().getSecurityManager().getGroups())
        {
            for (TableRegistryEntry entry : group.getTableRegistryEntries(_bod))
            {
                if (tableSimpleClassName.equals(entry.getName()))
                    return entry.createTable();
            }
        }
        for (TableRegistryEntry entry : _registry)
        {
            if (tableSimpleClassName.equals(entry.getName()))
                return entry.createTable();
        }
        // The object is used only in the text of the error.
        throw new RMRuntimeException("Could not find a named table for " + object + " with name " + tableSimpleClassName);
    }

    /**
     * The default entry of this manager, else the first default of the groups.
     */
    private TableRegistryEntry getDefaultEntry()
    {
        // Unlike getEntry, here this manager's own default takes precedence over the group
        // defaults, and among the groups the first default found is used.
        if (_defaultTable != null) return _defaultTable;
        for (Group group : Application.getInstance().getSecurityManager().getGroups())
        {
            for (TableRegistryEntry entry : group.getTableRegistryEntries(_bod))
            {
                if (entry.isDefault()) return entry;
            }
        }
        throw new RMRuntimeException("Could not find a default table for " + _bod + "!");
    }

    /**
     * Order: first matching group entry, then first matching own entry, then the last group
     * default seen, then this manager's default.
     */
    public TableRegistryEntry getEntry(Persistent object)
    {
        TableRegistryEntry aux = null;
        for (Group group : Application.getInstance().getSecurityManager().getGroups())
        {
            for (TableRegistryEntry entry : group.getTableRegistryEntries(_bod))
            {
                // Group defaults are only remembered, each one seen overwriting the last, and are
                // used only when no non-default entry matches.
                if (entry.isDefault())
                {
                    aux = entry;
                    continue;
                }
                if (entry.matches(object)) return entry;
            }
        }
        for (TableRegistryEntry entry : _registry)
        {
            // This manager's own default is skipped here, so that a group default can still be
            // chosen ahead of it further down.
            if (!entry.isDefault() && entry.matches(object))
                return entry;
        }
        // For example, with group default G, a matching own entry E and own default D, E is
        // returned. If E does not match, G is returned, not D.
        if (aux != null)
            return aux;
        if (_defaultTable != null)
            return _defaultTable;
        throw new RMRuntimeException("Could not find a table for " + object + "!");
    }

    /**
     * The entries registered with this manager, in sorted order.
     */
    public List<TableRegistryEntry> getRegistry()
    {
        ArrayList<TableRegistryEntry> registry = new ArrayList<TableRegistryEntry>(_registry);
        // The sort works on a copy, so _registry keeps its insertion order, which getEntry depends
        // on; the sorted order comes from the entries' own compareTo.
        Collections.sort(registry);
        return registry;
    }
}
