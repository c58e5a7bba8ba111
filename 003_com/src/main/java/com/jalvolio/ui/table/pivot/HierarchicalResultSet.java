/*
 * Builds two trees from the same group by results, one over the row attributes and one over the
 * column attributes, where every node keeps the results filed under it and each root keeps them
 * all. The constructor splits the pivot columns by role, gives each row or column attribute its
 * level, and files every result into both trees. Readers then ask for the visible rows, cached
 * until setRowExpanded is called, and for the column headers; getDataByAttribute crosses a column
 * header with each visible row by result identity and sums their amounts.
 */
package com.jalvolio.ui.table.pivot;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of a group by query arranged for a pivot table: the values of the row attributes
 * as a hierarchy of rows, those of the column attributes as a hierarchy of column headers, and the
 * amounts of a cell as the sum of the amounts of the results in both its row and its column.
 * Only the rows below expanded rows are shown; rows are numbered in the order they are shown.
 */
public class HierarchicalResultSet implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Row and column attributes in the order given; a column's level is its index in its own list.
     */
    private final List<PivotTableColumn> _rowColumns = new ArrayList<PivotTableColumn>();
    private final List<PivotTableColumn> _columnColumns = new ArrayList<PivotTableColumn>();
    private final List<Attribute> _amountAttributes = new ArrayList<Attribute>();
    private final HierarchicalValue _rowRoot;
    private final HierarchicalValue _columnRoot;
    private List<HierarchicalValue> _visibleRows;

    public HierarchicalResultSet(GroupByList groupByList, List<PivotTableColumn> columns) {
        for (PivotTableColumn column : columns) {
            if (column.isRow()) {
                // Levels count from 0 separately for rows and columns, so the first row attribute
                // and the first column attribute are both level 0.
                column.setLevel(_rowColumns.size());
                _rowColumns.add(column);
            } else if (column.isColumn()) {
                column.setLevel(_columnColumns.size());
                _columnColumns.add(column);
            } else {
                // A column that is neither a row nor a column attribute is an amount to sum.
                _amountAttributes.add(column.getAttribute());
            }
        }
        markExpandable(_rowColumns);
        markExpandable(_columnColumns);

        // The row root is always expanded, so the first row level is always listed.
        _rowRoot = new HierarchicalValue(null, PivotTableColumn.createRoot(PivotTableColumn.Role.ROW, !_rowColumns.isEmpty()), null, Message.BLANK);
        _rowRoot.setExpanded(true);
        _columnRoot = new HierarchicalValue(null, PivotTableColumn.createRoot(PivotTableColumn.Role.COLUMN, false), null, Message.TOTAL);
        // The column root is only expanded when there are column attributes; with none, getColumns
        // uses it as the single total column.
        _columnRoot.setExpanded(!_columnColumns.isEmpty());

        // A null list leaves both trees with only their roots.
        if (groupByList != null) {
            for (GroupByResult result : groupByList) {
                add(_rowRoot, _rowColumns, result);
                add(_columnRoot, _columnColumns, result);
            }
        }
    }

    private static void markExpandable(List<PivotTableColumn> levels) {
        for (int i = 0; i < levels.size(); i++) {
            // Every level but the last can be expanded, since the last has nothing below it; with
            // levels A, B and C only A and B are expandable.
            levels.get(i).setExpandable(i < levels.size() - 1);
        }
    }

    /**
     * Files the result under its value of each level, from the root down.
     */
    private static void add(HierarchicalValue root, List<PivotTableColumn> levels, GroupByResult result) {
        HierarchicalValue node = root;
        // The result is added at the root and at each node on its path, so every node holds all
        // results below it and a row's total covers its children.
        node.addResult(result);
        for (PivotTableColumn level : levels) {
            Object value = result.getValue(level.getAttribute());
            // Each step goes one level deeper, so the node reached after the last level holds this
            // result's full combination of values.
            node = node.getOrAddChild(level, value, createLabel(level.getAttribute(), value));
            node.addResult(result);
        }
    }

    /**
     * A null value is labelled Message.NONE; otherwise the attribute's Format is used when it has
     * one, else toString.
     */
    private static Message createLabel(Attribute attribute, Object value) {
        if (value == null) {
            return Message.NONE;
        }
        Format format = attribute.getFormat();
        if (format != null) {
            return new Message(format.getFormattedValue(value));
        }
        return new Message(value.toString());
    }

    /**
     * @return the root of the rows; its children are the rows of the first level
     */
    public HierarchicalValue getRowValues() {
        return _rowRoot;
    }

    /**
     * @return the root of the column headers; its children are the headers of the first level
     */
    public HierarchicalValue getColumnValues() {
        return _columnRoot;
    }

    public List<Attribute> getAmountAttributes() {
        return Collections.unmodifiableList(_amountAttributes);
    }

    /**
     * @return the columns of the top of the table: first the one of the row labels, then one per
     *         header of the first column level (a single total column when there is no column
     *         attribute)
     */
    public List<PivotTableValues> getColumns() {
        List<PivotTableValues> columns = new ArrayList<PivotTableValues>();
        columns.add(new PivotTableValues(this, _rowRoot));
        // With no column attributes the column root itself, labelled Message.TOTAL, is the only
        // data column.
        if (_columnColumns.isEmpty()) {
            columns.add(new PivotTableValues(this, _columnRoot));
        } else {
            columns.addAll(getColumns(_columnRoot));
        }
        return columns;
    }

    /**
     * @return the columns of the headers of the next level below the header
     */
    public List<PivotTableValues> getColumns(HierarchicalValue header) {
        List<PivotTableValues> columns = new ArrayList<PivotTableValues>();
        for (HierarchicalValue child : header.getAllChildren()) {
            columns.add(new PivotTableValues(this, child));
        }
        return columns;
    }

    /**
     * @return the rows shown, depth first, the children of expanded rows after them
     */
    public List<HierarchicalValue> getVisibleRows() {
        // Built on first use and kept until setRowExpanded drops it; expanding a row through its
        // own setExpanded leaves this list stale.
        if (_visibleRows == null) {
            _visibleRows = new ArrayList<HierarchicalValue>();
            collectVisibleRows(_rowRoot, _visibleRows);
        }
        return _visibleRows;
    }

    private static void collectVisibleRows(HierarchicalValue parent, List<HierarchicalValue> rows) {
        // Each row is followed by the rows listed below it before its next sibling, giving
        // depth-first order such as A, A1, A2, B with A expanded.
        for (HierarchicalValue child : parent.getChildren()) {
            rows.add(child);
            collectVisibleRows(child, rows);
        }
    }

    public int getRowCount() {
        return getVisibleRows().size();
    }

    public HierarchicalValue getRowValue(int rowNum) {
        return getVisibleRows().get(rowNum);
    }

    public int getRowLevel(int rowNum) {
        // A first-level row returns 0, the level given to the first row attribute.
        return getRowValue(rowNum).getColumn().getLevel();
    }

    public void setRowExpanded(HierarchicalValue row, boolean expanded) {
        row.setExpanded(expanded);
        // Dropping the cache makes the next read rebuild the rows, so row numbers taken before the
        // call may point to other rows afterwards.
        _visibleRows = null;
    }

    /**
     * @return for each amount attribute, its total over the results of each row shown that are also
     *         under the column header
     */
    Map<Attribute, Object[]> getDataByAttribute(HierarchicalValue header) {
        // Membership is by identity because the same GroupByResult objects are filed in both
        // trees, so a row and a header share exactly the results found in both.
        Map<GroupByResult, Boolean> inColumn = new IdentityHashMap<GroupByResult, Boolean>();
        for (GroupByResult result : header.getResults()) {
            inColumn.put(result, Boolean.TRUE);
        }
        List<HierarchicalValue> rows = getVisibleRows();
        Map<Attribute, Object[]> data = new LinkedHashMap<Attribute, Object[]>();
        for (Attribute attribute : _amountAttributes) {
            // One value per visible row, at the same index as getRowValue.
            Object[] values = new Object[rows.size()];
            for (int r = 0; r < rows.size(); r++) {
                List<Object> amounts = new ArrayList<Object>();
                // Example: a row holding results r1 and r2 under a header holding r2 and r3 sums
                // only r2's amount.
                for (GroupByResult result : rows.get(r).getResults()) {
                    if (inColumn.containsKey(result)) {
                        amounts.add(result.getValue(attribute));
                    }
                }
                // A row with no results under the header gets null, not zero.
                values[r] = sum(amounts);
            }
            data.put(attribute, values);
        }
        return data;
    }

    /**
     * @return the sum of the amounts: a currency amount (in the currency of the first) when they
     *         are currency amounts, a Long when all are whole numbers, a Double otherwise, null
     *         when there is no amount
     */
    private static Object sum(List<Object> amounts) {
        // Everything is added as a double whatever its type; the flags only decide the type of the
        // result.
        double total = 0;
        boolean found = false;
        boolean integral = true;
        CurrencyAmount currencyAmount = null;
        for (Object amount : amounts) {
            // null and non-numeric amounts are skipped and do not count as found.
            if (!(amount instanceof Number)) {
                continue;
            }
            found = true;
            total += ((Number) amount).doubleValue();
            if (amount instanceof CurrencyAmount) {
                if (currencyAmount == null) {
                    currencyAmount = (CurrencyAmount) amount;
                }
                integral = false;
            } else if (!(amount instanceof Integer || amount instanceof Long || amount instanceof Short)) {
                integral = false;
            }
        }
        if (!found) {
            return null;
        }
        if (currencyAmount != null) {
            // The date also comes from the first currency amount, and plain numbers mixed with
            // currency amounts are added into the same total.
            return new CurrencyAmount(currencyAmount.getCurrency(), Double.valueOf(total), currencyAmount.getDate());
        }
        // Example: Integer 3 and Long 4 give Long 7; Integer 3 and Double 2.5 give Double 5.5.
        if (integral) {
            return Long.valueOf(Math.round(total));
        }
        return Double.valueOf(total);
    }
}
