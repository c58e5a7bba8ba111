/*
 * Lays out label/control pairs in a grid that has two columns per pair, a label column followed by
 * a control column. addControl adds each control's own label, or a blank one, and gives both
 * layout data. An image control spans 100 rows, and every control added after it starts a new row.
 * For WEST or NORTHWEST labels, label columns take 1% and control columns split 99%.
 * setVerticalOrientation re-adds the existing pairs so they fill columns top to bottom, while
 * horizontal orientation is unsupported.
 */
package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.ImageControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Line;
import com.jalvolio.ui.servlet.RequestContext;

import java.util.ArrayList;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.GridLayoutData;

public class ControlGrid extends BaseGrid
{
    private int _controlsPerRow;
    private BaseAlignment _labelAlignment;
    /**
     * Once set, this flag stays true, so every later addControl begins a new row.
     */
    private boolean _imageAdded = false;

    /**
     * @param controlsPerRow number of label/control pairs per row
     * @param labelAlignment alignment of the labels
     */
    public ControlGrid(int controlsPerRow, BaseAlignment labelAlignment)
    {
        // Two grid columns per pair: 3 pairs per row gives a 6-column grid.
        super(controlsPerRow * 2);
        _controlsPerRow = controlsPerRow;
        _labelAlignment = labelAlignment;
        this.setAlignment(labelAlignment);
    }

    public void addControl(Component control)
    {
        if (_imageAdded)
        {
            startNewRow();
        }
        Component label = null;
        // The inset is 10 whether or not the control supplies its own label.
        int leftInset = 10;
        if (control instanceof FormControl)
        {
            label = ((FormControl) control).getLabelControl();
        }
        if (label == null)
        {
            label = new BaseLabel(Message.BLANK);
            leftInset = 10;
        }
        GridLayoutData gld = new GridLayoutData();
        gld.setAlignment(_labelAlignment);
        label.setLayoutData(gld);
        // The label copies the control's visibility only when the control is added.
        label.setVisible(control.isVisible());
        this.add(label);

        if (control instanceof ImageControl)
        {
            gld = new GridLayoutData();
            // A row span of 100 keeps the image beside the rows that follow it.
            gld.setRowSpan(100);
            gld.setAlignment(BaseAlignment.NORTH);
            control.setLayoutData(gld);
            _imageAdded = true;
        }
        else if (control.getLayoutData() == null)
        {
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.WEST);
            gld.setInsets(new Insets(leftInset, 0, 10, 0));
            control.setLayoutData(gld);
        }
        this.add(control);
    }

    public void removeControl(Component control)
    {
        if (control instanceof FormControl)
        {
            Component labelControl = ((FormControl) control).getLabelControl(false);
            if (labelControl != null)
            {
                this.remove(labelControl);
            }
        }
        this.remove(control);
    }

    public void addSeparator(int thickness)
    {
        startNewRow();
        this.add(new Line(thickness));
        startNewRow();
    }

    private void setAlignment(BaseAlignment alignment)
    {
        if (alignment == BaseAlignment.WEST || alignment == BaseAlignment.NORTHWEST)
        {
            // With 3 pairs per row this gives 99 / 3 = 33, so the column widths are 1%, 33%, 1%,
            // 33%, 1%, 33%.
            int mainPct = 99 / this._controlsPerRow;
            int size = this.getSize();
            RequestContext context = RequestContext.getInstance();
            // Only Internet Explorer is given an explicit 99% grid width.
            if (context != null && context.isInternetExplorer())
            {
                this.setWidth(new Extent(99, Extent.PERCENT));
            }
            for (int i = 0; i < size; i += 2)
            {
                this.setColumnWidth(i, new Extent(1, Extent.PERCENT));
                this.setColumnWidth(i + 1, new Extent(mainPct, Extent.PERCENT));
            }
        }
    }

    /**
     * @see com.jalvolio.ui.misc.BaseGrid#setVerticalOrientation(int)
     * <p>
     * NOTE: When set to vertical orientation, this implementation assumes all
     * components are property formatted such the labels and control components
     * are in appropriate index.
     */
    @Override
    public void setVerticalOrientation(int numColumns)
    {
        //get data from original set first
        ArrayList<Component> children = new ArrayList<Component>();
        for (Component child : this.getComponents())
        {
            children.add(child);
        }
        int numComponents = children.size();
        // Assumes children alternate label then control, so pair count is half the child count.
        int numControls = numComponents / 2;
        // Rows are rounded up: 7 pairs in 3 columns gives 2, then 3 because of the remainder.
        int numRows = numControls / numColumns;
        if (numControls % numColumns != 0)
        {
            numRows++;
        }

        //start rebuilding the new orientation
        this.removeAll();
        this.setOrientation(BaseGrid.ORIENTATION_HORIZONTAL);
        this.setSize(numColumns * 2);

        int mainPct = 99 / numColumns;
        int size = this.getSize();
        // Here only Firefox is given an explicit 99% width.
        if (RequestContext.getInstance() != null && RequestContext.getInstance().isFirefox())
        {
            this.setWidth(new Extent(99, Extent.PERCENT));
        }
        for (int i = 0; i < size; i += 2)
        {
            this.setColumnWidth(i, new Extent(1, Extent.PERCENT));
            this.setColumnWidth(i + 1, new Extent(mainPct, Extent.PERCENT));
        }

        for (int i = 0; i < numRows; i++)
        {
            for (int j = 0; j < numColumns * 2; j += 2)
            {
                // Pairs run down each column: pair number (j/2)*numRows + i, times 2 children per
                // pair. With 3 rows, row 1 of the second column (j=2) reads index 2*3 + 2 = 8,
                // which is pair 4.
                int index = j * numRows + (i * 2);
                // Past the last child, one empty pair pads the cell and the rest of that row is
                // skipped.
                if (index > numComponents - 1)
                {
                    this.add(new Column());
                    this.add(new Column());
                    break;
                }
                Component label = children.get(index);
                Component ctrl = children.get(index + 1);
                this.add(label);
                this.add(ctrl);
            }
        }
    }

    @Override
    public void setHorizontalOrientation(int numRows)
    {
        // Only the vertical re-layout is supported for this grid.
        throw new UnsupportedOperationException();
    }
}
