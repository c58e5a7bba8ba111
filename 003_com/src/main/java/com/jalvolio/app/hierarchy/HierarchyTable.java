/*
 * Base table for hierarchical objects whose definitions expose code, name and level1 to level5
 * attributes. The constructor adds the columns through setTableColumns. The first
 * createSearchControl call builds the level search controls as one chain of LevelControls, each
 * listening to the one for the level above. Subclasses supply the definition and the hierarchy
 * types.
 */
package com.jalvolio.app.hierarchy;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Table of a hierarchical object (regions, organizations and the like): its code, its name and the
 * first five levels above it. The level columns are searched with chained level controls, each
 * offering the children of the entry chosen in the level above.
 */
public abstract class HierarchyTable extends BaseTable
{
    /** The number of levels shown and searched. */
    private static final int LEVELS = 5;

    /** Whether the names of the object have translations. */
    protected final boolean _isTranslatableObject;

    /** The search control of each level column; built on first use. */
    protected Map<Attribute, LevelControl> _searchControlsByAttribute;

    /**
     * Passed unchanged to every level control; LevelControl reads them only for the first level.
     */
    private final String[] _types;

    /**
     * @param bod the hierarchical object
     * @param types the hierarchy types of its entries
     */
    protected HierarchyTable(BusinessObjectDefinition<? extends Persistent> bod, String... types)
    {
        this(bod, false, types);
    }

    protected HierarchyTable(BusinessObjectDefinition<? extends Persistent> bod, boolean isTranslatable, String... types)
    {
        super(bod);
        _isTranslatableObject = isTranslatable;
        _types = types;
        // setTableColumns is overridable and runs here, before a subclass's own field
        // initializers.
        setTableColumns(bod);
    }

    /**
     * Adds the code and name columns and one column per level, headed by the level's own label.
     * Called from the constructor.
     */
    protected void setTableColumns(BusinessObjectDefinition<? extends Persistent> bod)
    {
        addColumn(bod.getAttribute("code"), true);
        addColumn(bod.getAttribute("name"), true);
        for (int level = 1; level <= LEVELS; level++)
        {
            // For level 3 the column shows attribute level3.name under the column label of
            // attribute level3.
            addColumn(bod.getAttribute("level" + level + ".name"), bod.getAttribute("level" + level).getColumnLabel());
        }
    }

    /**
     * Builds the chained search controls of the level columns.
     */
    protected void initSearchControls()
    {
        _searchControlsByAttribute = new HashMap<Attribute, LevelControl>();
        BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
        FormControl parent = null;
        for (int level = 1; level <= LEVELS; level++)
        {
            // Level 1 gets a null parent and so loads the top entries. Each later level gets the
            // control just built and listens to it.
            LevelControl control = createLevelControl(_types, parent);
            _searchControlsByAttribute.put(bod.getAttribute("level" + level + ".name"), control);
            parent = control;
        }
    }

    /**
     * @param types the hierarchy types of the table
     * @param parent the control of the level above, or null for the first level
     */
    protected LevelControl createLevelControl(String[] types, FormControl parent)
    {
        return new LevelControl(types, parent);
    }

    /**
     * The level columns get their level controls; the others the default search control.
     */
    @Override
    public FormControl createSearchControl(Attribute attribute)
    {
        // Built once on the first call; later calls hand out the same LevelControl instances.
        if (_searchControlsByAttribute == null)
        {
            initSearchControls();
        }
        // A null attribute skips the lookup and falls through to the default control, as do
        // non-level attributes.
        LevelControl control = attribute == null ? null : _searchControlsByAttribute.get(attribute);
        if (control != null)
        {
            return control;
        }
        return super.createSearchControl(attribute);
    }
}
