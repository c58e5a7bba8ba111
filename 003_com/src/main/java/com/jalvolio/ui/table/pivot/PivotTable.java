/*
 * Builds an expandable pivot table as a vertical column that holds one SubTable rendering a
 * HierarchicalResultSet. When focus handling is requested, it also places invisible focus markers
 * before and after the table, adds a note row and grid ARIA attributes, and installs a key stroke
 * listener on the given parent. Toggling a row rebuilds the whole SubTable from the result set.
 * Toggling a column is handled inside SubColumn, which only calls back here to realign depths.
 * SubColumn also calls back through createCell to build each data cell.
 */
package com.jalvolio.ui.table.pivot;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.GroupByList;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.table.cell.BaseLabelCell;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;

public class PivotTable
extends Column
{
    private HierarchicalResultSet _resultSet;
    private SubTable _subTable;
    /**
     * The parent of a table that handles focus, null otherwise; the key stroke listener is always
     * rebuilt against it.
     */
    private Component _parent;
    /**
     * List of this table handed to the key stroke listener, read by position: the first column
     * button, the last cell, the trailing button, then the note label.
     */
    private List<Component> _componentList = new ArrayList<Component> ();

    public PivotTable(GroupByList groupByList,
                      List<PivotTableColumn> columns,
                      Component button,
                      Component parent)
    {
        // Delegates with focus handling off and a blank first column header, so no markers, note
        // or listener are added.
        this(groupByList, columns, button, parent, false, Message.BLANK);
    }

    public PivotTable(GroupByList groupByList,
                      List<PivotTableColumn> columns,
                      Component button,
                      Component parent,
                      boolean shouldGetFocus,
                      Message firstColumnHeader)
    {
    	_resultSet = new HierarchicalResultSet(groupByList, columns);
        // The parent is kept only when focus handling is on;
        // addAndRemovePivotTableKeyStrokeListener does nothing while it is null.
        _parent = shouldGetFocus ? parent : null;
        if (shouldGetFocus)
        {
            _componentList.clear();
            // The markers are added before the SubTable so they sit ahead of it in the column.
            // They are not put in the list; the SubTable constructor appends the first column
            // header button as entry 0.
            addDummyColumn("beforeFirstCell", 0);
            addDummyColumn("afterFirstCell", 1);
        }

        _subTable = new SubTable(this, _resultSet, _componentList, firstColumnHeader);
        add(_subTable);

        if (shouldGetFocus)
        {
            // This runs after the SubTable is built because SubColumn._lastCell holds this table's
            // last data cell only once every column has been created. The beforeLastCell marker
            // copies that cell's tab index.
            addDummyColumn("afterLastCell", 0);
            addDummyColumn("beforeLastCell", SubColumn._lastCell.getFocusTraversalIndex());
            _componentList.add(SubColumn._lastCell);
            _componentList.add(button);
            addNote();
            addAndRemovePivotTableKeyStrokeListener();
            setElementAttribute("role", "grid");
            setElementAttribute("aria-label", MessageCommon.PIVOT_TABLE.getTranslatedText());
        }
    }

    public HierarchicalValue getRowValue(int rowNum)
    {
    	return _resultSet.getRowValue(rowNum);
    }
    
    void setExpanded(HierarchicalValue row, boolean expanded)
    {
    	_resultSet.setRowExpanded(row, expanded);
        // removeAll also drops the markers and the note row. The replacement SubTable is built
        // without a component list and with a blank first column header, and then every column
        // label is padded to the new depth.
        removeAll();
        _subTable = new SubTable(this, _resultSet);
        add(_subTable);
        notifyColumnDepthChanged();
    }

    void notifyColumnDepthChanged()
    {
        _subTable.notifyColumnDepthChanged();
    }

    protected int getRowLevel(int rowNum)
    {
    	return _resultSet.getRowLevel(rowNum);
    }
    
    protected Component createCell(int rowNum, HierarchicalValue column, Attribute amtAttribute, Object value, int tabIndex, List<String> renderIdList)
    {
        // The value goes through toString, so callers pass non-null values; SubColumn turns nulls
        // into a zero amount before calling. Cells in level 0 rows are bold.
        BaseLabelCell l = new BaseLabelCell(value.toString());
        l.setLineWrap(false);
        if (getRowLevel(rowNum) == 0)
        {
            l.setFont(BaseFont.DEFAULT_BOLD);
        }
        setAriaElementAttributes(l, tabIndex, renderIdList);
        return l;
    }

    public List<HierarchicalValue> getExpandedRows()
    {
    	return getExpandedValues(_resultSet.getRowValues());
    }
    
    public List<HierarchicalValue> getExpandedColumns()
    {
    	return getExpandedValues(_resultSet.getColumnValues());
    }
    
    /**
     * Pre-order walk that includes the node itself. For example, an expanded root with children A
     * (expanded) and B (collapsed, holding an expanded C) yields [root, A, C].
     */
    private List<HierarchicalValue> getExpandedValues(HierarchicalValue parent)
    {
    	List<HierarchicalValue> expandedValues = new ArrayList<HierarchicalValue>();
    	if (parent.isExpanded())
    	{
    		expandedValues.add(parent);
    	}
    	for (HierarchicalValue child : parent.getChildren())
    	{
    		expandedValues.addAll(getExpandedValues(child));
    	}
    	return expandedValues;
    }

    // Invisible focusable marker used by the key stroke listener to redirect tab navigation
    private void addDummyColumn(String name, int tabIndex)
    {
        NoteLabel c = new NoteLabel("");
        c.setElementAttribute("name", name);
        c.setFocusTraversalIndex(tabIndex);
        c.setFocusTraversalParticipant(true);
        add(c);
    }

    private void addNote()
    {
        Row r = new Row();
        NoteLabel noteLabel = new NoteLabel(MessageCommon.NOTE_YOU_CAN_EXPAND_COLLAPSE_COLUMNS);
        r.add(noteLabel);
        r.setFont(BaseFont.DEFAULT_BOLD);
        r.setInsets(new Insets(30));
        r.setAlignment(Alignment.ALIGN_LEFT);
        add(r);
        _componentList.add(noteLabel);
    }

    protected void setAriaElementAttributes(Component comp, int index, List<String> renderIdList)
    {
        comp.setFocusTraversalIndex(index);
        // Each id is appended after a space, so [h1, a2] gives " h1 a2", and an empty list leaves
        // the attribute empty.
        String describedById = "";
        for (String renderId : renderIdList)
        {
            describedById = describedById + " " + renderId;
        }
        comp.setElementAttribute("aria-describedby", describedById);
    }

    /**
     * Swaps out any existing listener on the table's parent for a fresh one, so only one listener
     * stays attached and it reads the current component list.
     */
    public void addAndRemovePivotTableKeyStrokeListener()
    {
        if(_parent != null)
        {
            // Every listener of this type already under the parent is removed before the new one
            // is added, so a listener built from an older list does not stay active alongside it.
            for (Component c:_parent.getComponents())
            {
                if (c instanceof PivotTableKeyStrokeListener) {
                    _parent.remove(c);
                }
            }
            _parent.add(new PivotTableKeyStrokeListener(_parent, _componentList));
        }
    }
}
