/*
 * Adds up and down icons to the right of the picker's target list so the user can reorder the
 * chosen entries. Each click moves the selected entries one step and reselects them at their new
 * positions. Both list boxes are given a fixed height of 150.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.list.DefaultListModel;

public abstract class AddRemoveListControlWithUpAndDown
        extends AddRemoveListControl {
    public AddRemoveListControlWithUpAndDown(
            Message label, boolean required,
            Message accessibleLabel) {
        super(label, required, 150, accessibleLabel);
    }

    /**
     * Called from the superclass constructor. Each icon carries translated alt text and calls doUp
     * or doDown when clicked.
     */
    protected Component getListEastComponent() {
        Column col = new Column();
        Icon up =
                new Icon(BaseImage.getImage(ResourcePath.IMAGE_REPORT,
                    "up24"), 24, 24);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 0));
        up.setLayoutData(cld);
        col.add(up);
        up.setElementAttribute("alt",
            Message.MOVE_UP.getTranslatedText());
        up.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doUp();
            }
        });
        Icon down =
                new Icon(BaseImage.getImage(ResourcePath.IMAGE_REPORT,
                    "down24"), 24, 24);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 0));
        down.setLayoutData(cld);
        col.add(down);
        down.setElementAttribute("alt",
            Message.MOVE_DOWN.getTranslatedText());
        down.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDown();
            }
        });

        return col;
    }

    /**
     * Swaps each selected item with the one above it. An item already at index 0, or held below a
     * selected item that stays put, stays put and loses its selection. This assumes the indices
     * come in ascending order, so a run like 2,3 moves up together.
     */
    private void doUp() {
        ListBox list = getList();
        int[] selectedIndices = list.getSelectedIndices();
        DefaultListModel model = (DefaultListModel)list.getModel();
        List<Integer> newSelectedIndices = new ArrayList();
        int top = 0;

        // Example: [A, B, C, D] with A, C and D selected. A is at the top, so top becomes 1. C
        // swaps with B, then D swaps with B, giving [A, C, D, B] with C and D selected at 1 and 2.
        for (int index : selectedIndices) {
            if (index > top) {
                Object previousItem = model.get(index - 1);
                model.remove(index - 1);
                model.add(index, previousItem);
                newSelectedIndices.add(index - 1);
            } else {
                top = index + 1;
            }
        }

        int[] newSelectedIndicesArray = new int[newSelectedIndices.size()];

        for (int i = 0; i < newSelectedIndices.size(); ++i) {
            newSelectedIndicesArray[i] = newSelectedIndices.get(i);
        }

        // Replaces the old selection, so entries that could not move drop out of it.
        list.setSelectedIndices(newSelectedIndicesArray);
    }

    private void doDown() {
        ListBox list = getList();
        int[] selectedIndices = list.getSelectedIndices();
        DefaultListModel model = (DefaultListModel)list.getModel();
        List<Integer> newSelectedIndices = new ArrayList();
        int size = model.size();
        int bottom = size - 1;

        // Walk from the bottom so adjacent selected items keep their order
        for (int s = selectedIndices.length - 1; s >= 0; --s) {
            int index = selectedIndices[s];
            // The last item, or one held above a selected item that stays put, cannot move down and
            // is left out of the new selection.
            if (index < bottom) {
                Object subsequentItem = model.get(index + 1);
                model.remove(index + 1);
                // Example: [A, B, C, D] with B and D selected. D is last, so bottom becomes 2. B
                // then swaps with C, giving [A, C, B, D] with only B selected, at index 2.
                model.add(index, subsequentItem);
                newSelectedIndices.add(index + 1);
            } else {
                bottom = index - 1;
            }
        }

        int[] newSelectedIndicesArray = new int[newSelectedIndices.size()];

        for (int i = 0; i < newSelectedIndices.size(); ++i) {
            newSelectedIndicesArray[i] = newSelectedIndices.get(i);
        }

        list.setSelectedIndices(newSelectedIndicesArray);
    }
}
