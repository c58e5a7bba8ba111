/*
 * Builds a one-row bar of folder buttons for a sub-module, separated by "|" labels, above a column
 * that shows the selected folder's content. The constructor registers this column with the
 * sub-module and builds the layout through refresh. It then listens to the sub-module's tree model
 * so button labels follow changes to their nodes. Selecting a folder disables its button, which
 * the disabled font shows in bold, and hides the separators next to it. Query sub-modules that are
 * tables also get a search button with no node, which puts the table into search mode.
 * _foldersGrid is rebuilt on every refresh, while _container is kept across refreshes.
 */
package com.jalvolio.ui.module.table;

import com.jalvolio.app.util.UtilitySubModule;
import com.jalvolio.app.util.UtilityTreeNode;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.SelectableComponent;
import com.jalvolio.ui.misc.SelectableComponentContainer;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;

import echopointng.tree.TreeModelEvent;
import echopointng.tree.TreeModelListener;
import echopointng.tree.TreePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * Callers must not use the three selection-control methods of SelectableComponentContainer on this
 * class, because each one throws UnsupportedOperationException.
 */
public class GladdenSubModuleContent extends Column implements SelectableComponentContainer,
                                                         TreeModelListener {

    private SubModule            _subModule;
    /**
     * The search button, or null when the sub-module is not a TableSubModule or when the utility
     * grid is shown.
     */
    private SubModuleFolder      _search;
    /**
     * Created on the first refresh and reused afterwards, so content it holds survives later
     * rebuilds of the folder bar.
     */
    private Component            _container;
    /**
     * The sub-module's default query, or "Search..." when it has none.
     */
    private Message              _defaultQueryName;
    /**
     * Folder buttons alternate with separator labels, so every even index is a button and every
     * odd index is a separator.
     */
    private BaseGrid             _foldersGrid;

    public GladdenSubModuleContent(SubModule subModule) {
        super();

        _subModule = subModule;
        _subModule.setContainer(this);
        if (subModule instanceof TableSubModule) {
            ((TableSubModule)subModule).setUpdateRowCountsOnAnyTableChange(true);
        }

        // The tree listener is added only after this first build, because updateDisplay reads
        // _foldersGrid, which is still null until refresh has run.
        refresh(false);
        subModule.getSubModuleRoot().getTree().getModel().addTreeModelListener(this);
    }

    public void refresh() {
        refresh(true);
    }

    /**
     * Clears the column and adds back, in order: the folder grid, a 5-pixel spacer, and the
     * content container. The grid must be built before it is laid out below.
     */
    private void refresh(boolean reselect) {
        removeAll();
        _defaultQueryName = _subModule.getDefaultQuery();
        // Cleared so that a rebuild which creates no search button leaves no stale reference
        // behind.
        _search = null;

        if (_defaultQueryName == null) {
            _defaultQueryName = Message.SEARCH.append("...");
        }

        if (_subModule instanceof UtilitySubModule) {
            createGridForUtilities();
        } else {
            createGridForQueries(reselect);
        }


        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        _foldersGrid.setLayoutData(cld);
        add(_foldersGrid);

        Column buffer = new Column();
        cld = new ColumnLayoutData();
        cld.setHeight(new Extent(5));
        buffer.setLayoutData(cld);
        add(buffer);

        if (_container==null) {
            _container = new Column();
        }
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(5,5,5,5));
        _container.setLayoutData(cld);
        add(_container);
    }

    /**
     * When the sub-module names no primary folders, the list becomes HOME plus the first root
     * children, up to five entries in all. For example, with seven children it is HOME and c1 to
     * c4. Names are resolved to nodes by a map in which HOME stands for the root. If two children
     * share a name, the later one wins.
     */
    private void createGridForQueries(boolean reselect) {
        List<Message> primaryFolders = _subModule.getPrimaryFolders();
        // These counts are replaced further down by the names actually shown, unless no node
        // resolves.
        if (_subModule instanceof TableSubModule && primaryFolders!=null && !primaryFolders.isEmpty()) {
            ((TableSubModule)_subModule).setNodesToUpdateCounts(primaryFolders);
        }
        List<AbstractTreeNode> allNodes = _subModule.getSubModuleRoot().getChildren();

        if (primaryFolders==null || primaryFolders.isEmpty()) {
            primaryFolders = new ArrayList<Message>();
            primaryFolders.add(Message.HOME);
            for (AbstractTreeNode node : allNodes) {
                primaryFolders.add(node.getName());
                if (primaryFolders.size()==5) {
                    break;
                }
            }
        }

        Map<Message,AbstractTreeNode> nodesByName = new HashMap<Message,AbstractTreeNode>();
        nodesByName.put(Message.HOME,_subModule.getSubModuleRoot());
        AbstractTreeNode selectedNode = null;
        AbstractTreeNode recentlyViewedNode = null;
        AbstractTreeNode searchNode = null;
        for (AbstractTreeNode node : allNodes) {
            nodesByName.put(node.getName(),node);
            // If several children report selected, the last one wins.
            if (node.isSelected()) {
                selectedNode = node;
            }
            if (node instanceof SearchNode) {
                searchNode = node;
            }
            if (node instanceof RecentlyViewedNode) {
                recentlyViewedNode = node;
            }
        }

        List<AbstractTreeNode> primaryNodes = new ArrayList<AbstractTreeNode>();
        for (Message msg : primaryFolders) {
            AbstractTreeNode node = nodesByName.get(msg);
            // Names with no matching node are dropped. The search node never gets a button, and
            // the recently viewed node is always moved to the end.
            if (node!=null && node!=searchNode && node!=recentlyViewedNode) {
                primaryNodes.add(node);
            }
        }
        if (recentlyViewedNode!=null) {
            primaryNodes.add(recentlyViewedNode);
        }
        // This cast is guarded by an instanceof check like the one above; non-table
        // sub-modules skip it.
        if (_subModule instanceof TableSubModule && !primaryNodes.isEmpty()) {
            List<Message> nodesToUpdateCounts = new ArrayList<Message>();
            for (AbstractTreeNode node : primaryNodes) {
                nodesToUpdateCounts.add(node.getName());
            }
            ((TableSubModule)_subModule).setNodesToUpdateCounts(nodesToUpdateCounts);
        }

        // The grid gets 2n+1 cells: n folders, n-1 separators between them, and a separator plus
        // the search button. For example, n=3 gives 3, then 4, then 7 cells: F|F|F|S.
        int gridSize = primaryNodes.size();

        gridSize++;
        gridSize += gridSize-1;
        BaseGrid grid = new BaseGrid(gridSize);

        for (AbstractTreeNode node : primaryNodes) {
            // The root's button always reads HOME, whatever the root's own text is.
            Message text = new Message(node.toString());
            if (node == _subModule.getSubModuleRoot()) {
                text = Message.HOME;
            }

            if (grid.getComponentCount()>0) {
                grid.add(createSeparator());
            }

            SubModuleFolder folder = new SubModuleFolder(this,text,node);
            grid.add(folder);
        }

        if (_subModule instanceof TableSubModule) {
            grid.add(createSeparator());
            _search = new SubModuleFolder(this);
            grid.add(_search);
        }

        _foldersGrid = grid;
        // Only re-highlights the button matched by the selected node's text; doTreeNodeClicked is
        // not fired.
        if (reselect && selectedNode!=null) {
            selectFolder(new Message(selectedNode.toString()),false);
        }
    }

    /**
     * Uses only UtilityTreeNode children, sorted by their natural order, with no HOME and no
     * search button. The grid gets 2n-1 cells, so with no utility children BaseGrid receives -1.
     */
    private void createGridForUtilities() {
        List<UtilityTreeNode> nodes = new ArrayList<UtilityTreeNode>();
        for (AbstractTreeNode child : _subModule.getSubModuleRoot().getChildren()) {
            if (child instanceof UtilityTreeNode) {
                nodes.add((UtilityTreeNode)child);
            }
        }
        Collections.sort(nodes);

        int gridSize = nodes.size();
        gridSize += gridSize-1;
        BaseGrid grid = new BaseGrid(gridSize);

        for (UtilityTreeNode node : nodes) {
            if (grid.getComponentCount()>0) {
                grid.add(createSeparator());
            }
            Message text = new Message(node.toString());
            SubModuleFolder folder = new SubModuleFolder(this,text,node);
            grid.add(folder);
        }

        _foldersGrid = grid;
    }

    /**
     * The separator is left out of focus traversal, so keyboard tabbing skips it.
     */
    private static Component createSeparator() {
        Label label = new Label("|");
        label.setFont(BaseFont.DEFAULT);
        label.setForeground(BaseColor.GRAY6);
        label.setFocusTraversalParticipant(false);
        return label;
    }

    public void selectQuery(Message queryName) {
        selectFolder(queryName,true);
    }

    /**
     * The disabled button marks the selection. The search button has a null node, so it is skipped
     * here. Without a selected folder button, the name of the last element in the sub-module's
     * selection path is used, as long as a search button exists. Returns null when neither
     * applies.
     */
    public Message getSelectedFolderName()
    {
    	for(Component c:_foldersGrid.getComponents())
    	{
    		if(c instanceof SubModuleFolder && !c.isEnabled())
    		{
    			SubModuleFolder smf = (SubModuleFolder)c;

    			if(smf._node !=null)
    			{
    				return smf._node.getName();
    			}
    		}
    	}

    	if(_search !=null)
    	{
    		Object selectedItem = _search.getSelectedItem();

    		if(selectedItem instanceof AbstractTreeNode )
    		{
    			AbstractTreeNode aTreeNode = (AbstractTreeNode)selectedItem;
    			return aTreeNode.getName();
    		}
    	}

    	return null;
    }

    /**
     * Matching is by prefix on the translated text. "Open" matches a button reading "Open items",
     * and if several buttons match, the last one decides the node and the separators. If no button
     * matches, root children are searched; failing that, the first folder is selected.
     */
    public void selectFolder(Message folderName, boolean doTreeNodeClicked) {
        // The sub-module's own label refers to the root, whose button reads HOME.
        if (folderName.equals(_subModule.getLabel())) {
            folderName = Message.HOME;
        }
        AbstractTreeNode node = null;
        String text = folderName.getTranslatedText();

        boolean isSecondaryQuery = false;
        int numComponents = _foldersGrid.getComponentCount();
        SubModuleFolder firstFolder = null;
        Component sepLeft = null, sepRight = null;

        for (int i=0; i<numComponents; i++) {
            Component c = _foldersGrid.getComponent(i);
            if (c instanceof SubModuleFolder) {
                SubModuleFolder smf = (SubModuleFolder)c;
                if (firstFolder==null) {
                    firstFolder = smf;
                }
                String buttonText = smf.getText();
                // Empty text matches no button, so selection falls through to the first folder.
                if (text.length()>0 && buttonText.startsWith(text)) {
                    node = smf._node;
                    smf.setEnabled(false);
                    if (i>0) {
                        sepLeft = _foldersGrid.getComponent(i-1);
                    }
                    if (i<numComponents-1) {
                        sepRight = _foldersGrid.getComponent(i+1);
                    }
                } else {
                    smf.setEnabled(true);
                }
            } else {
                // Every separator is first made visible again; the ones beside the chosen button
                // are hidden after the loop.
                if (!c.isVisible()) {
                    c.setVisible(true);
                }
            }
        }
        // A root child with no button of its own, for example the search node or one beyond the
        // first five, is a secondary query. It is shown by selecting the search button.
        if (_search!=null) {
            if (node==null) {
                for (AbstractTreeNode aNode : _search.getNodes()) {
                    String nodeText = aNode.toString();
                    if (nodeText.length()>0 && nodeText.startsWith(text)) {
                        node = aNode;
                        isSecondaryQuery = true;
                        break;
                    }
                }
            }
            if (isSecondaryQuery) {
                _search.setEnabled(false);
                // The search button is always added right after a separator, so its index minus
                // one is a valid separator.
                sepLeft = _foldersGrid.getComponent(_foldersGrid.indexOf(_search)-1);
            } else {
                _search.setEnabled(true);
            }
        }
        // Falls back to the first button in the grid, firing its node's click only when the caller
        // asks for it.
        if (node==null) {
            if (firstFolder!=null) {
                if (doTreeNodeClicked) {
                    firstFolder._node.doTreeNodeClicked();
                }
                firstFolder.setEnabled(false);
                int index = _foldersGrid.indexOf(firstFolder);
                if (index>0) {
                    sepLeft = _foldersGrid.getComponent(index-1);
                }
                if (index<_foldersGrid.getComponentCount()-1) {
                    sepRight = _foldersGrid.getComponent(index+1);
                }
            }
        } else {
            if (doTreeNodeClicked) {
                node.doTreeNodeClicked();
            }
        }
        if (sepLeft!=null) {
            sepLeft.setVisible(false);
        }
        if (sepRight!=null) {
            sepRight.setVisible(false);
        }

        // For a secondary query, the table already in the container gets its query list shown.
        if (isSecondaryQuery && _container.getComponentCount()>0 && _container.getComponent(0) instanceof BaseTable) {
            BaseTable table = (BaseTable)_container.getComponent(0);
            table.setQueriesVisible(true);
        }
    }

    /**
     * Uses the same separator handling as selectFolder, but the target is the button with a null
     * node, which is the search button.
     */
    private void selectSearch() {
        // select the search option.
        int numComponents = _foldersGrid.getComponentCount();
        Component sepLeft = null, sepRight = null;

        for (int i=0; i<numComponents; i++) {
            Component c = _foldersGrid.getComponent(i);
            if (c instanceof SubModuleFolder) {
                SubModuleFolder smf = (SubModuleFolder)c;
                if (smf._node==null) {
                    smf.setEnabled(false);
                    if (i>0) {
                        sepLeft = _foldersGrid.getComponent(i-1);
                    }
                    if (i<numComponents-1) {
                        sepRight = _foldersGrid.getComponent(i+1);
                    }
                } else {
                    smf.setEnabled(true);
                }
            } else {
                if (!c.isVisible()) {
                    c.setVisible(true);
                }
            }
        }
        if (sepLeft!=null) {
            sepLeft.setVisible(false);
        }
        if (sepRight!=null) {
            sepRight.setVisible(false);
        }
    }

    public Message getDefaultQueryName() {
        return _defaultQueryName;
    }

    @Override
    public Component getContainer() {
        return _container;
    }

    /**
     * Replaces whatever the container held. BaseTable content has its title hidden.
     */
    @Override
    public void setContent(Component content) {
        _container.removeAll();
        if (content instanceof BaseTable) {
            BaseTable table = (BaseTable)content;
            table.setTitleVisible(false);
        }
        _container.add(content);
    }

    @Override
    public void setSelectionEnabled(SelectableComponent component, boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSelectionLabel(SelectableComponent component, Message label) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSelectionVisible(SelectableComponent component, boolean visible) {
        throw new UnsupportedOperationException();
    }

    /**
     * Relabels the button of each changed node from its toString. Inserted, removed and structure
     * events are ignored, so new or removed nodes only show up after a refresh.
     */
    public void treeNodesChanged(TreeModelEvent e) {
        for (Object child : e.getChildren()) {
            if (child instanceof AbstractTreeNode) {
                updateDisplay((AbstractTreeNode)child);
            }
        }
    }

    /**
     * At most one button per node is updated, since the loop stops at the first match.
     */
    private void updateDisplay(AbstractTreeNode node) {
        for (Component c : _foldersGrid.getComponents()) {
            if (c instanceof SubModuleFolder) {
                SubModuleFolder smf = (SubModuleFolder)c;
                if (smf._node == node) {
                    smf.setText(node.toString());
                    break;
                }
            }
        }
    }

    public void treeNodesInserted(TreeModelEvent e) {
    }

    public void treeNodesRemoved(TreeModelEvent e) {
    }

    public void treeStructureChanged(TreeModelEvent e) {
    }

    /**
     * The selected name is read before the rebuild destroys the buttons. It is then reselected
     * with doTreeNodeClicked, so the matching content is loaded again.
     */
    public void notifyApplicationAccountChanged() {
        Message selectedFolderName = getSelectedFolderName();
        refresh(false);
        if (selectedFolderName!=null) {
            selectFolder(selectedFolderName,true);
        }
    }

    /**
     * A button tied to a tree node, or to no node for the search button. Disabled means selected.
     */
    private static final class SubModuleFolder extends BaseButton implements BaseActionListener {

        private GladdenSubModuleContent         _content;
        private AbstractTreeNode                _node;

        // Assume search node
        private SubModuleFolder(GladdenSubModuleContent content) {
            this(content,Message.SEARCH.append("..."),null);
        }

        private SubModuleFolder(GladdenSubModuleContent content, Message text, AbstractTreeNode node) {
            super(text);
            _content = content;
            _node = node;

            setAlignment(BaseAlignment.WEST);
            setDisabledFont(BaseFont.DEFAULT_BOLD);
            setFont(BaseFont.DEFAULT);
            setInsets(new Insets(7,5,7,5));
            setLineWrap(false);
            setRolloverEnabled(true);
            setRolloverForeground(BaseColor.JALVOLIO_BLUE);
            setStyleName(null);
            setTextAlignment(BaseAlignment.WEST);
            addActionListener(this);
        }

        /**
         * Returns all root children, including those that have their own buttons.
         */
        private List<AbstractTreeNode> getNodes()
        {
        	return _content._subModule.getSubModuleRoot().getChildren();
        }

        /**
         * Returns the last element of the sub-module's selection path when it is an
         * AbstractTreeNode, otherwise null.
         */
        private AbstractTreeNode getSelectedItem()
        {
        	TreePath selectionPath = _content._subModule.getSelectionPath();
        	if (
        			selectionPath!=null
        			&& selectionPath.getLastPathComponent()!=null
        			&& selectionPath.getLastPathComponent() instanceof AbstractTreeNode )
        	{
        		return (AbstractTreeNode)selectionPath.getLastPathComponent();
        	}

        	return null;
        }

        /**
         * A node button reselects itself by its own text, which fires its node's click, and saves
         * that node as the default. The search button casts to TableSubModule; this holds because
         * only table sub-modules create one. It then resets the table, switches it to search mode
         * and puts it straight into the container without going through setContent.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (_node!=null) {
                _content.selectQuery(new Message(getText()));
                _content._subModule.saveAsDefault(_node);
            } else {
                _content.selectSearch();
                TableSubModule tsm = (TableSubModule)_content._subModule;
                tsm.resetTable();
                BaseTable table = tsm.getTable();
                table.setQueriesVisible(true);
                table.setSearchMode();
                _content._container.removeAll();
                _content._container.add(table);
            }
            Application app = Application.getInstance();
            if (app != null) {
                app.setFocusedComponent(this,true);
            }
        }

        /**
         * Every enable or disable clears the cell background in the grid layout data, creating
         * that data when the button has none yet.
         */
        @Override
        public void setEnabled(boolean enabled)
        {
        	super.setEnabled(enabled);
            Color bg = null;

            GridLayoutData gld = (GridLayoutData)getLayoutData();
            if(gld==null)
            {
            	gld = new GridLayoutData();
            }

        	gld.setBackground(bg);
            setLayoutData(gld);
        }
    }

}
