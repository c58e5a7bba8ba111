/*
 * Draws a supplier's whole hierarchy as an Echo2 column. The container first climbs from the given
 * supplier to its topmost ancestor. getRendering then recurses downward, placing a
 * SupplierHierarchyPanel for each supplier above a row of its sorted children. The supplier passed
 * in is handed down every level as the selected one, so its panel is highlighted wherever it sits.
 * Panels keep a reference back to the container and call refresh after an edit dialog closes,
 * which clears and rebuilds the full tree.
 */
package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistentObjectComparator;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class SupplierHierarchyContainer extends Column 
{
    /**
     * Supplier the view was opened for; it remains the highlighted node after every refresh.
     */
    private Supplier _supplier;
    /**
     * The parent and children attributes come from the caller, so refresh and getRendering follow
     * whichever relation they name rather than fixed supplier fields.
     */
    private Attribute _parentAttribute;
    private Attribute _childrenAttribute;
    private Attribute[] _attributesToDisplay;
    
    public SupplierHierarchyContainer(Supplier supplier,
        Attribute parentAttribute, Attribute childrenAttribute, Attribute... attributesToDisplay)
    {
        _supplier = supplier;
        _parentAttribute = parentAttribute;
        _childrenAttribute = childrenAttribute;
        _attributesToDisplay = attributesToDisplay;
        refresh();
    }
    
    void refresh()
    {
        // Clears the previous tree first so repeated refreshes do not stack copies.
        removeAll();
        Supplier root = _supplier;
        // Follows the parent attribute until a supplier has no parent, so the drawing always
        // starts at the top even when a child is selected.
        while (root.getValue(_parentAttribute) != null)
        {
            root = (Supplier)root.getValue(_parentAttribute);
        }
        Component c = getRendering(root, _supplier);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.CENTERED);
        c.setLayoutData(cld);
        add(c);
    }
    
    private Component getRendering(Supplier supplier, Supplier selectedSupplier)
    {
        Column col = new Column();
        
        SupplierHierarchyPanel sp = new SupplierHierarchyPanel(this, supplier, selectedSupplier, _attributesToDisplay);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(10, 0, 10, 0));
        cld.setAlignment(BaseAlignment.CENTERED);
        sp.setLayoutData(cld);
        
        col.add(sp);
        try
        {
            // Reloads the supplier before reading its children so edits made in a drill-down
            // dialog show up. A persistence failure is ignored and the in-memory children are
            // used.
            supplier.refresh();
        }
        catch(PersistenceException e)
        {
        }

        // Copied into a new list so that sorting does not reorder the supplier's own collection.
        List<Supplier> children = new ArrayList<Supplier>((Collection<Supplier>)supplier.getValue(_childrenAttribute));
        // Sort by legal name
        List<OrderBy> orderBy = new ArrayList<OrderBy>();
        orderBy.add(new OrderBy(Supplier.LEGAL_NAME));
        Collections.sort(children, new PersistentObjectComparator(orderBy));

        if (!children.isEmpty())
        {
            if (children.size() > 1) //only render vertical line if more than 1 child
            {
                VerticalLine verticalLine = new VerticalLine();
                cld = new ColumnLayoutData();
                cld.setAlignment(BaseAlignment.CENTERED);
                verticalLine.setLayoutData(cld);
                
                col.add(verticalLine);
            }
            
            Row row = new Row();
            int numChildren = children.size();
            for (int i = 0; i < numChildren; i++)
            {
                Supplier child = children.get(i);
                Column childCol = new Column();
                boolean showLeftLine = true;
                boolean showRightLine = true;
                // The first child has no left connector and the last has no right one. With three
                // children, indices 0, 1 and 2 give (no, yes), (yes, yes) and (yes, no). A lone
                // child gets neither.
                if (i == 0)
                {
                    showLeftLine = false;
                }
                if (i == (numChildren - 1))
                {
                    showRightLine = false;
                }
                SupplierHierarchyLineSegment seg = new SupplierHierarchyLineSegment(showLeftLine, showRightLine);
                childCol.add(seg);
                // Recurses with the same selected supplier, so the highlight can land at any
                // depth.
                childCol.add(getRendering(child, selectedSupplier));
                RowLayoutData rld = new RowLayoutData();
                rld.setAlignment(BaseAlignment.NORTH);
                childCol.setLayoutData(rld);
                row.add(childCol);
            }
            col.add(row);
        }
        
        return col;
    }
}
