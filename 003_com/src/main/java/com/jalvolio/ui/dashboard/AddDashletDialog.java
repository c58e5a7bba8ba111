/*
 * Lets the user pick a report from a tree of report folders and add it to a dashboard. The node
 * factory builds MyFolderNode entries; these add one report leaf per report under a ReportsFolder
 * and hide folders that are not allowed, or shared folders with nothing visible. getPreview either
 * shows a Dashlet of the selected report and enables the Add and OK buttons, or lists the report's
 * required prompts that have no default and disables both buttons. Add only adds the report, while
 * OK adds it and then calls the parent's doOK(false).
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.FolderBrowseDialog;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.ReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.tree.DefaultFolderNodeFactory;
import com.jalvolio.ui.tree.FolderNode;
import com.jalvolio.ui.tree.FolderTree;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

class AddDashletDialog extends FolderBrowseDialog {
    
    /**
     * Dashboard that receives the chosen report; set once in the constructor.
     */
    private Dashboard _dashboard;
    
    /**
     * Extra Add button, kept in step with the OK button by the setOkButtonEnabled override, so
     * both are enabled or disabled together.
     */
    private BaseButton _apply;
    
    AddDashletDialog(Dashboard dashboard, Folder... topLevelFolders) {
        super(MessageReport.ADD_CONTENT, SelectionMode.SELECT_WITH_PREVIEW, new MyFolderNodeFactory(topLevelFolders));
        _dashboard = dashboard;
        _apply = new BaseButton(Message.ADD);
        _apply.addActionListener(new BaseActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                doApply();
            }
        });
        addButton(_apply);
        setWidth(new Extent(750));
        setHeight(new Extent(450));
        // Both buttons start disabled until getPreview finds an addable report; the override
        // touches _apply, so this call must come after _apply is created.
        setOkButtonEnabled(false);
    }
    
    @Override
    public void setOkButtonEnabled(boolean enabled) {
        super.setOkButtonEnabled(enabled);
        _apply.setEnabled(enabled);
    }

    @Override
    protected Component getPreview(AbstractTreeNode selectedNode) {
        Component preview = null;
        // A folder node or an empty selection gives a null preview and leaves the button state
        // unchanged.
        if (selectedNode != null && selectedNode.getValue() != null && selectedNode.getValue() instanceof ReportDefinition) {
            ReportDefinition report = (ReportDefinition) selectedNode.getValue();
            Message requiredPromptsWithNoDefault = null;
            // Builds a comma-separated list of the labels of required filters that lack a default;
            // for example, required filters Region and Year with no defaults give "Region, Year",
            // while a required filter that has a default is skipped.
            for (ReportFilter filter : report.getFilters()) {
                if (filter.isRequired() && filter.getDefault() == null) {
                    if (requiredPromptsWithNoDefault == null) {
                        requiredPromptsWithNoDefault = filter.getLabel();
                    } else {
                        // The Message returned by append is kept by reassignment, so the list
                        // grows only through these returned values.
                        requiredPromptsWithNoDefault = requiredPromptsWithNoDefault.append(", ");
                        requiredPromptsWithNoDefault = requiredPromptsWithNoDefault.append(filter.getLabel());
                    }
                }
            }
            if (requiredPromptsWithNoDefault != null) {
                preview = new Column();
                // The three labels use growing insets, so the explanation, the prompt list and the
                // hint are offset step by step.
                BaseLabel l = new BaseLabel(MessageReport.THIS_REPORT_CAN_NOT_BE_ADDED_TO_A_DASHBOARD_BECAUSE_IT_CONTAINS_THE_FOLLOWING_REQUIRED_PROMPTS);
                ColumnLayoutData cld = new ColumnLayoutData();
                cld.setInsets(new Insets(5, 5, 0, 0));
                cld.setAlignment(BaseAlignment.WEST);
                l.setLayoutData(cld);
                preview.add(l);
                l = new BaseLabel(requiredPromptsWithNoDefault);
                cld = new ColumnLayoutData();
                cld.setInsets(new Insets(5, 15, 0, 0));
                cld.setAlignment(BaseAlignment.WEST);
                l.setLayoutData(cld);
                preview.add(l);
                l = new BaseLabel(MessageReport.TO_ADD_PROMPTED_REPORTS_TO_A_DASHBOARD);
                cld = new ColumnLayoutData();
                cld.setInsets(new Insets(5, 25, 0, 0));
                cld.setAlignment(BaseAlignment.WEST);
                l.setLayoutData(cld);
                preview.add(l);
                // A report with unfilled required prompts cannot be added, so both buttons are
                // disabled while it is selected.
                setOkButtonEnabled(false);
            } else {
                // Otherwise the preview is a Dashlet built from the report, and adding is allowed.
                preview = new Dashlet(null, report, true);
                setOkButtonEnabled(true);
            }
        }
        return preview;
    }

    @Override
    protected int getPreviewWidth() {
        return 350;
    }

    @Override
    public void doOK() {
        // The parent's doOK(false) runs only when the add succeeds; a failed add leaves the dialog
        // as it is.
        if (doApply()) {
            super.doOK(false);
        }
    }
    
    /**
     * Returns true after adding the selected report, or shows the same error and returns false if
     * nothing is selected or the node is a folder. After a successful add, both buttons are
     * disabled until a later preview enables them again.
     */
    private boolean doApply() {
        
        AbstractTreeNode selectedNode = getSelectedNode();
        if (selectedNode == null) {
            MessageDialog md = new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_REPORT, Buttons.OK);
            md.setVisible(true);
            return false;
        }
        if (selectedNode.getValue() != null && selectedNode.getValue() instanceof ReportDefinition) {
            ReportDefinition report = (ReportDefinition) selectedNode.getValue();
            addReportToDashboard(report);
            setOkButtonEnabled(false);
            return true;
        }
        MessageDialog md = new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_REPORT, Buttons.OK);
        md.setVisible(true);
        return false;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    private void addReportToDashboard(ReportDefinition report) {
        _dashboard.addReport(report, true);
    }
    
    /**
     * Makes the tree use MyFolderNode for top-level folders, so the report leaves and the folder
     * filtering apply from the root down.
     */
    private static final class MyFolderNodeFactory extends DefaultFolderNodeFactory {

        private MyFolderNodeFactory(Folder... topLevelFolders) {
            super(topLevelFolders);
        }
        
        @Override
        protected AbstractTreeNode createNode(FolderTree tree, AbstractTreeNode parent, Folder folder) {
            return new MyFolderNode(tree, parent, folder);
        }
    }
    
    private static final class MyFolderNode extends FolderNode {
        
        private MyFolderNode(BaseTree tree, AbstractTreeNode parent, Folder folder) {
            super(tree, parent, folder);
            // Folders of type MyReportsFolder get their own folder icon.
            if (folder instanceof MyReportsFolder) {
                setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "folder-edit-tree"));
            }
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // Copies the parent's child nodes into a mutable list, then appends the report leaves
            // after the subfolders.
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>(super.createChildren());
            Folder folder = (Folder) getValue();
            if (folder instanceof ReportsFolder) {
                for (ReportDefinition report : ((ReportsFolder) folder).getReports()) {
                    children.add(new MyReportNode(getTree(), this, report));
                }
            }
            return children;
        }

        /**
         * A folder that is not allowed is hidden. A folder with any subfolders is shown, and so is
         * an empty folder that is not shared. A shared folder with no subfolders is shown only if
         * at least one of its reports is allowed.
         */
        @Override
        protected boolean shouldDisplayFolder(Folder folder) {
            if (!folder.isAllowed()) {
                return false;
            }
            if (!folder.getChildren().isEmpty()) {
                return true;
            }
            if (folder instanceof SharedReportsFolder) {
                for (ReportDefinition report : ReportManager.getInstance().getReports(folder)) {
                    if (report.isAllowed()) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        protected FolderNode createFolderNode(Folder folder) {
            // Subfolders are built as MyFolderNode too, so the same rules hold at every depth.
            return new MyFolderNode(getTree(), this, folder);
        }
    }

    /**
     * Leaf node whose value is the ReportDefinition itself; getPreview and doApply recognise a
     * report selection by checking that value.
     */
    private static final class MyReportNode extends AbstractTreeNode {

        @SuppressWarnings("unchecked")
        private MyReportNode(BaseTree tree, AbstractTreeNode parent, ReportDefinition report) {
            super(tree, parent, report);
            // The icon name is the report's default style icon name followed by "-tree".
            setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, report.getDefaultStyle().getIconName()+"-tree"));
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // Reports have no children; isLeaf returns true, so this null list stands for a leaf.
            return null;
        }

        @Override
        public boolean isLeaf() {
            return true;
        }
        
        @Override
        public void doTreeNodeClicked() {
            // nothing more to do                
        }
    }
    
}
