/*
 * A popup control whose value is chosen from a BaseTree. doPopup finds the tree path of the
 * current value, if there is one, and opens a PopupTreeDialog with that path preselected. The
 * dialog calls validateSelection before it accepts a node, then notifyPopupClosed with the value.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import echopointng.tree.TreePath;

/**
 * Popup control whose value is chosen in a tree (PopupTreeDialog); the node of the current value
 * is selected when the tree opens.
 */
public class PopupTreeControl extends PopupControl {

    private BaseTree _tree;

    public PopupTreeControl(Message label, boolean required, BaseTree tree) {
        super(ControlType.POPUP_TREE, label, required);
        _tree = tree;
        setTitle(label);
    }

    public BaseTree getTree() {
        return _tree;
    }

    public void setTree(BaseTree tree) {
        _tree = tree;
    }

    @Override
    public void doPopup() {
        TreePath path = null;
        if (getValue() != null) {
            // findPath is only called when there is a value; with none, the tree opens with
            // nothing selected.
            path = findPath(_tree, getValue());
        }
        // Only a cancel button is offered, because selecting a node closes the dialog by itself.
        PopupTreeDialog dialog = new PopupTreeDialog(getTitle(), Buttons.CANCEL, _tree, path, this);
        dialog.setVisible(true);
    }

    /**
     * @return the path of the node holding the value, or null when the tree has none
     */
    protected TreePath findPath(BaseTree tree, Object value) {
        AbstractTreeNode node = tree.findValue(value);
        // A value that is not in the tree gives a null path, and the dialog then selects nothing.
        if (node == null) {
            return null;
        }
        return new TreePath(node.getPath());
    }

    /**
     * Checks a value chosen in the tree before it is taken; every value is accepted unless a
     * subclass says otherwise.
     *
     * @throws ValidationException the value may not be chosen (the reasons are shown)
     */
    public void validateSelection(Object value) throws ValidationException {
        // Null is refused only on a required control; every non-null value passes here.
        if (value == null && isRequired()) {
            throw new ValidationException(Message.PLEASE_SELECT);
        }
    }
}
