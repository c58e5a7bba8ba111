/*
 * A dialog that shows a BaseTree and turns the user's node selection into a chosen value. The
 * constructor moves the tree into the dialog, preselects an initial path, and only then registers
 * a listener. Each selection goes through doNodeSelected, which filters, maps and validates the
 * value before storing it, closing the dialog and telling the control. close removes the listener
 * so the tree can be shown by another dialog.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.tree.TreeListener;

import echopointng.tree.TreePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;

/**
 * Dialog choosing a value in a tree: selecting a node (other than the root) closes the dialog as
 * confirmed, with the node's value as getValueSelected(); a PopupTreeControl given is checked
 * (validateSelection) and told of the value (notifyPopupClosed). In an attribute tree an
 * attribute the tree's child factory does not accept is not chosen (its node only opens).
 */
public class PopupTreeDialog extends BaseDialog {

    private final BaseTree _tree;
    private final PopupTreeControl _control;
    private final boolean _shouldSetTopLevelAttribute;
    /**
     * Stays null unless a node passes every check in doNodeSelected.
     */
    private Object _valueSelected;
    /**
     * Kept so that close can remove the same listener instance that was added.
     */
    private final TreeListener _treeListener;

    public PopupTreeDialog(Message title, Buttons buttons, BaseTree tree, TreePath path) {
        this(title, buttons, tree, path, null, true);
    }

    /**
     * @param shouldSetTopLevelAttribute whether an attribute path directly below the root is
     *        chosen as the plain attribute it stands for (false keeps the path)
     */
    public PopupTreeDialog(Message title, Buttons buttons, BaseTree tree, TreePath path, boolean shouldSetTopLevelAttribute) {
        this(title, buttons, tree, path, null, shouldSetTopLevelAttribute);
    }

    public PopupTreeDialog(Message title, Buttons buttons, BaseTree tree, TreePath path, PopupTreeControl control) {
        this(title, buttons, tree, path, control, true);
    }

    private PopupTreeDialog(Message title, Buttons buttons, BaseTree tree, TreePath path, PopupTreeControl control,
            boolean shouldSetTopLevelAttribute) {
        super(title, 400, 400, true, buttons);
        _tree = tree;
        _control = control;
        _shouldSetTopLevelAttribute = shouldSetTopLevelAttribute;

        // A tree still held by another container is detached first, so the dialog's column can
        // take it.
        if (tree.getParent() != null) {
            tree.getParent().remove(tree);
        }
        Column col = new Column();
        col.setInsets(new Insets(5));
        col.add(tree);
        setContent(col);

        if (path != null) {
            // The parent path is expanded so the selected node is visible; a path holding only the
            // root has no parent path to expand.
            if (path.getParentPath() != null) {
                tree.expandPath(path.getParentPath());
            }
            // The selection is made before the listener is registered, so the initial selection
            // does not pick a value and close the dialog at once.
            tree.setSelectionPath(path, false);
        }

        _treeListener = new TreeListener() {
            public void treeSelectionChanged(AbstractTreeNode selectedNode) {
                doNodeSelected(selectedNode);
            }
        };
        tree.addListener(_treeListener);
    }

    /**
     * The tree may be shown again by another dialog, so this one stops listening to it.
     */
    @Override
    public void close() {
        _tree.removeListener(_treeListener);
        super.close();
    }

    public BaseTree getTree() {
        return _tree;
    }

    /**
     * @return the value of the node chosen, or null when the dialog was cancelled
     */
    public Object getValueSelected() {
        return _valueSelected;
    }

    private void doNodeSelected(AbstractTreeNode node) {
        // Clicks on the root or on nodes without a value are ignored and leave the dialog open.
        if (node == null || node.isRoot() || node.getValue() == null) {
            return;
        }
        Object value = node.getValue();
        // The child factory check applies only when there is no control; an attribute it rejects
        // leaves the dialog open.
        if (_control == null && _tree instanceof AttributeTree && value instanceof Attribute) {
            if (!((AttributeTree) _tree).getChildFactory().isValidSelection((Attribute) value)) {
                return;
            }
        }
        if (_shouldSetTopLevelAttribute && value instanceof AttributePath) {
            AttributePath attributePath = (AttributePath) value;
            // A path with a missing left part, or with the root as its left part, sits directly
            // below the root, so the attribute on its right is used as the value.
            if (attributePath.getLeft() == null || attributePath.getLeft().isRoot()) {
                value = attributePath.getRight();
            }
        }
        if (_control != null) {
            try {
                _control.validateSelection(value);
            } catch (ValidationException e) {
                // A rejected value shows the validation error and leaves the dialog open for
                // another choice.
                new ErrorDialog(e).setVisible(true);
                return;
            }
        }
        // The value is stored before doOK, so getValueSelected already returns it when the dialog
        // closes.
        _valueSelected = value;
        doOK(false);
        if (_control != null) {
            // The control is told of the value only after the dialog has closed.
            _control.notifyPopupClosed(value);
        }
    }
}
