/*
 * Tree node for a report folder that picks its icon by folder type, filters which subfolders
 * appear and lists the folder's reports beneath it. shouldDisplayFolder runs a sequence of checks,
 * each returning as soon as it decides. createAdditionalContent adds one report icon per report,
 * or a note for a folder with no reports and no child nodes. createFolderNode builds children of
 * this same class, so the same rules apply at every level of the tree.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.MessageReport;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.FolderSubModuleNode;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.ReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * 报表文件夹子模块树节点，为文件夹中的报表附加报表图标。
 */
public class ReportFolderSubModuleNode extends FolderSubModuleNode {

    /**
     * 构造一个 {@link ReportFolderSubModuleNode}。
     *
     * @param tree   此节点所属的树。
     * @param parent 父节点。
     * @param subModule 此节点引用的子模块。
     * @param folder 节点引用的文件夹。
     */
    public ReportFolderSubModuleNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Folder folder) {
        super(tree, parent, subModule, folder);

        // My-reports folders get the editable folder icon; every other folder type, including
        // shared ones, gets the plain one.
        if (folder instanceof MyReportsFolder) {
            setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "folder-edit-tree"));
        } else {
            setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "folder-tree"));
        }
    }

    /**
     * 提供类型安全的文件夹访问方法。
     *
     * @return 与此节点关联的文件夹。
     */
    Folder getFolder() {
        return (Folder) getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean shouldDisplayFolder(Folder folder) {
        // Ownership is checked before permission, so an owned folder is shown even when isAllowed
        // is false. Example: an unowned, allowed, unmanaged shared folder with no children whose
        // reports are all disallowed falls through to the loop below and is hidden.
        if (folder.isOwnedByCurrentUser()) {
            return true;
        }

        if (!folder.isAllowed()) {
            return false;
        }

        // Always display managed folders.

        if (folder.isManaged()) {
            return true;
        }

        // Display non-managed, non-empty folders.

        if (!folder.getChildren().isEmpty()) {
            return true;
        }

        // Display remaining folders if not a "Shared Reports" folder, or if the user has permission to at least one of the reports in the folder.

        if (folder instanceof SharedReportsFolder) {
            // Reports are fetched from ReportManager for this folder; the first allowed one shows
            // the folder, and a folder with no reports is hidden.
            for (ReportDefinition report : ReportManager.getInstance().getReports(folder)) {
                if (report.isAllowed()) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Component> createAdditionalContent() {
        List<Component> additionalContent = new ArrayList<Component>();

        Folder folder = (Folder) getValue();
        // A folder that is not a ReportsFolder gets an empty list, so no reports and no note are
        // shown.
        if (folder instanceof ReportsFolder) {
            for (ReportDefinition report : ((ReportsFolder) folder).getReports()) {
                additionalContent.add(new ReportIcon(report, true));
            }
            // a folder with neither reports nor subfolders says so
            if (additionalContent.isEmpty() && getChildren().isEmpty()) {
                additionalContent.add(new NoteLabel(MessageReport.NO_REPORTS_AVAILABLE));
            }
        }

        return additionalContent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected FolderSubModuleNode createFolderNode(Folder folder) {
        // The child shares this node's tree and sub-module and takes this node as its parent.
        return new ReportFolderSubModuleNode(getTree(), this, getSubModule(), folder);
    }
}
