package com.jalvolio.ui.bpm.tree;

import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.tree.BaseTreeCellRenderer;
import com.jalvolio.ui.tree.TreeCellLabel;

import echopointng.Tree;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;

class ProcessTreeCellRenderer extends BaseTreeCellRenderer {

    /**
     * Returns the renderer.
     *
     * @param tree
     *            The <code>Tree</code> for which the renderer is providing
     *            rendering services.
     * @param value
     *            The value of the cell to be rendered. It is up to the
     *            specific renderer to interpret and draw the value. For
     *            example, if value is the string "true", it could be rendered
     *            as a check box that is checked. Or a renderer might simply
     *            ignore value and always display the cell in the same way.
     * @param selected
     *            Specified whether or not the node is selected.
     * @param expanded
     *            Specified whether or not the node is expanded.
     * @param leaf
     *            Specified whether or not the node is a leaf in the tree.
     *
     * @return a component text label
     */
    @Override
    public Component getTreeCellRendererComponent(Tree tree, Object value, boolean selected, boolean expanded, boolean leaf) {

        // The cast relies on the base renderer always returning a TreeCellLabel; any other
        // component type throws ClassCastException here.
        TreeCellLabel l = (TreeCellLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf);

        // set the background color and foreground color
        if (value instanceof NextStepNode) {
            NextStep nextStep = (NextStep) ((NextStepNode) value).getValue();

            // Colors apply only to steps of a process instance; for other steps the label keeps
            // the base renderer's colors.
            if (nextStep.getStep().getBusinessProcess().isInstance()) {
                Color bg = null;

                // Order matters: failed wins over active, and active wins over executed, so a step
                // that is both failed and executed shows red.
                if (nextStep.isFailed()) {
                    bg = BaseColor.DEFAULT_RED;
                }
                else if (nextStep.isActive()) {
                    bg = BaseColor.DEFAULT_YELLOW;
                }
                else if (nextStep.hasExecuted()) {
                    bg = BaseColor.DEFAULT_GREEN;
                }
                else {
                    // A step that has not failed, is not active and has not run is shown gray.
                    bg = BaseColor.LIGHTGRAY5;
                }

                l.setBackground(bg);
                // Black text is forced because every background chosen above is light.
                l.setForeground(BaseColor.DEFAULT_BLACK);
            }
        }

        return l;
    }
}
