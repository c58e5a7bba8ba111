package com.jalvolio.ui.table;
import com.lowagie.text.Rectangle;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.DeleteQuery;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.Headless;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.report.table.AbstractReportTable;
import com.jalvolio.ui.report.table.TotalRow;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.ui.table.cell.TableHeaderCell;
import com.jalvolio.ui.table.sql.SQLTable;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ViewModeListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;

/**
 * <code>BaseTable</code> represents a table of objects. Each column in the table represents an
 * attribute of the objects in the table.
 */
public abstract class BaseTable extends Column implements StyleSheetListener, MultiCurrencyAware,
                                                          ViewModeListener, Configurable {

  private static final Logger s_log = Logger.getLogger(BaseTable.class);

  protected BaseTableModel _model;
  private BaseTableColumnModel _columnModel;

  BusinessObjectDefinition<? extends Persistent> _bod;
  public TableActionBar _actionBar;

  private final TablePagingBar _pagingBar;
  private BaseMenuBar _optionsMenuBar;
  BaseMenu _optionsMenu;
  private InternalTable _internalTable;
  private TableCellProvider _cellProvider;
  private List<OrderBy> _currentOrderBy = new ArrayList<>();

  private final ArrayList<Attribute> _attributes = new ArrayList<>();

  private TableMode _mode = TableMode.NORMAL;

  /** Table columns */
  private List<BaseTableColumn> _columns = new ArrayList<>();

  /** Signifies whether table validate has been invoked */
  private boolean _validated = false;

  private boolean _optionsVisible = true;

  /** Determines whether this menu contains an "Edit All" action */
  private boolean _editAllApplicable = true;

  /** Determines whether this menu contains a "Query" action */
  private boolean _queryActionApplicable = true;

  /**
   * Holds this table's parent <code>RelatedTableTab</code> if it is created within the context of a
   * <code>RelatedTableTab</code>
   */
  private RelatedTableTab _relatedTableTab = null;

  /**
   * Class of the form with which this instance of the table should be associated.
   */
  private Class _namedFormClass = null;

  /** Determines whether this menu contains a "Customize" action */
  private boolean _customizeActionApplicable = true;

  /** Paper size to be used for download to PDF. */
  private Rectangle _pdfPaperSize = null;

  public void setTotalsVisible(boolean totalsVisible) {
    _model.setTotalsVisble(totalsVisible);
  }

  public boolean isTotalRow(int row) {
    return _model.isTotalRow(row);
  }

  public boolean totalsVisibleRightNow() {
    return _model.isTotalsRowVisibleRightNow();
  }

  public void setOptionsVisible(boolean visible) {
    _optionsVisible = visible;

    if (!visible) {
      _pagingBar.removeOptionsMenuBar();
    } else {
      setPagingBarVisible(true);
      reloadOptionsMenu();
    }
  }

  /**
   * Options menu should not appear when the table is in FORM_ADD_REMOVE and FORM_INSERT_DELETE modes.
   */
  protected boolean shouldDisplayOptionsMenu() {
    if (getMode().equals(TableMode.FORM_ADD_REMOVE) || getMode().equals(TableMode.FORM_INSERT_DELETE)) {
      _optionsVisible = false;
    }
    return _optionsVisible;
  }

  public void reloadOptionsMenu() {
    if (shouldDisplayOptionsMenu()) {
      _pagingBar.removeOptionsMenuBar();
      _optionsMenuBar = new OptionsMenuBar(this);
      _pagingBar.reloadOptionsMenuBar();
    }
  }

  /** Sets the options menu bar and hands it to the paging bar */
  void setOptionsMenu(OptionsMenuBar optionsMenuBar) {
    _optionsMenuBar = optionsMenuBar;
    _pagingBar.setOptionsMenuBar(optionsMenuBar);
  }

  /** Add an action to the options menu */
  public void addOptionMenuAction(Action action) {
    _optionsMenu.addMenuItem(action);
  }

  /**
   * Returns whether this instance of the table is applicable to be associated with the "Edit All"
   * action
   *
   * @return true if this instance is associated with the "Edit All" action, otherwise false
   */
  public boolean isEditAllApplicable() {
    return _editAllApplicable;
  }

  /**
   * Sets whether this instance of the table is applicable to be associated with the "Edit All" action
   *
   * @param isApplicable true if the table is applicable to be associated with "Edit All", otherwise false
   */
  public void setEditAllApplicable(boolean isApplicable) {
    _editAllApplicable = isApplicable;
  }

  /**
   * Determine whether the associated business object has any attributes with an edit-all setting of 1.
   *
   * @return true if such an attribute exists, otherwise false
   */
  boolean hasEditableAttributes() {
    ArrayList attributes = getBusinessObjectDefinition().getAttributes();
    for (Attribute attribute : (ArrayList<Attribute>) attributes) {
      if (attribute.getEditAllSetting() == 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the options menu bar of the table
   *
   * @return the <code>BaseMenuBar</code> representing the table's options menu bar
   */
  public BaseMenuBar getOptionsMenuBar() {
    return _optionsMenuBar;
  }

  public BaseMenu getOptionsMenu() {
    return _optionsMenu;
  }

  public Map<String, Number> getAggregateValues(Attribute groupBy, Attribute aggregate,
                                                AttributeOperator operator) throws RMException {
    return _model.getAggregateValues(groupBy, aggregate, operator);
  }

  /** Rebuild the table. */
  public void rebuild() {
    _validated = false;
    rebuildRemoveColumns();
    _attributes.clear();
    _model.removeAllColumns();
    _columnModel.removeAllColumns();
    _cellProvider.reset();
    _model.removeTableModelListener(_internalTable);
    rebuildInternalTable();
    validate();
  }

  protected void rebuildRemoveColumns() {
    int numColumns = _columns.size();
    for (int i = 0; i < numColumns; i++) {
      BaseTableColumn column = _columns.get(i);
      if (!column.isBase()) {
        _columns.remove(i);
        i--;
        numColumns--;
      }
    }
  }

  protected void clearColumns() {
    _columns.clear();
  }

  /**
   * Returns the first attribute being sorted by, if any.
   *
   * @return the attribute being sorted upon
   */
  private Attribute getFirstSortByAttribute() {
    if ((_currentOrderBy == null) || _currentOrderBy.isEmpty()) {
      return null;
    }
    return _currentOrderBy.get(0).getAttribute();
  }

  /**
   * Returns the first sort direction, if any, for this table
   *
   * @return first sort direction in the order by clause
   */
  private SortDirection getFirstSortByDirection() {
    if ((_currentOrderBy == null) || _currentOrderBy.isEmpty()) {
      return null;
    }
    return _currentOrderBy.get(0).getDirection();
  }

  /**
   * Returns the list of fields to order by
   *
   * @return a list that specifies the fields and directions to order by
   */
  public List<OrderBy> getCurrentOrderBy() {
    return _currentOrderBy;
  }

  /**
   * Sets the list of fields to order by
   *
   * @param currentOrderBy a <code>List</code> that specifies the fields and directions that will be
   * used to order the query
   */
  public void setCurrentOrderBy(List<OrderBy> currentOrderBy) {
    _currentOrderBy = currentOrderBy;
    _internalTable.updateHeaderCells();
  }

  /**
   * Go through all the rows and set the mode to the current mode.
   */
  private void setModeOnAllRows() {
    int numRows = getRowCount();
    for (int i = 0; i < numRows; i++) {
      TableRow row = getRow(i);
      row.setTableMode(_mode);
    }
  }

  /**
   * Sets the <code>RelatedTableTab</code> to which this table belongs
   *
   * @param tab the parent related table tab
   */
  public void setRelatedTableTab(RelatedTableTab tab) {
    _relatedTableTab = tab;
  }

  /**
   * Returns this table's parent <code>RelatedTableTab</code> (if any).
   *
   * @return a <code>RelatedTableTab</code> instance
   */
  public RelatedTableTab getRelatedTableTab() {
    return _relatedTableTab;
  }

  /**
   * Deletes all objects matching the current query's where clause, then refreshes the table.
   */
  public void doDeleteAll() throws PersistenceException {
    ObjectQuery query = getCurrentQuery();
    if (query == null) {
      throw new PersistenceException(Message.NO_QUERY_SET_ON_TABLE);
    }
    Expression where = query.getWhere();
    DeleteQuery delete = new DeleteQuery(query.getFrom(), where);
    delete.execute();
    refresh();
  }

  /**
   * Determines whether there are currently open forms for objects that are selected for deletion.
   * Applicable only to form tables.
   */
  protected void isSelectionOpen() throws ValidationException {
    isSelectionOpen(true);
  }

  /**
   * Determines whether there are currently open forms for objects that are selected for deletion.
   * Applicable only to form tables.
   *
   * @param acrossAllPages whether the selection on all pages is checked
   */
  protected void isSelectionOpen(boolean acrossAllPages) throws ValidationException {
    if (_bod == null) {
      // In a pure table, there is no form open count.
      return;
    }
    List selectedObjects;
    selectedObjects = getSelectedObjects(acrossAllPages);
    for (Persistent objectToDelete : (List<Persistent>) selectedObjects) {
      if (Application.getInstance().getFormHandle(objectToDelete) != null) {
        throw new ValidationException(Message.OBJECT_IS_OPEN.args(objectToDelete.getDefinition().getName()));
      }
    }
  }

  List<TableHeaderCell> getHeaderCells() {
    return _internalTable.getHeaderCells();
  }

  @Override
  public int compareTo(Configurable that) {
    return this.toString().compareTo(that.toString());
  }

  @Override
  public String toString() {
    return ClassUtil.getSimpleName(this);
  }

  /**
   * Determines if this table instance will have "Query" as one of it's menu item.
   *
   * @return true if table contains "Query" menu item, otherwise false.
   */
  public boolean isQueryActionApplicable() {
    return _queryActionApplicable;
  }

  /**
   * Sets whether this table instance is applicable to be associated with the "Query" action, and
   * reloads the options menu.
   *
   * @param queryActionApplicable true if the "Query" action applies, otherwise false
   */
  public void setQueryActionApplicable(boolean queryActionApplicable) {
    _queryActionApplicable = queryActionApplicable;
    reloadOptionsMenu();
  }

  public TablePagingBar getPagingBar() {
    return _pagingBar;
  }

  public void setWidth(Extent width) {
    _internalTable.setWidth(width);
  }

  /**
   * Returns Named Form associated with the table's Business Object
   *
   * @return the named form class, or null if none is set
   */
  public Class getNamedFormClass() {
    return _namedFormClass;
  }

  /** Stores the named form for the table's business object */
  public void setNamedFormClass(Class namedFormClass) {
    _namedFormClass = namedFormClass;
  }

  /**
   * Removes the insert action from the table's action bar, if present
   */
  public void removeInsertAction() {
    InsertAction insert =
        (InsertAction) (getBusinessObjectDefinition()).createInsertAction();
    if (_actionBar.hasDataAction(insert)) {
      _actionBar.removeDataAction(insert);
    }
  }

  /**
   * Removes the delete action from the table's action bar, if present
   */
  public void removeDeleteAction() {
    DeleteAction delete =
        (DeleteAction) (getBusinessObjectDefinition()).createDeleteAction();
    if (_actionBar.hasDataAction(delete)) {
      _actionBar.removeDataAction(delete);
    }
  }

  /**
   * Returns the download limit for the table's business object
   *
   * @return the download limit, or 0 if there is none
   */
  public int getDownloadLimit() {
    // Is this BOD based?
    if (getBusinessObjectDefinition() != null) {
      return getBusinessObjectDefinition().getDownloadLimit();
    }

    // Is this a SQL table?
    else if (this instanceof SQLTable) {
      return ApplicationProperties.SQL_QUERY_DOWNLOAD_LIMIT;
    }

    // Default.
    return 0;
  }

  /**
   * Turn on/off the header for the internal table.
   *
   * @param visible boolean
   */
  public void setHeaderVisible(boolean visible) {
    _internalTable.setHeaderVisible(visible);
  }

  /**
   * Default save method for tables which simply throws exception
   *
   * @param group  The persistence group
   */
  @Override
  public void save(Group group) throws PersistenceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns InputStream of serialized table
   *
   * @return the serialized rows of the table
   */
  public InputStream serialize() {
    int numRows = getTotalRowCount();
    List rows = new ArrayList<>();
    for (int i = 0; i < numRows; i++) {
      rows.add(getRow(i));
    }
    return ObjectUtil.serialize(rows);
  }

  /**
   * Determines whether or not the instance of the <code>BaseTable</code> is applicable to render
   * Customize action in Options menu
   *
   * @return true if the Customize action applies, otherwise false
   */
  public boolean isCustomizeActionApplicable() {
    return _customizeActionApplicable;
  }

  /**
   * Sets whether the <code>BaseTable</code> is applicable to render Customize in Options menu
   *
   * @param customizeActionApplicable
   */
  public void setCustomizeActionApplicable(boolean customizeActionApplicable) {
    _customizeActionApplicable = customizeActionApplicable;
  }

  /**
   * Determines if a specified attribute should be totaled on the totals row
   *
   * @param attribute the attribute to check
   * @return true if the attribute is numeric or currency, and mapped or custom
   */
  public boolean shouldTotal(Attribute attribute) {
    return ((attribute.isNumeric() || attribute.isCurrency()) &&
        (attribute.isMapped() || attribute.isCustom()));
  }

  /**
   * Determines the base download filename for this Table. To use a custom filename for a Table, the
   * inheriting class should override this method and specify a custom filename.
   *
   * @return The base download filename.
   */
  public String getBaseDownloadFilename() {
    // Get the base download title for the table.
    Message title = getTitle();
    if ((title == null) && (getCurrentQuery() != null)) {
      title = getCurrentQuery().getName();
    }
    if (title == null) {
      title = getBusinessObjectPlural();
    }
    if (title == null) {
      title = Message.UNDEFINED;
    }

    // Format the file's base name, including today's date.
    String date = Format.DATE_WITH_TIME.getFormattedValue(new java.util.Date());
    return MessageCommon.TITLE_AS_OF_DATE.args(title, date).getTranslatedText();
  }

  /**
   * Gather table data for downloading and exporting.
   *
   * @param optimized Whether or not the query optimization should be attempted.
   * @return The table's download data.
   * @throws DownloadException
   */
  public DownloadData getDownloadData(boolean optimized) throws DownloadException {

    // Create the columns for the download.
    List columns = new ArrayList<>();
    boolean allDataFetched = isAllDataFetched();
    for (Attribute attribute : getAttributes()) {
      // If this is an optimized download and not all data is fetched, skip unmapped attributes.
      if (optimized && !allDataFetched && !attribute.isMapped()) {
        continue;
      }

      String label = null;
      try {
        label = getColumnLabel(attribute);
      } catch (Throwable t) {
        label = attribute.getColumnLabel().getTranslatedText();
      }

      columns.add(new DownloadColumn(label, attribute.getFormat(), attribute));
    }

    // Get the download data for the columns.
    return getDownloadData(columns);
  }

  /**
   * Gather table data for downloading and exporting.
   *
   * @param columns The columns to include in the download.
   * @return The table's download data.
   * @throws DownloadException
   */
  public DownloadData getDownloadData(List<DownloadColumn> columns) throws DownloadException {

    boolean allDataFetched = isAllDataFetched();

    DownloadData data = new DownloadData(getBusinessObjectDefinition());

    data.setExpands(expands());

    // Add the columns to the download data.
    for (DownloadColumn column : columns) {
      data.addColumn(column);
    }

    // Add the table data to the download data.
    if (allDataFetched) {
      if (getPage() != 0) {
        // Go to the first page.
        setPage(0);
      }
      addDataFromTable(data);
    } else {
      addDataFromQuery(data);
    }

    if ((this instanceof AbstractReportTable) && (ApplicationProperties.shouldRenderReportsInAllCaps())) {
      data.setConvertToUpperCase(true);
    }

    // Pass along any paper size information.
    data.setPdfPaperSize(_pdfPaperSize);
    return data;
  }

  /**
   * Add the table data to the data for export.
   *
   * @param data the <code>DownloadData</code> to populate with the table's data
   */
  protected void addDataFromTable(DownloadData data) {
    int numRows = getTotalRowCount();

    // Initialize the cache for downloading display values.
    DisplayValueCache displayValueCache = new DisplayValueCache();
    List currencyAmountAttributes = new ArrayList<>();
    Map currencyAttributes = new LinkedHashMap<>();
    boolean supportsDownloadCurrencies = preProcessCurrencyAttributes(data, currencyAmountAttributes,
                                                                      currencyAttributes, new ArrayList<>());

    data.setSupportsCurrency(supportsDownloadCurrencies);

    // Add the table's data to the download data.
    for (int row = 0; row < numRows; row++) {
      DownloadRow dr = new DownloadRow();

      // Capture the display currency information.  Start with a unique LinkedHashMap and then copy
      // to an array.
      LinkedHashMap currencyCodes = new LinkedHashMap();

      TableRow itr = getRow(row);
      Persistent object = null;
      if (itr instanceof ObjectTableRow) {
        object = ((ObjectTableRow) itr).getObject();
        if (!(object instanceof AttributeListObject)) {
          dr.setKey(((ObjectTableRow) itr).getObject().getPrimaryKey());
        }
      }
      for (DownloadColumn column : data.getHeader()) {
        Attribute attribute = column.getAttribute();

        Object value = null;

        // Populate value using the row's object, or the table value if there is none.
        if ((attribute != null) && !attribute.isCollection()) {
          if (object != null) {
            if (itr instanceof TotalRow && getModelColumn(attribute) == 0) {
              value = ((TotalRow) itr).getTotalDescription();
            } else {
              if (attribute.isCurrency()) {
                value = object.getCurrencyAmount(attribute);
              } else {
                value = object.getValue(attribute);
              }
            }
          } else {
            value = getValueAt(row, attribute);
          }

          // transform the code -> display text if necessary

          if ((attribute.getValidationReferenceCategory() != null) &&
              !column.isUseReferenceCode()) {
            value = getDownloadDisplayValue(attribute, value, displayValueCache);
          } else if ((attribute.getValidationReferenceCategory() == null) &&
              !attribute.isCurrency() &&
              (attribute.getDefaultControlType() == ControlType.SELECT) &&
              !(attribute.getType() instanceof BusinessObjectDefinition)) {
            value = getDownloadDisplayValue(attribute, value, displayValueCache);
          }
        }
        // Expand recursive attributes into one value per level, padded to 10 levels.
        if (expands() && attribute != null &&
            attribute.getType() instanceof BusinessObjectDefinition &&
            ((BusinessObjectDefinition) attribute.getType()).expands()) {
          int i = 0;
          if (value != null) {
            String stringValue = value.toString();
            // use the text within the last parentheses, if any
            if (stringValue.indexOf("(") > 0) {
              stringValue = stringValue.substring(stringValue.lastIndexOf("(") + 1, stringValue.length() - 1);
            }
            StringTokenizer tokenizer = new StringTokenizer(stringValue, ".");
            while (tokenizer.hasMoreTokens()) {
              dr.addValue(tokenizer.nextToken());
              ++i;
            }
          }
          for (; i < 10; i++) {
            dr.addValue(null);
          }
        } else {
          dr.addValue(value);
        }

        // Capture the display currency information.
        if (supportsDownloadCurrencies && attribute != null && attribute.isCurrency() &&
            (attribute.getCurrencyAttribute() != null) &&
            !currencyCodes.containsKey(attribute.getCurrencyAttribute()) &&
            !currencyAttributes.containsKey(attribute.getCurrencyAttribute())) {
          currencyCodes.put(attribute.getCurrencyAttribute(),
                            (value instanceof CurrencyAmount) ? ((CurrencyAmount) value).getCurrency().getCurrencyCode() : null);
        }
      }
      dr.setCurrencyCodes(new ArrayList<>(currencyCodes.values()));
      data.addRow(dr);
      if (supportsDownloadCurrencies && (data.getCurrencyColumns() == null)) {
        data.setCurrencyColumns(new ArrayList<>(currencyCodes.keySet()));
      }
    }
    // Fill in the values of unmapped and collection attributes.
    addUnmappedOrCollectionAttributes(data, displayValueCache);
  }

  /**
   * Add the table data to the data for export by getting the data from the query.
   *
   * @param data
   * @throws DownloadException
   */
  protected void addDataFromQuery(DownloadData data) throws DownloadException {

    // Initialize the cache for downloading display values.
    DisplayValueCache displayValueCache = new DisplayValueCache();
    ObjectQuery query = getCurrentQuery();
    if (query == null) {
      throw new DownloadException(Message.SORRY_THIS_FEATURE_IS_UNAVAILABLE_FROM_THIS_VIEW);
    } else {
      addDataFromAttributeQuery(data);
    }
    addUnmappedOrCollectionAttributes(data, displayValueCache);
  }

  private void addUnmappedOrCollectionAttributes(DownloadData data, DisplayValueCache displayValueCache) {
    // if there are unmapped attributes or collections, then fetch the downloaded objects in batches
    // to get the unmapped values before releasing the objects
    if (data.isAnyUnmappedOrCollectionAttributes()) {
      List batch = new ArrayList<>();
      int batchSize = 50;

      Iterator iter = data.iterator(false);
      int rowsProcessed = 0;
      while (iter.hasNext()) {
        DownloadRow dr = (DownloadRow) iter.next();
        batch.add(dr);
        if ((batch.size() % batchSize) == 0) {
          addUnmappedAndCollectionAttributeData(data.getHeader(), batch, displayValueCache);
          batch.clear();
        }
        ++rowsProcessed;
        if (((rowsProcessed % 100) == 0) && s_log.isDebugEnabled()) {
          s_log.debug("Processed " + rowsProcessed + " rows");
        }
      }
      if (!batch.isEmpty()) {
        addUnmappedAndCollectionAttributeData(data.getHeader(), batch, displayValueCache);
      }
    }
  }

  /**
   * Returns the value of a collection attribute for download; subclasses may override.
   *
   * @param object
   * @param column
   * @param attribute
   * @return the attribute's value on the object
   */
  protected Object processDownloadCollectionValue(Persistent object, DownloadColumn column,
                                                  Attribute attribute) {
    return object.getValue(attribute);
  }

  private void addUnmappedAndCollectionAttributeData(List<DownloadColumn> columns,
                                                     List<DownloadRow> rows, DisplayValueCache displayValueCache) {

    boolean closePersistenceService = false;
    boolean evictObject = true;
    if (Application.getInstance() instanceof Headless) {
      closePersistenceService = true;
      evictObject = false; // no need when closing the PersistenceService after each batch
    }

    // maintain a list of keys, and the mapping of a key to a DownloadRow
    List keys = new ArrayList<>();
    Map rowsByKey = new HashMap<>();
    for (DownloadRow row : rows) {
      Object key = row.getKey();
      if (key != null) {
        keys.add(key);
        rowsByKey.put(key, row);
      }
    }
    if (keys.isEmpty()) {
      return;
    }

    // perform a fetch of the objects
    BusinessObjectDefinition bod = getBusinessObjectDefinition();
    ObjectQuery query = bod.select().where(bod.getKeyAttribute().isContainedIn(keys));
    query.setShowLogicalDeletes(true);
    ObjectList<Persistent> list = query.execute();
    for (Persistent object : list) {
      // find the DownloadRow
      DownloadRow row = (DownloadRow) rowsByKey.get(object.getPrimaryKey());
      // process the object: ensure collections are processed, the non-table-mapped attributes are fetched
      Map collectionsByAttribute = new HashMap();
      int colIndex = 0;
      // order of the columns in the DownloadRow must be the same as the order in the columns list
      for (DownloadColumn column : columns) {
        Attribute attribute = column.getAttribute();
        if (attribute != null) {
          // expand/explode the collection
          if (attribute.isCollection()) {
            if (!collectionsByAttribute.containsKey(attribute)) {
              Object value = processDownloadCollectionValue(object, column, attribute);

              // if the value is not a collection, set it directly
              if (!(value instanceof Collection)) {
                row.setValue(colIndex, value);
              } else {

                // if the collection is empty, set it to null
                if (((Collection) value).isEmpty()) {
                  value = null;
                }

                collectionsByAttribute.put(attribute, (Collection) value);
              }
            }
          }
          // set value if the attribute is not mapped
          else {
            if (!attribute.isMapped()) {
              Object value = object.getValue(attribute);
              if (attribute.isCurrency()) {
                value = object.getCurrencyAmount(attribute);
              }

              if ((attribute.getDefaultControlType() != null) &&
                  (attribute.getDefaultControlType() == ControlType.SELECT) &&
                  !(attribute.getType() instanceof BusinessObjectDefinition) &&
                  (attribute.getValidationReferenceCategory() != null) &&
                  !column.isUseReferenceCode()) {
                value = getDownloadDisplayValue(attribute, value, displayValueCache);
              }

              value = getUnmappedAttributeValueForDownload(object, attribute, value);
              row.setValue(colIndex, value);
            }
          }
        }
        ++colIndex;
      }
      // spread each collection's elements across the columns of its attribute
      if (!collectionsByAttribute.isEmpty()) {
        for (Attribute attribute : (Set<Attribute>) collectionsByAttribute.keySet()) {
          Collection collection = (Collection) collectionsByAttribute.get(attribute);
          if ((collection != null) && !collection.isEmpty()) {
            Object[] array = collection.toArray();
            int numElements = array.length;
            int arrayIndex = 0;
            colIndex = 0;
            for (DownloadColumn column : columns) {
              Attribute colAttr = column.getAttribute();
              if ((colAttr != null) && colAttr.equals(attribute)) {
                Object value = array[arrayIndex];
                row.setValue(colIndex, value);
                if (++arrayIndex == numElements) {
                  break;
                }
              }
              ++colIndex;
            }
          }
        }
      }
      // evict the loaded object
      if (evictObject) {
        object.evict();
      }
    }
    // if the objects were not evicted, access all Persistent values in the rows and then close
    // the persistence service
    if (closePersistenceService) {
      for (DownloadRow row : rows) {
        for (Object value : row.getValues()) {
          if (value instanceof Persistent) {
            value.toString();
          }
        }
      }
      PersistenceService.closeInstance();
    }
  }
}
