/*
 * Gives a column header of a pivot table access to its cell values without holding them. It stores
 * only the header and the result set that owns it, and each call to getDataByAttribute asks that
 * result set again. No cache is kept, so repeated calls redo the work and always match the rows
 * currently expanded.
 */
package com.jalvolio.ui.table.pivot;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;
import java.util.Map;

/**
 * The cells under one column header of a pivot table: for each amount attribute, its value for
 * each row shown (in the order the rows are shown), worked out when asked for, so that they
 * follow the rows expanded since.
 */
public class PivotTableValues implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HierarchicalResultSet _resultSet;
    private final HierarchicalValue _header;

    PivotTableValues(HierarchicalResultSet resultSet, HierarchicalValue header) {
        _resultSet = resultSet;
        _header = header;
    }

    public HierarchicalValue getHeader() {
        return _header;
    }

    /**
     * @return for each amount attribute, the values of the rows shown
     */
    public Map<Attribute, Object[]> getDataByAttribute() {
        return _resultSet.getDataByAttribute(_header);
    }

    @Override
    public String toString() {
        return "PivotTableValues(" + _header + ")";
    }
}
