/*
 * Builds the navigation tree below a folder. Each node holds a Folder as its value and makes one
 * child node per subfolder that passes shouldDisplayFolder. Its content shows those children as a
 * grid of folder icons, with any extra components added after them. Subclasses change which
 * folders are shown, the type of child node or the extra content through the three protected
 * hooks. The content is dropped on every click, so the grid is rebuilt from the current children.
 */
package com.jalvolio.ui.module;

import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;

/**
 * A navigation node showing a folder: its children are the nodes of the subfolders shown, and its
 * content shows an icon per subfolder followed by the folder's further content.
 */
public class FolderSubModuleNode extends SubModuleTreeNode {

    public FolderSubModuleNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Folder folder) {
        super(tree, parent, subModule, folder);
        setDisplayValue(folder.getName(), false);
        // This is set after the superclass constructor, so the folder icon replaces the
        // submodule's icon set there.
        setIconName("folder");
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        Folder folder = (Folder) getValue();
        // A node with no folder value gets no children instead of failing.
        if (folder == null) {
            return children;
        }
        for (Folder child : folder.getChildren()) {
            if (shouldDisplayFolder(child)) {
                // Each child gets the same tree and submodule, with this node as its parent, so
                // the whole folder hierarchy belongs to one submodule.
                children.add(createFolderNode(child));
            }
        }
        return children;
    }

    /**
     * @return whether a subfolder is shown; the folders the user may see by default
     */
    protected boolean shouldDisplayFolder(Folder folder) {
        return folder.isAllowed();
    }

    /**
     * Makes the node of a subfolder.
     */
    protected FolderSubModuleNode createFolderNode(Folder folder) {
        return new FolderSubModuleNode(getTree(), this, getSubModule(), folder);
    }

    /**
     * @return the components shown after the icons of the subfolders; none by default
     */
    public List<Component> createAdditionalContent() {
        return new ArrayList<Component>();
    }

    /**
     * Shows an icon per subfolder, then the further content.
     */
    @Override
    protected Component createContent() {
        Column content = new Column();
        content.setInsets(new Insets(10));
        // The grid has five columns: with seven subfolders, one full row of icons is followed by
        // two in the next row, and extra content continues in the same grid after the icons.
        Grid grid = new Grid(5);
        grid.setInsets(new Insets(10));
        for (AbstractTreeNode child : getChildren()) {
            // Only folder nodes get an icon; children of other types that a subclass adds are left
            // out of the grid.
            if (child instanceof FolderSubModuleNode) {
                grid.add(new FolderIcon((FolderSubModuleNode) child));
            }
        }
        for (Component c : createAdditionalContent()) {
            grid.add(c);
        }
        content.add(grid);
        return content;
    }

    /**
     * The content lists the subfolders as they are now, so it is made again each time the node
     * is clicked.
     */
    @Override
    public void doTreeNodeClicked() {
        // Dropping the content first makes getContent call createContent again, which reads
        // getChildren as they are at the time of the click.
        resetContent();
        super.doTreeNodeClicked();
    }
}
