/*
 * Builds a folder picker dialog around a FolderTree, with three layouts chosen by SelectionMode.
 * SAVE and SELECT put the tree under an optional name row and add a New Folder button.
 * SELECT_WITH_PREVIEW puts the tree beside a preview pane, which is rebuilt on each tree selection
 * through the getPreview and getPreviewWidth hooks. New folders are created under the selected
 * folder, or under the My Reports folder when none is selected; the tree is then refreshed and the
 * new folder selected. The _tree and _name fields are shared by every path, and doOK checks both
 * before closing.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.app.report.ReshareReportAction;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.FolderNodeFactory;
import com.jalvolio.ui.tree.FolderTree;
import com.jalvolio.ui.tree.TreeListener;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import echopointng.tree.TreePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

public class FolderBrowseDialog extends BaseDialog {
	
	/**
	 * SAVE and SELECT share one layout and differ only in the name row; SELECT_WITH_PREVIEW has no
	 * name row and no New Folder button.
	 */
	public enum SelectionMode {SAVE, SELECT, SELECT_WITH_PREVIEW };
	
	/**
	 * Created in the constructor before any content is built, because both layout builders add it
	 * as a split pane child.
	 */
	private FolderTree _tree;
	/**
	 * Stays null unless the mode is SAVE, and doOK and setName use that to tell which mode the
	 * dialog is in.
	 */
	private BaseTextField _name;
	
	public FolderBrowseDialog(Message title, SelectionMode selectionMode, FolderNodeFactory nodeFactory) {
		super(title, 500, 400, true, Buttons.OK_CANCEL);
		
		_tree = new FolderTree(nodeFactory);
		
		// Only the root's direct children are expanded, so the first level of folders opens
		// showing its contents.
		for (AbstractTreeNode node : _tree.getRoot().getChildren())
			_tree.expandPath(new TreePath(node.getPath()));
		
		switch (selectionMode) {
		case SAVE:
		case SELECT:
			setContent(createSaveOrSelectContent(selectionMode));
			break;
		case SELECT_WITH_PREVIEW:
			setContent(createSelectWithPreviewContent());
			// The listener is registered only in preview mode, because doSelectionChanged casts
			// the content to the split pane built just above.
			_tree.addListener(new TreeListener() {
				@Override
				public void treeSelectionChanged(AbstractTreeNode selectedNode) {
					doSelectionChanged(selectedNode);
				}
			});
			break;
		default:
			// No current constant reaches this branch; it guards against a constant added to
			// SelectionMode without a case here.
			throw new RMRuntimeException();
		}
	}
	
	private Component createSelectWithPreviewContent() {
		// A result below 1 falls back to 250; with the default hook returning 0, the separator is
		// placed at 250 pixels.
		int previewWidth = getPreviewWidth();
		if (previewWidth < 1)
			//default width
			previewWidth = 250;
		
		BaseSplitPane split = new BaseSplitPane(3);
		split.setSeparatorPosition(new Extent(previewWidth));
		split.setSeparatorColor(BaseColor.GRAY3);
		split.setSeparatorWidth(new Extent(1));
		
		SplitPaneLayoutData spld = new SplitPaneLayoutData();
		spld.setBackground(BaseColor.DEFAULT_WHITE);
		_tree.setLayoutData(spld);
		split.add(_tree);		

		// Asked once with a null node to give an initial preview; when it returns null the split
		// holds only the tree until the first selection.
		Component preview = getPreview(null);
		if (preview != null)
			split.add(preview);

		return split;
	}

	private Component createSaveOrSelectContent(SelectionMode selectionMode) {
		// The first pane holds the name row, or an empty column, above a fixed 35 pixel separator;
		// the tree is always the second child.
		BaseSplitPane split = new BaseSplitPane(6);
		split.setSeparatorPosition(new Extent(35));
		split.setResizable(false);
		split.setSeparatorColor(BaseColor.GRAY3);
		split.setSeparatorHeight(new Extent(1));
		
		if (selectionMode == SelectionMode.SAVE) {
			Row row = new Row();
			BaseLabel l = new BaseLabel(Message.NAME.append(":"));
			l.setFont(BaseFont.DEFAULT_BOLD);
			row.add(l);

			_name = new BaseTextField();
			// Ties the text field's accessible name to the rendered label's client id, so
			// assistive technology announces the Name label for the field.
			_name.setElementAttribute("aria-labelledby", RenderIdentifierUtil.getClientRenderId(l));
			_name.setWidth(new Extent(99, Extent.PERCENT));
			RowLayoutData rld = new RowLayoutData();
			rld.setInsets(new Insets(5, 0, 0, 0));
			rld.setWidth(new Extent(99, Extent.PERCENT));
			_name.setLayoutData(rld);
			row.add(_name);

			SplitPaneLayoutData spld = new SplitPaneLayoutData();
			spld.setInsets(new Insets(5, 10, 5, 0));
			row.setLayoutData(spld);
			split.add(row);
		} else {
			// An empty placeholder with the separator at 0 collapses the top pane, so the tree
			// fills the dialog while keeping the same child order as SAVE.
			split.add(new Column());
			split.setSeparatorPosition(new Extent(0));
		}
		
		SplitPaneLayoutData spld = new SplitPaneLayoutData();
		spld.setBackground(BaseColor.DEFAULT_WHITE);
		_tree.setLayoutData(spld);
		split.add(_tree);		

		BaseButton newFolder = new BaseButton(MessageReport.NEW_FOLDER);
		newFolder.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "folder-new"));
		newFolder.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doNewFolder();
			}
		});
		// Goes into the dialog's button area next to OK and Cancel, in both SAVE and SELECT modes.
		addButton(newFolder);
		
		return split;
	}
	
	/**
	 * Replaces the preview pane with a new column: a bold Preview header, then the hook's
	 * component for the node, or an empty label when it returns null.
	 */
	private void doSelectionChanged(AbstractTreeNode selectedNode) {
		BaseSplitPane split = (BaseSplitPane)getContent();
		
		// Index 0 is the tree. A count of 1 means the initial preview was null and there is
		// nothing to remove yet.
		if (split.getComponentCount() > 1)
			split.remove(1);
		
		Column col = new Column();
		BaseLabel l = new BaseLabel(Message.PREVIEW.append(":"));
		l.setFont(BaseFont.DEFAULT_BOLD);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.WEST);
		cld.setBackground(BaseColor.GRAY3);
		cld.setInsets(new Insets(5,5,0,5));
		l.setLayoutData(cld);
		col.add(l);
		
		Component preview = getPreview(selectedNode);
		if (preview == null)
			preview = new BaseLabel("");
		cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.CENTERED);
		preview.setLayoutData(cld);
		col.add(preview);
		
		SplitPaneLayoutData spld = new SplitPaneLayoutData();
		spld.setAlignment(BaseAlignment.NORTHWEST);
		col.setLayoutData(spld);
		split.add(col);
	}

	/**
	 * Subclass hook for the component shown for a node; it is called with null while the layout is
	 * built. The default null leaves the preview area empty.
	 */
	protected Component getPreview(AbstractTreeNode selectedNode) {
		return null;
	}

	/**
	 * Subclass hook for the preview separator position; the default 0 makes
	 * createSelectWithPreviewContent use 250.
	 */
	protected int getPreviewWidth() {
		return 0;
	}

	private void doNewFolder() {
		Folder folder = getSelectedFolder();
		
		// Permission is checked only against a selected folder; with no selection the later
		// fallback to My Reports is not checked here.
		if (folder != null) {
			//check permissions only if folder is not null
			if (!folder.canCurrentUserCreate()) {
				new MessageDialog(Message.ERROR, MessageAdministration.NO_PERMISSION_TO_CREATE_FOLDER_HERE, Buttons.OK).setVisible(true);
				return;
			}
		}
		
		// The prompt does not block. The folder is created only in dialogClosed, and only when the
		// prompt was not canceled.
		final PromptDialog prompt = new PromptDialog(MessageReport.CREATE_FOLDER, ControlType.TEXT_FIELD, MessageReport.FOLDER_NAME, Buttons.OK_CANCEL);
		prompt.addListener(new DialogListener() {
			@Override
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					doNewFolder(((PromptDialog)d).getEnteredText());
				}
			}
		});
		prompt.setVisible(true);
	}
	
	private void doNewFolder(String name) {
		if (name == null) return;
		
		// Any dot rejects the name before validation; for example "a.b" shows the error and
		// creates nothing.
		if (name.indexOf(".") != -1){
			new MessageDialog(Message.ERROR, MessageReport.FOLDER_NAMES_MAY_NOT_CONTAIN, Buttons.OK).setVisible(true);
			return;
		}
		
		Folder folder = getSelectedFolder();
		if (folder == null)
			folder = Application.getInstance().getMyReportsFolder();
		
		//	validate folder name
		try {
			// A ValidationException shows its own error dialog and ends the method before any
			// folder is added.
			folder.validateFolder(name, false);
		} catch (ValidationException ve) {
			new ErrorDialog(ve).setVisible(true);
			return;
		}
		
		// addFolder's result replaces the parent in folder, so everything below acts on the new
		// child.
		folder = folder.addFolder(new Message(name), false);
		// The refresh must come before setSelectedFolder, because the search walks tree nodes and
		// the new folder has a node only after the refresh.
		_tree.refresh();
		setSelectedFolder(folder);
		
		Application app = Application.getInstance();
		if (app instanceof ApplicationWithModules){
			ApplicationWithModules awm = (ApplicationWithModules) app;
			
			// The currently selected module is notified only when it is a ClarityModule; other
			// modules and applications without modules are skipped.
			if (awm.getSelectedModule() != null){
				if (awm.getSelectedModule() instanceof ClarityModule){
					((ClarityModule) awm.getSelectedModule()).notifyFolderCreated(folder);
				}
			}
		}
		
		// A new folder that is itself a SharedReportsFolder is passed to ReshareReportAction right
		// after it is created.
		if (folder instanceof SharedReportsFolder) {
			ReshareReportAction reshareReportAction = new ReshareReportAction();
			reshareReportAction.doReshare(folder);
		}
	}

	@Override
	public void doOK() {
		// The selected node must hold a Folder value; selecting a node that holds something else
		// fails the same way as no selection.
		if (getSelectedFolder() == null) {
			new MessageDialog(Message.ERROR, Message.YOU_MUST_SELECT_A_FOLDER, Buttons.OK).setVisible(true);
			return;
		}
		// The name is required only in SAVE mode, and a name that is blank after trimming counts
		// as missing.
		if ((_name != null) && (getName() == null)) {
			new MessageDialog(Message.ERROR, Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(new Message[]{Message.NAME}), Buttons.OK).setVisible(true);
			return;
		}
		super.doOK(false);
	}
	
	public AbstractTreeNode getSelectedNode() {
		return _tree.getSelectedNode();
	}
	
	public Folder getSelectedFolder() {
		AbstractTreeNode node = getSelectedNode();
		// Returns null for no selection, for a node with a null value, and for a node whose value
		// is not a Folder.
		if ((node == null) || (node.getValue() == null) || (!(node.getValue() instanceof Folder)))
			return null;
		
		return (Folder)node.getValue();
	}
	
	public void setSelectedFolder(Folder folder) {
		// A null folder, or one with no matching node in the tree, leaves the current selection
		// unchanged.
		if (folder != null) {
			AbstractTreeNode node = getNodeForValue(_tree.getRoot(), folder);
			if (node != null)
				node.setSelected();
		}
	}
	
	/**
	 * Depth-first, pre-order search from parent, compared with ObjectUtil.equals. Leaf nodes are
	 * not descended, the first match wins, and null means no node holds the value.
	 */
	private static AbstractTreeNode getNodeForValue(AbstractTreeNode parent, Object value) {
		if (ObjectUtil.equals(parent.getValue(), value))
			return parent;
		
		if (!parent.isLeaf()) {
			for (AbstractTreeNode child : parent.getChildren()) {
				AbstractTreeNode theNode = getNodeForValue(child, value);
				if (theNode != null)
					return theNode;
			}
		}
		
		return null;
	}
	
	public String getName() {
		// Requires SAVE mode, where _name exists. Trims the text and returns null when nothing is
		// left, so "   " counts as no name.
		String name = _name.getText().trim();
		if (name.length() == 0)
			return null;
		
		return name;
	}
	
	public void setName(String name) {
		// Outside SAVE mode there is no field, and the call does nothing.
		if (_name != null)
			_name.setText(name);
	}
}
