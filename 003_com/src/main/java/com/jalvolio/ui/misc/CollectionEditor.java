/*
 * Edits a collection as a multi-select table beside Add, Edit, Remove, Up and Down buttons.
 * Subclasses turn each value into a row through createRow and each row back into an element
 * through createElement, and they supply the add and edit actions. Rows are filled from the values
 * lazily, on the first validate after construction or after setValue. applyChanges reads the table
 * back into the values. Table and selection events recompute which buttons are enabled.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.TableRowInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public abstract class CollectionEditor extends Column implements BaseActionListener,
                                                                 BaseTableListener
{
    /**
     * Holds the current values. setValue replaces them with a fresh list, and validate copies them
     * into the table.
     */
    private Collection _values;
    private BaseTable _table;
    private BaseButton _add;
    private BaseButton _edit;
    private BaseButton _remove;
    private BaseButton _up;
    private BaseButton _down;

    /**
     * Set once the rows have been filled from _values. setValue clears it, so the next validate
     * refills the table.
     */
    private boolean _validated = false;


    public CollectionEditor(List<Message> columns,
                            Collection values)
    {
        _values = values;
        Row row = new Row();

        _table = new CollectionTable(columns);

        RowLayoutData rld = new RowLayoutData();
        rld.setAlignment(BaseAlignment.NORTH);
        // The table takes 80 percent of the row width, and the button column below gets a fixed
        // 100 wide.
        rld.setWidth(new Extent(80,
                                Extent.PERCENT));
        _table.setLayoutData(rld);
        row.add(_table);

        Column buttonCol = new Column();

        _add = new BaseButton(Message.ADD.append("..."));
        _add.addActionListener(this);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(10, 0, 0, 5));
        _add.setLayoutData(cld);
        buttonCol.add(_add);

        _edit = new BaseButton(Message.EDIT.append("..."));
        _edit.addActionListener(this);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(10, 0, 0, 5));
        _edit.setLayoutData(cld);
        buttonCol.add(_edit);

        _remove = new BaseButton(Message.REMOVE);
        _remove.addActionListener(this);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(10, 0, 0, 5));
        _remove.setLayoutData(cld);
        buttonCol.add(_remove);

        _up = new BaseButton(Message.MOVE_UP);
        _up.addActionListener(this);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(10, 0, 0, 5));
        _up.setLayoutData(cld);
        buttonCol.add(_up);

        _down = new BaseButton(Message.MOVE_DOWN);
        _down.addActionListener(this);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(10, 0, 0, 5));
        _down.setLayoutData(cld);
        buttonCol.add(_down);

        rld = new RowLayoutData();
        rld.setAlignment(BaseAlignment.NORTH);
        rld.setWidth(new Extent(100));
        buttonCol.setLayoutData(rld);

        row.add(buttonCol);

        add(row);
        // This runs before any rows exist, so Edit, Remove, Up and Down start disabled.
        resetEnablement();
        _table.addListener(this);
    }

    @Override
    public void validate()
    {
        if (!_validated)
        {
            // Rows are built only when the table is empty, so rows added before the first validate
            // are kept and _values is not loaded over them.
            if (_table.getRowCount() == 0 &&
                _values != null)
            {
                // on the first validate, put the rows in place
                ArrayList<TableRow> rows = new ArrayList<TableRow>();
                for (Object o : _values)
                {
                    TableRow row = createRow(_table,
                                             o);
                    // createRow may return null to leave a value out of the table.
                    if (row != null)
                    {
                        rows.add(row);
                    }
                }

                _table.setRows(rows);
            }

            _validated = true;
        }
        super.validate();
    }

    public void setEditVisible(boolean visible)
    {
        _edit.setVisible(visible);

    }


    public BaseButton getUpButton()
    {
        return _up;
    }

    public BaseButton getDownButton()
    {
        return _down;
    }

    public BaseButton getAddButton()
    {
        return _add;
    }

    public void setAddVisible(boolean visible)
    {
        _add.setVisible(visible);

    }

    public void setRemoveVisible(boolean visible)
    {
        _remove.setVisible(visible);

    }

    public void setUpVisible(boolean visible)
    {
        _up.setVisible(visible);

    }

    public void setDownVisible(boolean visible)
    {
        _down.setVisible(visible);

    }

    /**
     * Builds the values from the table rows in display order through createElement. setValue then
     * resets the table and refills it, so after a row is moved up the stored list takes the new
     * order.
     */
    public void applyChanges()
    {
        ArrayList<Object> values = new ArrayList<Object>();

        int numRows = _table.getRowCount();
        for (int i = 0; i < numRows; i++)
        {
            values.add(createElement(_table,
                                     i));
        }

        setValue(values);

    }

    protected abstract Object createElement(BaseTable table,
                                            int row);

    /**
     * The values are copied into a new list, so later changes to the caller's collection do not
     * reach the editor, and null gives an empty list.
     */
    public void setValue(Collection values)
    {
        _table.reset();
        _validated = false;

        _values = new ArrayList();
        if (values != null)
        {
            _values.addAll(values);
        }

        // With _validated cleared, this validate refills the table from the new list if the reset
        // table has no rows.
        validate();
    }

    public Collection getValue()
    {
        // An empty collection is reported as null, the same as no values at all.
        if(_values != null && !_values.isEmpty())
        {
            return _values;
        }
        else
        {
            return null;
        }
    }

    protected abstract TableRow createRow(BaseTable table,
                                          Object value);

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == _add)
        {
            doAdd(_table);
        }
        else if (source == _edit)
        {
            // Edit is enabled only when exactly one row is selected, so this single selected row
            // is the one edited.
            doEdit(_table,
                   _table.getSelectedRow());
        }
        else if (source == _remove)
        {
            doRemove(_table,
                     _table.getSelectionIntervals());
        }
        else if (source == _up)
        {
            // The intervals are read before any move, because clearSelection below drops them.
            List<TableRowInterval> selectionIntervals = _table.getSelectionIntervals();
            TableRow row;
            for (TableRowInterval interval : selectionIntervals)
            {
                // The rows are walked top down, and each selected row is removed and reinserted
                // one place higher, e.g. a selection of rows 2 to 3 ends up at rows 1 to 2. Up is
                // disabled while row 0 is selected, so i - 1 never goes below zero.
                for (int i = interval.getFirstRow(); i <= interval.getLastRow(); i++)
                {
                    if (_table.isSelected(i))
                    {
                        row = _table.getRow(i);
                        _table.removeRow(i);
                        _table.addRow(row,
                                      i - 1);
                    }
                }
            }

            _table.clearSelection();

            // Each original interval is shifted up by one, which matches the one-place move made
            // above.
            for (TableRowInterval interval : selectionIntervals)
            {
                //move selection interval up
                _table.addSelectionInterval(interval.getFirstRow() - 1,
                                            interval.getLastRow() - 1);
            }

        }
        else if (source == _down)
        {
            // The original order is kept so the selection can be restored later, each interval one
            // row lower.
            List<TableRowInterval> origSelectionIntervals = _table.getSelectionIntervals();
            List<TableRowInterval> selectionIntervals = new ArrayList<TableRowInterval>();

            // Reversing the intervals and walking each one bottom up means a row pushed into i + 1
            // never lands on a selected row that still has to move.
            for (TableRowInterval interval : _table.getSelectionIntervals())
            {
                //reverse the list so the lowest rows are moved first
                selectionIntervals.add(0, interval);
            }

            TableRow row;
            for (TableRowInterval interval : selectionIntervals)
            {
                for (int i = interval.getLastRow(); i >= interval.getFirstRow(); i--)
                {
                    if (_table.isSelected(i))
                    {
                        row = _table.getRow(i);
                        _table.removeRow(i);
                        _table.addRow(row,
                                      i + 1);
                    }
                }
            }

            _table.clearSelection();

            // Down is disabled while the last row is selected, so the shifted intervals stay
            // within the table.
            for (TableRowInterval interval : origSelectionIntervals)
            {
                //move selection interval down;
                _table.addSelectionInterval(interval.getFirstRow() + 1,
                                            interval.getLastRow() + 1);
            }

        }
    }

    protected abstract void doEdit(BaseTable table,
                                   int row);

    protected abstract void doAdd(BaseTable table);

    /**
     * By default every selected interval is removed; subclasses may override this to act on the
     * removed rows.
     */
    protected void doRemove(BaseTable table,
                            List<TableRowInterval> selectionIntervals)
    {
        table.removeRows(selectionIntervals);
    }


    /**
     * A change in rows or selection can change which buttons apply, so enablement is recomputed
     * here and in the callbacks below.
     */
    public void tableChanged(BaseTableEvent e)
    {
        resetEnablement();
    }

    public void tableStyleChanged(BaseTableEvent e)
    {
        // nothing needed here
    }

    public void selectionChanged(BaseTableEvent e)
    {
        resetEnablement();
    }

    public void actionPerformed(BaseTableEvent e)
    {
        // nothing needed here
    }

    public void newObjectCreated(Persistent object)
    {
        resetEnablement();
    }

    /**
     * Edit needs exactly one selected row and Remove any selection. Up is off when the first row
     * is selected and Down when the last is. For example, with 5 rows and rows 1 and 4 selected,
     * Edit and Down are off while Remove and Up are on.
     */
    protected void resetEnablement()
    {
        if (_table.getRowCount() == 0 ||
            _table.getSelectionCount() == 0)
        {
            _edit.setEnabled(false);
            _remove.setEnabled(false);
            _up.setEnabled(false);
            _down.setEnabled(false);
        }
        else
        {
            if (_table.getSelectionCount() == 1)
            {
                _edit.setEnabled(true);
            }
            else
            {
                _edit.setEnabled(false);
            }

            _remove.setEnabled(true);

            if (_table.isSelected(0))
            {
                _up.setEnabled(false);
            }
            else
            {
                _up.setEnabled(true);
            }

            if (_table.isSelected(_table.getRowCount() - 1))
            {
                _down.setEnabled(false);
            }
            else
            {
                _down.setEnabled(true);
            }
        }
    }

    public BaseTable getTable()
    {
        return _table;
    }

    /**
     * A table with a row selection column, multi-select on, no advanced search link, and one
     * column per header message in the given order.
     */
    private static final class CollectionTable
            extends BaseTable
    {
        private CollectionTable(List<Message> columns)
        {
            setRowSelectionColumnVisible(true);
            setMultiSelectMode(true);
            setAdvanceSearchLinkVisible(false);

            for (Message columnName : columns)
            {
                addColumn(columnName);
            }
        }
    }
}
