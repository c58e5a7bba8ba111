/*
 * Static helpers for an Echo2 component tree: finding the enclosing dialog by walking up the
 * parents, swapping one component for another in the same slot, and finding the first focusable
 * button, label or BaseHtml by a depth-first search.
 */
package com.jalvolio.ui.util;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.misc.BaseHtml;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;

public class ComponentUtil {

    private ComponentUtil() {
    }

    /**
     * Recursion ends at the root, whose parent is null, so a component outside any BaseDialog
     * yields null.
     */
    public static BaseDialog getDialog(Component c) {
        if (c == null) {
            return null;
        } else if (c instanceof BaseDialog) {
            return (BaseDialog) c;
        } else {
            return getDialog(c.getParent());
        }
    }

    public static void replaceComponent(Component replace, Component with) {
        Component parent = replace.getParent();

        if (parent == null) {
            throw new RMRuntimeException();
        } else {
            // Removing and then inserting at the same index keeps sibling order, and copying the
            // layout data keeps the new component's placement.
            int index = parent.indexOf(replace);
            parent.remove(index);
            with.setLayoutData(replace.getLayoutData());
            parent.add(with, index);
        }
    }

    /**
     * Checks the component itself before its children, in child order, so the first match in
     * pre-order wins; null when nothing matches.
     */
    public static Component getFirstVisibleComponent(Component comp) {
        if (comp.isEnabled()
                && comp.isVisible()
                && comp.isFocusTraversalParticipant()
                && (comp instanceof Button || comp instanceof Label || comp instanceof BaseHtml)) {
            return comp;
        }
        Component childTarget = null;
        if (comp.getComponentCount() > 0) {
            for (Component child : comp.getComponents()) {
                childTarget = getFirstVisibleComponent(child);
                if (childTarget != null) {
                    return childTarget;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
