/*
 * Carries one change in a BaseTable to its listeners. The change is described by a column, a range
 * of rows and a type code. Row changes use the types DELETE through STRUCTURE_CHANGED, and a row
 * the user acted on uses ACTION_PERFORMED. A delete can also carry the identifiers and objects it
 * removed, which are set after the event is built.
 */
package com.jalvolio.ui.table;

import com.jalvolio.or.Persistent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * An event of a BaseTable: its rows changed (deleted, inserted, updated, restructured), its
 * selection or style changed, or the user acted on a row. A first row of -1 means the whole
 * table.
 */
public class BaseTableEvent extends EventObject {

    /** The column value that stands for all columns. */
    public static final int ALL_COLUMNS = -2;

    public static final int DELETE = 1;

    public static final int INSERT = 2;

    public static final int UPDATE = 3;

    public static final int STRUCTURE_CHANGED = 4;

    /** The user acted on a row (clicked it). */
    public static final int ACTION_PERFORMED = 100;

    private final int _column;

    private final int _firstRow;

    private final int _lastRow;

    private final int _type;

    /**
     * Stays null until setDeletedIdentifiers is called, which normally happens only for a delete.
     */
    private ArrayList<Serializable> _deletedIdentifiers;

    private ArrayList<Persistent> _deletedObjects;

    /**
     * An update of the whole table.
     */
    public BaseTableEvent(BaseTable table) {
        // Uses every column, rows -1 to -1 and the type UPDATE, so listeners redraw the whole
        // table.
        this(table, ALL_COLUMNS, -1, -1, UPDATE);
    }

    public BaseTableEvent(BaseTable table, int column, int firstRow, int lastRow, int type) {
        super(table);
        _column = column;
        _firstRow = firstRow;
        _lastRow = lastRow;
        _type = type;
    }

    public BaseTable getTable() {
        return (BaseTable) getSource();
    }

    public int getColumn() {
        return _column;
    }

    public int getFirstRow() {
        return _firstRow;
    }

    public int getLastRow() {
        return _lastRow;
    }

    public int getType() {
        return _type;
    }

    /**
     * @return the identifiers of the saved objects that a delete removed; empty for other events
     */
    public List<Serializable> getDeletedIdentifiers() {
        if (_deletedIdentifiers == null) {
            // A new empty list is returned on each call, so anything added to it is not kept in
            // the event.
            return new ArrayList<Serializable>();
        }
        return _deletedIdentifiers;
    }

    public void setDeletedIdentifiers(ArrayList<Serializable> deletedIdentifiers) {
        _deletedIdentifiers = deletedIdentifiers;
    }

    /**
     * @return the objects that a delete removed; empty for other events
     */
    public List<Persistent> getDeletedObjects() {
        if (_deletedObjects == null) {
            // As with the identifiers, the empty list here is a new list each time and is not
            // stored.
            return new ArrayList<Persistent>();
        }
        return _deletedObjects;
    }

    public void setDeletedObjects(ArrayList<Persistent> deletedObjects) {
        _deletedObjects = deletedObjects;
    }
}
