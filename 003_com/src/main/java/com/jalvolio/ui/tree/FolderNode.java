/*
 * Shows a folder in a tree and makes child nodes from its subfolders. Each subfolder goes through
 * shouldDisplayFolder and is built by createFolderNode, and subclasses can override both. Children
 * keep the order in which the folder returns them.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.ui.module.Folder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A tree node showing a folder; its children are the nodes of the subfolders shown.
 */
public class FolderNode extends AbstractTreeNode {

    public FolderNode(BaseTree tree, AbstractTreeNode parent, Folder folder) {
        super(tree, parent, folder);
        // The label is the folder's name and the icon is the one named "folder".
        setDisplayValue(folder.getName(), false);
        setIconName("folder");
    }

    public Folder getFolder() {
        // The value given to the constructor, which is always a Folder.
        return (Folder) getValue();
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        for (Folder child : getFolder().getChildren()) {
            if (shouldDisplayFolder(child)) {
                children.add(createFolderNode(child));
            }
        }
        return children;
    }

    /**
     * @return whether a subfolder is shown; those the user may see by default
     */
    protected boolean shouldDisplayFolder(Folder folder) {
        return folder.isAllowed();
    }

    /**
     * Makes the node of a subfolder.
     */
    protected FolderNode createFolderNode(Folder folder) {
        return new FolderNode(getTree(), this, folder);
    }

    /**
     * Selecting a folder only selects it; the tree's listeners act on the selection.
     */
    @Override
    public void doTreeNodeClicked() {
        // Clicking a node that has children expands it; clicking a leaf does nothing here.
        if (!isLeaf()) {
            setExpanded();
        }
    }
}
