/*
 * Builds a tree whose hidden root asks the FolderNodeFactory for its children, so the factory
 * alone decides what appears at the top.
 */
package com.jalvolio.ui.tree;

import java.util.Collection;

/**
 * A tree of folders: its top level nodes are made by a FolderNodeFactory.
 */
public class FolderTree extends BaseTree {

    private final FolderNodeFactory _nodeFactory;

    public FolderTree(FolderNodeFactory nodeFactory) {
        super();
        // Set before setRoot, so the factory is in place whenever the root's children are made.
        _nodeFactory = nodeFactory;
        setRoot(new Root(this));
        // The root stays hidden and handles are drawn on the top level nodes instead.
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    public FolderNodeFactory getNodeFactory() {
        return _nodeFactory;
    }

    /**
     * The hidden root of the tree; its children are the factory's top level nodes.
     */
    private static final class Root extends AbstractTreeNode {

        private final FolderTree _folderTree;

        private Root(FolderTree tree) {
            super(tree);
            _folderTree = tree;
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // Each call asks the factory again and passes this root as the parent of the nodes it
            // makes.
            return _folderTree.getNodeFactory().createTopLevelNodes(_folderTree, this);
        }

        @Override
        public boolean isLeaf() {
            // Always reports children, even when the factory gives none.
            return false;
        }

        /**
         * The root is not shown, so it is never clicked.
         */
        @Override
        public void doTreeNodeClicked() {
            // Expands the root whenever it is called.
            setExpanded();
        }
    }
}
