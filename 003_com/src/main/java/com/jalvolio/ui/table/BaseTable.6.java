package com.jalvolio.ui.table;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.pdf.DownloadTableToPDFAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.CompositeKey;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.ExpressionUtil;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.AdvancedDownloadTableAction;
import com.jalvolio.ui.action.DownloadTableToCSVAction;
import com.jalvolio.ui.action.DownloadTableToConfluenceAction;
import com.jalvolio.ui.action.DownloadTableToExcelAction;
import com.jalvolio.ui.action.EditQueryAction;
import com.jalvolio.ui.action.RefreshTableAction;
import com.jalvolio.ui.action.SaveQueryAction;
import com.jalvolio.ui.action.ShowPieChartAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.ViewModeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

public abstract class BaseTable 
		extends Column 
		implements StyleSheetListener, MultiCurrencyAware, ViewModeListener, Configurable {	

    // Configuration Properties
    /**
     * A comma separated list of column ref suffixes specifying the order 
     * in which the columns of this table are displayed.
     */
    public static final ConfigurableProperty COLUMN_ORDER;
    
  	protected BaseTableModel _model;
  	private BaseTableColumnModel _columnModel;
    private boolean _showSearchFields = false;

  	BusinessObjectDefinition<? extends Persistent> _bod;
  	private ObjectQuery<? extends Persistent> _currentQuery;
  	private Expression _originalExpression;
  	public TableActionBar _actionBar;
  	private InternalTable _internalTable;
  	private final ArrayList<Attribute> _attributes = new ArrayList<Attribute>();
    private TableMode _mode = TableMode.NORMAL;
  	
    private final ArrayList<Attribute> _drillAttributes = new ArrayList<Attribute>();
    private Map<Attribute,Object> _defaults;
    AdvancedDownloadTableAction _advancedDownloadTableAction;
    private DownloadTableToExcelAction _downloadTableToExcelAction;
    private DownloadTableToPDFAction _downloadTableToPDFAction;
    private DownloadTableToCSVAction _downloadTableToCSVAction;
    private DownloadTableToConfluenceAction _downloadTableToConfluenceAction;
    private RefreshTableAction _refreshTableAction;
    private ShowPieChartAction _showPieChartAction;
    AbstractAction _queryAction;
    private boolean _searchable = true;
    private boolean _shouldOpenSubFormsInViewMode = false;
    
    private BaseTableColumn _selectedColumn;
    private List<BaseTableColumn> _columns = new ArrayList<BaseTableColumn>();
    private final List<BaseTableColumn> _columnsInDefaultOrder = new ArrayList<BaseTableColumn>();
    
    // --- [ Miscellaneous ]
    private String _ref;
    private final ConfigurablePropertyMap _properties;
    private boolean _validated = false;
    private boolean _base = true;
    private boolean _queryActionApplicable=true;
    private AdvancedSearchColumn _advancedSearchColumn = null;
    private ObjectQuery<? extends Persistent> _origQuery; //Stores the original query 
    private static ArrayList<Attribute> _addedAttributesInTableAfterAdvancedSearch;
    private ObjectQuery<? extends Persistent> _lastQuery; 
    private boolean _searchMode;
    private boolean _preserveSelectionsAcrossPages = false;
    private RowDisplayMode _origRowDisplayMode;

    protected ObjectQuery<? extends Persistent> createRecentlyViewedQuery(List<Serializable> recentKeys) {
        BusinessObjectDefinition bod = getBusinessObjectDefinition();
        List keyAttributes = bod.getKeyAttributes();
        ObjectQuery q = bod.getRowLevelSecurity();
        
        // With a single key attribute, the keys are matched with a single contained-in test.
        // Composite keys instead build an OR of per-key AND terms.
        if (keyAttributes.size() == 1) {
            q = q.where(bod.getKeyAttribute().isContainedIn(recentKeys));
            // Business processes are further narrowed by TYPE, depending on which subclass this
            // table is, so that each table lists only its own kind. Any other subclass gets no
            // TYPE filter.
            if (bod == com.jalvolio.bpm.BusinessProcess.DEFINITION) {
                if (this instanceof com.jalvolio.app.admin.bpm.WorkflowTable) {
                    q = q.and(com.jalvolio.bpm.BusinessProcess.TYPE.isEqualTo("workflow").or(com.jalvolio.bpm.BusinessProcess.TYPE.isEqualTo("workdef")));
                } else if (this instanceof com.jalvolio.app.admin.bpm.BusinessProcessTable) {
                    q = q.and(com.jalvolio.bpm.BusinessProcess.TYPE.isEqualTo("process").or(com.jalvolio.bpm.BusinessProcess.TYPE.isEqualTo("procdef")));
                }
            }
        } else {
            int numAttributes = keyAttributes.size();
            Expression where = null;
            for (final Serializable key : recentKeys) {
                if (! (key instanceof CompositeKey)) {
                    // Every key must be a CompositeKey when the definition has more than one key
                    // attribute; any other key type fails here.
                    throw new RMRuntimeException("Expecting composite keys but found " + key.getClass().getName() + ", instead!");
                }
                final CompositeKey compositeKey = (CompositeKey) key;
                
                Expression subExpr = null;
                for (int i=0; i<numAttributes; i++) {
                    Attribute keyAttr = (Attribute) keyAttributes.get(i);
                    // The composite key's values are read by position, so their order must follow
                    // the order of the definition's key attributes.
                    Expression keyExpr = keyAttr.isEqualTo(compositeKey.getValue(i));
                    if (subExpr == null) {
                        subExpr = keyExpr;
                    } else {
                        subExpr = subExpr.and(keyExpr);
                    }
                }
                if (where == null) {
                    where = subExpr;
                } else {
                    where = where.or(subExpr);
                }
            }
            
            // If recentKeys is empty, where stays null here.
            q = q.where(where);
        }
        q.setName(MessageCommon.RECENTLY_VIEWED);
        for (Attribute attr : getEagerAttributes()) q.setEager(attr);
        return q;
    }

    public void setRolloverEnabled(boolean rolloverEnabled) {
    	_internalTable.setRolloverEnabled(rolloverEnabled);
    }

    public void setSelectable(boolean selectable) {
    	setRowSelectionColumnVisible(selectable);
    	setRolloverEnabled(selectable);
    }
    
    
    public void setShouldOpenSubFormsInViewMode(boolean shouldOpenSubFormsInViewMode) {
        _shouldOpenSubFormsInViewMode = shouldOpenSubFormsInViewMode;
    }

    public Component getControl(int row, Attribute attribute) {
    	return getRow(row).getControl(attribute);
    }
    
    /**
     * Creates a new query based on the specified source query, minus the 
     * specified objects.
     */
    public static <E extends Persistent> ObjectQuery<E> createQuery(ObjectQuery<E> query, ArrayList objectsRemoved) {
        // The where clause is built on a copy, so the source query's where is not changed by this
        // method.
        ObjectQuery<E> q = new ObjectQuery<E>(query);
        
        // Exclude any objects which have previously been removed
        Expression exclusionExpr = 
        		ExpressionUtil.createExcludesExpression(objectsRemoved);

        // When nothing is excluded, the copy keeps the source's where clause unchanged.
        if (exclusionExpr != null) {
            Expression where = q.getWhere();
            if (where == null) {
                where = exclusionExpr;
            } else {
                where = where.and(exclusionExpr);
            }
            q.setWhere(where);
        }
        
        q.setOrderBy(query.getOrderBy());
        return q;
    }
    
    public void setSearchable(Attribute attribute, boolean searchable) {
        attribute.setSearchable(searchable);
    }
    
    public void setRef(String ref) {
        _ref = ref;
        _properties.setRef(ref);
        for (BaseTableColumn column : _columns) {
            String colRef = column.getRef();
            // Only the last dot-separated segment of each column ref is kept and re-rooted under
            // the new ref. For example, "a.b.col" with ref "x" becomes "x.col". A ref with no dot
            // is kept whole.
            int index = colRef.lastIndexOf(".");
            String newColRef = ref + "." + colRef.substring(index + 1);
            column.setRef(newColRef);
        }        
    }

    public String getRef() {
        return _ref;
    }

    public String getComponentType() {
        return "table";
    }

    /**
     * Configured values are not exposed through this method; callers asking for one get an
     * UnsupportedOperationException.
     */
    public Object getValue(ConfigurableProperty property) {
        throw new UnsupportedOperationException();
    }
    
    public Object getUnconfiguredValue(ConfigurableProperty property) {
        return _properties.getUnconfigured(property);
    }

    public void setValue(ConfigurableProperty property, Object value) {
        _properties.set(property, value);
    }

    public boolean isBase() {
        return _base;
    }
    
    public void setBase(boolean base) {
        _base = base;
    }
    
    public List<BaseTableColumn> getColumns() {
        return _columns;
    }
    
    public void selectColumn(BaseTableColumn selectedColumn) {
        _selectedColumn = selectedColumn;
        
        // Force re-render if swapping columns
        _model.fireTableChanged();
    }

    public void clearSelectedColumn() {
        _selectedColumn = null;

        // Force re-render
        _model.fireTableChanged();
    }


    protected boolean shouldbeRemoved(Persistent object) {
    	return !object.isSaved();
    }
    
    private String getColumnOrder() {
        return _properties.getString(COLUMN_ORDER);
    }

    /**
     * Validate the table and its columns -- fill in all the
     * remaining properties not assigned explicitly.
     */
    public void validate() {
        validate(true);
    }

    public void validate(boolean shouldAddCustomColumns) {        
        // Column setup runs only once per table. Later calls skip straight to the superclass
        // validation, so columns added after the first call are never picked up here.
        if (!_validated) {
            addDatasetColumnIfViewingAllDatasets();
            
            // Each existing column's ref is re-rooted under the row-level security ref, keeping
            // only its last segment. For example, "old.table.name" becomes "<rlsRef>.name".
            if (getRowLevelSecurity() != null && getRowLevelSecurity().getRef() != null) {
                String refPrefix = getRowLevelSecurity().getRef() + ".";
                for (BaseTableColumn column : _columns) {
                    Message label = column.getColumnLabel();
                    column.setColumnLabel(label);
                    boolean allowed = column.isAllowed();
                    column.setAllowed(allowed);
                    column.setSearchable(column.isSearchable());
                    column.setSortable(column.isSortable());

                    Attribute attribute = column.getAttribute();
                    column.setAttribute(attribute);
                    String lastRefElement = column.getRef().substring(column.getRef().lastIndexOf(".") + 1);
                    column.setRef(refPrefix + lastRefElement);
                }
            }
            
            ApplicationSecurityManager securityMgr = Application.getInstance().getSecurityManager();
            String refPrefix = getRef() + ".";
            for (Object column : securityMgr.createInstances(this, refPrefix, "column")) {
                BaseTableColumn btc = (BaseTableColumn) column;
                // Columns that are not allowed are dropped here entirely, not just hidden.
                if (! btc.isAllowed()) {
                    continue;
                }
                
                // A column that is not already a hyperlink becomes one when its attribute is
                // drillable, and the attribute is recorded for drilling. A column that is already
                // a hyperlink is not added to the drill attributes.
                if (! btc.isHyperlink() && btc.getAttribute() != null) {
                    boolean drillable = isDrillable(btc.getAttribute());
                    btc.setHyperlink(drillable);
                    if (drillable) {
                        _drillAttributes.add(btc.getAttribute());
                    }
                }
                
                _columns.add(btc);
            }

            if (shouldAddCustomColumns && getRowLevelSecurity() != null) {
                String refToUse = getRowLevelSecurity().getRef();
                // Outside configuration mode, or when there is no current ref, a non-empty
                // original ref takes precedence. In configuration mode the current ref is used.
                if (getMode() != TableMode.CONFIGURATION || refToUse == null) {
                    String origRef = getRowLevelSecurity().getOrigRef();
                    if (! StringUtil.isEmptyString(origRef)) {
                        refToUse = origRef;
                    }
                }
                if (refToUse != null) {
                    refPrefix = refToUse + ".";
                    for (Object column : securityMgr.createInstances(this, refPrefix, "column")) {
                        _columns.add((BaseTableColumn) column);
                    }
                }
            }
            
            // Reordering has to happen before model indexes are assigned below, because each index
            // is taken from the running column count. The order set here is therefore the model
            // order.
            reorderColumns();
            
            for (BaseTableColumn column : _columns) {
                if (column.isAllowed() && column.isViewable()) {
                    // Each attribute is added to the model only once. A later column for an
                    // attribute already present is left out of both models, and its model index is
                    // never set.
                    if (!_attributes.contains(column.getAttribute())) {
	                    // The index is read before the attribute is appended, so the first column
	                    // gets the current count and later columns follow in sequence.
	                    column.setModelIndex(getColumnCount());
	                    _attributes.add(column.getAttribute());
	                    _model.addColumn(column.getColumnLabel(), column.getColumnClass());
	                    _columnModel.addColumn(column);
                    }
                }
            }
                                
            _validated = true;
        }

        super.validate();
    }
    

    protected void addDatasetColumnIfViewingAllDatasets() {
        // A null account id is what triggers adding a dataset column labelled Customer, provided
        // the definition supplies a dataset attribute and is not the application account
        // definition itself.
        if (Application.getInstance().getApplicationAccountId() == null && 
                _bod != null && _bod.getSecurityManager() != null) {
            Attribute datasetAttribute = _bod.getSecurityManager().getDatasetAttribute();
            if (datasetAttribute != null && ! getColumns().contains(Message.CUSTOMER) && 
                    getBusinessObjectDefinition() != ApplicationAccount.DEFINITION) {
                addColumn(datasetAttribute, Message.CUSTOMER);
            }
        }
    }
    
    protected InternalTable getInternalTable() {
    	return _internalTable;
    }
    
    private void reorderColumns() {
        String columnOrder = getColumnOrder();

        // The default order is captured once, from the columns present on the first call. Later
        // calls only add or remove columns against that snapshot, so columns already known keep
        // their first-seen position.
        if (_columnsInDefaultOrder.isEmpty()) {
            for (BaseTableColumn column : _columns) {
                _columnsInDefaultOrder.add(column);
            }
        }
        // A configured order is applied in three passes: the Customer column first, then columns
        // in the listed suffix order, then every unlisted column in its existing order. For
        // example, with order "b,a" and columns x, a, b, the result is b, a, x.
        if (columnOrder != null && columnOrder.length() > 0) {
            ArrayList reorderedColumns = new ArrayList();
            //Keep the Customer columns first column always
            for (BaseTableColumn column : _columns) {
                if (column.getHeaderValue().toString().equalsIgnoreCase("Customer")) {
                    reorderedColumns.add(column);
                    // The break right after the removal is required: continuing to iterate the
                    // list just modified would throw a ConcurrentModificationException. Only the
                    // first column whose header reads "Customer", ignoring case, is moved to the
                    // front.
                    _columns.remove(column);
                    break;
                }
            }
            for (String refSuffix : StringUtil.toList(columnOrder)) {
                // The leading dot makes a suffix match only a whole last ref segment. For example,
                // "name" matches "table.name" but not "table.username".
                refSuffix = "." + refSuffix;
                for (BaseTableColumn column : _columns) {
                    if (column.getRef().endsWith(refSuffix)) {
                        reorderedColumns.add(column);
                        // The break keeps iteration from continuing over the modified list, and it
                        // means each suffix claims at most one column, the first whose ref ends
                        // with it. Suffixes that match nothing are skipped, and a column listed
                        // twice is placed only once because it has already been removed.
                        _columns.remove(column);
                        break;
                    }
                }
            }
            for (BaseTableColumn column : _columns) {
                reorderedColumns.add(column);
            }
            _columns = reorderedColumns;
            return;
        }
        // With no configured order, columns are matched by translated label text. Two columns with
        // the same label collapse to a single map entry, so only one of them is tracked for
        // additions and removals.
        HashMap currentColumnsByHeader = new HashMap();
        for (BaseTableColumn column : _columnsInDefaultOrder) {
            currentColumnsByHeader.put(column.getColumnLabel().getTranslatedText(), column);
        }
        HashMap newColumnsByHeader = new HashMap();
        for (BaseTableColumn column : _columns) {
            newColumnsByHeader.put(column.getColumnLabel().getTranslatedText(), column);
        }
        for (BaseTableColumn column : _columns) {
            if (!currentColumnsByHeader.containsKey(column.getColumnLabel().getTranslatedText())) {
                _columnsInDefaultOrder.add(column);
            }
        }
        for (BaseTableColumn column : (Collection<BaseTableColumn>) currentColumnsByHeader.values()) {
            if (!newColumnsByHeader.containsKey(column.getColumnLabel().getTranslatedText())) {
                _columnsInDefaultOrder.remove(column);
            }
        }
        // The Customer column, if any, is placed first and every other column follows in default
        // order. Any further column also labelled "Customer" is never re-added here.
        _columns = new ArrayList();

        for ( BaseTableColumn column : _columnsInDefaultOrder ) {
            if (column.getHeaderValue().toString().equalsIgnoreCase("Customer")) {
                _columns.add( column );
                break;
            }
        }
        
        for (BaseTableColumn column : _columnsInDefaultOrder) {
            if (!column.getHeaderValue().toString().equalsIgnoreCase("Customer")) {
                _columns.add(column);
            }
        }
    }

    public void refreshSelectedRows() {
        List list = getSelectionIntervals();
        for (TableRowInterval interval : (List<TableRowInterval>) list) {
            int firstRow = interval.getFirstRow();
            int lastRow = interval.getLastRow();
            // Interval bounds are inclusive, and each row is checked again so that only rows that
            // are actually selected get refreshed.
            for (int i=firstRow; i<=lastRow; i++) {
                if (isSelected(i)) {
                    refreshRow(i);
                }
            }
        }        
    }
    
    public boolean shouldControlBeHyperLink() {
        return false;
    }

    public void setCustomDefault(String name, Object value) {
        if (_defaults == null) {
            _defaults = new HashMap <Attribute,Object>();
        }
        CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), name);
        _defaults.put(attribute, value);
    }
    
    public AdvancedDownloadTableAction getAdvancedDownloadTableAction() {
        if (_advancedDownloadTableAction == null) {
            _advancedDownloadTableAction = new AdvancedDownloadTableAction(this); 
        }
        return _advancedDownloadTableAction;
    }
        
    /**
     * Returns the DownloadTableToExcelAction for this table, creating it if needed
     * @return the download to Excel action
     */
    public DownloadTableToExcelAction getDownloadTableToExcelAction() {
        if (_downloadTableToExcelAction == null) {
            _downloadTableToExcelAction = new DownloadTableToExcelAction(this); 
            // The icon is added only when the action is first created, so repeated getter calls
            // never add duplicate icons. The same holds for the getters below.
            addDataAction(new ActionIcon(_downloadTableToExcelAction));
        }
        return _downloadTableToExcelAction;
    }
    
    public DownloadTableToPDFAction getDownloadTableToPDFAction() {
        if (_downloadTableToPDFAction == null) {
            _downloadTableToPDFAction = new DownloadTableToPDFAction(this);
            addDataAction(new ActionIcon(_downloadTableToPDFAction));
        }
        return _downloadTableToPDFAction;
    }
    
    public DownloadTableToCSVAction getDownloadTableToCSVAction() {
        if (_downloadTableToCSVAction == null) {
            _downloadTableToCSVAction = new DownloadTableToCSVAction(this);
            addDataAction(new ActionIcon(_downloadTableToCSVAction));
        }
        return _downloadTableToCSVAction;
    }
    
    public DownloadTableToConfluenceAction getDownloadTableToConfluenceAction() {
        if (_downloadTableToConfluenceAction == null) {
            _downloadTableToConfluenceAction = new DownloadTableToConfluenceAction(this);
            addDataAction(new ActionIcon(_downloadTableToConfluenceAction));
        }
        return _downloadTableToConfluenceAction;
    }

    protected RefreshTableAction getRefreshTableAction() {
        if (_refreshTableAction == null) {
            _refreshTableAction = new RefreshTableAction(this);
            addDataAction(new ActionIcon(_refreshTableAction));
        }
        return _refreshTableAction;
    }

    public ShowPieChartAction getShowPieChartAction() {
        if (_showPieChartAction == null) {
            _showPieChartAction = new ShowPieChartAction(this);
            addDataAction(new ActionIcon(_showPieChartAction));            
        }
        return _showPieChartAction;
    }
    
    void initQueryAction() {
    	// A query action exists only in normal mode when one applies. A personal current query is
    	// edited, any other is saved, and otherwise the action is cleared to null.
    	if (_mode == TableMode.NORMAL && _queryActionApplicable) {
	    	if (getCurrentQuery().isPersonal()) {
	    		_queryAction = new EditQueryAction(this);
	    	} else {
	    		_queryAction = new SaveQueryAction(this);
	    	}
    	} else {
    		_queryAction=null;
    	}
    }

    public void setSearchMode() {
        // Search mode is set before toggling, so turning quick search off later resets the table
        // instead of restoring the previous query.
        _searchMode = true;
        if(!isSearchFieldsShowing()) {
        	toggleQuickSearch();
        }
        _actionBar.updateSearchLinks();
    }

    boolean isSearchMode() {
        return _searchMode;
    }
    
    public void toggleQuickSearch() {
        // Hiding the fields in search mode resets the table. Otherwise it re-runs the query saved
        // when the fields were shown, restoring that row display mode if selections are preserved,
        // or runs the default query when none was saved. The saved query is cleared in either
        // case.
        if(isSearchFieldsShowing()) {
        	hideSearchFields();
        	_actionBar.getSearchDescription().setVisible(false);
        	if(_searchMode) {
        		reset();
        		_lastQuery = null;
        	} else {
                    if(_lastQuery != null) {
                        if (_preserveSelectionsAcrossPages) {
                            setRowDisplayMode(_origRowDisplayMode);
                        }
                        search(_lastQuery);
                        _lastQuery = null;
                    } else {
                    	executeDefaultQuery();
                    }
        	}
        } else {
            showSearchFields();
            _actionBar.getSearchDescription().setVisible(true);
            // The query and row display mode in effect are remembered here, so that hiding the
            // fields can bring them back.
            _lastQuery = getCurrentQuery();
            _origRowDisplayMode = getRowDisplayMode();
        }
        _actionBar.updateSearchLinks();
    }
    
    public void toggleAdvancedSearch() {
        if (_advancedSearchColumn != null && _advancedSearchColumn.isVisible()) { 
            hideAdvancedSearchColumn();
            _advancedSearchColumn.clear();
            // Closing advanced search restores the query saved when the column was opened, then
            // re-runs it or resets the table depending on the search restrictions and the mode.
            _currentQuery = _origQuery;

            if (! isIgnoreRLSWhileSearch() && ! shouldSearchFromAvailableMinusAllowedObjects()
                    && ! shouldSearchFromOnlyAllowedObjects()) {
                if (_currentQuery != null && !_searchMode) {
                    if (_preserveSelectionsAcrossPages) {
                        setRowDisplayMode(_origRowDisplayMode);
                        search(_currentQuery);
                    } else {
                        executeQuery(_currentQuery.getName());
                    }
                } else {
                    reset();
                }
            } else {
                executeDefaultQuery();
            }
            
            // Columns added during advanced search are removed from both the attribute list and
            // the table. The list is static, so it is shared by every table instance.
            for(Attribute attribute:_addedAttributesInTableAfterAdvancedSearch ) {
	        	_attributes.remove(attribute);
	        	removeColumn(attribute);
            }        
            
            _addedAttributesInTableAfterAdvancedSearch.clear();

        } else {
            showAdvancedSearchColumn();
            hideSearchFields();
        }
        _actionBar.updateSearchLinks();
    }

    private void showAdvancedSearchColumn() {
        if (_advancedSearchColumn == null) {
            if (_currentQuery == null) {
                // Without a current query, a default is built that selects all objects ordered by
                // the first attribute, so at least one attribute must already exist.
                _currentQuery = new ObjectQuery(_bod).orderBy(_attributes.get(0));
                _currentQuery.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
            }
            _origQuery = _currentQuery;
            _advancedSearchColumn = new AdvancedSearchColumn(this);
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0,5,0,5));
            _advancedSearchColumn.setLayoutData(cld);
            // The advanced search column is inserted at child index 2 of this Column, and only on
            // the first call.
            add(_advancedSearchColumn,2); 
        }
        // When selections are preserved, the query and display mode are captured again on every
        // opening, not just the first, so closing restores the latest state.
        if (_preserveSelectionsAcrossPages) {
            _origQuery = _currentQuery;
            _origRowDisplayMode = getRowDisplayMode();
        }
        _advancedSearchColumn.setVisible(true);
    }

    boolean isSearchable() {
        return _searchable;
    }
    
    public boolean isAdvancedSearchShowing() {
        return (_advancedSearchColumn != null && _advancedSearchColumn.isVisible());
    }
    
    public boolean isSearchFieldsShowing() {
        return _showSearchFields;
    }

    public void hideAdvancedSearchColumn() {
        if (_advancedSearchColumn != null) {
            _advancedSearchColumn.setVisible(false);
        }
    }
    
    void setAdvancedSearchText(Message label) {
        _actionBar.setAdvancedSearchText(label);
    }
    
    public void setAdvanceSearchLinkVisible(boolean visible) {
        _actionBar.setAdvancedSearchVisible(visible);
    }
    
    public void executeAdvancedSearch(Expression where) {
        // A null expression searches every object without a where clause. Otherwise the
        // expression's text is used as the query name.
        if (where == null) {
            search(_bod.select());
        } else {
            ObjectQuery<? extends Persistent> oq = _bod.select().where(where);
            oq.setName(new Message(where.toString()));
        	search(oq);
        }
    }
    
    public void setOriginalExpression(Expression originalExpression) {
    	_originalExpression = originalExpression;
    }
    
    public boolean isAllDataFetched() {
        return _model.isAllDataFetched();
    }
}
