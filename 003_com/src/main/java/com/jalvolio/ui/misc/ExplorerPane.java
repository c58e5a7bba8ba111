package com.jalvolio.ui.misc;

import com.jalvolio.ui.misc.explorer.ExplorerTreeNodeRenderer;
import com.jalvolio.ui.misc.explorer.ExplorerTreePane;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.tree.TreeListener;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

/**
 * Split pane with a tree on the left and, on the right, content rendered for the selected tree
 * node.
 */
public class ExplorerPane
        extends BaseSplitPane
        implements TreeListener
{
    private ExplorerTreePane _treePane;
    private ExplorerTreeNodeRenderer _renderer;

    /**
     * Constructor
     *
     * @param tree the tree to get nodes from
     * @param renderer a renderer to get content from a selected node. May be null
     * @param initSeparatorPosition initial position of the separator
     */
    public ExplorerPane(BaseTree tree,
                        ExplorerTreeNodeRenderer renderer,
                        int initSeparatorPosition,
                        boolean initiallyCollapsed)
    {
        // When there is no renderer, the pane never listens to the tree, so selections do not
        // change the right side.
        super(3,
              initSeparatorPosition);

        setSeparatorColor(BaseColor.SPLIT_PANE_SEPARATOR);
        setStyleName("default");

        _renderer = renderer;
        _treePane = new ExplorerTreePane(this,
                                         tree);
        add(_treePane);

        AbstractTreeNode selectedNode = tree.getSelectedNode();
        if (selectedNode != null && renderer != null)
        {
            treeSelectionChanged(selectedNode);
        }

        if (renderer != null)
        {
            tree.addListener(this);
        }

        if (initiallyCollapsed)
        {
            _treePane.setCollapsed();
        }
    }

    public BaseTree getTree()
    {
        return _treePane.getTree();
    }

    public Component getRight()
    {
        // Child 0 is always the tree pane; child 1, if present, is the rendered content.
        if (getComponentCount() > 1)
        {
            return getComponent(1);
        }
        else
        {
            return null;
        }
    }

    /**
     * Put the left (Tree) pane into the collapsed state.
     */
    public void setCollapsed()
    {
        _treePane.setCollapsed();
    }

    /**
     * Put the left (Tree) pane into the expanded state.
     */
    public void setExpanded()
    {
        _treePane.setExpanded();
    }

    /**
     * Relies on _renderer being non-null, which holds because this is only called when a renderer
     * was given. The content is replaced only if the renderer returns a different component.
     */
    public void treeSelectionChanged(AbstractTreeNode selectedNode)
    {
        Component currentContent = null;
        if (getComponentCount() > 1)
        {
            currentContent = getComponent(1);
        }

        Component newContent = _renderer.getRendering(selectedNode);
        if (newContent != currentContent)
        {
            if (currentContent != null)
            {
                remove(currentContent);
            }

            // content other than a split pane gets insets and a white background
            if ( (newContent instanceof SplitPane) == false)
            {
                SplitPaneLayoutData spld = new SplitPaneLayoutData();
                spld.setInsets(new Insets(10, 10, 10, 0));
                spld.setBackground(BaseColor.DEFAULT_WHITE);

                // Assumes the renderer never returns null. A null would fail here, or when it is
                // added.
                newContent.setLayoutData(spld);
            }

            add(newContent);
        }
    }

    public ExplorerTreePane getExploreTreePane()
    {
        return _treePane;
    }

}
