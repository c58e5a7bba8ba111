/*
 * Search entry in a module tree, whose content is a SearchPane. If building the pane throws a
 * PersistenceException, the error is logged and a red note showing the exception message is
 * displayed instead, so opening the node still yields a component.
 */
package com.jalvolio.ui.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.Collection;

import nextapp.echo2.app.Component;

/**
 * A search tree node.
 */
public class EnterpriseSearchTreeNode extends SubModuleTreeNode {

    private static final Logger s_log = Logger.getLogger(EnterpriseSearchTreeNode.class.getName());
    
    /**
     * Constructs a new <code>EnterpriseSearchTreeNode</code>  
     * 
     * @param tree The tree this node resides in
     * @param parent The parent node
     * @param subModule The associated sub module
     */
    public EnterpriseSearchTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule) {
        super(tree, parent, subModule, Message.SEARCH);
    }

    @Override
    protected Component createContent() {
        try {
            // Any other exception from the constructor is not caught here and propagates to the
            // caller.
            return new SearchPane();
        }
        catch (PersistenceException e) {
            s_log.error(e);
            BaseLabel l = new NoteLabel(new Message(e.getMessage()));
            l.setForeground(BaseColor.DEFAULT_RED);
            return l;
        }
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        // Returns null rather than an empty collection; the node has no child nodes.
        return null;
    }
}
