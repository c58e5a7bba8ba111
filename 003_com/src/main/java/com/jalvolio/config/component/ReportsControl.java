/*
 * A form control for choosing an ordered list of reports. A folder tree of shared and personal
 * report folders sits on the left, then add and remove arrow buttons, a list box of chosen
 * reports, and up and down icons that reorder it. Selecting in the tree or the list calls
 * resetEnablement, which toggles the arrow buttons. doAdd and doRemove change the list model and
 * then notify listeners registered on this control. getControlValue and setControlValue convert
 * between that model and a List of ReportDefinition. When the report being edited is composite,
 * the tree hides ungrouped tabular reports and doAdd requires matching group-by attributes.
 */
package com.jalvolio.config.component;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.AddArrowButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.button.RemoveArrowButton;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseListBox;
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

import echopointng.ContainerEx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.list.DefaultListModel;

public class ReportsControl extends FormControl {

    /**
     * The report being configured; its default style decides whether the composite group-by check
     * in doAdd and the tabular filtering in the tree apply.
     */
    private final ReportDefinition _report;

    private final FolderTree _chooseFrom;
    /**
     * Holds ReportDefinition items in the chosen order; its model is cast to DefaultListModel
     * everywhere it is read or changed.
     */
    private final ListBox _list;

    /**
     * Assigned by createAddRemoveButtons, which the constructor calls before resetEnablement first
     * reads these fields.
     */
    private BaseButton _add;
    private BaseButton _remove;

    /**
     * Created on the first addActionListener call, so it stays null while nobody listens.
     */
    private List<BaseActionListener> _listeners;

    public ReportsControl(ReportDefinition report) {
        // Four grid columns: tree box, add and remove column, chosen list, up and down column; the
        // four components added below fill one row in that order.
        super(ControlType.CUSTOM, new BaseGrid(4), Message.REPORTS, true);
        _report = report;
        BaseGrid grid = (BaseGrid) getControl();
        grid.setWidth(new Extent(99, Extent.PERCENT));
        grid.setColumnWidth(0, new Extent(300));
        grid.setColumnWidth(1, new Extent(30));
        grid.setColumnWidth(2, new Extent(300));
        grid.setColumnWidth(3, new Extent(30));

        //Create choose from.

        MyFolderNodeFactory nodeFactory = new MyFolderNodeFactory(report, SharedReportsFolder.getInstance(),
                Application.getInstance().getMyReportsFolder());
        // The tree's top-level folders are the shared reports folder and the current user's own
        // reports folder, and every node built by the factory filters against _report.
        _chooseFrom = new FolderTree(nodeFactory);
        _chooseFrom.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resetEnablement();
            }
        });

        // A bordered 300 by 150 box of fixed size holds the tree, matching the width and height
        // given to the chosen list.
        ContainerEx container = new ContainerEx();
        container.setWidth(new Extent(300));
        container.setHeight(new Extent(150));
        container.setScrollBarPolicy(4);
        container.setBorder(new Border(1, BaseColor.TABLE_EXTERNAL_BORDER, Border.STYLE_SOLID));
        container.add(_chooseFrom);

        // Anchors the tree box to the top-left of its grid cell on a white background.
        GridLayoutData gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.NORTHWEST);
        gld.setBackground(BaseColor.DEFAULT_WHITE);
        container.setLayoutData(gld);
        grid.add(container);

        //Add/remove buttons.
        Component addRemove = createAddRemoveButtons();
        gld = new GridLayoutData();
        // Ten pixels on the left and right keep the arrow buttons apart from the tree box and the
        // list.
        gld.setInsets(new Insets(10, 0, 10, 0));
        addRemove.setLayoutData(gld);
        grid.add(addRemove);

        //Create chosen list.
        _list = new BaseListBox();
        _list.setFont(BaseFont.DEFAULT);
        _list.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resetEnablement();
            }
        });
        _list.setHeight(new Extent(150));
        _list.setWidth(new Extent(300));
        grid.add(_list);

        grid.add(createUpDownButtons());
        // Runs only after both buttons and both selectable components exist; with nothing selected
        // and an empty list, both buttons start disabled.
        resetEnablement();
    }

    private ListBox getList() {
        return _list;
    }

    @Override
    public void addActionListener(BaseActionListener l) {
        if (_listeners == null) {
            _listeners = new ArrayList<BaseActionListener>();
        }
        if (!_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    @Override
    public void removeActionListener(BaseActionListener l) {
        if (_listeners != null) {
            _listeners.remove(l);
        }
    }

    /**
     * Add is enabled whenever any tree node is selected, folder nodes included, since doAdd
     * rejects folders with a dialog; remove is enabled only when at least one list index is
     * selected, and a null index array counts as none.
     */
    private void resetEnablement() {
        if (_chooseFrom.getSelectedNode() != null) {
            _add.setEnabled(true);
        } else {
            _add.setEnabled(false);
        }

        if (_list.getSelectedIndices() == null || _list.getSelectedIndices().length == 0) {
            _remove.setEnabled(false);
        } else {
            _remove.setEnabled(true);
        }
    }

    private void fireActionPerformed() {
        if (_listeners != null && !_listeners.isEmpty()) {
            // One event, with this control as its source, is shared by every listener in
            // registration order.
            ActionEvent e = new ActionEvent(this, "actionPerformed");
            for (BaseActionListener l : _listeners) {
                l.actionPerformed(e);
            }
        }
    }

    private Component createAddRemoveButtons() {
        Column addRemoveCol = new Column();

        _add = new AddArrowButton();
        _add.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doAdd();
            }
        });
        addRemoveCol.add(_add);

        _remove = new RemoveArrowButton();
        ColumnLayoutData cld = new ColumnLayoutData();
        // Ten pixels above the remove button separate it from the add button.
        cld.setInsets(new Insets(0, 10, 0, 0));
        _remove.setLayoutData(cld);
        _remove.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doRemove();
            }
        });
        addRemoveCol.add(_remove);
        return addRemoveCol;
    }

    private void doAdd() {
        // The selected node is taken as non-null because add is enabled only while the tree has a
        // selection.
        Object reportNode = _chooseFrom.getSelectedNode().getValue();
        // Folder nodes carry a Folder as their value, while MyReportNode carries the
        // ReportDefinition, so only report leaves get past this check.
        if (!(reportNode instanceof ReportDefinition)) {
            new MessageDialog(Message.ERROR, MessageReport.PLEASE_SELECT_A_REPORT_FOLDERS_CANNOT_SELECTED, Buttons.OK). //
                    setVisible(true);
            return;
        }

        ReportDefinition report = (ReportDefinition) reportNode;
        DefaultListModel listModel = (DefaultListModel) _list.getModel();
        // For a composite report, a new report is compared only with the first chosen one; each
        // report added here passed the same comparison. Example: first report groups by two
        // attributes and the new one by a single attribute, so the sizes differ and the error
        // dialog shows instead of adding.
        if (_report.getDefaultStyle() == ReportStyle.COMPOSITE && listModel.size() > 0) {
            ReportDefinition firstReport = (ReportDefinition) listModel.get(0);
            List<Attribute> firstReportGroupByAttributes = firstReport.getGroupByAttributes();
            List<Attribute> groupByAttributes = report.getGroupByAttributes();

            boolean displayDialog = false;

            if (firstReportGroupByAttributes.size() != groupByAttributes.size()) {
                displayDialog = true;
            } else {
                int numAttributes = firstReportGroupByAttributes.size();
                for (int ii = 0; ii < numAttributes; ii++) {
                    // Group-by entries are compared position by position, so the same attributes
                    // in a different order also fail the check.
                    AttributeDefinition a1 = getLastAttribute(firstReportGroupByAttributes.get(ii));
                    AttributeDefinition a2 = getLastAttribute(groupByAttributes.get(ii));

                    // Definitions are compared by identity after reducing paths to their last
                    // attribute, so two paths that end in the same attribute count as equal.
                    if (a1 != a2) {
                        displayDialog = true;
                        break;
                    }
                }
            }

            if (displayDialog) {
                new MessageDialog(Message.ERROR, //
                        MessageReport.ALL_REPORTS_COMPRISING_A_COMPOSITE_REPORT.args(groupByAttributes, //
                                firstReportGroupByAttributes), Buttons.OK). //
                        setVisible(true);
                return;
            }
        }
        // The model is not checked for a report already present before adding.
        listModel.add(report);
        // Clearing the tree selection and disabling add here leaves the buttons matching what
        // resetEnablement would compute.
        _chooseFrom.clearSelection();
        _add.setEnabled(false);
        fireActionPerformed();
    }

    /**
     * Returns the attribute itself or, for a path, its right-hand end cast to AttributeDefinition;
     * any other Attribute kind throws RMRuntimeException, which leaves the list unchanged.
     */
    private static AttributeDefinition getLastAttribute(Attribute attribute) {
        if (attribute instanceof AttributeDefinition) {
            return (AttributeDefinition) attribute;
        }
        if (attribute instanceof AttributePath) {
            return (AttributeDefinition) ((AttributePath) attribute).getRight();
        }
        throw new RMRuntimeException();
    }

    /**
     * Rebuilds the model from the unselected items instead of removing by index, so no index
     * shifts during the loop. Example: items A, B, C, D with indices 1 and 2 selected leave A and
     * D.
     */
    private void doRemove() {
        DefaultListModel listModel = (DefaultListModel) getList().getModel();

        List<Object> newItems = new ArrayList<Object>();
        int numItems = listModel.size();
        for (int ii = 0; ii < numItems; ii++) {
            if (!_list.isSelectedIndex(ii)) {
                newItems.add(listModel.get(ii));
            }
        }

        //Clear list.  Put in new items.
        listModel.removeAll();
        for (Object item : newItems) {
            listModel.add(item);
        }

        // Old selected indices would point at different items after the rebuild, so the selection
        // is cleared.
        getList().getSelectionModel().clearSelection();
        _remove.setEnabled(false);
        fireActionPerformed();
    }

    private Component createUpDownButtons() {
        Column col = new Column();

        // The icons are not kept in fields; only their listeners reach doUp and doDown, and their
        // alt text is the translated move label.
        Icon up = new Icon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "up24"), 24, 24);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 0));
        up.setLayoutData(cld);
        col.add(up);
        up.setElementAttribute("alt", Message.MOVE_UP.getTranslatedText());
        up.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doUp();
            }
        });

        Icon down = new Icon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "down24"), 24, 24);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 5, 0, 0));
        down.setLayoutData(cld);
        col.add(down);
        down.setElementAttribute("alt", Message.MOVE_DOWN.getTranslatedText());
        down.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doDown();
            }
        });

        return col;
    }

    /**
     * Moves each selected item up one place by swapping it with the item above. Indices are walked
     * in ascending order, so a run of adjacent selections moves together. An item already at the
     * top, or held below a selected item that stays put, stays put and drops out of the new selection.
     */
    private void doUp() {
        ListBox list = getList();
        int[] selectedIndices = list.getSelectedIndices();
        DefaultListModel model = (DefaultListModel) list.getModel();

        List<Integer> newSelectedIndices = new ArrayList<Integer>();
        // Lowest index a selected item can still be swapped into. Example: A, B, C, D, E with 0, 1
        // and 3 selected: index 0 sets top to 1, index 1 sets top to 2, index 3 swaps with C
        // giving A, B, D, C, E, and only index 2 stays selected.
        int top = 0;
        for (int index : selectedIndices) {
            if (index > top) {
                Object previousItem = model.get(index - 1);
                // After removing the item above, the selected item sits at index - 1, so inserting
                // at index places the removed item just below it.
                model.remove(index - 1);
                model.add(index, previousItem);
                newSelectedIndices.add(Integer.valueOf(index - 1));
            } else {
                top = index + 1;
            }
        }
        // setSelectedIndices takes a primitive array; items that did not move are absent, which
        // clears their selection.
        int[] newSelectedIndicesArray = new int[newSelectedIndices.size()];
        for (int ii = 0; ii < newSelectedIndices.size(); ii++) {
            newSelectedIndicesArray[ii] = newSelectedIndices.get(ii).intValue();
        }
        list.setSelectedIndices(newSelectedIndicesArray);
    }

    private void doDown() {
        ListBox list = getList();
        int[] selectedIndices = list.getSelectedIndices();
        DefaultListModel model = (DefaultListModel) list.getModel();

        List<Integer> newSelectedIndices = new ArrayList<Integer>();
        // An item already at the bottom, or held above a selected item that stays put, stays put
        // and drops out of the new selection.
        int size = model.size();
        // Example: five items with 3 and 4 selected: index 4 sets bottom to 3, then index 3 sets
        // bottom to 2, so nothing moves and the new selection is empty.
        int bottom = size - 1;
        // Walk from the bottom so adjacent selected items keep their order.
        for (int jj = selectedIndices.length - 1; jj >= 0; jj--) {
            int index = selectedIndices[jj];
            if (index < bottom) {
                Object subsequentItem = model.get(index + 1);
                // After removing the item below, inserting it at index puts it just above the
                // selected item, which is now at index + 1.
                model.remove(index + 1);
                model.add(index, subsequentItem);
                newSelectedIndices.add(Integer.valueOf(index + 1));
            } else {
                bottom = index - 1;
            }
        }
        int[] newSelectedIndicesArray = new int[newSelectedIndices.size()];
        for (int ii = 0; ii < newSelectedIndices.size(); ii++) {
            newSelectedIndicesArray[ii] = newSelectedIndices.get(ii).intValue();
        }
        list.setSelectedIndices(newSelectedIndicesArray);
    }

    @Override
    protected Object getControlValue() {
        List<ReportDefinition> reports = new ArrayList<ReportDefinition>();
        DefaultListModel model = (DefaultListModel) getList().getModel();
        for (int ii = 0; ii < model.size(); ii++) {
            reports.add((ReportDefinition) model.get(ii));
        }
        return reports;
    }

    @Override
    public Extent getWidth() {
        // Width is fixed by the grid settings in the constructor, so getWidth reports null and
        // setWidth ignores its argument.
        return null;
    }

    @Override
    protected void setControlValue(Object value) {
        DefaultListModel model = (DefaultListModel) getList().getModel();
        model.removeAll();
        if (value != null) {
            if (!(value instanceof List)) {
                throw new RMRuntimeException();
            }

            for (Object o : (List) value) {
                if (!(o instanceof ReportDefinition)) {
                    throw new RMRuntimeException();
                }
                model.add(o);
            }
        }
    }

    @Override
    public void setWidth(Extent width) {
    }

    /**
     * Passes _report to every node it creates so filtering by composite style applies throughout
     * the tree.
     */
    private final static class MyFolderNodeFactory extends DefaultFolderNodeFactory {

        private final ReportDefinition _report;

        private MyFolderNodeFactory(ReportDefinition report, Folder... topLevelFolders) {
            super(topLevelFolders);
            _report = report;
        }

        @Override
        protected AbstractTreeNode createNode(FolderTree tree, AbstractTreeNode parent, Folder folder) {
            return new MyFolderNode(_report, tree, parent, folder);
        }
    }

    private final static class MyFolderNode extends FolderNode {

        private final ReportDefinition _report;

        private MyFolderNode(ReportDefinition report, BaseTree tree, AbstractTreeNode parent, Folder folder) {
            super(tree, parent, folder);
            _report = report;
            // The current user's own reports folder gets its own icon; other folders keep the
            // default one.
            if (folder instanceof MyReportsFolder) {
                setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "folder-edit-tree"));
            }
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // Subfolder nodes come from the superclass first, and report leaves are appended after
            // them.
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>(super.createChildren());

            Folder folder = (Folder) getValue();

            if (folder instanceof ReportsFolder) {

                for (ReportDefinition report : ((ReportsFolder) folder).getReports()) {
                    // Dashboard, custom, composite, composite drilldown, KPI chart and SQL reports
                    // are never offered. Tabular reports are skipped only when editing a composite
                    // report and the candidate has neither group-by attributes nor a crosstab
                    // category. Line and bar charts are offered only without a series, and any
                    // style not named here is offered.
                    switch (report.getDefaultStyle()) {
                        case DASHBOARD:
                        case CUSTOM:
                        case COMPOSITE_DRILLDOWN:
                        case COMPOSITE:
                        case KPI_CHART:
                        case SQL:
                            continue;
                        case TABULAR:
                            if ((_report.getDefaultStyle() == ReportStyle.COMPOSITE) &&
                                    (report.getGroupBy() == null || report.getGroupBy().isEmpty()) &&
                                    report.getCrosstabCategory() == null) {
                                continue;
                            }
                            break;
                        case LINE_CHART:
                        case BAR_CHART:
                            if (report.getSeries() != null) {
                                continue;
                            }
                            break;
                    }
                    children.add(new MyReportNode(getTree(), this, report));
                }
            }
            return children;
        }

        @Override
        protected boolean shouldDisplayFolder(Folder folder) {
            if (!folder.isAllowed()) {
                return false;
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
            // Subfolders are built as MyFolderNode too, so the same filtering holds at every
            // depth.
            return new MyFolderNode(_report, getTree(), this, folder);
        }
    }

    /**
     * A leaf whose value is the ReportDefinition that doAdd reads; its icon name is the style's
     * icon name plus a tree suffix.
     */
    private final static class MyReportNode extends AbstractTreeNode {

        private MyReportNode(BaseTree tree, AbstractTreeNode parent, ReportDefinition report) {
            super(tree, parent, report);
            setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, report.getDefaultStyle().getIconName() + "-tree"));
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            // Returns null for children because isLeaf always reports true and the node never
            // expands.
            return null;
        }

        @Override
        public void doTreeNodeClicked() {
        }

        @Override
        public boolean isLeaf() {
            return true;
        }
    }
}
