/*
 * Tree node that wraps a NextStep for the process tree view. Its label and icon are set once in
 * init from the step. Its children are built on demand from the step's next steps, except for
 * links, which stay childless so that a step reached twice is expanded only once. A click toggles
 * the expansion of a non-leaf node through the owning tree.
 */
package com.jalvolio.ui.bpm.tree;

import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.ui.image.BaseImage;

import echopointng.tree.TreePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Node of a step of a process in the tree view of the process: it shows "id. description" and has
 * the next steps of the step as children (a link to a step shown elsewhere has none).
 */
public class NextStepNode extends AbstractTreeNode {

    /**
     * The node of the first step of the process, the root of the tree.
     */
    NextStepNode(BaseTree tree, NextStep firstStep) {
        super(tree);
        // The root constructor sets the value itself, while the child constructor hands it to the
        // super constructor; getNextStep reads it back through getValue.
        setValue(firstStep);
        init(firstStep);
    }

    NextStepNode(BaseTree tree, AbstractTreeNode parent, NextStep nextStep) {
        super(tree, parent, nextStep);
        init(nextStep);
    }

    private void init(NextStep nextStep) {
        // Example: a step with id 3 whose toString is "Approve" gives "3. Approve"; as a link it
        // also gets the translated link text in parentheses.
        String text = nextStep.getStep().getId() + ". " + nextStep.getStep();
        if (nextStep.isLink()) {
            text = text + " (" + Message.LINK_TO_EXISTING_STEP.getTranslatedText() + ")";
        }
        setDisplayValue(new Message(text), false);
        // A step without an icon name gets no icon.
        if (nextStep.getStep().getIconName() != null) {
            setIcon(BaseImage.getImage(ResourcePath.IMAGE_BPM, nextStep.getStep().getIconName()));
        }
    }

    public NextStep getNextStep() {
        return (NextStep) getValue();
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        NextStep nextStep = getNextStep();
        // A link returns an empty list, which ends the branch at this node.
        if (nextStep.isLink()) {
            return children;
        }
        for (NextStep child : nextStep.getStep().getNextSteps()) {
            children.add(new NextStepNode(getTree(), this, child));
        }
        return children;
    }

    /**
     * A click opens (or closes) the node.
     */
    @Override
    public void doTreeNodeClicked() {
        if (isLeaf()) {
            return;
        }
        // The path from getPath identifies this node to the tree's expand and collapse calls.
        TreePath path = new TreePath(getPath());
        if (getTree().isExpanded(path)) {
            getTree().collapsePath(path);
        } else {
            getTree().expandPath(path);
        }
    }
}
