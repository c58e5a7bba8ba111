/*
 * Base of the report submodules, with each subclass giving the top ReportsFolder. That folder
 * becomes the root tree node, and the root node's content serves as the submodule's content. Every
 * notification about a report or folder ends in refreshTree. refreshTree clears the cached content
 * of each node already expanded and refreshes the root. When this submodule is the selected one,
 * it also clicks its selected node again so that node's content is built anew.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.report.folder.ReportsFolder;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * Submodule of the reports module showing a tree of report folders (My Reports, Shared Reports):
 * each folder node shows its subfolders and reports as icons. The reports module tells it of
 * reports and folders saved or deleted elsewhere, and the tree is then shown again as it is now.
 */
public abstract class ReportSubModule extends SubModule {

    protected ReportSubModule(ModuleWithSubModules module, Message label, String iconName) {
        super(module, label, iconName);
    }

    /**
     * @return the folder at the top of the submodule's tree
     */
    protected abstract ReportsFolder getRootFolder();

    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        // getRootFolder is called each time a root node is made, and the folder it returns is
        // handed straight to the new ReportFolderSubModuleNode.
        return new ReportFolderSubModuleNode(tree, parent, this, getRootFolder());
    }

    /**
     * The content of the submodule is that of its top folder.
     */
    @Override
    protected Component createContent() {
        return getSubModuleRoot().getContent();
    }

    /**
     * The report passed in does not shape the refresh: any report or folder change below leads to
     * the same full rebuild of the tree.
     */
    public void notifyReportSaved(ReportDefinition report) {
        refreshTree();
    }

    public void notifyReportDeleted(ReportDefinition report) {
        refreshTree();
    }

    public void notifyFolderCreated(Folder folder) {
        refreshTree();
    }

    public void notifyFolderUpdated(Folder folder) {
        refreshTree();
    }

    public void notifyFolderDeleted(Folder folder) {
        refreshTree();
    }

    /**
     * Makes the folder nodes and their contents again, keeping the selection.
     */
    protected void refreshTree() {
        SubModuleTreeNode root = getSubModuleRoot();
        // Nothing is done while getSubModuleRoot gives no node.
        if (root == null) {
            return;
        }
        // Contents are cleared before root.refresh, so nodes still in the tree afterwards build
        // their content again instead of keeping the old one.
        resetContents(root);
        root.refresh();
        // Only when this submodule is the selected one, and the tree's selected node belongs to
        // it, is that node clicked again to show its rebuilt content. A null module, tree or
        // selection skips this step.
        if (getModule() != null && getModule().getSelectedSubModule() == this) {
            AbstractTreeNode selected = root.getTree() == null ? null : root.getTree().getSelectedNode();
            if (selected instanceof SubModuleTreeNode && ((SubModuleTreeNode) selected).getSubModule() == this) {
                ((SubModuleTreeNode) selected).doTreeNodeClicked();
            }
        }
    }

    /**
     * Walks the subtree depth first, clearing the content of each submodule node. Children not yet
     * initialized are not visited, so the walk never causes nodes to be made.
     */
    private static void resetContents(AbstractTreeNode node) {
        if (node instanceof SubModuleTreeNode) {
            ((SubModuleTreeNode) node).resetContent();
        }
        if (node.areChildrenInitialized()) {
            for (AbstractTreeNode child : node.getChildren()) {
                resetContents(child);
            }
        }
    }
}
