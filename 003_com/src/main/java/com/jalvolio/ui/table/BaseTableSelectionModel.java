/*
 * Keeps which rows of a table page are selected and changes them by whole runs of rows. Each
 * public change method reports whether the selection really changed, either by comparing the
 * sorted selected indices before and after or by noting each row it deselects.
 * removeSelectionIntervals renumbers the selection to match a removal of rows, so it has to run
 * while the old row numbers still hold. getSelectionIntervals turns the selection back into runs,
 * and every read scans from the lowest to the highest selected index.
 */
package com.jalvolio.ui.table;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.list.DefaultListSelectionModel;

/**
 * The selection of the rows of the current page of a BaseTable, read and changed by intervals of
 * rows. Selection mode 0 selects one row at a time, mode 2 any number of rows.
 */
public class BaseTableSelectionModel extends DefaultListSelectionModel {

    /**
     * Selects exactly the rows of the interval.
     *
     * @return true when the selection changed
     */
    public boolean setSelectionInterval(TableRowInterval interval) {
        // The copy taken before clearing lets the method report no change when the interval
        // selects exactly the rows already selected, e.g. [2, 4] replacing a selection of 2, 3 and
        // 4.
        List<Integer> before = getSelectedIndices();
        clearSelectionQuietly();
        selectInterval(interval);
        return !before.equals(getSelectedIndices());
    }

    /**
     * Adds the rows of the interval to the selection.
     *
     * @return true when the selection changed
     */
    public boolean addSelectionInterval(TableRowInterval interval) {
        List<Integer> before = getSelectedIndices();
        selectInterval(interval);
        return !before.equals(getSelectedIndices());
    }

    /**
     * Takes the rows of the interval out of the selection.
     *
     * @return true when the selection changed
     */
    public boolean removeSelectionInterval(TableRowInterval interval) {
        boolean changed = false;
        // Rows below zero are skipped, and a reversed interval runs no loop and returns false.
        for (int i = Math.max(0, interval.getFirstRow()); i <= interval.getLastRow(); i++) {
            if (isSelectedIndex(i)) {
                setSelectedIndex(i, false);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Prepares the selection for the removal of the rows of the intervals: the removed rows leave
     * the selection and the selected rows after them move up by the number of rows removed
     * before them.
     *
     * @return false, leaving the selection as it is, when an interval names no rows (a negative
     *         or reversed interval); true otherwise
     */
    public boolean removeSelectionIntervals(List<TableRowInterval> intervals) {
        // All intervals are checked before anything changes, so one bad interval leaves the whole
        // selection untouched.
        for (TableRowInterval interval : intervals) {
            if (interval.getFirstRow() < 0 || interval.getLastRow() < interval.getFirstRow()) {
                return false;
            }
        }
        List<Integer> selected = getSelectedIndices();
        List<Integer> remaining = new ArrayList<Integer>();
        for (Integer index : selected) {
            // shift counts the removed rows below the selected index. Example: intervals [2, 3]
            // and [6, 6] with rows 1, 3, 5 and 7 selected give 1 (nothing below), 3 removed, 5 - 2
            // = 3 and 7 - 3 = 4, so the selection becomes 1, 3 and 4.
            int shift = 0;
            boolean removed = false;
            for (TableRowInterval interval : intervals) {
                if (interval.contains(index)) {
                    removed = true;
                    break;
                }
                if (interval.getLastRow() < index) {
                    shift += interval.getRowCount();
                }
            }
            if (!removed) {
                remaining.add(index - shift);
            }
        }
        // The selection is rebuilt only when some row left or moved.
        if (!remaining.equals(selected)) {
            clearSelectionQuietly();
            for (Integer index : remaining) {
                setSelectedIndex(index, true);
            }
        }
        return true;
    }

    /**
     * Adds a row to the selection; in single selection mode it replaces the selected row.
     *
     * @return true when the selection changed
     */
    public boolean selectRow(int row) {
        // Negative rows and rows already selected are left alone, so a repeated call returns
        // false.
        if (row < 0 || isSelectedIndex(row)) {
            return false;
        }
        setSelectedIndex(row, true);
        return true;
    }

    /**
     * @return the runs of consecutive selected rows, in row order
     */
    public ArrayList<TableRowInterval> getSelectionIntervals() {
        ArrayList<TableRowInterval> intervals = new ArrayList<TableRowInterval>();
        // -1 marks that no run is open yet; it cannot clash with a row because selected indices
        // are never negative. Example: rows 1, 2, 3 and 5 give [1, 3] and [5, 5].
        int first = -1;
        int last = -1;
        for (Integer index : getSelectedIndices()) {
            if (first == -1) {
                first = index;
                last = index;
            } else if (index == last + 1) {
                last = index;
            } else {
                intervals.add(new TableRowInterval(first, last));
                first = index;
                last = index;
            }
        }
        // Closes the last open run, which the loop never adds itself.
        if (first != -1) {
            intervals.add(new TableRowInterval(first, last));
        }
        return intervals;
    }

    /**
     * @return the number of selected rows
     */
    public int getSelectionCount() {
        return getSelectedIndices().size();
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<Integer>();
        // -1 means nothing is selected; otherwise only min to max is visited, so the cost grows
        // with the spread of the selection, not the page size.
        int min = getMinSelectedIndex();
        if (min == -1) {
            return indices;
        }
        int max = getMaxSelectedIndex();
        for (int i = min; i <= max; i++) {
            if (isSelectedIndex(i)) {
                indices.add(i);
            }
        }
        return indices;
    }

    private void selectInterval(TableRowInterval interval) {
        for (int i = Math.max(0, interval.getFirstRow()); i <= interval.getLastRow(); i++) {
            setSelectedIndex(i, true);
        }
    }

    private void clearSelectionQuietly() {
        // clearSelection is only called when something is selected.
        if (!isSelectionEmpty()) {
            clearSelection();
        }
    }
}
