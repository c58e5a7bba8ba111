/*
 * Presents a list of business objects plus not-yet-saved inserted objects as one list of table
 * rows. Indices below the size of the fetched list map to fetched objects and the rest to the
 * inserted list, and each row is created through the table once and cached by index. Replacing the
 * inserted objects clears that cache, since rows built earlier may no longer match their indices.
 */
package com.jalvolio.ui.table;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PagedObjectList;
import com.jalvolio.or.Persistent;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a table over a list of business objects. A row is made by the table (so a table may
 * use its own kind of row) the first time it is asked for, so a paged object list is only read as
 * far as the pages shown. Objects inserted in a form but not saved yet are shown after the
 * fetched ones.
 */
public class ObjectTableRowList<E extends Persistent> extends AbstractList<TableRow> {

    private final BaseTable _table;

    private final List<Attribute> _attributes;

    private final ObjectList<E> _objects;

    /**
     * Cache of rows already built, keyed by list index; set puts rows here directly.
     */
    private final Map<Integer, TableRow> _rowsByIndex = new HashMap<Integer, TableRow>();

    private List<Persistent> _insertedObjects = new ArrayList<Persistent>();

    public ObjectTableRowList(BaseTable table, List<Attribute> attributes, ObjectList<E> objects) {
        _table = table;
        _attributes = attributes;
        _objects = objects;
    }

    public List<Attribute> getAttributes() {
        return _attributes;
    }

    public ObjectList<E> getObjects() {
        return _objects;
    }

    /**
     * Shows, after the fetched objects, the given objects that are not among them.
     */
    public void setInsertedObjects(List<Persistent> insertedObjects) {
        _insertedObjects = new ArrayList<Persistent>();
        for (Persistent object : insertedObjects) {
            if (!containsObject(object)) {
                _insertedObjects.add(object);
            }
        }
        _rowsByIndex.clear();
    }

    /**
     * Compares by identity, not equals, and reads every fetched object to do so.
     */
    private boolean containsObject(Persistent object) {
        int size = _objects.size();
        for (int i = 0; i < size; i++) {
            if (_objects.get(i) == object) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true unless the objects are a paged list that fetches further pages on demand
     */
    public boolean isAllDataFetched() {
        return !(_objects instanceof PagedObjectList);
    }

    @Override
    public TableRow get(int index) {
        TableRow row = _rowsByIndex.get(index);
        if (row == null) {
            // Example: with 20 fetched objects and 2 inserted, index 21 is the second inserted
            // object; an index of 22 or more fails in the inserted list's get.
            int fetched = _objects.size();
            Persistent object;
            if (index < fetched) {
                object = _objects.get(index);
            } else {
                object = _insertedObjects.get(index - fetched);
            }
            row = _table.createRow(object);
            _rowsByIndex.put(index, row);
        }
        return row;
    }

    /**
     * Replaces the row shown for an index, for instance after its object was read again.
     */
    @Override
    public TableRow set(int index, TableRow row) {
        // get is called first so that the row being replaced is built if it was never asked for,
        // and can be returned.
        TableRow old = get(index);
        _rowsByIndex.put(index, row);
        return old;
    }

    @Override
    public int size() {
        return _objects.size() + _insertedObjects.size();
    }
}
