/*
 * Presents query results as a list of table rows and creates each row the first time its index is
 * asked for. Size and the objects themselves come from the results list, and rows are cached by
 * index. isAllDataFetched tells callers whether the results are paged and may still be incomplete.
 */
package com.jalvolio.ui.table;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.PagedAttributeList;
import com.jalvolio.or.PagedGroupByList;
import com.jalvolio.or.Persistent;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of a table over the results of an attribute or group-by query: each result object
 * becomes a row of the table the first time the row is asked for, so paged results are only read
 * as far as the pages shown.
 */
public class AttributeTableRowList extends AbstractList<TableRow> {

    private final BaseTable _table;

    private final List<Attribute> _attributes;

    private final List<?> _results;

    /**
     * Rows made so far, keyed by index. Entries are never removed, so the map holds every row
     * asked for during the list's lifetime.
     */
    private final Map<Integer, TableRow> _rowsByIndex = new HashMap<Integer, TableRow>();

    /**
     * @param table      the table
     * @param attributes the attributes of the columns
     * @param results    the query results; each is a Persistent whose values are read by
     *                   attribute
     */
    public AttributeTableRowList(BaseTable table, List<Attribute> attributes, List<?> results) {
        _table = table;
        _attributes = attributes;
        _results = results;
    }

    public List<Attribute> getAttributes() {
        return _attributes;
    }

    /**
     * @return true unless the results are paged and fetch further pages on demand (a paged result
     *         whose first page holds all its rows has fetched them all)
     */
    public boolean isAllDataFetched() {
        // Example: a paged list starting at result 0 that holds 25 objects out of 25 returns true.
        // With 25 out of 100, or starting at result 20, it returns false.
        if (_results instanceof PagedAttributeList) {
            PagedAttributeList<?> paged = (PagedAttributeList<?>) _results;
            return paged.getFirstResult() == 0 && paged.getData().size() == paged.size();
        }
        // Any group-by paged list counts as not fully fetched. Every other list counts as
        // complete.
        return !(_results instanceof PagedGroupByList);
    }

    @Override
    public TableRow get(int index) {
        // A cached row is returned as is, so repeated calls give the same row object.
        TableRow row = _rowsByIndex.get(index);
        if (row == null) {
            // The result must be a Persistent, or the cast throws ClassCastException. An index
            // outside the results makes get throw before anything is cached.
            row = new ObjectTableRow<Persistent>(_table, _attributes, (Persistent) _results.get(index));
            _rowsByIndex.put(index, row);
        }
        return row;
    }

    /**
     * Replaces the row shown for an index, for instance after its object was read again.
     */
    @Override
    public TableRow set(int index, TableRow row) {
        // Calling get first creates the old row if it was never asked for, so the previous row is
        // returned rather than null. That also checks the index against the results unless a row
        // is already cached there.
        TableRow old = get(index);
        _rowsByIndex.put(index, row);
        return old;
    }

    @Override
    public int size() {
        // The size always follows the results list, whatever rows have been cached.
        return _results.size();
    }
}
