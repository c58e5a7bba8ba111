/*
 * Keeps every row of a BaseTable in one list and shows Echo2 a single page of it. Row numbers go
 * through getFirstRowOfPage, and column numbers go through the selection column offset. Selection
 * state lives in the shared BaseTableSelectionModel and is page-relative, so every page change,
 * reload or sort clears it. The totals row is created lazily by the table and cached in
 * _totalsRow; any change to the rows drops the cached row so it is rebuilt. Changes fire
 * TableModelEvents whose rows are counted from the first row of the page. Sorting and aggregation
 * read values through getValue, which prefers the row's object over its columns.
 */
package com.jalvolio.ui.table;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.TableModelEvent;
import nextapp.echo2.app.table.AbstractTableModel;

/**
 * The table model of a BaseTable. It holds all the rows of the table and shows one page of them:
 * the rows of the current page, then the totals row while the totals are shown and this is the
 * last page. While the row selection column is shown it is column 0 and the attribute columns
 * follow it. Row numbers given to the model count from the first row of the current page.
 */
public class BaseTableModel extends AbstractTableModel {

    /**
     * Called back for the totals row, the current query, the row level security and the attribute
     * list.
     */
    private final BaseTable _table;

    private final BaseTableSelectionModel _selectionModel;

    /** All the rows of the table, on every page. */
    List<TableRow> _rows = new ArrayList<TableRow>();

    private final List<Message> _columnLabels = new ArrayList<Message>();

    private final List<Class> _columnClasses = new ArrayList<Class>();

    /**
     * A value of 0 or less turns paging off.
     */
    private int _pageSize;

    /**
     * Counted from 0.
     */
    private int _page = 0;

    private boolean _rowSelectionColumnVisible = true;

    private boolean _totalsVisible = false;

    /**
     * Created on first use and reused. Every change to the rows or values sets it back to null so
     * the totals are built again.
     */
    private TableRow _totalsRow;

    /**
     * @param table          the table
     * @param selectionModel the selection of the rows of the current page
     * @param pageSize       the number of rows a page shows; 0 shows all rows on one page
     */
    public BaseTableModel(BaseTable table, BaseTableSelectionModel selectionModel, int pageSize) {
        _table = table;
        _selectionModel = selectionModel;
        _pageSize = pageSize;
    }

    // ---------------------------------------------------------------- columns

    private int getColumnOffset() {
        // With the selection column shown, view column 3 is column 2 of a row's values.
        return _rowSelectionColumnVisible ? 1 : 0;
    }

    public boolean isRowSelectionColumnVisible() {
        return _rowSelectionColumnVisible;
    }

    public void setRowSelectionColumnVisible(boolean rowSelectionColumnVisible) {
        if (_rowSelectionColumnVisible != rowSelectionColumnVisible) {
            _rowSelectionColumnVisible = rowSelectionColumnVisible;
            // A structure change is fired because every attribute column's view number moves by
            // one.
            fireTableStructureChanged();
        }
    }

    /**
     * Appends an attribute column.
     */
    public void addColumn(Message label, Class columnClass) {
        _columnLabels.add(label);
        _columnClasses.add(columnClass);
        fireTableStructureChanged();
    }

    public void removeAllColumns() {
        _columnLabels.clear();
        _columnClasses.clear();
        _totalsRow = null;
        fireTableStructureChanged();
    }

    public int getColumnCount() {
        return _columnLabels.size() + getColumnOffset();
    }

    @Override
    public String getColumnName(int column) {
        // With the selection column shown, view column 0 becomes -1 here and has no header text.
        int col = column - getColumnOffset();
        if (col < 0) {
            return "";
        }
        Message label = _columnLabels.get(col);
        return label == null ? "" : label.getTranslatedText();
    }

    @Override
    public Class getColumnClass(int column) {
        int col = column - getColumnOffset();
        if (col < 0) {
            // Boolean is the class Echo2 is given for the checkbox column.
            return Boolean.class;
        }
        Class columnClass = _columnClasses.get(col);
        return columnClass == null ? Object.class : columnClass;
    }

    // ---------------------------------------------------------------- rows and pages

    /**
     * @return all the rows of the table
     */
    public List<TableRow> getRows() {
        return _rows;
    }

    /**
     * Replaces the rows of the table and goes back to the first page.
     */
    public void setRows(List<TableRow> rows) {
        // The list given is stored as it is. It is copied only when getMutableRows finds it is not
        // an ArrayList.
        _rows = rows;
        _page = 0;
        _totalsRow = null;
        // Selection indexes refer to the old rows, so they are cleared.
        clearSelection();
        fireTableChanged();
    }

    public void clear() {
        setRows(new ArrayList<TableRow>());
    }

    /**
     * @return the number of rows of all pages, without the totals row
     */
    public int getTotalRowCount() {
        return _rows.size();
    }

    private int getFirstRowOfPage() {
        // Page 2 with 10 rows per page starts at row 20.
        return _pageSize > 0 ? _page * _pageSize : 0;
    }

    private int getPageRowCount() {
        int total = getTotalRowCount();
        if (_pageSize <= 0) {
            return total;
        }
        // With 25 rows and 10 per page, page 2 starts at 20 and holds min(10, 5) = 5 rows. A page
        // past the end would give a negative count, which is raised to 0.
        return Math.max(0, Math.min(_pageSize, total - getFirstRowOfPage()));
    }

    /**
     * @return the number of rows the current page shows, the totals row included
     */
    public int getRowCount() {
        int count = getPageRowCount();
        // The totals row is one extra row at the end of the last page.
        if (isTotalsRowVisibleRightNow()) {
            count++;
        }
        return count;
    }

    /**
     * @param row a row number counted from the first row of the current page; rows past the end
     *            of the page are the rows of the following pages
     * @return the row, the totals row, or null if there is no such row
     */
    public TableRow getRow(int row) {
        // The totals row is checked first because its number equals the page's row count; with 5
        // rows on the last page, row 5 is the totals row.
        if (isTotalRow(row)) {
            return getTotalsRow();
        }
        // Only the start of the range is fixed by the page; the end is not clamped to the page.
        int index = getFirstRowOfPage() + row;
        if (row < 0 || index >= _rows.size()) {
            return null;
        }
        return _rows.get(index);
    }

    /**
     * Inserts a row.
     *
     * @param row   the row
     * @param index its number counted from the first row of the current page, or -1 to append it
     */
    public void addRow(TableRow row, int index) {
        List<TableRow> rows = getMutableRows();
        int absolute;
        if (index < 0) {
            // When appending, the event's row is counted from the page and can lie past it. With
            // 25 rows and page 0 showing 10, the event names row 25.
            absolute = rows.size();
            rows.add(row);
        } else {
            // An index past the end appends the row. With 10 per page on page 1, index 3 inserts
            // at row 13.
            absolute = Math.min(getFirstRowOfPage() + index, rows.size());
            rows.add(absolute, row);
        }
        _totalsRow = null;
        int relative = absolute - getFirstRowOfPage();
        fireTableChanged(new TableModelEvent(this, TableModelEvent.ALL_COLUMNS, relative, relative, TableModelEvent.INSERT));
    }

    /**
     * Replaces a row of the current page.
     */
    public void updateRow(TableRow row, int index) {
        int absolute = getFirstRowOfPage() + index;
        if (index < 0 || absolute >= _rows.size()) {
            throw new RMRuntimeException("Row " + index + " is not a row of the table!");
        }
        _rows.set(absolute, row);
        _totalsRow = null;
        // The event uses the page-relative index, as Echo2 expects.
        fireTableRowsUpdated(index, index);
    }

    /**
     * Removes a row of the current page.
     */
    public void removeRow(int index) {
        int absolute = getFirstRowOfPage() + index;
        if (index < 0 || absolute >= _rows.size()) {
            return;
        }
        getMutableRows().remove(absolute);
        _totalsRow = null;
        fireTableRowsDeleted(index, index);
        // If this removal emptied a page other than the first, the last remaining page is shown.
        // For example, with 21 rows, 10 per page, on page 2, removing the only row leaves 20 rows
        // and moves to page 1.
        if (_pageSize > 0 && _page > 0 && getPageRowCount() == 0) {
            setPage(getPageCount() - 1);
        }
    }

    /**
     * Removes the rows of the intervals of the current page.
     */
    public void removeRows(List<TableRowInterval> intervals) {
        List<TableRowInterval> sorted = new ArrayList<TableRowInterval>(intervals);
        // Intervals are handled from the lowest on the page upward to the highest first, so a
        // removal never shifts the rows of an interval that has not been handled yet.
        Collections.sort(sorted, new Comparator<TableRowInterval>() {
            public int compare(TableRowInterval a, TableRowInterval b) {
                return b.getFirstRow() - a.getFirstRow();
            }
        });
        List<TableRow> rows = getMutableRows();
        int first = getFirstRowOfPage();
        for (TableRowInterval interval : sorted) {
            // The end of the interval is limited to the last row that exists, counted from the
            // page. For example, with first = 20 and 23 rows, the limit is 2.
            int last = Math.min(interval.getLastRow(), rows.size() - 1 - first);
            // Each interval is walked from its end so that each removal leaves the lower indexes
            // of the interval in place.
            for (int i = last; i >= interval.getFirstRow(); i--) {
                rows.remove(first + i);
            }
            _totalsRow = null;
            // The event reports the interval as given, not as limited above.
            fireTableRowsDeleted(interval.getFirstRow(), interval.getLastRow());
        }
        // Same step back to the last page as in removeRow.
        if (_pageSize > 0 && _page > 0 && getPageRowCount() == 0) {
            setPage(getPageCount() - 1);
        }
    }

    /**
     * Marks a row of the current page as changed so that it is shown again.
     */
    public void setModified(int row) {
        _totalsRow = null;
        fireTableRowsUpdated(row, row);
    }

    /**
     * The row lists made over query results read their rows lazily and cannot be changed in
     * place; before a change they are copied into a plain list.
     */
    private List<TableRow> getMutableRows() {
        if (!(_rows instanceof ArrayList)) {
            // Query-backed lists that read rows lazily are copied into an ArrayList before any
            // change.
            _rows = new ArrayList<TableRow>(_rows);
        }
        return _rows;
    }

    public int getPageSize() {
        return _pageSize;
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
        // Existing page numbers mean nothing at a new page size, so the model goes back to page 0.
        _page = 0;
        clearSelection();
        fireTableChanged();
    }

    /**
     * @return the number of pages; 0 when the table is not paged or has no rows
     */
    public int getPageCount() {
        if (_pageSize <= 0) {
            return 0;
        }
        // This rounds up: 25 rows at 10 per page gives (25 + 9) / 10 = 3 pages.
        return (getTotalRowCount() + _pageSize - 1) / _pageSize;
    }

    public int getPage() {
        return _page;
    }

    /**
     * Shows a page; a page before the first or after the last shows the first or last page.
     */
    public void setPage(int page) {
        // With 0 pages, min(page, -1) is -1, which max raises to page 0. Page 7 of 3 pages becomes
        // page 2.
        int newPage = Math.max(0, Math.min(page, getPageCount() - 1));
        if (newPage != _page) {
            _page = newPage;
            // The selection is page-relative, so it would point at rows of the other page.
            clearSelection();
            fireTableChanged();
        }
    }

    public void nextPage() {
        setPage(_page + 1);
    }

    public void previousPage() {
        setPage(_page - 1);
    }

    public void firstPage() {
        setPage(0);
    }

    public void lastPage() {
        setPage(getPageCount() - 1);
    }

    private void clearSelection() {
        // An empty selection is left as it is.
        if (!_selectionModel.isSelectionEmpty()) {
            _selectionModel.clearSelection();
        }
    }

    // ---------------------------------------------------------------- values

    public Object getValueAt(int column, int row) {
        // Echo2 passes the column first. The checkbox value comes from the selection model for the
        // page-relative row.
        if (_rowSelectionColumnVisible && column == 0) {
            return Boolean.valueOf(_selectionModel.isSelectedIndex(row));
        }
        TableRow tableRow = getRow(row);
        if (tableRow == null) {
            return null;
        }
        // The offset is removed because a row's values hold no entry for the selection column.
        return tableRow.getValue(column - getColumnOffset());
    }

    public void setValueAt(int column, int row, Object value) {
        if (_rowSelectionColumnVisible && column == 0) {
            // Any value other than Boolean.TRUE, null included, deselects the row.
            _selectionModel.setSelectedIndex(row, Boolean.TRUE.equals(value));
            return;
        }
        TableRow tableRow = getRow(row);
        if (tableRow == null) {
            throw new RMRuntimeException("Row " + row + " is not a row of the table!");
        }
        tableRow.setValue(column - getColumnOffset(), value);
        // An edited value can change a sum, so the totals row is dropped.
        _totalsRow = null;
        fireTableCellUpdated(column, row);
    }

    /**
     * @return the value of the cell as text to show
     */
    public String getFormattedValueAt(int column, int row) {
        if (_rowSelectionColumnVisible && column == 0) {
            // The selection column's text is "true" or "false".
            return String.valueOf(getValueAt(column, row));
        }
        TableRow tableRow = getRow(row);
        if (tableRow == null) {
            return "";
        }
        return tableRow.getFormattedValue(column - getColumnOffset());
    }

    /**
     * @param row       a row of all the rows, counted from the first row of the first page
     * @param attribute the currency attribute
     * @param col       the column of the attribute
     * @return the amount of the cell with its currency, or null if the cell has no amount
     */
    public CurrencyAmount getCurrencyAmount(int row, Attribute attribute, int col) {
        // The row is taken from all rows with no page offset and no range check.
        TableRow tableRow = _rows.get(row);
        if (tableRow instanceof ObjectTableRow) {
            Persistent object = ((ObjectTableRow) tableRow).getObject();
            // An object row reads the amount from its object, not from column col.
            return object == null ? null : object.getCurrencyAmount(attribute);
        }
        Object value = tableRow.getValue(col);
        if (value instanceof CurrencyAmount) {
            return (CurrencyAmount) value;
        }
        if (value instanceof Number) {
            // A plain number is wrapped with the one-argument CurrencyAmount constructor.
            return new CurrencyAmount((Number) value);
        }
        return null;
    }

    // ---------------------------------------------------------------- totals

    public void setTotalsVisble(boolean totalsVisible) {
        // Toggling adds or removes a row on the last page, so the whole table is redrawn.
        if (_totalsVisible != totalsVisible) {
            _totalsVisible = totalsVisible;
            _totalsRow = null;
            fireTableChanged();
        }
    }

    /**
     * @return whether the current page ends with the totals row: the totals are shown, the table
     *         has rows and this is its last page
     */
    public boolean isTotalsRowVisibleRightNow() {
        if (!_totalsVisible || getTotalRowCount() == 0) {
            return false;
        }
        // Without paging, the totals row always ends the single page; with paging, it appears only
        // on the last page.
        return _pageSize <= 0 || _page == getPageCount() - 1;
    }

    public boolean isTotalRow(int row) {
        // The totals row is the row right after the page's last data row.
        return isTotalsRowVisibleRightNow() && row == getPageRowCount();
    }

    private TableRow getTotalsRow() {
        if (_totalsRow == null) {
            // The table builds the row, and it is reused until a change sets the field back to
            // null.
            _totalsRow = _table.createTotalsRow();
        }
        return _totalsRow;
    }

    /**
     * Drops the totals row so that it is worked out again, for instance in another currency.
     */
    public void resetTotalsRow() {
        _totalsRow = null;
        fireTableChanged();
    }

    /**
     * Sums the attribute over all the objects of the table's current query, limited by its row
     * level security.
     *
     * @param attribute the attribute to sum
     * @param currency  whether the attribute is an amount; the total is then an amount in the
     *                  currency the query converted to
     * @param numeric   whether the attribute is a plain number
     * @return the total
     * @throws PersistenceCurrencyException if an amount cannot be converted for lack of an
     *                                      exchange rate
     */
    public Object selectTotal(Attribute attribute, boolean currency, boolean numeric)
            throws PersistenceCurrencyException {
        // The sum runs in the database over the whole query, so rows not yet read into the model
        // are counted too.
        ObjectQuery<? extends Persistent> query = _table.getCurrentQuery();
        Expression where = query.getWhere();
        ObjectQuery<? extends Persistent> rls = _table.getRowLevelSecurity();
        // The row level security filter is ANDed with the query's filter. It is skipped when the
        // security query is the current query, whose filter is already in place.
        if (rls != null && rls != query && rls.getWhere() != null) {
            where = where == null ? rls.getWhere() : rls.getWhere().and(where);
        }
        AttributeQuery sum = new AttributeQuery(query.getFrom(), attribute, AttributeOperator.SUM);
        if (where != null) {
            sum.setWhere(where);
        }
        sum.setShowLogicalDeletes(query.getShowLogicalDeletes());
        // Conversion to a common currency is asked for only for amounts.
        sum.setConvertToBaseCurrencyIfNecessary(currency);
        AttributeList list;
        try {
            list = sum.executeMaybe();
        } catch (PersistenceCurrencyException e) {
            // The currency failure is passed on so the caller can report the missing exchange
            // rate. Other persistence failures become runtime exceptions.
            throw e;
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
        // An empty result gives a null total.
        Object total = list.isEmpty() ? null : list.get(0);
        if (currency) {
            // Without a result currency code, the default Currency.getInstance() is used. A null
            // amount becomes 0 in that currency.
            Currency totalCurrency = Currency.getInstance();
            if (list.getResultsCurrencyCode() != null) {
                totalCurrency = Currency.getInstance(list.getResultsCurrencyCode());
            }
            return new CurrencyAmount(totalCurrency, total == null ? Integer.valueOf(0) : (Number) total);
        }
        if (total == null && numeric) {
            // A plain number total of null becomes zero; any other type returns null as it is.
            return BigDecimal.ZERO;
        }
        return total;
    }

    /**
     * Groups all the rows of the table by the value of one attribute and works out an aggregate
     * per group.
     *
     * @param groupBy   the attribute to group by
     * @param aggregate the attribute to aggregate; not needed for a count
     * @param operator  COUNT, SUM, AVERAGE, MAX or MIN
     * @return the aggregates by the formatted value of the group, in the order the groups appear
     */
    public Map<String, Number> getAggregateValues(Attribute groupBy, Attribute aggregate,
                                                  AttributeOperator operator) throws RMException {
        // A LinkedHashMap keeps groups in the order they first appear among the rows.
        Map<String, List<Number>> valuesByGroup = new LinkedHashMap<String, List<Number>>();
        int numRows = getTotalRowCount();
        for (int i = 0; i < numRows; i++) {
            TableRow row = _rows.get(i);
            // Groups are keyed by formatted text, so values that format alike share a group, and
            // null values go under the translated NONE text.
            String group = formatGroup(groupBy, getValue(row, groupBy));
            List<Number> values = valuesByGroup.get(group);
            if (values == null) {
                values = new ArrayList<Number>();
                valuesByGroup.put(group, values);
            }
            if (operator == AttributeOperator.COUNT) {
                // A count adds 1 for every row, even a row whose aggregate value is null.
                values.add(Integer.valueOf(1));
            } else {
                Object value = getValue(row, aggregate);
                if (value instanceof CurrencyAmount) {
                    // Only the amount is kept; the currency is dropped.
                    value = ((CurrencyAmount) value).getAmount();
                }
                if (value != null && !(value instanceof Number)) {
                    // One non-numeric value stops the whole aggregation.
                    throw new RMException(Message.SORRY_CAN_T_CREATE_A_PIE_CHART_USING_THOSE_ATTRIBUTES);
                }
                if (value != null) {
                    // Null values are left out, so a group of nulls reaches aggregate with an
                    // empty list.
                    values.add((Number) value);
                }
            }
        }

        Map<String, Number> aggregates = new LinkedHashMap<String, Number>();
        for (Map.Entry<String, List<Number>> entry : valuesByGroup.entrySet()) {
            aggregates.put(entry.getKey(), aggregate(entry.getValue(), operator));
        }
        return aggregates;
    }

    private static Number aggregate(List<Number> values, AttributeOperator operator) {
        if (operator == AttributeOperator.COUNT) {
            // The count is the list size.
            return Integer.valueOf(values.size());
        }
        if (values.isEmpty()) {
            // A group with no values gives 0 for every other operator.
            return Integer.valueOf(0);
        }
        BigDecimal result = null;
        BigDecimal sum = BigDecimal.ZERO;
        for (Number value : values) {
            // Going through the text keeps the value's printed digits, so the double 0.1 becomes
            // exactly 0.1.
            BigDecimal decimal = new BigDecimal(value.toString());
            sum = sum.add(decimal);
            // result starts at the first value and is replaced only by a larger value for MAX or a
            // smaller one for MIN.
            if (result == null
                    || (operator == AttributeOperator.MAX && decimal.compareTo(result) > 0)
                    || (operator == AttributeOperator.MIN && decimal.compareTo(result) < 0)) {
                result = decimal;
            }
        }
        if (operator == AttributeOperator.SUM) {
            return sum;
        }
        if (operator == AttributeOperator.AVERAGE) {
            // Values 1, 2 and 4 give 7 / 3, about 2.333, as a double.
            return Double.valueOf(sum.doubleValue() / values.size());
        }
        // For MAX or MIN this is the extreme value; any other operator gets the first value.
        return result;
    }

    private String formatGroup(Attribute groupBy, Object value) {
        if (value == null) {
            return Message.NONE.getTranslatedText();
        }
        if (value instanceof Message) {
            return ((Message) value).getTranslatedText();
        }
        Format format = groupBy.getFormat();
        if (format == null) {
            // Without a format, the value's toString is the group text.
            return value.toString();
        }
        return format.getFormattedValue(value);
    }

    /**
     * @return the value of the attribute in the row: the object's value for a row of an object,
     *         otherwise the value of the attribute's column
     */
    private Object getValue(TableRow row, Attribute attribute) {
        // An object row asks its object for the value, so attributes without a column still work.
        if (row instanceof ObjectTableRow) {
            Persistent object = ((ObjectTableRow) row).getObject();
            return object == null ? null : object.getValue(attribute);
        }
        // The column is the attribute's position in the table's attributes. Row values exclude the
        // selection column, so no offset applies here.
        int col = _table.getAttributes().indexOf(attribute);
        return col < 0 ? null : row.getValue(col);
    }

    // ---------------------------------------------------------------- sorting

    /**
     * @return whether every row is in memory, that is no row list still reads pages from the
     *         database
     */
    public boolean isAllDataFetched() {
        if (_rows instanceof ObjectTableRowList) {
            // Both row list kinds can still read rows lazily, and each reports whether all of them
            // are loaded.
            return ((ObjectTableRowList) _rows).isAllDataFetched();
        }
        if (_rows instanceof AttributeTableRowList) {
            return ((AttributeTableRowList) _rows).isAllDataFetched();
        }
        return true;
    }

    /**
     * @return whether the rows can be sorted without asking the database again
     */
    public boolean isSortableInMemory() {
        return isAllDataFetched();
    }

    /**
     * Sorts the rows: in memory when all of them are, otherwise by running the table's current
     * query again, which then orders by the table's current order.
     */
    public void sort(final List<OrderBy> orderByValues) {
        if (!isSortableInMemory() && _table.getCurrentQuery() != null) {
            // The table runs its current query again; orderByValues is not passed on in this path.
            _table.search(_table.getCurrentQuery());
            return;
        }
        // The rows are sorted in place, so a lazily read list is copied first.
        List<TableRow> rows = getMutableRows();
        Collections.sort(rows, new Comparator<TableRow>() {
            public int compare(TableRow a, TableRow b) {
                // The first OrderBy that tells two rows apart decides their order; DESCENDING
                // reverses that result.
                for (OrderBy orderBy : orderByValues) {
                    int result = compareValues(getValue(a, orderBy.getAttribute()),
                            getValue(b, orderBy.getAttribute()));
                    if (result != 0) {
                        return orderBy.getDirection() == SortDirection.DESCENDING ? -result : result;
                    }
                }
                return 0;
            }
        });
        // The sort reorders every row, so the view returns to the first page, the totals are
        // rebuilt and the selection is cleared.
        _page = 0;
        _totalsRow = null;
        clearSelection();
        fireTableChanged();
    }

    /**
     * Missing values sort first; values that cannot be compared sort by their text.
     */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            // Null comes before any value: (null, 5) gives -1, (5, null) gives 1 and (null, null)
            // gives 0.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Message) {
            a = ((Message) a).getTranslatedText();
        }
        if (b instanceof Message) {
            b = ((Message) b).getTranslatedText();
        }
        if (a instanceof String && b instanceof String) {
            // Texts, including translated messages, are compared ignoring case.
            return ((String) a).compareToIgnoreCase((String) b);
        }
        // compareTo is used only when b is an instance of a's class. Integer 10 against Long 9
        // falls through to text, where "10" sorts before "9".
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    // ---------------------------------------------------------------- events

    /**
     * Tells the listeners that the whole table changed.
     */
    public void fireTableChanged() {
        // Rows -1 to -1 mean the whole table.
        fireTableChanged(new TableModelEvent(this, TableModelEvent.ALL_COLUMNS, -1, -1, TableModelEvent.UPDATE));
    }
}
