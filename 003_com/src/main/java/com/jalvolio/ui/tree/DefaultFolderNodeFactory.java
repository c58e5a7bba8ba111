/*
 * Holds the folders given at construction. Each time the tree asks, it makes a fresh node for each
 * folder under the given root, in the order given. Null folders are skipped, and subclasses can
 * change the node made by overriding createNode.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.ui.module.Folder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes a FolderNode per folder given, the folders being the top of the tree.
 */
public class DefaultFolderNodeFactory implements FolderNodeFactory {

    private final List<Folder> _topLevelFolders;

    public DefaultFolderNodeFactory(Folder... topLevelFolders) {
        // Copied into a list of its own, so later changes to the array passed do not change the
        // top level.
        _topLevelFolders = new ArrayList<Folder>(Arrays.asList(topLevelFolders));
    }

    public List<AbstractTreeNode> createTopLevelNodes(FolderTree tree, AbstractTreeNode root) {
        List<AbstractTreeNode> nodes = new ArrayList<AbstractTreeNode>();
        for (Folder folder : _topLevelFolders) {
            if (folder != null) {
                nodes.add(createNode(tree, root, folder));
            }
        }
        return nodes;
    }

    /**
     * Makes the node of a top level folder.
     */
    protected AbstractTreeNode createNode(FolderTree tree, AbstractTreeNode parent, Folder folder) {
        return new FolderNode(tree, parent, folder);
    }
}
