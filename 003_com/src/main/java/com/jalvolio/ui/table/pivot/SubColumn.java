/*
 * Renders one column of the pivot grid: a header label on top and, under it, row labels, a nested
 * SubTable or data cells. The constructor used picks the kind. The first column lists every row as
 * an indented RowLabel. A value-header column nests a SubTable of child header columns when
 * expanded, or of one column per amount attribute otherwise. An attribute column shows one cell
 * per row value. While refresh nests tables or fills cells, the header's render id sits on a
 * static list, so each cell's aria-describedby names every header above it.
 */
package com.jalvolio.ui.table.pivot;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

class SubColumn extends Column
{
    private static final int s_labelHeight = 18;
    private PivotTable _table;
    private SubTable _parent;
    private SubTable _childTable;
    private HierarchicalResultSet _resultSet;
    private HierarchicalValue _header;
    private PivotTableValues _values;
    private Attribute _amtAttribute;
    private Object[] _data;
    private ColumnLabel _label;
    private boolean _rowColumn;
    private boolean _expandable;
    /**
     * Tab index counters start at 2 (the markers use 0 and 1, header buttons 1). They live on the
     * instance, and refresh does not reset them.
     */
    private int _tabIndexForFirstColumn = 2;
    private int _tabIndexForOtherThanFirstColumn = 2;
    /**
     * Static, so it ends up holding the last data cell created by any SubColumn; PivotTable reads
     * it right after building its SubTable.
     */
    public static Component _lastCell; 
    
    /**
     * Static stack of header render ids, shared by all instances; refresh pushes and pops entries
     * while holding a class-wide lock.
     */
    private static List<String> _renderIdList = new ArrayList<String> ();

    SubColumn(PivotTable table,
              SubTable parent,
              HierarchicalResultSet resultSet,
              List<Component> componentList, Message firstColumnHeader)
    {
        _table = table;
        _parent = parent;
        _resultSet = resultSet;
        // Set before refresh so that this column lists the rows instead of nesting a table. Its
        // header button is the only one added to the component list.
        _rowColumn = true;
        _label = new ColumnLabel(this, firstColumnHeader.getTranslatedText(), "columnheader", true);
        if (componentList != null)
        {
            componentList.add(_label.getButton());
        }
        RenderIdentifierUtil.setRenderId(_label.getButton(), firstColumnHeader);
        refresh();
    }
    
    SubColumn(PivotTable table,
              SubTable parent,
              HierarchicalResultSet resultSet,
              PivotTableValues values) 
    {
        _table = table;
        _parent = parent;
        _resultSet = resultSet;
        _header = values.getHeader();
		// Must be set before ColumnLabel is created, because the label attaches its click listener
		// and icon only when the column is expandable.
		_expandable = _header.getColumn().isExpandable();
        _values = values;
        _label = new ColumnLabel(this, values.getHeader().toString(), "button", false);
        RenderIdentifierUtil.setRenderId(_label.getButton(), new Message(values.getHeader().toString()));
        refresh();
    }

	SubColumn(PivotTable table,
              SubTable parent,
              HierarchicalResultSet resultSet,
              HierarchicalValue header,
              Attribute amtAttribute,
              Object[] data)
	{
		_table = table;
		_parent = parent;
		_resultSet = resultSet;
		_header = header;
		_expandable = false;
		_amtAttribute = amtAttribute;
		_data = data;
		_label = new ColumnLabel(this, amtAttribute.getFormLabel().getTranslatedText(), "columnheader", false);
		RenderIdentifierUtil.setRenderId(_label.getButton(), amtAttribute.getFormLabel());
		refresh();
	}
    
    SubTable getParentTable()
    {
        return _parent;
    }

	boolean isExpandable()
	{
		return _expandable;
	}
	
	void notifyColumnDepthChanged(int depth)
	{
		_label.notifyColumnDepthChanged(depth);
		if (_childTable != null)
		{
			_childTable.notifyColumnDepthChanged();
		}
	}
	
	/**
	 * Counts header levels down the expanded chain. A collapsed header or data column is 1. An
	 * expanded header whose child columns are all collapsed is 1 + 1 = 2.
	 */
	int getDepth()
	{
		int depth = 1;
		if (isExpanded())
		{
			depth += _childTable.getDepth();
		}
		return depth;
	}
	
	private void setExpanded(boolean expanded)
	{
		_header.setExpanded(expanded);
		refresh();
		// The content's depth may have changed, so the whole table realigns its header
		// placeholders, not just this column.
		_table.notifyColumnDepthChanged();
	}
	
	private boolean isExpanded()
	{
		if (_header != null)
		{
			return _header.isExpanded();
		}
		return false;
	}
	
	private void refresh()
    {
		// Cleared first so that a data column, or one rebuilt without nesting, reports no child
		// table to depth notifications.
		_childTable = null;
		removeAll();
		add(_label);
		if (_rowColumn)
		{
	    	for (HierarchicalValue row : _resultSet.getRowValues().getChildren())
	    	{
	    		// Only top-level rows advance the index; addRow gives child rows their parent's
	    		// index.
	    		addRow(row, _tabIndexForFirstColumn++);
	    	}
		}
		else
		{
			// Class-wide lock because _renderIdList is static. Nested constructors re-enter it on
			// the same thread while outer ids are still pushed.
			synchronized (SubColumn.class)
			{
			Currency baseCurrency = null;
			if (isExpanded())
			{
				String id = RenderIdentifierUtil.getClientRenderId(_label.getButton());
				_renderIdList.add(id);
				// Expanded header: nests the child header columns. Building them runs their
				// refresh immediately, while this column's id is on the list.
				_childTable = new SubTable(_table, this, _resultSet, _resultSet.getColumns(_header), null, Message.BLANK);
				ColumnLayoutData cld = new ColumnLayoutData();
				cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
				_childTable.setLayoutData(cld);
				add(_childTable);
				_renderIdList.remove(id);
			}
			else if (_data != null)
			{
				String id = RenderIdentifierUtil.getClientRenderId(_label.getButton());
				_renderIdList.add(id);
				ColumnLayoutData cld = new ColumnLayoutData();
				cld.setInsets(new Insets(5, 0, 5, 0));
				cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
				cld.setAlignment(BaseAlignment.EAST);
				cld.setHeight(new Extent(16));
				int rowNum = 0;
				for (Object value : _data)
				{
					if (value == null)
					{
						// A null value is shown as a zero amount in the base currency, which is
						// looked up at most once per refresh.
						if (baseCurrency == null)
						{
							baseCurrency = Currency.getInstance();
						}
						value = new CurrencyAmount(baseCurrency, Double.valueOf(0));
					}
					// On the first refresh the cell for row n gets tab index 2 + n, so the third
					// cell gets 4. Its describedby list includes this column's own id and those of
					// all enclosing headers.
					Component cell = _table.createCell(rowNum, _header, _amtAttribute, value, _tabIndexForOtherThanFirstColumn++, _renderIdList);
					cell.setLayoutData(cld);
					add(cell);
					rowNum++;
                    _lastCell = cell;
				}
				_renderIdList.remove(id);
			}
			else
			{
				String id = RenderIdentifierUtil.getClientRenderId(_label.getButton());
				_renderIdList.add(id);
				// Collapsed value header: nests one column per amount attribute taken from its
				// values.
				_childTable = new SubTable(_table, this, _resultSet, _values);
				ColumnLayoutData cld = new ColumnLayoutData();
				cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
				_childTable.setLayoutData(cld);
				add(_childTable);
				_renderIdList.remove(id);
			}
			}
		}
    }

    private void addRow(HierarchicalValue row, int index)
    {
		int level = row.getColumn().getLevel();
		ColumnLayoutData cld = new ColumnLayoutData();
		// The left inset grows by 20 per level, so level 2 gives 5 + 40 = 45.
		cld.setInsets(new Insets(5 + (20 * level), 0, 5, 0));
		cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
		cld.setAlignment(BaseAlignment.WEST);
		cld.setHeight(new Extent(16));
		String renderId = RenderIdentifierUtil.getClientRenderId(_label.getButton());
		RowLabel l = new RowLabel(_table, row, index, renderId);
		l.setLayoutData(cld);
		add(l);
		// Children follow their parent directly, so rows appear depth-first in one flat column.
		// Each label is described by the first column header's render id.
		for (HierarchicalValue childRow : row.getChildren())
		{
			addRow(childRow, index);
		}
    }

    @Override
    public String toString()
    {
    	return "SubColumn(" + _header + ", " + _amtAttribute + ", " + getDepth() + ")";
    }
    
    private static final class ColumnLabel
    extends Column
    implements BaseActionListener
    {
        private SubColumn _column;
        private LocaleButton _button;

        /**
         * Layout is a 1-pixel top line at index 0 and the button row last; depth placeholders go
         * between them, which notifyColumnDepthChanged relies on.
         */
        private ColumnLabel(SubColumn column, String text, String ariaLabel, boolean isFirstColumn)
        {
            _column = column;
            Column top = new Column();
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setHeight(new Extent(1));
            cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
            top.setLayoutData(cld);
            add(top);
            Row row = new Row();
			_button = new LocaleButton(new Message(text));
	        _button.setFont(BaseFont.DEFAULT_BOLD);
	        _button.setForeground(BaseColor.DEFAULT_WHITE);
			_button.setInsets(new Insets(5, 0, 5, 0));
            // The first column header is twice as tall, minus 1: 35 pixels instead of 17.
            int height = s_labelHeight;
            if (isFirstColumn)
            {
                height *= 2;
            }
            height--;
            _button.setFocusTraversalIndex(1);
	        _button.setElementAttribute("role", ariaLabel);
            _button.setElementAttribute("aria-label", text);
	        _button.setHeight(new Extent(height));
            _button.setAlignment(BaseAlignment.CENTERED);
            _button.setTextAlignment(BaseAlignment.CENTERED);
	        _button.setLineWrap(false);
	        // Only expandable columns react to clicks; other header buttons get no listener.
	        if (column.isExpandable())
	        {
	        	_button.addActionListener(this);
	        }
			row.add(_button);
	        cld = new ColumnLayoutData();
			cld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
			cld.setBackground(BaseColor.BLUE3);
			cld.setAlignment(BaseAlignment.SOUTH);
	        row.setLayoutData(cld);
			add(row);
			refresh();
        }
        
		private void notifyColumnDepthChanged(int depth)
		{
			int myDepth = _column.getDepth();
			// Pads the header so columns of different depth line up. With a table depth of 3 and
			// an own depth of 1, 2 placeholders of 18 pixels are needed. The count subtracts the
			// top line and the button row, and surplus placeholders are removed from index 1.
			int numPlaceholders = depth - myDepth;
			int numCurrentPlaceholders = getComponentCount() - 2;
			if (numCurrentPlaceholders < numPlaceholders)
			{
				for (int i = 0; i < numPlaceholders - numCurrentPlaceholders; i++)
				{
					Row row = new Row();
					ColumnLayoutData cld = new ColumnLayoutData();
					cld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
					cld.setBackground(BaseColor.BLUE3);
					cld.setHeight(new Extent(s_labelHeight));
					row.setLayoutData(cld);
					add(row, 1);
				}
			}
			else if (numCurrentPlaceholders > numPlaceholders)
			{
				for (int i = 0; i < numCurrentPlaceholders - numPlaceholders; i++)
				{
					remove(1);
				}
			}
		}

	    private void refresh()
	    {
	    	if (_column.isExpandable())
	    	{
	            String iconName = "tree_plus";
	            if (_column.isExpanded())
	            {
	                iconName = "tree_minus";
	            }
	            BaseImage icon = BaseImage.getImage(ResourcePath.IMAGE_TABLE, iconName);
	            _button.setIcon(icon);
	    	}
	    }
	    
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// SubColumn.refresh re-adds this same label, so the button instance survives the
			// rebuild. The listener is reinstalled and focus is put back on the button.
			_column.setExpanded(!_column.isExpanded());
			refresh();
            _column._table.addAndRemovePivotTableKeyStrokeListener();
			Application.getInstance().setFocusedComponent(_button, true);
		}
		
        private Button getButton()
        {
            return _button;
        }
	}

	private static final class RowLabel
	extends Button
	implements BaseActionListener
	{
		private PivotTable _table;
		private HierarchicalValue _row;

		private RowLabel(PivotTable table, HierarchicalValue row, int index, String renderId)
        {
	        super(row.toString());
			_table = table;
			_row = row;
	        setLineWrap(false);
            setFont(BaseFont.DEFAULT_BOLD);
            setFocusTraversalParticipant(true);
            setFocusTraversalIndex(index);
            setElementAttribute("role", "gridcell");
            setElementAttribute("aria-label", row.toString());
            setElementAttribute("aria-describedby", renderId);
	        if (row.getColumn().isExpandable())
	        {
	        	addActionListener(this);
	        }
            refresh();
        }

		private void refresh()
		{
	    	if (_row.getColumn().isExpandable())
	    	{
	            String iconName = "tree_plus";
	            if (_row.isExpanded())
	            {
	                iconName = "tree_minus";
	            }
	            BaseImage icon = BaseImage.getImage(ResourcePath.IMAGE_TABLE, iconName);
	            setIcon(icon);
	    	}
        }

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// A row toggle goes through PivotTable, which rebuilds the whole table, so this label
			// is replaced afterwards.
			_table.setExpanded(_row, !_row.isExpanded());
		}
	}
}
