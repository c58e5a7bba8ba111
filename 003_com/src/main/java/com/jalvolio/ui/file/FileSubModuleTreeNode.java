/*
 * A lazily built navigation tree over the file system. Each node wraps one File, and
 * createChildren lists a directory's visible subdirectories, plus its files when showFiles is set.
 * Each child is made through ComponentFactory with the same showFiles flag, so a whole subtree
 * behaves alike. Clicking a node shows a FileTable of the directory. On every click after the
 * first, the table is refreshed so that it reflects the disk as it is now.
 */
package com.jalvolio.ui.file;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Navigation tree node of a file or directory. A directory's children are its subdirectories (and
 * its files too when showFiles is set); selecting the node shows a FileTable of the directory (of
 * the file's directory for a file), whose folder links select the child nodes.
 */
public class FileSubModuleTreeNode extends SubModuleTreeNode {

    /**
     * The file or directory this node stands for. It is fixed for the node's lifetime.
     */
    private final File _file;
    private final boolean _showFiles;
    // whether the content has been shown (so made) before
    private boolean _shown;

    public FileSubModuleTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, File f, boolean showFiles) {
        super(tree, parent, subModule, f);
        _file = f;
        _showFiles = showFiles;
        String name = f.getName();
        if (name == null || name.length() == 0) {
            // a file system root has no name
            name = f.getPath();
        }
        setDisplayValue(new Message(name), false);
        // The icon is chosen once, at construction, so a path that changes kind on disk keeps its
        // old icon.
        setIconName(f.isDirectory() ? "folder" : "file");
    }

    /**
     * Hidden files and names starting with a dot are neither shown in the tree nor in file tables.
     */
    public static boolean shouldDisplayFileInTreeNode(File f) {
        // A null file is never displayed. A name such as ".cache" is refused by the dot test on
        // every platform, whatever File.isHidden reports there.
        if (f == null) {
            return false;
        }
        String name = f.getName();
        if (name.startsWith(".")) {
            return false;
        }
        return !f.isHidden();
    }

    public File getFile() {
        return _file;
    }

    public boolean isShowFiles() {
        return _showFiles;
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        // A plain file node has no children.
        if (!_file.isDirectory()) {
            return children;
        }
        File[] files = _file.listFiles();
        // File.listFiles returns null when the directory cannot be read, which gives an empty
        // child list instead of an error.
        if (files == null) {
            return children;
        }
        // Sorting once means both loops below keep the same path order. File ordering is by
        // abstract path name, so whether case matters depends on the platform.
        Arrays.sort(files);
        // directories first, then the files
        for (File f : files) {
            if (f.isDirectory() && shouldDisplayFileInTreeNode(f)) {
                // Because showFiles is passed down, a tree opened without files never shows files
                // at any depth.
                children.add(ComponentFactory.getInstance().createFileSubModuleTreeNode(getTree(), this, getSubModule(), f, _showFiles));
            }
        }
        if (_showFiles) {
            for (File f : files) {
                if (f.isFile() && shouldDisplayFileInTreeNode(f)) {
                    children.add(ComponentFactory.getInstance().createFileSubModuleTreeNode(getTree(), this, getSubModule(), f, _showFiles));
                }
            }
        }
        return children;
    }

    @Override
    protected Component createContent() {
        // A file node shows its parent directory's table.
        File directory = _file.isDirectory() ? _file : _file.getParentFile();
        // The node passes itself to the table so that the table's folder links can select this
        // node's children.
        return new FileTable(directory, FileSelectionMode.ONE_OR_MORE_FILES_OR_DIRECTORIES, true, true, true, true, true, true, this);
    }

    /**
     * Shows the directory again as it is now.
     */
    @Override
    public void doTreeNodeClicked() {
        // The flag is captured before it is set, so the first click only shows the content. Any
        // later click also refreshes the table already made, picking up files added or removed
        // since.
        boolean shownBefore = _shown;
        _shown = true;
        super.doTreeNodeClicked();
        if (shownBefore && getContent() instanceof FileTable) {
            ((FileTable) getContent()).refresh();
        }
    }
}
