package com.jalvolio.ui.table;
import com.jalvolio.config.Configurable;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.AttributeValidationException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceMode;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ViewModeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.text.TextComponent;

public abstract class BaseTable extends Column 
   implements StyleSheetListener, MultiCurrencyAware, ViewModeListener, Configurable {   
   private static final Logger s_log;

   protected BaseTableModel _model;
   private final BaseTableSelectionModel _selectionModel;
   private final ArrayList<ObjectQuery<? extends Persistent>> _queries = new ArrayList<ObjectQuery<? extends Persistent>>();
   private ObjectQuery<? extends Persistent> _currentQuery;
   public TableActionBar _actionBar;
   private List<OrderBy> _currentOrderBy = new ArrayList<OrderBy>();
   private final ArrayList<Attribute> _attributes = new ArrayList<Attribute>();
   private PersistenceMode _persistenceMode = PersistenceMode.NONE;
   private boolean _showFormWhenJustOneRow = false;
   private TableMode _mode = TableMode.NORMAL;
   private final ArrayList<Attribute> _drillAttributes = new ArrayList<Attribute>();
   private int _ignoreEventCounter = 0;
   private ArrayList<Serializable> _lastIdentifiersDeleted;
   private ArrayList<Persistent> _lastObjectsDeleted;
   private final BaseLabel _noRecordsFound;
   private boolean _sortable = true;
   
   private BaseTableColumn _selectedColumn;
   private List<BaseTableColumn> _columns = new ArrayList<BaseTableColumn>();
   private final List<BaseTableColumn> _columnsInDefaultOrder = new ArrayList<BaseTableColumn>();

   private boolean _validated = false;
   private ArrayList<Persistent> _pendingInserts = null;
   private boolean _preserveSelectionsAcrossPages = false;
   private RowDisplayMode _rowDisplayMode = RowDisplayMode.SHOW_ALL;
   
   public void addColumn(String attributeName, Message columnLabel,
                    Class columnClass, BaseAlignment alignment, boolean hyperlinkColumn) {
      Attribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      BaseTableColumn col = new BaseTableColumn(this, attribute, columnLabel, 0, alignment,
                            hyperlinkColumn, columnClass);
      addColumn(col); 
   }
   

   public void addRow(TableRow row) {
      addRow(row, -1);
   }

   public void addRow(TableRow row, int index) {
      _model.addRow(row, index);
      _noRecordsFound.setVisible(false);
   }

   public void updateRow(TableRow row, int index) {
      _model.updateRow(row, index);
   }
   
   public void removeObject(Persistent object) {
      // Both lists are replaced, not appended to, so they only ever describe the most recent
      // removeObject call; an unsaved object is recorded in the objects list but contributes no
      // primary key.
      _lastIdentifiersDeleted = new ArrayList<Serializable>();
      _lastObjectsDeleted = new ArrayList<Persistent>();
      _lastObjectsDeleted.add(object);
      if (object.isSaved()) {
         _lastIdentifiersDeleted.add(object.getPrimaryKey());
      }
      // If the object is not on the current page, the index is -1 and that value is passed on to
      // removeRow unchanged.
      removeRow(getRow(object));
   }
   
   private int getRow(Persistent object) {
      return indexOfOnCurrentPage(object);
   }

   public void removeRow(int row) {
      ArrayList intervals = new ArrayList();
      intervals.add(new TableRowInterval(row, row));
      removeRows(intervals);
   }

   public void removeRows(List<TableRowInterval> intervals) {
      // Selected keys must be updated before the selection model drops the intervals, while the
      // row indices still point at the rows being removed.
      if (_preserveSelectionsAcrossPages) {
         for (TableRowInterval interval : intervals) {
            updateSelectedKeys(interval.getFirstRow(), interval.getLastRow(), false, false); 
         }
      }
      // Model rows are removed only when the selection model reports success, yet the no-records
      // label below is updated either way.
      if (_selectionModel.removeSelectionIntervals(intervals)) {
         _model.removeRows(intervals);
      }
      
      if (_model.getRowCount() == 0) {
         _noRecordsFound.setVisible(true);
      } else {
         if (_noRecordsFound.isVisible()) {
            _noRecordsFound.setVisible(false);
         }
      }   
   }

   
   public boolean isSelected(int row) {
      return _selectionModel.isSelectedIndex(row);
   }

   public void setRows(List<? extends TableRow> rows) {
      setRows(rows, null);
   }
   
   @SuppressWarnings("unchecked")
   public void setRows(List<? extends TableRow> rows, ObjectQuery<? extends Persistent> query) {

      // Pending inserts are attached before reset() clears the model, and only when rows is an
      // ObjectTableRowList and the pending list is non-empty; other row lists ignore them.
      addInsertedObjects(rows);

      // Ignore events fired while the rows are being replaced.
      _ignoreEventCounter++;
      try {
         reset();

         if (query != null && !_queries.contains(query)) {
            _queries.add(query);
         }
         _currentQuery = query;
         if (_currentQuery == null) {
            _actionBar.setSelectedQuery(null);
         } else {
            _actionBar.setSelectedQuery(_currentQuery.getName());
         }

         if (query != null && query.getOrderBy() != null) {
            _currentOrderBy = query.getOrderBy();
         } else {
            _currentOrderBy = new ArrayList<OrderBy>();
         }

         // Must run inside the counter increment so listeners that check _ignoreEventCounter skip
         // the intermediate events from reset() and the model reload; the finally block keeps the
         // counter balanced even if the model throws.
         _model.setRows((List)rows);

      } finally {
         _ignoreEventCounter--;
      }
      
      // Runs after the counter is decremented, so the selection update and table-changed event are
      // delivered normally once the rows are in place.
      updateSelectionModel();
      fireTableChanged();
      
      if (_showFormWhenJustOneRow) {
         if (getRowCount() == 1) {
            try {
               doActionPerformed(0);
            } catch (RMException e) {
               s_log.error(e);
            }
         }
      }
      
      if (rows.size() == 0) {
         _noRecordsFound.setVisible(true);
      } else {
         _noRecordsFound.setVisible(false);
      }
      
      // in case the mode was set before the rows were set
      setModeOnAllRows();
      
   }

   private void addInsertedObjects(List<? extends TableRow> rows) {
      if (!(rows instanceof ObjectTableRowList)) {
         return;
      }

      ObjectTableRowList itrl = (ObjectTableRowList) rows;
      if (_pendingInserts == null || _pendingInserts.isEmpty()) {
         return;
      }

      itrl.setInsertedObjects(_pendingInserts);
   }

   public void reset() {
      _selectionModel.clearSelection();

      _currentQuery = null;
      _currentOrderBy = new ArrayList<OrderBy>();

      _model.clear();

      _actionBar.setSelectedQuery(null);
      
      _noRecordsFound.setVisible(true);
      
      reloadOptionsMenu();
   }

   /**
    * Get the number of rows on the current page of this table.
    * @return The number of rows on the current page.
    */   
   public int getRowCount() {
      int rowCount = _model.getRowCount();
      if (_model.isTotalsRowVisibleRightNow()) {
         rowCount--;
      }
      return rowCount;
   }
   
   public boolean isLastAttribute(Attribute attribute) {
      // Throws if no attributes have been registered, because index size minus one is -1.
      return attribute.equals(_attributes.get(_attributes.size() - 1));
   }

   /**
    * Get the total number of rows on all pages of this table.
    * @return The total number of rows on all pages.
    */
   public int getTotalRowCount() {
      return _model.getTotalRowCount();
   }

   @Override
   public void styleSheetChanged() {
      _model.fireTableChanged();
   }

   public void sort(Attribute attribute) {
      
      // In configuration mode a header click selects the column for editing instead of sorting.
      if (_mode == TableMode.CONFIGURATION) {
         BaseTableColumn col = getColumns().get(getColumnIndex(attribute));
         selectColumn(col);
         fireTableChanged();
         return;
      }
      
      // Clicking the current first sort attribute flips ascending to descending; any other case,
      // including a second click on a descending column, sorts ascending.
      SortDirection direction = SortDirection.ASCENDING;
      if (ObjectUtil.equals(getFirstSortByAttribute(), attribute)) {
         if (getFirstSortByDirection() == SortDirection.ASCENDING) {
            direction = SortDirection.DESCENDING;
         }
      }

      ArrayList orderByValues = new ArrayList();
      orderByValues.add(new OrderBy(attribute, direction));
      sort(orderByValues);
   }
   
   public void sort(List<OrderBy> orderByValues) {
      if (!_sortable) {
         return;
      }
      
      // An empty or null request falls back to the current query's ordering; with no such ordering
      // the sort is cleared and the table refreshed.
      if (orderByValues == null || orderByValues.isEmpty()) {
         if (_currentQuery == null || _currentQuery.getOrderBy() == null) {
            _currentOrderBy = new ArrayList<OrderBy>();
            refresh();
            return;
         }
         
         orderByValues = _currentQuery.getOrderBy();
      }

      // With AUTO_CLOSE persistence, a sort the model cannot do in memory closes the persistence
      // instance before the model re-sorts.
      if (!_model.isSortableInMemory() && _persistenceMode == PersistenceMode.AUTO_CLOSE) {
         PersistenceService.closeInstance();
      }
      
      ArrayList realOrderByValues = new ArrayList();
      for (OrderBy orderBy : orderByValues) {
         Attribute sortByAttribute = orderBy.getAttribute();
         // A column's own sortable flag wins over the attribute's; the attribute's flag is used
         // only for attributes with no column.
         if ((getColumn(sortByAttribute) != null && getColumn(sortByAttribute).isSortable()) || 
             (getColumn(sortByAttribute) == null && sortByAttribute.isSortable())) {
            realOrderByValues.add(new OrderBy(sortByAttribute, orderBy.getDirection()));
         }
      }
      
      if (!realOrderByValues.isEmpty()) {
         // The full requested list is stored as the current order, even though only the sortable
         // entries reach the model; if none are sortable nothing changes.
         _currentOrderBy = orderByValues;
         _model.sort(realOrderByValues);
   
         updateSelectionModel();
         fireTableChanged();
      } 
   }   
   
   public BaseTableColumn getSelectedColumn() {
      return _selectedColumn;
   }
   
   public Attribute addColumn(Message label) {
      String attributeName = label.getUnTranslatedText();
      return addColumn(attributeName, label);
   }      
   
   public Attribute addColumn(String attributeName) {
      CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      addColumn(attribute);
      return attribute;
   }
   
   public CustomAttribute addColumn(String attributeName, Message label) {
      CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      attribute.setFormLabel(label);
      attribute.setColumnLabel(label);
      addColumn(attribute);
      return attribute;
   }

   public CustomAttribute addColumn(String attributeName, Message label, boolean hyperlinkColumn) {
      CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      attribute.setFormLabel(label);
      attribute.setColumnLabel(label);
      addColumn(attribute, hyperlinkColumn);
      return attribute;
   }
   
   public BaseTableColumn addColumn(Attribute attribute) {
      return addColumn(attribute, attribute.getColumnLabel());
   }
   
   public BaseTableColumn addColumn(Attribute attribute, Message label) {
      boolean drillable = isDrillable(attribute);
      if (drillable) {
         _drillAttributes.add(attribute);
      }
      
      return addColumn(attribute, label, drillable);
   }
   
   public  CustomAttribute addColumn(String attributeName, boolean hyperlinkColumn) {
      CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      addColumn(attribute, hyperlinkColumn);
      return attribute;
   }
   
   public BaseTableColumn addColumn(Attribute attribute, boolean hyperlinkColumn) {
      return addColumn(attribute, attribute.getColumnLabel(), hyperlinkColumn);
   }

   public BaseTableColumn addColumn(Attribute attribute, Message columnLabel,
         boolean hyperlinkColumn) {
      Class columnClass = attribute.getType().getJavaClass();
      BaseTableColumn col = new BaseTableColumn(this, attribute, columnLabel,
            getColumnCount(), attribute.getPreferredAlignment(),
            hyperlinkColumn, columnClass);
      addColumn(col);
      return col;
   }
   
   private void addColumn(BaseTableColumn column) {
      // make sure we don't add more than one column for the same attribute
      Attribute attr = column.getAttribute();
      // Attributes are compared with equals, so a second column for an equal attribute is logged
      // and dropped rather than added.
      for (BaseTableColumn col : _columns) {
         if (col.getAttribute().equals(attr)) {
            s_log.error("Attribute \"" + attr + "\" has already been added to the table!");
            return;
         }
      }
      
      _columns.add(column);
      //  if adding a column after validate() has been called, just rebuild the table
      if (_validated) {
         _columnsInDefaultOrder.add(column);
         column.setBase(true);
         if (column.isAllowed() && column.isViewable()) {
            rebuild();
         }
      }   
   }
   
   //  The following methods provide a way to put Persistents directly into a table so that you don't have to convert
   //  them into TableRow objects
   
   public void setObjects(ObjectList<? extends Persistent> objects) {
      setObjects(objects, null);
   }
   
   public <E extends Persistent> void setObjects(ObjectList<E> objects, ObjectQuery<E> currentQuery) {
      // validate() runs first so _attributes is settled before the row list is built from it.
      validate();
      ObjectTableRowList rows = new ObjectTableRowList(this, _attributes, objects);
      setRows(rows, currentQuery);
   }
      
   public Persistent getObject(int row) {
      TableRow itr = getRow(row);
      if (itr instanceof ObjectTableRow) {
         ObjectTableRow tableRow = (ObjectTableRow) itr;
         Persistent p = tableRow.getObject();
         return p;
      } else {
         // Only ObjectTableRow rows carry a Persistent; any other row type is an error.
         throw new RMRuntimeException();
      }
   }   
   
   public void addObject(Persistent object) {
      addRow(createRow(object));
   }
   
   public void refreshRow(int row) {
      TableRow itr = getRow(row);
      if (itr instanceof ObjectTableRow) {
         Persistent object = getObject(row);
         //  refetch the object from the DB unless the table is in a form mode
         TableMode mode = getMode();
         // Form modes keep the in-memory object, which may hold unsaved edits; other modes reload
         // it from the database before rebuilding the row.
         switch (mode) {
            case FORM_VIEW:
            case FORM_INSERT_DELETE:
            case FORM_ADD_REMOVE:
            case FORM_EDIT:
               break;
            default:
               try {
                  object = object.refetch();
               } catch (PersistenceException exception) {
                  throw new RMRuntimeException(exception);
               }
         }
         updateRow(createRow(object), row);
      }
   }
   
   protected ObjectTableRow<Persistent> createRow(Persistent object) {
      return new ObjectTableRow(this, _attributes, object);      
   }
   
   public boolean contains(Persistent object) {
      // Walks every row on all pages and compares by identity, not equals, unlike the current-page
      // lookups.
      int numRows = getTotalRowCount();
      for (int i = 0; i < numRows; i++) {
         if (getObject(i) == object) {
            return true;
         }
      }
      return false;
   }   
   
   /** Checks to see if the specified Persistent object is being shown on the current page. */
   public boolean containsOnCurrentPage(Persistent object) {
      int numRows = getRowCount();
      for (int i = 0; i < numRows; i++) {
         TableRow tr = getRow(i);
         if (tr instanceof ObjectTableRow) {
            //  An unsaved object is never reported as shown on the current page.
            if (object != null && !object.isSaved()) {
               return false;
            }
            if (ObjectUtil.equals(((ObjectTableRow) tr).getObject(), object)) {
               return true;
            }            
         }
      }         
      return false;
   }

   /** Retrieves the index of the specified Persistent on the current page.  Returns -1 if not found. */
   public int indexOfOnCurrentPage(Persistent object) {
      int numRows = getRowCount();
      for (int i = 0; i < numRows; i++) {
         TableRow tr = getRow(i);
         if (tr instanceof ObjectTableRow) {
            if (ObjectUtil.equals(((ObjectTableRow) tr).getObject(), object)) {
               return i;
            }            
         }
      }         
      return -1;
   }

   /**
    * is called when the user initiates the quick search
    */
   public void doQuickSearch() {
      ObjectQuery query = getBusinessObjectDefinition().select();
      Expression where = null;
      StringBuffer queryName = new StringBuffer();
      boolean isParentheses = false;
      for (BaseTableColumn col : getColumns()) {
         Attribute attribute = col.getAttribute();
         if (attribute != null) {
            // Unmapped attributes search through their search-by attribute when one is defined.
            if (!attribute.isMapped() && attribute.getSearchByAttribute() != null) {
               attribute = attribute.getSearchByAttribute();
            }
         }
         FormControl ctrl = col.getSearchControl();
         
         if (attribute == null || ctrl == null) {
            continue;
         }
         
         // validate the search value
         try {
            // On a validation failure, the first text component's raw text is shown in the
            // message; only when the control has no text component is the generic error dialog
            // shown. Either way the search stops.
            if (getBusinessObjectDefinition().shouldValidateSearchAttribute(attribute)) {
               ctrl.validateValue();
            }
         } catch (ValidationException e) {
            for (Component control : ctrl.getControl().getComponents()) {
               if (control instanceof TextComponent) {
                  new MessageDialog(
                        Message.ERROR,
                        Message.IS_NOT_A_VALID_SEARCH_EXPRESSION.args(
                              ((TextComponent) control).getText()),
                        Buttons.OK).setVisible(true);

                  return;
               }
            }
            new ErrorDialog(e).setVisible(true);
            return;
         }
         ctrl.clearErrorMessage();
         Object value = ctrl.getValue();
         
         boolean isEmpty = true;
         if (value != null) {
            // A value is treated as empty when its string form is blank, so whitespace-only input
            // adds no condition.
            isEmpty = (value.toString().trim().length() == 0);
         }
         if (!isEmpty) {
            if (ctrl instanceof CurrencyControl) {
               // Currency values are searched by their bare amount, without the currency.
               value = ((CurrencyAmount) value).getAmount();
            }
            Operator operator = Operator.EQUAL_TO;
            // Each condition after the first closes the previous group and opens a new one, giving
            // "a) AND (b"; the outer parentheses are added after the loop, so a single condition
            // gets none.
            if (queryName.length() > 0) {
               queryName.append(") ");
               queryName.append(MessageAdministration.AND.getTranslatedText());
               queryName.append(" (");
               isParentheses = true;
            }
            
            if (ctrl instanceof SelectControl) {
               queryName.append(attribute.getColumnLabel().getTranslatedText());
               queryName.append(" : ");
               queryName.append(((SelectControl) ctrl).getDisplayValue(value));
            } else if (attribute.getType() == SimpleType.STRING) {
               // String attributes match by case-insensitive containment, shown in the query name
               // as *value*.
               operator = Operator.CONTAINS_IGNORE_CASE;
               queryName.append(attribute.getColumnLabel().getTranslatedText());
               queryName.append(" : *");
               queryName.append(value);
               queryName.append("*");           
            } else if (value instanceof Date) {
               queryName.append(attribute.getColumnLabel().getTranslatedText());
               queryName.append(" : ");
               queryName.append(Format.DATE.getFormattedValue(value));
            } else {
               queryName.append(attribute.getColumnLabel().getTranslatedText());
               queryName.append(" : ");
               queryName.append(value);
            }
            Expression expr = null;
            try {
               expr = getSearchExpression(attribute, operator, value);
            } catch (RMException e) {
               new ErrorDialog(e).setVisible(true);
               return;
            }
            // A null expression from getSearchExpression for the first condition leaves where
            // null, so a later expression becomes the start of the clause.
            if (where == null) {
               where = expr;
            } else {
               if (expr != null) {
                  where = where.and(expr);
               }
            }
         }      
      }
      
      if (isParentheses) {
         queryName.insert(0, "(");
         queryName.append(")");
      }
      
      // When filtering by selection state, an empty key list is given one key parsed from "-1" so
      // that isContainedIn/isNotContainedIn always get a non-empty list; SHOW_SELECTED with no
      // selections then matches only a row keyed "-1", and SHOW_UNSELECTED matches every row
      // except that one.
      if (_rowDisplayMode != RowDisplayMode.SHOW_ALL) {
         Expression selectionsExpression = null;
         List selectedKeys = new ArrayList(getSelectedKeys());
         if (selectedKeys.isEmpty()) {
            selectedKeys.add((Serializable) getBusinessObjectDefinition().getKeyAttribute().getType().toValue("-1"));
         }
         switch (_rowDisplayMode) {
            case SHOW_SELECTED:
               selectionsExpression = getBusinessObjectDefinition().getKeyAttribute().isContainedIn(selectedKeys);
               break;
            case SHOW_UNSELECTED:
               selectionsExpression = getBusinessObjectDefinition().getKeyAttribute().isNotContainedIn(selectedKeys);
               break;
            default:
               break;
         }
         if (selectionsExpression != null) {
            if (where == null) {
               where = selectionsExpression;
            } else {
               where = where.and(selectionsExpression);
            }
         }
      }
            
      if (where != null) {
         query.setWhere(where);
      }
      if (getCurrentOrderBy() != null) {
         query.setOrderBy(getCurrentOrderBy());
      }
      
      // A blank query name means no search condition was entered, so the name is derived from the
      // table title or the business object plural.
      if (queryName.toString() == null || queryName.toString().trim().equals("")) {
         Message tableTitle = getTitle();
         if (tableTitle == null) {
            query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
         } else if (tableTitle.startsWith(Message.ALL_TEXT)) {
            query.setName(tableTitle);
         } else if (tableTitle.startsWith(Message.SEARCH)) {
            query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
         } else {
            query.setName(Message.ALL_OBJECTS.args(tableTitle));  
         }
      } else {
         query.setName(new Message(queryName.toString()));
      }
      
      try {
         search(query);
      } catch (AttributeValidationException e) {
         new ErrorDialog(e).setVisible(true);
      }
      
   }

   public <E extends Persistent> void search(ObjectQuery<E> query) {
      // Searches with the second argument false.
      search(query, false); 
   }
   
}
