/*
 * Lays out SubColumns side by side as a single-row Grid at full width, one grid cell per column. A
 * top-level table, which has no parent column, puts the row-header SubColumn in place of its first
 * entry. Nested tables hold either child header columns or one data column per amount attribute.
 * Depth is the largest depth among the columns, and depth changes are passed down so each column
 * label pads itself.
 */
package com.jalvolio.ui.table.pivot;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.layout.GridLayoutData;

class SubTable extends Grid
{
	private SubColumn _parent;
	private List<SubColumn> _columns = new ArrayList<SubColumn>();
	
	SubTable(PivotTable table,
			 HierarchicalResultSet resultSet)
	{
		// Used when PivotTable rebuilds after a row toggle: no component list, blank first column
		// header.
		this(table, null, resultSet, resultSet.getColumns(), null, Message.BLANK);
	}

     SubTable(PivotTable table,
			 HierarchicalResultSet resultSet,
                        List<Component> componentList, Message firstColumnHeader)
	{
		this(table, null, resultSet, resultSet.getColumns(), componentList, firstColumnHeader);
	}

	SubTable(PivotTable table,
			 SubColumn parent,
			 HierarchicalResultSet resultSet,
			 List<PivotTableValues> columns,
                         List<Component> componentList, Message firstColumnHeader)
	{
		_parent = parent;
        setWidth(new Extent(100, Extent.PERCENT));
		int numColumns = columns.size();
		// The size equals the column count, so all columns fall in one grid row.
		setSize(numColumns);
		for (int i = 0; i < numColumns; i++)
		{
			PivotTableValues column = columns.get(i);
                        SubColumn subColumn = null;
                        // Only a top-level table swaps its first entry for the row-header column.
                        // That entry's PivotTableValues are unused, and the component list reaches
                        // only that column.
                        if (parent == null && i == 0)
                        {
                            subColumn = new SubColumn(table, this, resultSet, componentList, firstColumnHeader);                           
                        }
                        else
                        {
                            subColumn = new SubColumn(table, this, resultSet, column);
                        }
                        
			GridLayoutData gld = new GridLayoutData();
			gld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
			subColumn.setLayoutData(gld);
			add(subColumn);
			_columns.add(subColumn);
		}
		setElementAttribute("role", "row");
	}	
	
	SubTable(PivotTable table,
			 SubColumn parent,
			 HierarchicalResultSet resultSet,
			 PivotTableValues values)
	{
		_parent = parent;
		setWidth(new Extent(100, Extent.PERCENT));
		Map<Attribute, Object[]> dataByAttribute = values.getDataByAttribute();
		int numColumns = dataByAttribute.size();
		setSize(numColumns);
		// One data column per attribute, in the map's iteration order.
		for (Attribute amtAttribute : dataByAttribute.keySet())
		{
			SubColumn subColumn = new SubColumn(table, this, resultSet, values.getHeader(), amtAttribute, dataByAttribute.get(amtAttribute));
			GridLayoutData gld = new GridLayoutData();
			gld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_TABLE, "pixel")));
			subColumn.setLayoutData(gld);
			add(subColumn);
			_columns.add(subColumn);
		}
	}

	SubColumn getParentColumn()
	{
		return _parent;
	}
	
	void notifyColumnDepthChanged()
	{
		// Depth is computed once for this level. Each column then recurses into its own child
		// table, which computes its own depth.
		int depth = getDepth();
		for (SubColumn column : _columns)
		{
			column.notifyColumnDepthChanged(depth);
		}
	}
	
	int getDepth()
	{
		// Starts at 1, so a table with no columns reports depth 1.
		int maxDepth = 1;
		for (SubColumn column : _columns)
		{
			int depth = column.getDepth();
			if (depth > maxDepth)
			{
				maxDepth = depth;
			}
		}
		return maxDepth;
	}	

    @Override
    public String toString()
    {
    	return "SubTable(" + _columns + ", " + getDepth() + ")";
    }
}
