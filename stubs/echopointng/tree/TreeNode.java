/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeNode, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import java.util.Enumeration;

/**
 * A node of a tree.
 */
public interface TreeNode {

    public Enumeration children();

    /**
     * The command of the action event the tree fires when this node is chosen, or null for the
     * command of the nearest ancestor that has one (else the tree's own).
     */
    public String getActionCommand();

    public boolean getAllowsChildren();

    public TreeNode getChildAt(int childIndex);

    public int getChildCount();

    public int getIndex(TreeNode node);

    public TreeNode getParent();

    public boolean isLeaf();
}
