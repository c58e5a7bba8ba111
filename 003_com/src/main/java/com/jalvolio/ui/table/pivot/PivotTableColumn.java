/*
 * Describes how one attribute takes part in a pivot table: its role, and for row and column
 * attributes its depth in the hierarchy and whether its values can be opened. Role and attribute
 * are fixed at construction. Level and expandability are set afterwards through package-private
 * setters, so a column from the public constructor reports level 0 and not expandable until code
 * in this package fills them in. Roots are made by createRoot, with no attribute and level -1, one
 * level above the first real level.
 */
package com.jalvolio.ui.table.pivot;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * One attribute of a pivot table: a level of the row hierarchy, a level of the column hierarchy,
 * or an amount shown in the cells. The levels of the rows (and of the columns) are numbered from 0
 * in the order the columns are given to the HierarchicalResultSet.
 */
public class PivotTableColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    /** What the attribute is used for. */
    public enum Role {
        ROW, COLUMN, AMOUNT
    }

    private final Attribute _attribute;
    private final Role _role;
    /**
     * Defaults to 0 for a column from the public constructor.
     */
    private int _level;
    private boolean _expandable;

    public PivotTableColumn(Attribute attribute, Role role) {
        _attribute = attribute;
        _role = role;
    }

    /**
     * The column of the root of the row or column hierarchy (no attribute, level -1).
     */
    static PivotTableColumn createRoot(Role role, boolean expandable) {
        PivotTableColumn root = new PivotTableColumn(null, role);
        // Putting the root at -1 places it above level 0, so the first real level sits directly
        // below it.
        root._level = -1;
        root._expandable = expandable;
        return root;
    }

    public Attribute getAttribute() {
        return _attribute;
    }

    public Role getRole() {
        return _role;
    }

    public boolean isRow() {
        return _role == Role.ROW;
    }

    public boolean isColumn() {
        return _role == Role.COLUMN;
    }

    public boolean isAmount() {
        return _role == Role.AMOUNT;
    }

    /**
     * @return the level of the attribute in its hierarchy (0 for the first)
     */
    public int getLevel() {
        return _level;
    }

    void setLevel(int level) {
        _level = level;
    }

    /**
     * @return whether the values of this level open onto the values of a next level
     */
    public boolean isExpandable() {
        return _expandable;
    }

    void setExpandable(boolean expandable) {
        _expandable = expandable;
    }

    @Override
    public String toString() {
        // A root has no attribute, which prints as "null".
        return "PivotTableColumn(" + _attribute + ", " + _role + ", " + _level + ")";
    }
}
