/*
 * Builds an 800 by 600 dialog that tries out drag and drop. A ten-column grid holds 100 bordered
 * cells. The first two cells each hold a draggable black block labelled with a word. Every cell
 * gets a DropTarget that accepts both blocks and reports drops to this dialog's drop method, which
 * prints to standard output.
 */
package com.jalvolio.ui.dnd;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.misc.BaseColor;

import echopointng.layout.DisplayLayoutData;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.contrib.app.dnd.DropTarget;
import nextapp.echo2.contrib.app.dnd.DropTargetListener;

public class DragAndDropTest
    extends BaseDialog
    implements DropTargetListener {

    public DragAndDropTest() {
        super(Message.DRAG_AND_DROP_TEST, 800, 600, true, Buttons.CLOSE);
        final MyDropSource source1 = new MyDropSource("Hello"); //$NON-NLS-1$
        final MyDropSource source2 = new MyDropSource("World"); //$NON-NLS-1$
        // Ten columns, so the 100 cells fill ten rows inside the fixed 400 by 400 area.
        final Grid grid = new Grid(10);
        grid.setWidth(new Extent(400));
        grid.setHeight(new Extent(400));
        grid.setInsets(new Insets(2, 2, 2, 2));

        grid.setBackground(BaseColor.DEFAULT_LIGHT_GRAY);
        for(int i = 0; i < 100; ++i) {
            final Column col = new Column();
            col.setBackground(BaseColor.DEFAULT_BLUE);
            col.setInsets(new Insets(2, 2, 2, 2));
            col.setBorder(new Border(1, BaseColor.DEFAULT_RED, Border.STYLE_SOLID));

            // Only cell 0 and cell 1 get a drag source; every other cell stays empty apart from
            // its drop target.
            switch(i) {
                case 0 :
                    col.add(source1);
                    break;
                case 1 :
                    col.add(source2);
                    break;

            }
            // Each cell builds its own target, but the same two source instances are registered on
            // every one, so either block can be dropped on any cell.
            final DropTarget target = new DropTarget(col, this);
            target.addDragSource(source1);
            target.addDragSource(source2);
            col.add(target);
            grid.add(col);
        }
        setContent(grid);
        setBackground(BaseColor.DEFAULT_WHITE);
    }

    @Override
    public void drop(final ActionEvent e) {
        System.out.println("drop!"); //$NON-NLS-1$
        // This assumes the event source is a Component whose layout data is a DisplayLayoutData;
        // any other layout data fails the cast.
        final Component droppedComponent = (Component) e.getSource();
        final DisplayLayoutData dld = (DisplayLayoutData) droppedComponent.getLayoutData();
        System.out.println("top: " + dld.getTop()); //$NON-NLS-1$
    }

    /**
     * A padded column with white text on black, used only as the drag handle.
     */
    private final static class MyDropSource
        extends Column {

        private MyDropSource(final String text) {
            super();
            final Label l = new Label(text);
            l.setForeground(BaseColor.DEFAULT_WHITE);
            add(l);
            setInsets(new Insets(10, 10, 10, 10));
            setBackground(BaseColor.DEFAULT_BLACK);

        }
    }
}
