/*
 * Stand-in for EchoPointNG's echopointng.tree.TreeCellRenderer, written from this project's calls (the Swing-style
 * tree model that echopointng.Tree shows).
 */
package echopointng.tree;

import echopointng.Tree;
import echopointng.xhtml.XhtmlFragment;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;

/**
 * Gives what a tree shows for one node: a component, or else a label, or else an XHTML fragment;
 * the tree uses the first of these that is not null.
 */
public interface TreeCellRenderer {

    public Component getTreeCellRendererComponent(Tree tree, Object node, boolean selected, boolean expanded, boolean leaf);

    public Label getTreeCellRendererText(Tree tree, Object node, boolean selected, boolean expanded, boolean leaf);

    public XhtmlFragment getTreeCellRendererXhtml(Tree tree, Object node, boolean selected, boolean expanded, boolean leaf);
}
