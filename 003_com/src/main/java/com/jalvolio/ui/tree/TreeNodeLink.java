/*
 * Registers itself as its own action listener, so a click on the link calls setSelected on the
 * node it was made for.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.misc.Hyperlink;

import nextapp.echo2.app.event.ActionEvent;

/**
 * A link selecting a node of a tree, as in a path of nodes shown above a node's content.
 */
public class TreeNodeLink extends Hyperlink implements BaseActionListener {

    private final AbstractTreeNode _node;

    public TreeNodeLink(AbstractTreeNode node, Message text) {
        super(text);
        _node = node;
        addActionListener(this);
    }

    public AbstractTreeNode getNode() {
        return _node;
    }

    public void actionPerformed(ActionEvent e) {
        _node.setSelected();
    }
}
