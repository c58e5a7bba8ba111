/*
 * Provides a navigation-tree submodule that shows business objects of one definition in a lazily
 * built table. getTable builds the table on first use through the subclass's createTable, then
 * initTable, and records the table's row level security as the all query. The flags set by the
 * protected setters are read when the table or tree root is built, so they must be set before
 * then. Deselecting the submodule drops the table so the next selection rebuilds it. As the
 * table's listener, the submodule refreshes the tree root's counts and recently viewed list after
 * row changes; newly created objects select the submodule and its recently viewed node.
 */
package com.jalvolio.ui.module.table;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceMode;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.general.RowCountPreference;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import echopointng.tree.TreePath;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

public abstract class TableSubModule extends SubModule implements BaseTableListener, 
AfterCommitSynchronizationTask
{
	/**
	 * Shared user preference read by shouldExecuteRowCounts when the row count preference is
	 * enabled in application properties.
	 */
	public static final RowCountPreference PREFERENCE_EXECUTE_ROW_COUNTS = new RowCountPreference();
	
	private Message _businessObjectName;
	private Message _businessObjectPlural;
	private boolean _recentlyViewedVisible = true;
	private boolean _searchVisible = true;
	private BaseTable _table;
	private ObjectQuery _allQuery;
	private boolean _insertable = true;
	private boolean _deletable = true;
	private boolean _searchable = true;
	private boolean _allVisible = true;
	private boolean _hideChildren = false;
	private boolean _executeRowCounts = true;
	private boolean _addedInMenuBar = true;
	private boolean _updateRowCountsOnAnyTableChange = false;
	/**
	 * Labels of the tree nodes whose counts are refreshed; passed unchanged to the root's
	 * updateCounts and cleared when the submodule is deselected.
	 */
	private List<Message> _nodesToUpdateCounts;
	
	public TableSubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> bod)
	{
		// Uses the definition's plural as the tree label.
		this(module, bod, bod.getPlural());
	}
	
	public TableSubModule(ModuleWithSubModules module,
			BusinessObjectDefinition<? extends Persistent> bod, Message label)
	{
		super(module, bod, label);
		
		_businessObjectName = bod.getName();
		_businessObjectPlural = bod.getPlural();
	}
	
	public TableSubModule(ModuleWithSubModules module, Message label, String iconName)
	{
		// This constructor leaves the business object name and plural null until their setters are
		// called.
		super(module, label, iconName);
	}
	

	/**
	 * @return whether the application's menu bar offers the submodule (its Create and Search
	 *         entries); true unless the submodule says otherwise
	 */
	public boolean shouldBeAddedInMenuBar()
	{
		return _addedInMenuBar;
	}

	protected void setAddedInMenuBar(boolean addedInMenuBar)
	{
		_addedInMenuBar = addedInMenuBar;
	}

	public void setExecuteRowCounts(boolean executeRowCounts)
	{
		_executeRowCounts = executeRowCounts;
	}
	
	protected void setHideChildren(boolean hideChildren)
	{
		_hideChildren = hideChildren;
	}	
	
	public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent)
	{
		// Only the hide-children flag is copied, so it must be set before the root is built.
		TableSubModuleRoot root = new TableSubModuleRoot(tree, parent, this);
		if (_hideChildren)
		{
			root.setHideChildren(true);
		}
		return root;
	}
	
	protected Component createContent()
	{
		// A Gladden style sheet wraps the table in its own content, but administration modules
		// still show the bare table.
		if (Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet
			&& !(getModule() instanceof AdministrationModule))
		{
			return new GladdenSubModuleContent(this);
		}
		else
		{
			return getTable();
		}
	}

	protected abstract BaseTable createTable();
	
	protected void initTable(BaseTable table)
	{
		// Steps run once per built table; the visibility flags are read here, so changing them
		// later has no effect until the table is rebuilt.
		table.addDefaultQueries();
		table.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
		table.setPersistenceMode(PersistenceMode.AUTO_CLOSE);
		table.setAddNewRowsToTable(false);
		table.setQueriesVisible(false);
		table.setQuickSearchVisible(false);
		
		if (!_insertable)
		{
			table.getInsertDataAction().setVisible(false);
		}
		if (!_deletable)
		{
			table.getDeleteDataAction().setVisible(false);
		}
		
		table.setSearchable(_searchable);
		
		// Queries are added before sorting so the subclass's own additions are sorted with the
		// definition's queries.
		addQueriesToTable(table);	
		table.sortQueries();
		// Registers this submodule so tableChanged receives the table's row events.
		table.addListener(this);
	}

	public Collection<ObjectQuery<? extends Persistent>> getQueries()
	{
		return getTable().getQueries();
	}
	
	/**
	 * The table's row level security as it was when the table was built; a view shown later
	 * replaces the table's row level security but not this query.
	 */
	protected ObjectQuery getAllQuery()
	{
		// Called only so a lazily built table sets _allQuery before it is returned.
		getTable();
		return _allQuery;
	}
	
	public boolean isRecentlyViewedVisible()
	{
		return _recentlyViewedVisible;
	}
	
	protected void setRecentlyViewedVisible(boolean recentlyViewedVisible)
	{
		_recentlyViewedVisible = recentlyViewedVisible;
	}
	
	public boolean isSearchVisible()
	{
		return _searchVisible;
	}
	
	protected void setSearchVisible(boolean searchVisible)
	{
		_searchVisible = searchVisible;
	}
	
	public Message getBusinessObjectName()
	{
		return _businessObjectName;
	}
	
	protected void setBusinessObjectName(Message name)
	{
		_businessObjectName = name;
	}
	
	public Message getBusinessObjectPlural()
	{
		return _businessObjectPlural;
	}

	protected void setBusinessObjectPlural(Message plural)
	{
		_businessObjectPlural = plural;
	}
	
	protected void addQueriesToTable(BaseTable table)
	{
		// Only non row-level-security query folders qualify. A personal folder is added when it
		// has no owner or its owner equals the current application account id; a shared folder is
		// always added. For example, a personal folder owned by account "a" shows for "a" but not
		// for "b".
		for (ObjectQuery query : getBusinessObjectDefinition().getQueries())
		{
			if (!query.isRowLevelSecurity() && query.isQueryFolder())
			{
				String applicationAccountId = Application.getInstance().getApplicationAccountId();
				if (query.isPersonal() 
					&& (query.getOwner() == null || (query.getOwner() != null && query.getOwner().equals(applicationAccountId))))
				{
					table.addQuery(query);    
				}
				else if (!query.isPersonal()){
					table.addQuery(query);
				}
			}
		}
	}	
	
	public void executeQuery(ObjectQuery<? extends Persistent> query)
	{
		// The search node is selected first so the results appear under it, then the title is set
		// to the query's name.
		selectSearch();
		getTable().search(query);
		getTable().setTitle(query.getName());
	}
	
	public BaseTable getTable()
	{
		// Lazy build: createTable, then initTable, then capture the row level security, in that
		// order, so the all query includes whatever initTable set.
		if (_table == null)
		{
			_table = createTable();
			initTable(_table);
			_allQuery = _table.getRowLevelSecurity();
		}
		return _table;
	}
	
	public void setUpdateRowCountsOnAnyTableChange(boolean updateRowCountsOnAnyTableChange)
	{
		_updateRowCountsOnAnyTableChange = updateRowCountsOnAnyTableChange;
	}
	
	public void setNodesToUpdateCounts(List<Message> nodesToUpdateCounts)
	{
		_nodesToUpdateCounts = nodesToUpdateCounts;
	}
	
	public void newObjectCreated(Persistent object)
	{
		//Don't do this if user has left page
		if (getModule() == ApplicationWithModules.getInstanceWithModules().getSelectedModule())
		{
			doRegisterForSelectRecentlyViewed(object);
		}
	}
	
	protected void selectOnNewObjectCreate()
	{
		selectRecentlyViewed();
	}

	protected AbstractTreeNode getCurrentSelectedNode()
	{
		TreePath selectionPath = getSelectionPath();
		// The instanceof test is also false for a null component; any other node type yields null.
		if (selectionPath != null && selectionPath.getLastPathComponent() != null 
			&& selectionPath.getLastPathComponent() instanceof AbstractTreeNode)
		{
			return (AbstractTreeNode)selectionPath.getLastPathComponent();
		}
		return null;
	}
	
	@RegistersTransactionalCallback
	private void doRegisterForSelectRecentlyViewed(Persistent object)
	{
		// Selects this submodule, refreshes counts, adds the object to recently viewed, then
		// selects that node.
		ApplicationWithModules.getInstanceWithModules().selectSubModule(this);
		TableSubModuleRoot root = (TableSubModuleRoot)getSubModuleRoot();
		root.updateCounts(_nodesToUpdateCounts);
		root.addToRecentlyViewed(object);
		selectOnNewObjectCreate();
	}
	
	public void afterCommit()
	{
		// Invoked as the after-commit task; repeats the recently viewed selection once the
		// transaction has committed.
		selectOnNewObjectCreate();
	}
	
	/**
	 * A first row of -1 marks a whole-table event; counts are then refreshed only for an update and
	 * only when the module opted in. Row updates and deletes always refresh counts, and a delete
	 * also removes the deleted ids from recently viewed.
	 */
	public void tableChanged(BaseTableEvent e)
	{
		// The cast relies on the root having been built by createSubModuleRoot, which always
		// creates a TableSubModuleRoot.
		TableSubModuleRoot root = (TableSubModuleRoot)getSubModuleRoot();
		if (e.getFirstRow() == -1)
		{
			if (e.getType() == BaseTableEvent.UPDATE && _updateRowCountsOnAnyTableChange)
			{
				root.updateCounts(_nodesToUpdateCounts);
			}
		}
		else
		{
			if (e.getType() == BaseTableEvent.UPDATE || e.getType() == BaseTableEvent.DELETE)
			{
				root.updateCounts(_nodesToUpdateCounts);
			}
			if (e.getType() == BaseTableEvent.DELETE)
			{
				for (Serializable id : e.getDeletedIdentifiers())
				{
					root.removeFromRecentlyViewed(id);
				}
			}
		}
	}
	
	public void tableStyleChanged(BaseTableEvent e) {}
	public void selectionChanged(BaseTableEvent e) {}
	public void actionPerformed(BaseTableEvent e) {}
	
	//TODO Review use of localized strings
	public void selectSearch()
	{
		// Selects the child labeled with the search message followed by three dots.
		selectChild(Message.SEARCH.append(Message.THREE_DOTS));
	}
	
	public void selectRecentlyViewed()
	{
		AbstractTreeNode root = getSubModuleRoot();
		int numChildren = root.getChildCount();
		// Selects the first RecentlyViewedNode child; if there is none, nothing is selected.
		for (int i = 0; i < numChildren; i++)
		{
			if (root.getChildAt(i) instanceof RecentlyViewedNode)
			{
				((AbstractTreeNode)root.getChildAt(i)).setSelected();
				break;
			}
		}
	}
	
	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		
		// Dropping the table and node list forces a fresh build with current queries the next time
		// the submodule is shown.
		if (!selected)
		{
			_table = null;
			_nodesToUpdateCounts = null;
		}
	}
	
	protected void setInsertable(boolean insertable)
	{
		_insertable = insertable;
	}
	
	public boolean isInsertable()
	{
		return _insertable;
	}
	
	protected void setDeletable(boolean deletable)
	{
		_deletable = deletable;
	}

	protected void setSearchable(boolean searchable)
	{
		_searchable = searchable;
	}
	
	protected void setAllVisible(boolean allVisible)
	{
		_allVisible = allVisible;
	}
	
	public boolean isAllVisible()
	{
		return _allVisible;
	}

	public void resetTable()
	{
		// Only the table is cleared; _allQuery keeps the old value until getTable rebuilds.
		_table = null;		
	}
	
	public boolean areTemplatesVisible()
	{
		return getBusinessObjectDefinition().canBeSavedAsTemplate();
	}

	public boolean shouldExecuteRowCounts()
	{
		// Traced: with row counts turned off for this submodule the result is false; otherwise, if
		// the row count preference is disabled globally, the application property decides; else
		// the user's preference does.
		if (_executeRowCounts)
		{
			if (!ApplicationProperties.enableRowCountPreference())
			{
				return ApplicationProperties.displayRowCount();
			}
			return PREFERENCE_EXECUTE_ROW_COUNTS.getBoolean();		
		}
		else
		{
			return false;
		}
	}	
}
