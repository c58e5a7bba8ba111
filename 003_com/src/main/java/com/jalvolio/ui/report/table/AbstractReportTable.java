/*
 * Shows a tabular report as a table. The constructor builds per-column settings and adds the
 * columns visible at the current size. It then loads rows from the report cache or by running a
 * query, trims them to a top-N limit and applies the report's sort. The filter actually used, with
 * row-level security combined in, is kept in _where so that totals queries and full-data downloads
 * reuse it. createTotalsRow sums each totalled column either with a SUM query or from the loaded
 * rows, converting mixed currencies to one target currency.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ExchangeRateCache;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceThresholdException;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportCurrencyException;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.ReportThresholdException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.report.cache.ReportCache;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.table.AttributeTableRowList;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AbstractReportTable - Base class for
 *                       TableReport View Implementations
 */
public abstract class AbstractReportTable extends BaseTable implements ReportView
{


  private static final Logger s_log = Logger.getLogger(AbstractReportTable.class.getName());

  private TabularReportDefinition _report;
  private Size _size;
  /**
   * Settings for each report column, in the report's column order. _columnConfigByName holds the
   * same objects keyed by attribute full name.
   */
  private List<QueryColumn> _columnConfig = new ArrayList<QueryColumn>();
  private Map<String, QueryColumn> _columnConfigByName = new HashMap<String, QueryColumn>();
  private List<Integer> _visibleIndexes = new ArrayList<Integer>();

  protected boolean _cached = false;
  /**
   * Set only when the rows came from the cache.
   */
  protected Date _cachedDate;
  
  /**
   * Filter of the last query or cache hit, with row-level security already combined in. It may be
   * null when no filter applied.
   */
  protected Expression _where;

  /**
   * When true, a query fetches only one page, and a download later refetches all rows.
   */
  private boolean _pageQuery;
  
  /**
   * Cleared for a top-N limit, so totals come from the loaded rows rather than from a SUM over
   * every matching row.
   */
  private boolean _totalByQuery = true;


  /**
   * Constructor for AbstractReportTable.
   * @param report TabularReportDefinition
   * @param where Expression
   * @param topResults int
   * @param size Size
   * @param ignoreCacheSettings boolean
   * @param pageQuery boolean
   */
  protected AbstractReportTable(TabularReportDefinition report, 
                                Expression where, 
                                int topResults,
                                Size size,
                                boolean ignoreCacheSettings,
                                boolean pageQuery)
    throws ReportException
  {
    super(report.getFrom());
    
    setDefaultNullText(Message.N_A);
    setExpands(true);

    _report = report;
    _size = size;
    _pageQuery = pageQuery;
    
    // Integer.MAX_VALUE counts as no limit, so only a real positive limit turns off query totals.
    if (topResults > 0 && topResults != Integer.MAX_VALUE) {
      _totalByQuery = false;
    }

    setDefaultNullText(Message.N_A);
    
    setCellProvider(new ReportTableCellProvider(this));
    
    setSearchable(false);
    if (!report.isBulkUpdateEnabled()) {
      setSelectable(false);
    }
    setAdvanceSearchLinkVisible(false);
    setQueriesVisible(false);
    setOptionsVisible(false);

    
    setTotalsVisible(true);
    
   
    for (DataAction action: getDataActions()) {
      action.setVisible(false);
    }
    
    if (size.isNarrow()) {
      setActionBarVisible(false);
    }
    else {

      // These getters run only for wide layouts, where the action bar stays visible.
      getDownloadTableToCSVAction();
      getDownloadTableToPDFAction();
      getDownloadTableToExcelAction();
      
    }
    
    getRefreshTableAction().setVisible(false);



    // A positive topResults is used as the page size. Otherwise the report's page size is used,
    // and the preference default replaces it when that is 0; for example, topResults 0 with report
    // size 0 gives the default.
    int pageSize = topResults;
    if (pageSize < 1) {
      pageSize = report.getPageSize();
      if (pageSize == 0) {
        pageSize = PREFERENCE_DEFAULT_PAGE_SIZE.getInt();
      }
    }
    
    setPageSize(pageSize);

    // The configs must exist before addColumns, which looks up each column by full name. An
    // attribute missing from the map would yield a null config there.
    int index = 0;
    List<Attribute> columns = report.getColumns();
    if (columns != null) {
      for (Attribute column: report.getColumns()) {
        QueryColumn qc = report.getColumnConfig(column);
        
        _columnConfig.add(qc);
        _columnConfigByName.put(column.getFullName(), qc);
        
        if (qc.isVisible()) {
          _visibleIndexes.add(Integer.valueOf(index));
        }
        
        ++index;
      }
    }

    addColumns(report, where, topResults, size, ignoreCacheSettings);

    validate();

    List<? extends TableRow> rows = null;
    
    // The cache is tried only when it is allowed and enabled. A miss returns null and falls
    // through to a live query.
    if (!ignoreCacheSettings && _report.isCachingEnabled()) {
      rows = getRowsFromCache(where);
      if (rows != null) {
        _cached = true;
      }
    }
    if (rows == null) {
      rows = getRows(report, where);
    }
    
    setRows(rows);
    
    // This runs after setRows because setTopResults trims the rows already set.
    if (topResults > 0) {
      setTopResults(topResults);
    }
    
    List<OrderBy> orderBy = report.getOrderBy();
             
    // A failed sort is logged, and the rows keep their loaded order.
    if (orderBy != null && !orderBy.isEmpty()) {
      try {
        sort(orderBy);
      }
      catch (Throwable t) {
        s_log.error(t);
      }
    }
  }


  /**
   * Combines the caller's filter with row-level security in the same way createQuery does, so the
   * cache lookup uses the filter a query would use. For example, filter F with security S becomes
   * S and F, and with no F it is just S. On a hit, the combined filter and the cache date are
   * kept; a miss returns null.
   */
  protected List<? extends TableRow> getRowsFromCache(Expression where)
    throws ReportException
  {
    Expression whereWithRLS = where;
    Expression rls = null;
    
    if (!_report.isBypassRowLevelSecurity()) {
      rls = _report.getFrom().getRowLevelSecurity().getWhere();
    }
    
    if (whereWithRLS == null)  {
      whereWithRLS = rls;
    }
    else if (rls != null) {
      whereWithRLS = rls.and(whereWithRLS);
    }

    ReportCache cache = ReportCacheManager.getInstance().getCache(_report, whereWithRLS);
    if (cache != null) {
      List<? extends TableRow> rows =  (List<? extends TableRow>) cache.get();
      _where = whereWithRLS;
      
      _cachedDate = cache.getDate();

      return rows;
    }
  
    return null;
  }


  /**
   * Keeps only the first topResults rows when more were loaded; for example, 25 rows with
   * topResults 10 keeps rows 0 to 9. Otherwise the rows are left unchanged.
   */
  private void setTopResults(int topResults) {
 
    if (getTotalRowCount() > topResults) {
      
      List<TableRow> newRows = new ArrayList<TableRow>();
      for (int i = 0; i < topResults; i++) {
        newRows.add(getRow(i));
      }
      setRows(newRows);      
    }
  }
  
 



  
  
  /**
   * Method addColumns.
   * @param report TabularReportDefinition
   * @param where Expression
   * @param topResults int
   * @param size Size
   * @param ignoreCacheSettings boolean
   * @throws ReportException
   */  
  protected void addColumns(TabularReportDefinition report, 
                            Expression where, 
                            int topResults,
                            Size size, 
                            boolean ignoreCacheSettings) 
    throws ReportException
  {
    // Narrow layouts use each column's narrow-mode visibility flag instead of its normal one.
    boolean narrowMode = size.isNarrow();
    for (Attribute column: report.getColumns()) {
      QueryColumn columnConfig = getColumnConfig(column);  
      
      boolean visible = false;
      if (narrowMode) {
        visible = columnConfig.isVisibleInNarrowMode();
      }
      else {
        visible = columnConfig.isVisible();
      }
         
      if (visible) {
        Message label = columnConfig.getLabel();
        
        addColumn(column, label);
      }
    }
  }


  /**
   * Method getRows.
   * @param report TabularReportDefinition
   * @param where Expression
   * @return List<? extends TableRow>
   */
  protected List<? extends TableRow> getRows(TabularReportDefinition report, 
                                             Expression where)
    throws ReportException
  {
    // With paging on, only one page of rows is requested.
    AttributeQuery query = createQuery(report, where);
    if (shouldPageQuery()) {
      query.setPageSize(getPageSize());
    }
 
    // The filter is stored before execution so that totals and downloads reuse it with security
    // applied.
    _where = query.getWhere();

    query.setConvertToBaseCurrencyIfNecessary(false);
    query.setForceCurrencyConversionTo(report.getForceCurrencyConversionTo());
    query.setReturnPremitive(false);
    
    if (report.isReturnDistinct()) {
      query.setReturnDistinct(true);
    }

    try {
      // With a top-N limit, the threshold is set to 0 instead of the report's own threshold.
      if (!_totalByQuery) {
        query.setThreshold(0);
      }
      else {
        query.setThreshold(report.getThreshold());
      }
      
      AttributeList list = query.executeMaybe();
	 
      report.updateResultMetadata(list);

      return new AttributeTableRowList(this, getAttributes(), list);
    }
    catch (PersistenceThresholdException e) {
      throw new ReportThresholdException(e.getCount(), query.getThreshold());
    }
    catch (PersistenceCurrencyException e) {
      throw new ReportCurrencyException(e.getFromCurrencyCode(), e.getToCurrencyCode());
    }
    catch (PersistenceException e) {
      throw new ReportException(e);
    }
  }


  /**
   * Method getAllAttributeNames.
   * @return List<String>
   */
  protected final List<String> getAllAttributeNames() {
    // Full names of the report's columns, in report order.
    List<String> attributeNames = new ArrayList<String>();

    for (Attribute attribute: getAllAttributes()) {
      attributeNames.add(attribute.getFullName());
    }
    return attributeNames;
  }


  /**
   * Method getAllAttributes.
   * @return List<Attribute>
   */
  protected List<Attribute> getAllAttributes() {
    return getReport().getColumns();
  }


  /**
   * Method getReport.
   * @return TabularReportDefinition
   */
  protected TabularReportDefinition getReport() {
    return _report;
  }

  
  /**
   * Method getColumnConfig.
   * @param column int
   * @return QueryColumn
   */
   protected QueryColumn getColumnConfig(int column) {
     // The index follows the report's column order, not the displayed columns, because hidden
     // columns still have entries.
     return _columnConfig.get(column);
   }
  


  /**
   * Method getColumnConfig.
   * @param name String
   * @return QueryColumn
   */
  protected QueryColumn getColumnConfig(String name) {
    return _columnConfigByName.get(name);
  }


  /**
   * Method getColumnConfig.
   * @param column Attribute
   * @return QueryColumn
   */
  protected QueryColumn getColumnConfig(Attribute column) {
    return getColumnConfig(column.getFullName());
  }


  /**
   * Method createQuery.
   * @param report TabularReportDefinition
   * @param where Expression
   * @return AttributeQuery
   */
  protected static AttributeQuery createQuery(TabularReportDefinition report, 
                                              Expression where) {
    // Row-level security is skipped only when the report bypasses it. Otherwise it is ANDed in
    // front of the caller's filter.
    Expression rls = null;
    if (!report.isBypassRowLevelSecurity()) {
      rls = report.getFrom().getRowLevelSecurity().getWhere();
    }

    if (rls != null) {
      if (where == null) {
        where = rls;
      }
      else {
        where = rls.and(where);
      }
    }


    AttributeQuery  query = new AttributeQuery(report.getFrom(), report.getColumns());
    if (where != null) {
      query.setWhere(where);
    }

    // Total-by attributes come first, ascending, so rows of one total group sit together; the
    // report's own order follows. For example, total by region with order by amount descending
    // gives region ascending, then amount descending.
    List<OrderBy> orderBy = new ArrayList<OrderBy>();

    List<Attribute> totalBy = report.getTotalBy();
    if (totalBy != null) {
      for (Attribute attribute: totalBy) {
        orderBy.add(new OrderBy(attribute, SortDirection.ASCENDING));
      }
    }

    List<OrderBy> reportOrderBy = report.getOrderBy();
    if (reportOrderBy != null) {
      orderBy.addAll(reportOrderBy);
    }

    int numOrderBy = orderBy.size();
    OrderBy[] orderByArray = new OrderBy[numOrderBy];

    for (int i = 0; i < numOrderBy; i++) {
      orderByArray[i] = orderBy.get(i);
    }

    query.setOrderBy(orderByArray);

    return  query;
  }

  
   
  @Override protected void addDatasetColumnIfViewingAllDatasets() {
  }

  
  @Override public boolean isFetchedFromCache() {
     return _cached;
  }
  
  @Override public Date getCachedDate() {
    return _cachedDate;
  }
  
    /**
     * Stores the size that rebuildRemoveColumns passes to addColumns, so switching between narrow
     * and wide changes which columns show.
     */
    @Override public ReportView refresh(ReportStyle style, Size size) {
       _size = size;
      rebuild();
      return this;
    }
    
    /**
     * Errors while re-adding columns are logged, leaving only the columns added before the
     * failure.
     */
    @Override protected void rebuildRemoveColumns() {
      clearColumns();
      try {
        addColumns(_report, null, 0, _size, false);
      }
      catch (ReportException e) {
        s_log.error(e);
      }
    }

    @Override public Expression getWhere() {
      return _where;
    }

  /**
   * A missing column throws. Concatenation with "" turns a null label into the text "null".
   */
  @Override public String getColumnLabel(Attribute attribute) {
    BaseTableColumn tc = getColumn(attribute);
    if (tc == null) {
      throw new RMRuntimeException("No Column found for the attribute " + attribute);
    }
    return "" + tc.getColumnLabel();
  }
  
 
  @Override
  public DownloadData getDownloadData(boolean optimized)
    throws DownloadException
  {
    // Always requests the unoptimized download, whatever the caller asks.
    return super.getDownloadData(false);
  }
  
  @Override
  public DownloadData getDownloadData(List<DownloadColumn> columns)
    throws DownloadException
  {    
    // With paging, the full result is loaded once by rerunning the query on the stored filter, and
    // paging is switched off. Without paging, missing rows are an error.
    if (!isAllDataFetched()) {
      if (!_pageQuery) {
        throw new DownloadException(Message.ERROR);
      }
      _pageQuery = false;
      try {
        setRows(getRows(_report, _where));
      }
      catch (ReportException e) {
        throw new DownloadException(e);
      }
    }
    return super.getDownloadData(columns);
  }
  
  @Override
  protected void addDataFromQuery(DownloadData data)
    throws DownloadException
  {
    throw new UnsupportedOperationException();
  }
  
  
  protected boolean shouldPageQuery() {
    return _pageQuery;
  }
  
  protected boolean shouldTotalByQuery() {
    return _totalByQuery;
  }
  
  @Override protected TableRow createTotalsRow() {
    long t0 = System.currentTimeMillis();
    
    BaseTableRow totalsRow = new BaseTableRow(this);
    
    // The row selection column is not counted; for example, 5 columns with selection visible give
    // 4 cells.
    int numColumns = getColumnCount();
    
    if (isRowSelectionColumnVisible()) {
      --numColumns;
    }
    
    // Column 0 holds the totals label, so summing starts at column 1 and the first column is never
    // totalled.
    for (int i = 0; i < numColumns; i++) {
      if (i == 0) {
        totalsRow.addValue(MessageReport.TOTALS);
      }
      else {
        totalsRow.addValue("");
      }
    }
    
    // Mixed currencies are converted to the report's forced currency, or to the base currency when
    // none is forced.
    String convertTo = getReport().getForceCurrencyConversionTo();
    if (convertTo == null) {
      convertTo = ApplicationProperties.getBaseCurrency();
    }
    
    ExchangeRateCache exchangeRateCache = new ExchangeRateCache(convertTo);
    
    for (int col = 1; col < numColumns; col++) {
      Attribute attribute = getAttribute(col);
      
      if (shouldTotal(attribute)) {
        Object columnTotal = 0;
        Currency currency = null;
        
        // Mapped columns are summed by a SUM query over the stored filter when query totals are
        // on. A failure puts a message in the cell instead of a number.
        if (attribute.isMapped() && shouldTotalByQuery()) {
          AttributeQuery query = new AttributeQuery(getReport().getFrom(), attribute, AttributeOperator.SUM);
          query.setWhere(_where);
          query.setConvertToBaseCurrencyIfNecessary(true);
          query.setForceCurrencyConversionTo(getReport().getForceCurrencyConversionTo());
          try {
            AttributeList list = query.executeMaybe();
            columnTotal = (Number) list.get(0);
            if (list.getResultsCurrencyCode() != null) {
              currency = Currency.getInstance(list.getResultsCurrencyCode());
            }
          }
          catch (PersistenceCurrencyException e) {
            s_log.error(e);
            columnTotal = Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION;
          }
          catch (PersistenceException e) {
            s_log.error(e);
            columnTotal = Message.ERROR;
          }
        }
        else if (!isAllDataFetched()) {
          continue;
        }
        else if (attribute.isCurrency()) {
          int totalRowCount = getTotalRowCount();
          List<TableRow> rows = _model.getRows();
          
          
          // With one or no distinct currency, values are added as stored. When no currency is
          // found, the default currency instance labels the sum.
          List<Currency> currencies = getDistinctCurrencies(col);
          boolean singleCurrency = currencies.size() <= 1;
          if (singleCurrency) {
            if (currencies.isEmpty()) {
              currency = Currency.getInstance();
            }
            else {
              currency = currencies.get(0);
            }
          }
          
          try {
            for (int row = 0; row < totalRowCount; row++) {
              TableRow tableRow = rows.get(row);
  
              // Rows that are already totals are skipped so they are not counted twice.
              if (tableRow instanceof TotalRow) {
                continue;
              }
  
              Number value = null;
              if (!singleCurrency && tableRow instanceof ObjectTableRow) {
                value = ((ObjectTableRow) tableRow).getObject().getCurrencyAmount(attribute);
              }
              else {
                value = (Number) tableRow.getValue(col);;
              }
              
              if (value != null) {
                if (value instanceof CurrencyAmount && !singleCurrency) {
                  CurrencyAmount curAmt = (CurrencyAmount) value;
                  // Mixed amounts are converted at the rate for their own date. For example, 10
                  // USD plus 5 EUR at a rate of 1.1 gives 15.5 in the target currency.
                  value = Double.valueOf(curAmt.getAmount().doubleValue() * exchangeRateCache.getRate(curAmt.getCurrency().getCurrencyCode(), curAmt.getDate()));
                }
                columnTotal = Double.valueOf(((Number) columnTotal).doubleValue() + value.doubleValue());
              }
            }
            // The sum is labelled with the single currency, or with the target currency when the
            // amounts were mixed.
            columnTotal = new CurrencyAmount(currency != null ? currency : Currency.getInstance(convertTo), Double.valueOf(((Number) columnTotal).doubleValue()));
          }
          catch (PersistenceCurrencyException e) {
            s_log.error(e);
            columnTotal = Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION;       
          }
        }
        else {
          // Other columns are plain numeric sums starting from integer 0, so a column with no
          // values totals 0.
          int totalRowCount = getTotalRowCount();
          List<TableRow> rows = _model.getRows();
          
          for (int row = 0; row < totalRowCount; row++) {
            TableRow tableRow = rows.get(row);

            if (tableRow instanceof TotalRow) {
              continue;
            }

            Number value = (Number) tableRow.getValue(col);;
            if (value != null) {
              columnTotal = Double.valueOf(((Number) columnTotal).doubleValue() + value.doubleValue());
            }
          }
        }
        
        
        // A plain number in a currency column gets the query's result currency if one was found.
        // Otherwise it gets the report's result currency, or the base currency when that is null.
        if (columnTotal != null && !(columnTotal instanceof CurrencyAmount) && attribute.isCurrency() && columnTotal instanceof Number) {
          if (currency == null) {
            String currencyCode = getReport().getResultsCurrencyCode();
            if (currencyCode == null) {
              currencyCode = ApplicationProperties.getBaseCurrency();
            }
            currency = Currency.getInstance(currencyCode);
          }
          
          columnTotal = new CurrencyAmount(currency, (Number) columnTotal);
        }
        
        totalsRow.setValue(col, columnTotal);
      }
    }
    
    long t1 = System.currentTimeMillis();
    s_log.debug("Took " + (t1 - t0) + "ms to calculate totals");
    
    return totalsRow;
  }
  
  /**
   * Collects currencies in first-seen order, from object-backed rows only. Other rows and total
   * rows add nothing, so a table with no object rows yields an empty list.
   */
  private List<Currency> getDistinctCurrencies(int col) {
    int totalRowCount = getTotalRowCount();
    List<TableRow> rows = _model.getRows();
    List<Currency> currencies = new ArrayList<Currency>();
    
    Attribute attribute = getAttribute(col);
    
    for (int row = 0; row < totalRowCount; row++) {
      TableRow tableRow = rows.get(row);

      if (tableRow instanceof TotalRow) {
        continue;
      }
      if (!(tableRow instanceof ObjectTableRow)) {
        continue;
      }

      CurrencyAmount curAmt = ((ObjectTableRow) tableRow).getObject().getCurrencyAmount(attribute);
      if (curAmt != null) {
        Currency currency = curAmt.getCurrency();
        if (!currencies.contains(currency)) {
          currencies.add(currency);
        }
      }
    }
      
    return currencies;
  }
}
