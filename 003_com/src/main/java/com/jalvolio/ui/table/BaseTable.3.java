package com.jalvolio.ui.table;
import com.jalvolio.config.Configurable;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceMode;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.util.ViewModeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

public abstract class BaseTable extends Column
    implements StyleSheetListener, MultiCurrencyAware, ViewModeListener, Configurable {
    protected BaseTableModel       _model;
    private final BaseTableSelectionModel _selectionModel;
    private final ArrayList<BaseTableListener>   _listeners = new ArrayList();
    BusinessObjectDefinition<? extends Persistent> _bod;
    private final ArrayList<ObjectQuery<? extends Persistent>> _queries = new ArrayList();
    private ObjectQuery<? extends Persistent> _defaultQuery;
    private ObjectQuery<? extends Persistent> _currentQuery;
    private ObjectQuery<? extends Persistent> _rowLevelSecurity;
    private Expression                 _originalExpression;

    public    TableActionBar           _actionBar;
    private final TablePagingBar       _pagingBar;
    private InternalTable              _internalTable;
    private HashMap<String, BaseFont>          _fontsByRowCol;
    private List<OrderBy>              _currentOrderBy = new ArrayList();
    private final ArrayList<Attribute>           _attributes = new ArrayList();
    private PersistenceMode            _persistenceMode = PersistenceMode.NONE;
    private TableMode                  _mode = TableMode.NORMAL;
    private int                        _ignoreEventCounter = 0;
    private Map<Attribute, Object>                _defaults;
    private InsertAction               _insert;
    private DeleteAction               _delete;
    private boolean                    _queriesVisible = true;
    private final HashMap<Class<? extends DataAction>, DataAction> _dataActionsByClass = new HashMap();
    private List<BaseTableColumn>        _columns = new ArrayList();
    private final ArrayList<Attribute>           _eagerAttributes = new ArrayList();
    private ArrayList<Persistent>        _pendingDeletes = null;
    private AdvancedSearchColumn _advancedSearchColumn = null;
    private static ArrayList<Attribute>  _addedAttributesInTableAfterAdvancedSearch;
    
    protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh) {
        ObjectQuery temp = createQuery(query, _pendingDeletes);
        if (_currentOrderBy != null && !_currentOrderBy.isEmpty()) {
            temp.setOrderBy(_currentOrderBy);
        }

        temp.setPageSize(getPageSize());
        
        //store the where expression of advanced search as there will be a row level security check.
        Expression advancedSearchWhereExpression = temp.getWhere(); 
        
        
        if(!isIgnoreRLSWhileSearch()) {
	        // Row-level security is merged only when the query being run is not the security query
	        // itself; otherwise its own filter would be ANDed onto itself. The security query's
	        // logical-delete and distinct flags override whatever the searched query had.
	        if (_rowLevelSecurity != null && query != _rowLevelSecurity && _rowLevelSecurity.getWhere() != null) {
	            Expression where = temp.getWhere();
	            
	            if (where != null) {
	                temp.setWhere(where.and(_rowLevelSecurity.getWhere()));
	            }
	            else {
	                temp.setWhere(_rowLevelSecurity.getWhere());
	            }
	            temp.setShowLogicalDeletes(_rowLevelSecurity.getShowLogicalDeletes());
	            temp.setDistinct(_rowLevelSecurity.isDistinct());
	        }
        }
        //if any one seleciton depending on ignore row level security then according to that change will be there.
        if(isIgnoreRLSWhileSearch()) {
        	Expression where = temp.getWhere();
        	if(getExplicitlyAssignedObjects()!=null && !getExplicitlyAssignedObjects().isEmpty()) {
				 where = QueryUtil.createNotInClause(_bod.getKeyAttribute(), getExplicitlyAssignedObjects());
			}
            if(getExplicitlyAvailableObjects()!=null && !getExplicitlyAvailableObjects().isEmpty()) {
				 where = QueryUtil.createNotInClause(_bod.getKeyAttribute(), getExplicitlyAvailableObjects());
			}
            //add existing where expression
            if(advancedSearchWhereExpression!=null) {
            	where = where.and(advancedSearchWhereExpression);
            }
            // set the new where expression
            temp.setWhere(where);
           
        }
        
        // Only the caller's query object is narrowed by the original expression; temp was already
        // built, so this affects what setObjects records, not what is executed.
        if (query != _rowLevelSecurity && _originalExpression != null) {
            //keep original query if there is one.
            query = query.where(_originalExpression);
        }
        //if any one seleciton depending on available minus allowed objects then according to that change will be there.
        if(shouldSearchFromAvailableMinusAllowedObjects() && advancedSearchWhereExpression!=null) {
        		temp.setWhere(advancedSearchWhereExpression.and(QueryUtil.createInClause(_bod.getKeyAttribute(), getAvailableObjects())).and(QueryUtil.createNotInClause(_bod.getKeyAttribute(), getAllowedObjects())));      
        }
        
      //if any one seleciton depending on only allowed objects then according to that change will be there.
        if(shouldSearchFromOnlyAllowedObjects() && advancedSearchWhereExpression!=null) {
		    temp.setWhere(advancedSearchWhereExpression.and(QueryUtil.createInClause(_bod.getKeyAttribute(), getAllowedObjects())));
	}
        
        // The security query's ordering is a fallback used only when neither the table's current
        // sort nor the query supplied one; it is copied to the caller's query so later re-runs
        // keep it.
        if ((temp.getOrderBy() == null || temp.getOrderBy().size() == 0)
            && (_rowLevelSecurity != null && _rowLevelSecurity.getOrderBy() != null)) {
                temp.setOrderBy(_rowLevelSecurity.getOrderBy());
                query.setOrderBy(_rowLevelSecurity.getOrderBy());
            }
        
        // Only base columns are loaded eagerly here; columns added after an advanced search are
        // excluded.
        for (Attribute attribute : getEagerAttributes(true)) {
            temp.setEager(attribute);
        }

        boolean refreshObjects = forceRefresh;
        // With no form dialogs open and AUTO_CLOSE persistence, the session is closed before
        // executing so results come back fresh; an explicit refresh would then be redundant, so it
        // is dropped.
        if (Application.getInstance().getOpenFormDialogs().isEmpty() &&
            _persistenceMode == PersistenceMode.AUTO_CLOSE) {
            PersistenceService.closeInstance();
            refreshObjects = false;
        }

        ObjectList objects = temp.execute();
        
        if (refreshObjects) {
            objects.refresh();
        }

        //add a column for each attribute used by the advanced search that the table does not show yet
        if (advancedSearchWhereExpression != null && _advancedSearchColumn!=null && _advancedSearchColumn.isVisible()) {
        	
        		ArrayList attributesList = (ArrayList) advancedSearchWhereExpression.getReferencedAttributes();
            Iterator it = attributesList.iterator();
            while (it.hasNext()) {
                Attribute attribute = (Attribute)it.next();
                if (attribute instanceof AttributeDefinition && (!_attributes.contains(attribute))) {
                	BaseTableColumn newColumn = new BaseTableColumn(this, attribute, attribute.getColumnLabel(), -1, attribute.getPreferredAlignment(), false,attribute.getType().getJavaClass());
                	newColumn.setBase(false);
                	_addedAttributesInTableAfterAdvancedSearch.add(attribute);
					_attributes.add(attribute);
					addColumn(newColumn);
                }
            }
        }
        // The order actually executed, which may come from the row-level security fallback, is
        // recorded on the caller's query before it is stored with the results.
        query.setOrderBy(temp.getOrderBy());
        //keep the executed order by on the query
        setObjects(objects, query);
        //refresh options menu button
        reloadOptionsMenu();
    }

    protected void setEager(Attribute attribute) {
        _eagerAttributes.add(attribute);
    }

    public Collection<Attribute> getEagerAttributes() {
        return getEagerAttributes(false);
    }

    /**
     * Starts from attributes registered with setEager and adds, for each viewable and allowed
     * column, either the business-object reference itself or the currency attribute of a currency
     * column. When includeBaseColumnsOnly is true, columns with isBase false are skipped.
     * Duplicates are not removed.
     */
    public Collection<Attribute> getEagerAttributes(boolean includeBaseColumnsOnly) {
        List eagerAttributes = new ArrayList(_eagerAttributes);
        for (BaseTableColumn column : _columns) {
            if (!includeBaseColumnsOnly || column.isBase()) {
                if (!column.isAllowed() || !column.isViewable()) {
                    continue;
                }
                Attribute attribute = column.getAttribute();
                if ( attribute instanceof AttributeDefinition &&
                    ((AttributeDefinition)attribute).getType() instanceof BusinessObjectDefinition) {
                    eagerAttributes.add((AttributeDefinition)attribute);
                } else if (attribute.isCurrency() && attribute.getCurrencyAttribute() != null && attribute.getCurrencyAttribute() instanceof AttributeDefinition) {
                        eagerAttributes.add(attribute.getCurrencyAttribute());
                }
            }
        }

        return eagerAttributes;
    }

    public void setPageSize(int pageSize) {
        _model.setPageSize(pageSize);
    }

    public ObjectQuery<? extends Persistent> getCurrentQuery() {
        return _currentQuery;
    }

    public void removeAllQueries() {
        _queries.clear();
        _currentQuery = null;
        _defaultQuery = null;
        _actionBar.removeAllQueries();
    }

    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> rowLevelSecurity) {
        setRowLevelSecurity(rowLevelSecurity, true);
    }

    /**
     * With updateQueries, the old security query is removed from the query list and the action bar
     * by name, and the new one is registered as a selectable query. Without it, only the filter
     * reference changes.
     */
    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> rowLevelSecurity, boolean updateQueries) {
        if (updateQueries && _rowLevelSecurity != null) {
            _queries.remove(_rowLevelSecurity);
            _actionBar.removeQuery(_rowLevelSecurity.getName());
        }
        _rowLevelSecurity = rowLevelSecurity;
        if (updateQueries && rowLevelSecurity != null) {
            addQuery(rowLevelSecurity);
        }
    }

    public ObjectQuery<? extends Persistent> getRowLevelSecurity() {
        return _rowLevelSecurity;
    }

    /**
     * Queries are de-duplicated by name: a second query with an existing name is silently ignored,
     * even if its criteria differ. Only the first query flagged as default becomes the default;
     * later default-flagged queries are kept but not promoted.
     */
    public void addQuery(ObjectQuery<? extends Persistent> query) {
        for (ObjectQuery aQuery :_queries) {
            if (aQuery.getName().equals(query.getName())) {
                // already added this query
                return;
            }
        }

        _queries.add(query);
        
        if (_defaultQuery == null && query.isDefault()) {
            // Unreachable, because the enclosing condition requires _defaultQuery to be null.
            if (_defaultQuery != null && _defaultQuery != _rowLevelSecurity) {
                throw new RMRuntimeException();
            }
            _defaultQuery = query;
        }

        _actionBar.addQuery(query.getName());
    }


    public void removeQuery(Message queryName) {
        for (ObjectQuery query : getQueries()) {
            if (query.getName().equals(queryName)) {
                _queries.remove(query);
                return;
            }
        }
    }
    
    public void executeQuery(Message queryName) {
        for (ObjectQuery query : getQueries()) {
            // Names are matched on untranslated text with whitespace trimmed, unlike removeQuery,
            // which compares Message objects directly.
            if (query.getName().getUnTranslatedText().trim().equals(queryName.getUnTranslatedText().trim())) {
                search(query);
                return;
            }
        }
        throw new RMRuntimeException("Named query '" + queryName + "' not found!");
    }
    
    public void executeDefaultQuery() {
        ObjectQuery query = getDefaultQuery();
        if (query == null) {
            reset();
        }
        else {
            search(query);
        }
    }

    /**
     * Every DataAction is indexed by its concrete class, so a later action of the same class
     * replaces the earlier one in the lookup. Only the first delete and insert actions are
     * remembered. A disallowed data action is recorded but neither bound to the table nor shown on
     * the action bar.
     */
    public void addDataAction(Action action) {
        if (action instanceof DataAction) {
            DataAction dataAction = (DataAction) action;
            _dataActionsByClass.put(dataAction.getClass(), dataAction);
            if (action instanceof DeleteAction && _delete == null) {
                _delete = (DeleteAction) action;
            } else if (action instanceof InsertAction && _insert == null) {
                _insert = (InsertAction) action;
            }

            if (!dataAction.isAllowed()) {
                return;
            }
            dataAction.setTable(this);
        }
        _actionBar.addDataAction(action);
    }

    /**
     * A freshly created insert action becomes _insert even when the action bar already holds an
     * equal one and this instance is therefore not added or bound.
     */
    public InsertAction addInsertAction() {
        InsertAction insert = (InsertAction) getBusinessObjectDefinition().createInsertAction();
        if (!_actionBar.hasDataAction(insert)) {
            insert.setAllowed();
            addDataAction(insert);
        }
        _insert = insert;
        return insert;
    }

    public DeleteAction addDeleteAction() {
        DeleteAction delete = (DeleteAction) getBusinessObjectDefinition().createDeleteAction();
        if (!_actionBar.hasDataAction(delete)) {
            delete.setAllowed();
            addDataAction(delete);
        }
        _delete = delete;
        return delete;
    }

    public void addDataAction(Component c) {
        _actionBar.addDataAction(c);
    }

    public DataAction getDataAction(Class<? extends DataAction> actionClass) {
        DataAction dataAction = _dataActionsByClass.get(actionClass);
        if (dataAction == null) {
            throw new RMRuntimeException("Unrecognized DataAction class: " + actionClass);
        }
        return dataAction;
    }

    public ArrayList<DataAction> getDataActions()
    {
        return new ArrayList(_dataActionsByClass.values());
    }

    public void setActionBarVisible(boolean visible) {
        if (visible) {
            int index = indexOf(_actionBar);
            if (index == -1) {
                add(_actionBar, 0);
            }
        }
        else {
            remove(_actionBar);
        }
    }

    public void setQuickSearchVisible(boolean visible) {
    }

    public void setSearchVisible(boolean visible) {
        _actionBar.setSearchVisible(visible);
    }

    /**
     * The paging bar goes directly below the action bar when the action bar is shown, and at the
     * top otherwise.
     */
    public void setPagingBarVisible(boolean visible) {
        if (visible) {
            int index = indexOf(_pagingBar);
            if (index == -1) {
                if (indexOf(_actionBar) == -1) {
                    add(_pagingBar, 0);
                }
                else {
                    add(_pagingBar, 1);
                }
            }
        }
        else {
            remove(_pagingBar);
        }
    }

    public void removeAllDataActions() {
        for (DataAction action : getDataActions()) {
            removeListener(action);
        }
        _actionBar.removeAllDataActions();
    }

    protected void removeAction(Action action) {
        _actionBar.removeDataAction(action);
    }

    /*
     *  removeNonStandardDataActions()
     *  This method removes all Data Actions that are not standard.
     */
    public void removeNonStandardDataActions() {
        for (DataAction dataAction : _dataActionsByClass.values()) {
            if (!dataAction.isStandard())
            {
                _actionBar.removeDataAction(dataAction);
            }
        }
    }
    
    public void setQueriesVisible(boolean queriesVisible) {
        _queriesVisible = queriesVisible;
        _actionBar.setQueriesVisible(queriesVisible);
    }

    public Collection<ObjectQuery<? extends Persistent>> getQueries() {
        return Collections.unmodifiableCollection(_queries);
    }

    public void sortQueries() {
        sortQueries(false);
    }

    protected void sortQueries(boolean shouldSort) {
        if (shouldSort) {
            Collections.sort(_queries);
        }
    }

    /**
     * Resolution order: the three special selection modes each build a fresh "all objects" query;
     * otherwise the explicit default is used, then the first registered query, then the row-level
     * security query, and finally an unfiltered query. Every built query sorts by the first
     * attribute, so the table must have at least one attribute or get(0) throws.
     */
    public ObjectQuery<? extends Persistent> getDefaultQuery() {
    		//if any one seleciton depending on ignore row level security then according to that change will be there.
    		if(isIgnoreRLSWhileSearch()) {
            	ObjectQuery query = new ObjectQuery(_bod).orderBy(_attributes.get(0));
            	if(getExplicitlyAssignedObjects()!=null && !getExplicitlyAssignedObjects().isEmpty()) {
    				 query =  query.where(QueryUtil.createNotInClause(_bod.getKeyAttribute(), getExplicitlyAssignedObjects()));
    			}
            	query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
            	return query;  
            }
    		//if any one seleciton depending on available minus allowed objects then according to that change will be there.
            else if (shouldSearchFromAvailableMinusAllowedObjects()){
            	ObjectQuery query = new ObjectQuery(_bod).orderBy(_attributes.get(0));
				query = query.where(QueryUtil.createInClause(_bod.getKeyAttribute(), getAvailableObjects()));
				// The NOT IN clause is skipped when there is no allowed list, but the IN clause
				// above has no such guard for available objects.
				if(getAllowedObjects()!=null) {
					query = query.where(QueryUtil.createNotInClause(_bod.getKeyAttribute(), getAllowedObjects()));
				}
            query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
            return query;
            }
    		
    		//if any one seleciton depending on only allowed objects then according to that change will be there.
            else if (shouldSearchFromOnlyAllowedObjects()){
            	ObjectQuery query = new ObjectQuery(_bod).orderBy(_attributes.get(0));
                    	query = query.where(QueryUtil.createInClause(_bod.getKeyAttribute(), getAllowedObjects()));
            query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
            return query;
            }
    		
    		else if (_defaultQuery == null) {
                if (!_queries.isEmpty()) {
                    return _queries.get(0);
                }
                else if (_rowLevelSecurity != null) {
                    return _rowLevelSecurity;
                }
                ObjectQuery query = new ObjectQuery(_bod).orderBy(_attributes.get(0));
                query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
                return query;
            }
            else {
                return _defaultQuery;
            }
    }

    public void setFont(int row, Attribute attribute, BaseFont font) {
        int col = getColumnIndex(attribute);
        if (_fontsByRowCol == null) {
            _fontsByRowCol = new HashMap();
        }
        // Fonts are keyed by "row,col". Row -1 acts as a whole-column style: getFont falls back to
        // "-1,col" when no cell-specific font is set, and then to TABLE_DATA.
        _fontsByRowCol.put(row + "," + col, font);
        fireTableStyleChanged();
    }

    public BaseFont getFont(int row, Attribute attribute) {
        int col = getColumnIndex(attribute);

        BaseFont font = null;
        if (_fontsByRowCol != null) {
            font = _fontsByRowCol.get(row + "," + col);
            if (font == null) {
                font = _fontsByRowCol.get("-1," + col);
            }
        }
        if (font == null) {
            font = BaseFont.TABLE_DATA;
        }
        return font;
    }

    public void addListener(BaseTableListener listener) {
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(BaseTableListener listener) {
        _listeners.remove(listener);
    }

    private void fireTableChanged() {
        // Type 3 with rows -1, -1 signals a whole-table change. Deletion events use type 1, and
        // fireActionPerformed uses type 100 for a single row.
        fireTableChanged(3, -1, -1);
    }

    private void fireRowsDeleted(int firstRow, int lastRow, ArrayList<Serializable> deletedIdentifiers, ArrayList<Persistent> deletedObjects) {
        BaseTableEvent e = new BaseTableEvent(this, -2, firstRow, lastRow, 1);
        e.setDeletedIdentifiers(deletedIdentifiers);
        e.setDeletedObjects(deletedObjects);
        fireTableChanged(e);
    }

    public void fireTableChanged(int type, int firstRow, int lastRow) {
        BaseTableEvent e = new BaseTableEvent(this, -2, firstRow, lastRow, type);
        fireTableChanged(e);
    }

    /**
     * While _ignoreEventCounter is non-zero, all table-change notifications and header updates are
     * suppressed. Listeners are copied first so a listener may add or remove listeners during
     * dispatch. Paging bars are refreshed directly instead of receiving the event.
     */
    private void fireTableChanged(BaseTableEvent e) {
        if (_ignoreEventCounter == 0) {
            if (!_listeners.isEmpty()) {
                ArrayList listeners = new ArrayList(_listeners);
                int numListeners = listeners.size();
                for (int i = 0; i < numListeners; i++) {
                    BaseTableListener l = (BaseTableListener) listeners.get(i);
                    if (l instanceof TablePagingBar) {
                        ((TablePagingBar) l).refresh();
                    }
                    else {
                        l.tableChanged(e);
                    }
                }
            }
            _internalTable.updateHeaderCells();
        }
    }

    private void fireNewObjectCreated(Persistent object) {
        if (!_listeners.isEmpty()) {
            ArrayList listeners = new ArrayList(_listeners);
            int numListeners = listeners.size();
            for (int i = 0; i < numListeners; i++) {
                BaseTableListener l = (BaseTableListener) listeners.get(i);
                l.newObjectCreated(object);
            }
        }
    }

    void fireSelectionChanged() {
        if (!_listeners.isEmpty()) {
            ArrayList listeners = new ArrayList(_listeners);
            int numListeners = listeners.size();
            BaseTableEvent e = new BaseTableEvent(this);
            for (int i = 0; i < numListeners; i++) {
                BaseTableListener l = (BaseTableListener) listeners.get(i);
                l.selectionChanged(e);
            }
        }
        _internalTable.updateHeaderCells();
    }

    private void fireTableStyleChanged() {
        if (!_listeners.isEmpty()) {
            ArrayList listeners = new ArrayList(_listeners);
            int numListeners = listeners.size();
            BaseTableEvent e = new BaseTableEvent(this);
            for (int i = 0; i < numListeners; i++) {
                BaseTableListener l = (BaseTableListener) listeners.get(i);
                l.tableStyleChanged(e);
            }
        }
    }

    private void fireActionPerformed(int row) {
        if (!_listeners.isEmpty()) {
            ArrayList listeners = new ArrayList(_listeners);
            int numListeners = listeners.size();
            BaseTableEvent e = new BaseTableEvent(this, -2, row, row, 100);
            for (int i = 0; i < numListeners; i++) {
                BaseTableListener l = (BaseTableListener) listeners.get(i);
                l.actionPerformed(e);
            }
        }
    }

    public Attribute getAttribute(int col) {
        return _attributes.get(col);
    }
    
    public ArrayList<Attribute> getAttributes() {
        return _attributes;
    }

    protected void setModified(int row) {
        _model.setModified(row);
    }

    /**
     * Mode 2 is multi-select and 0 is single-select. Switching to single-select also turns off
     * preserving selections across pages.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        if (multiSelectMode) {
            _selectionModel.setSelectionMode(2);
        }
        else {
            _selectionModel.setSelectionMode(0);
            setPreserveSelectionsAcrossPages(false);
        }
    }

    public boolean isMultiSelectMode() {
        if (_selectionModel.getSelectionMode() == 2) {
            return true;
        }
        return false;
    }

    /**
     * In FORM_EDIT mode, pending edits are applied before the new object is appended as an inline
     * row, and no form is returned. Otherwise an edit form opens, with attributes that have
     * defaults locked so the preset values cannot be changed.
     */
    public BaseForm doInsert() {
        Persistent newObject = createNewObject();
        setDefaults(newObject);

        if (_mode == TableMode.FORM_EDIT) {
            applyChanges();

            TableRow row = null;
            if (getBusinessObjectDefinition() != null) {
                row = new ObjectTableRow(this, getAttributes(), newObject);
            }
            else {
                row = new BaseTableRow(this);
            }
            addRow(row);

            return null;
        }

        BaseForm form = createForm(newObject);

        form.setMode(FormMode.EDIT);
        showForm(form, -1);
        if (_defaults != null) {
            for (Attribute attribute : _defaults.keySet()) {
                form.setEditable(attribute, false);
            }
        }
        return form;
    }

    /**
     * Custom attributes are set by name through setCustomValue; all others through setValue.
     */
    protected void setDefaults(Persistent newObject) {
        if (_defaults != null) {
            for (Attribute attribute : _defaults.keySet()) {
                Object value = _defaults.get(attribute);

                if (attribute instanceof CustomAttribute) {
                    newObject.setCustomValue(attribute.getName(), value);
                }
                else {
                    newObject.setValue(attribute, value);
                }
            }
        }
    }

    public BaseForm doInsert(Persistent newObject) {
        BaseForm form = createForm(newObject);

        form.setMode(FormMode.EDIT);
        showForm(form, -1);

        return form;
    }
}
