/*
 * Related tab that shows a business process as a tree of NextStepNodes, built from its first step
 * and fully expanded when it is created. The tab is not stateful, and each call to
 * createRelatedContent builds a new tree from the object.
 */
package com.jalvolio.ui.bpm.tree;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * Tab of a business process showing its steps as a tree; the steps of a running process are
 * colored after their state (failed, active, done, not reached).
 */
public class BusinessProcessTreeViewTab extends RelatedTab {

    public BusinessProcessTreeViewTab() {
        super(MessageAdministration.TREE_VIEW);
        setIconName("tree");
        setDisplayIcon(true);
        setStateful(false);
    }

    @Override
    protected Component createRelatedContent(Persistent object) {
        // The tab must only be attached to BusinessProcess objects; any other object fails this
        // cast.
        return new ProcessTree((BusinessProcess) object);
    }

    /**
     * The tree of the steps of a process, all open.
     */
    private static final class ProcessTree extends BaseTree {

        private ProcessTree(BusinessProcess process) {
            setCellRender(new ProcessTreeCellRenderer());
            // The root holds the first step; its children are created by
            // NextStepNode.createChildren as the walk reaches them.
            NextStepNode root = new NextStepNode(this, process.getFirstStep());
            setRoot(root);
            expandAll(root);
        }

        private void expandAll(NextStepNode node) {
            // Link nodes have no children (see NextStepNode.createChildren), which stops the walk
            // at a step that is shown elsewhere.
            if (node.isLeaf()) {
                return;
            }
            node.setExpanded();
            for (Object child : node.getChildren()) {
                expandAll((NextStepNode) child);
            }
        }
    }
}
