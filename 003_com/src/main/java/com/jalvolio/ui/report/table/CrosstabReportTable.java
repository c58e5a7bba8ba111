/*
 * Builds a crosstab report table: the report columns before the crosstab category become
 * row-grouping columns, each distinct display value of the category becomes an amount column
 * and/or a count column, and total columns are appended last. addColumns fills the shared
 * Internals, either from the report cache or from a distinct-value query, and createRows relies on
 * that state to run a group-by query and fold each group result into one row object per formatted
 * key. initRowTotals then fills the total columns from the finished cells. Clicking a crosstab
 * cell rebuilds a filter from the row's grouped objects and the column's category values, then
 * shows the matching records in a dialog. Internals holds the column attributes, value maps and
 * rows so they can be serialized and reused from the cache.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.GroupByAggregate;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByQuery;
import com.jalvolio.or.GroupByResult;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceThresholdException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.DateResolution;
import com.jalvolio.report.ReportCurrencyException;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.ReportThresholdException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.report.cache.ReportCache;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.DefaultComparator;
import com.jalvolio.util.ObjectUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class constructs the report table of a crosstab report.
 */
public class CrosstabReportTable extends SubtotalingReportTable
{
  /** Class level logger. */
  private static final Logger s_log = Logger.getLogger(CrosstabReportTable.class.getName());
  
  /** The crosstab category used for the columns. */
  private Attribute _crosstabCategory;
  
  /**
   * Set only when the category has a validation query, reference category, SQL or non-empty value
   * list. When set, it turns raw category values into display labels in both addColumns and
   * createRows. It stays null when columns are restored from the cache.
   */
  private SelectControl _crosstabCategoryControl;
  
  /** The crosstab amount used for the values. */
  private Attribute _crosstabAmount;
  
  /** The crosstab attribute's currency attribute. */
  private Attribute _crosstabAmountCurrencyAttribute;
  
  /** The crosstab internal data used for this report. */
  private Internals _internals;
  
  /** The non-crosstab columns. */
  private List<Attribute> _nonCrosstabColumns;
  
  /** Flag for if the count should be shown. */
  private boolean _showCount;
  
  /** Flag for if the amount should be shown. */
  private boolean _showAmount;
  
  /** Flag for if the amount is currency. */
  private boolean _amountIsCurrency;
  
  /** Dummy custom attribute for the total amount. */
  private CustomAttribute _totalAmountAttribute;
  
  /** Dummy custom attribute for the total counts. */
  private CustomAttribute _totalCountAttribute;
  
  /**
   * Maps each row object to the distinct grouped objects merged into it because they share one
   * formatted key. createRows fills it and doActionPerformed reads it. Rows restored from the
   * cache have no entries.
   */
  private HashMap<Object, List<AttributeListObject>> _nonCrosstabKeyToValueMap;
  
  /**
   * Constructs a new CrosstabTable.
   * @param report The report definition used to construct this table.
   * @param where The where clause.
   * @param size The size.
   * @param ignoreCacheSettings Whether to ignore cache settings or not.
   * @throws ReportException 
   */
  public CrosstabReportTable(TabularReportDefinition report, Expression where, Size size, boolean ignoreCacheSettings) throws ReportException 
  {
    // Passes -1 as the top-results argument, which addColumns in this class does not read.
    super(report, where, -1, size, ignoreCacheSettings, false);
  }
   
  @Override
  public void sort(List<OrderBy> orderByValues)
  {
    super.sort(orderByValues);
  }
  
  /**
   * This method returns an expression matching the values of the given attribute in the given objects.  This is useful for double-clicking
   * a cell to view the details that generate that particular cell.
   * @param aloList The list of attribute list objects.
   * @param attr The attribute being examined.
   * @return The sub expression for the given attr. 
   */
  private Expression generateSubExpr(List<AttributeListObject> aloList, Attribute attr)
  {
    // Stays null when aloList is empty, so an empty list yields a null expression.
    Expression subExpr = null;   
    Expression subExpr1 = null;
    Object actualValue = null;
    // values skips raw values already seen, and subExprs skips expressions already added, so each
    // distinct condition enters the OR only once.
    ArrayList values = new ArrayList();
    ArrayList<Expression> subExprs = new ArrayList<Expression>();     
    if (attr.isCalculated()) 
    {
      for (AttributeListObject alo : aloList)
      {
          actualValue = alo.getValue(attr);          
          if (values.contains(actualValue))
            continue;                    
          values.add(actualValue);
          // Calculated attributes cannot be compared as stored columns, so the attribute builds
          // the condition for the value itself.
          subExpr1 = attr.getCalculatedExpression(null, actualValue);
          if(subExprs.contains(subExpr1)) continue;         
          subExprs.add(subExpr1);
          subExpr = subExpr == null ? subExpr1 : subExpr.or(subExpr1);
      }
    }
    else
    {
      DateResolution dr = attr.getDateResolution(); 
      for (AttributeListObject alo : aloList)
      {
        actualValue = alo.getValue(attr);          
        if (values.contains(actualValue))
          continue;                    
        values.add(actualValue);
        if(actualValue == null)
        {
          subExpr1 = attr.isNull(); 
          // A path value reads as null when the reference on its left is null as well, so that
          // case is ORed in. For a null value on a non-root path, the condition matches rows where
          // the path is null or where its left part is null.
          if(attr instanceof AttributePath)
          {  AttributePath attrPath = (AttributePath) attr;   
             if (attrPath.isRoot() == false && attrPath.getLeft() != null)
             {
                 AttributePath parent = attrPath.getLeft();
                 subExpr1 = parent.isNull().or(subExpr1); 
             }
          }      
        }
        else if(dr != null && actualValue instanceof Date)
        {
           // A date resolution maps each date to a condition for its whole period, so two dates in
           // the same period give equal expressions, and the second is skipped.
           subExpr1 = dr.createExpression(attr, (Date) actualValue);
           if(subExprs.contains(subExpr1)) continue;             
           subExprs.add(subExpr1);           
        }
        else
           subExpr1 = attr.isEqualTo(actualValue);
        // Builds an OR chain. For plain values A, B and null it yields (attr = A) OR (attr = B) OR
        // (attr is null).
        subExpr = subExpr == null ? subExpr1 : subExpr.or(subExpr1); 
      }
    }
    return subExpr;
  }
  
  /**
   * Shows the objects behind the given row and column in a dialog.
   * @param row The row.
   * @param attribute The attribute.
   * @return The form.
   */
  @Override
  public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException
  {
    // Clicks on grouping columns keep the base table behaviour. Only crosstab and total cells open
    // the drill-down dialog.
    if (_nonCrosstabColumns.contains(attribute))
    {
      return super.doActionPerformed(row, attribute);
    }
    // _where already carries the row-level security condition and the caller's filter, from
    // initWhere or from the cache path in addColumns.
    Expression where = _where;
    Message name = getReport().getName();
    
    Message subName = null;
    
    for(Attribute nonCrosstabAttribute: _nonCrosstabColumns)
    {
      AttributeListObject alr = (AttributeListObject) getObject(row);
      Object value = alr.getValue(nonCrosstabAttribute);
      // The list holds every distinct grouped object merged into this row. Filtering on all of
      // them matches every raw value that displays the same as the row.
      List<AttributeListObject> alrList = _nonCrosstabKeyToValueMap.get(alr);
      // Rows loaded from the cache have no entry, so the row object alone gives the filter.
      if (alrList == null)
        alrList = Collections.singletonList(alr);
      
      Expression subExpr = generateSubExpr(alrList, nonCrosstabAttribute);
      
      if(where == null)
        where = subExpr;
      else if(where != null)
        where = where.and(subExpr);
      
      // The display text builds the dialog title. Currency formats are given a CurrencyAmount,
      // which assumes the raw value is a Double.
      String displayValue = "" + value;
      if (nonCrosstabAttribute.getFormat() != null)
      {
        if(nonCrosstabAttribute.isCurrency())
          displayValue = nonCrosstabAttribute.getFormat().getFormattedValue(new CurrencyAmount((Double)value));
        else
          displayValue = nonCrosstabAttribute.getFormat().getFormattedValue(value);
      }
      if (subName == null)
        subName = new Message(displayValue);
      else
        subName = subName.append(", ").append(displayValue);
    }
    
    Expression subExpr = null;
    
    // Total columns are never put in this map, so the lookup gives null for them.
    List<AttributeListObject> crosstabValueList = _internals._crosstabValuesByAttribute.get(attribute);

    // For a total column the list is null and the condition fails, so no category filter is added
    // and the dialog shows the row's records across all categories.
    if(crosstabValueList != null || (attribute != _totalAmountAttribute && attribute != _totalCountAttribute))
    {
      subExpr = generateSubExpr(crosstabValueList, _crosstabCategory);
      
      if(where == null)
        where = subExpr;
      else
        where = where.and(subExpr);
      
      String crosstabDisplayValue = "" + crosstabValueList;
      if(crosstabValueList == null)
        crosstabDisplayValue = "";
      else if (_crosstabCategory.getFormat() != null)
      {
        // Every entry in the list shares one display value, so the first entry is enough for the
        // label.
        AttributeListObject alo = crosstabValueList.get(0);
        crosstabDisplayValue = _crosstabCategory.getFormat().getFormattedValue(alo.getValue(_crosstabCategory));
      }
      if (subName == null)
        subName = new Message(crosstabDisplayValue);
      else
        subName = subName.append(", ").append(crosstabDisplayValue);
    }
    
    // The title becomes the report name followed by the row values and the category label in
    // parentheses, separated by commas.
    if(subName != null)
      name = name.append(" (").append(subName).append(")");
    
    // Because where already includes the row-level security condition, that condition stays in
    // force whichever query is chosen here.
    ObjectQuery<? extends Persistent> query = null;
    if(!getReport().isBypassRowLevelSecurity())
      query = getReport().getFrom().getRowLevelSecurity();
    else
      query = getReport().getFrom().select();
    
    query.setName(name);
    if(where != null)
      query.setWhere(where);
        
    query.setDistinct(true);
    
    // The default table is stripped of its own queries and shown without a title, so it lists only
    // this drill-down result, 20 rows per page.
    BaseTable table = query.getFrom().createDefaultTable();
    table.removeAllQueries();
    table.setPageSize(20);
    table.setQueriesVisible(false);
    table.setRowLevelSecurity(query);
    table.executeDefaultQuery();
    table.setTitleVisible(false);
    
    TableDialog dialog = new TableDialog(table);
    dialog.setTitle(query.getName());
    dialog.setVisible(true);
    
    // The dialog is opened directly, so no form is handed back to the caller.
    return null;
  }
  
  /**
   * This method creates a crosstab table key unique to each non-crosstab column combination.
   * @param object The object.
   * @param attributes The non-crosstab column attributes.
   * @return The key.
   */
  private static Object createKey(Persistent object, List<Attribute> attributes)
  {
    // Keys on formatted values, so raw values that display the same fall into one row. For the
    // values "East" and 2 with no formats, the key is ":East:2". A null value with no format adds
    // ":null".
    StringBuffer sb = new StringBuffer();
    for (Attribute attribute : attributes)
    {
      Object value = null;
      Format format = attribute.getFormat();
      value = object.getValue(attribute);
      if (format != null)
        value = format.getFormattedValue(value);
      
      sb.append(":" + value);
    }
    return sb.toString();
  }
  
  /**
   * This method computes the WHERE statement for this table.
   * @param report The report.
   * @param where The expression.
   */
  private void initWhere(TabularReportDefinition report, Expression where)
  {
    // Puts the row-level security condition first and ANDs the caller's filter after it. If either
    // one is null, the other is used alone, and if both are null _where becomes null.
    Expression rls = null;
    
    if(!report.isBypassRowLevelSecurity())
      rls = report.getFrom().getRowLevelSecurity().getWhere();

    if (where == null)
      where = rls;
    else
    {
      if (rls != null)
        where = rls.and(where);
    }
    _where = where;
  }
  
  /**
   * Counts distinct formatted strings, not raw values. Three raw values, two of which format to
   * the same text, count as 2. Format.NONE is used when the attribute has no format.
   */
  protected int getDistinctColumnDisplayCount(List<AttributeListObject> values, Attribute attr)
  {
    List displayValues = new ArrayList();
    Format format = attr.getFormat();
    if (format == null)
      format = Format.NONE;
    for(AttributeListObject alo : values)
    {
      Object value = alo.getValue(attr);
      String displayValue = format.getFormattedValue(value);
      if(!displayValues.contains(displayValue))
        displayValues.add(displayValue);
      
    }
    return  displayValues.size();
  }
  
  
  @SuppressWarnings("deprecation")
  @Override
  protected void addColumns(TabularReportDefinition report, Expression where, int topResults, Size size, boolean ignoreCacheSettings) throws ReportException
  {
    _crosstabCategory = report.getCrosstabCategory();
    _crosstabAmount = report.getCrosstabAmount();
    _showCount = report.getCrosstabCount();
    // The amount columns depend on whether an amount attribute is set. The count columns follow
    // their own flag.
    _showAmount = report.getCrosstabAmount() == null ? false : true;
    _amountIsCurrency = (_showAmount && report.getCrosstabAmount().isCurrency());
    _nonCrosstabColumns = new ArrayList<Attribute>();
    _nonCrosstabKeyToValueMap = new HashMap<Object, List<AttributeListObject>>();
    
    if (_amountIsCurrency)
      _crosstabAmountCurrencyAttribute = report.getCrosstabAmount().getCurrencyAttribute();
    
    // col counts the columns added so far and numbers the generated attribute names, which
    // continue after the visible grouping columns.
    int col = 0;
    
    // First add non-crosstab columns.
    for (Attribute column : report.getColumns())
    {
      // Stops at the first column equal to the category, so columns listed after the category are
      // not used.
      if(column.equals(_crosstabCategory))
        break;
      QueryColumn qc = getColumnConfig(column);
      _nonCrosstabColumns.add(column);
      // Invisible columns still group rows and filter drill-downs. They just get no table column.
      if (qc.isVisible())
      {
        Message label = qc.getLabel();
        addColumn(column, label);
        col++;
      }
    }
    
    // Try to load from cache first, unless cache settings are ignored.
    if (report.isCachingEnabled() && !ignoreCacheSettings)
    {
      // Combines the filters the same way initWhere does. The result is the cache lookup key and,
      // on a hit, becomes _where.
      Expression whereWithRLS = where;
      Expression rls = null;
      if(!report.isBypassRowLevelSecurity())
        rls = report.getFrom().getRowLevelSecurity().getWhere();

      if (whereWithRLS == null)
        whereWithRLS = rls;
      else
      {
        if (rls != null)
          whereWithRLS = rls.and(whereWithRLS);
      }
      
      ReportCache cache = ReportCacheManager.getInstance().getCache(report, whereWithRLS);
      if (cache != null)
      {
        try
        {
          _internals = (Internals) cache.get();
          _cached = true;
          _cachedDate = cache.getDate();
          _where = whereWithRLS;
          for (Attribute attribute : _internals._crosstabAttributes)
          {
            // Columns are restored from the cached attribute list in their cached order, and
            // _crosstabCategoryControl is left unset on this path.
            addColumn(attribute, true);
            col++;
          }
        }
        catch (Exception e)
        {
          // The error is only logged. If get or the cast failed, _internals is still null, and the
          // table is built from scratch below.
          s_log.error(e);
        }
      }
    }
    
    // If cache was not loaded, then create data from scratch.
    if (_internals == null)
    {
      _internals = new Internals();

      initWhere(report, where);
      
      // Get the distinct crosstab values to decide the number of columns.  Column count must not exceed the threshold.
      List<AttributeListObject> crosstabValues = getDistinctCrosstabValues(report);
      
      // Each category display value counts once, even when both amount and count columns will be
      // made. For example, 3 grouping columns plus 4 distinct display values give 7, compared
      // against the threshold.
      int numColumns = getDistinctColumnDisplayCount(crosstabValues, _crosstabCategory) + _nonCrosstabColumns.size();
      int threshold = ApplicationProperties.REPORT_COLUMN_THRESHOLD;
      if(numColumns > threshold)
        throw new ReportException(MessageReport.CROSSTAB_REPORT_COLUMN_EXCEEDS_THRESHOLD.args(numColumns, threshold));
      
      // Dates are ordered by raw value before grouping, so their columns come out in date order.
      // Other categories are ordered by display text further down.
      if (_crosstabCategory.isDate())
      {
        Collections.sort(crosstabValues, new DefaultComparator());
      }
      Format format = _crosstabCategory.getFormat();
      if (format == null)
        format = Format.NONE;
      
      if (format == null)
        format = Format.NONE;
      
      // Validation-backed categories get their column labels from a select control, which shows
      // the display value rather than the stored one.
      if (_crosstabCategory.getValidationQuery() != null || _crosstabCategory.getValidationReferenceCategory() != null 
       || _crosstabCategory.getValidationSQL() != null || (_crosstabCategory.getValidationValues() != null && _crosstabCategory.getValidationValues().size() > 0))
      {
        _crosstabCategoryControl = (SelectControl) _crosstabCategory.createControl(ControlType.SELECT);
      }
      
      // The list keeps one entry per display value in first-seen order. The map collects every raw
      // value that shares that display value, so one column can stand for several raw values.
      List<Message> crosstabDisplayValues = new ArrayList<Message>();
      Map<Message, List<AttributeListObject>> crosstabValuesByDisplayValue = new HashMap<Message, List<AttributeListObject>>();
      for (AttributeListObject cv : crosstabValues)
      {
        Message crosstabDisplayValue = null;
        Object crosstabValue = cv.getValue(_crosstabCategory);
        if (_crosstabCategoryControl != null)
        {
          crosstabDisplayValue = _crosstabCategoryControl.getDisplayValue(crosstabValue);
        }
        else if (crosstabValue == null)
        {
          crosstabDisplayValue = getNullText(null);
        }
        else
          crosstabDisplayValue = new Message(format.getFormattedValue(crosstabValue));
        if (!crosstabDisplayValues.contains(crosstabDisplayValue))
          crosstabDisplayValues.add(crosstabDisplayValue);
        
        if(crosstabValuesByDisplayValue.get(crosstabDisplayValue) == null)
          crosstabValuesByDisplayValue.put(crosstabDisplayValue, new ArrayList<AttributeListObject>());
          
        List values = crosstabValuesByDisplayValue.get(crosstabDisplayValue);
        values.add(cv);
      }
      
      if (!_crosstabCategory.isDate())
        Collections.sort(crosstabDisplayValues, new DefaultComparator());
      
      for (Message crosstabDisplayValue : crosstabDisplayValues)
      {
        List<AttributeListObject> crosstabValueList = crosstabValuesByDisplayValue.get(crosstabDisplayValue);
        
        // With both amount and count shown and 2 visible grouping columns, the first display value
        // gets "col2" and "col3_count", and the next gets "col4" and "col5_count".
        if (_showAmount)
        {
          // These attributes are not persistent attributes.
          CustomAttribute attribute = new CustomAttribute(getReport().getFrom(), "col" + col);
          col++;
          if (_amountIsCurrency)
          {
            attribute.setCurrency(true);
            if(_crosstabAmountCurrencyAttribute != null)
              attribute.setCurrencyAttributeName(_crosstabAmountCurrencyAttribute.getFullName());
            attribute.setFormat(Format.CURRENCY);
          }
          else
            attribute.setFormat(Format.NUMBER);
          attribute.setColumnLabel(crosstabDisplayValue);
          attribute.setPreferredAlignment(BaseAlignment.EAST);
          attribute.setType(SimpleType.DOUBLE);
          
          addColumn(attribute, true);
          _internals._crosstabAmountAttributes.add(attribute);
          _internals._crosstabValuesByAttribute.put(attribute, crosstabValueList);
          
          // Amount columns are keyed by the display Message, and count columns by that value plus
          // "_count". createRows must build its lookup keys the same way or the cell is skipped
          // with a warning.
          _internals._crosstabAttributesByCrosstabValue.put(crosstabDisplayValue, attribute);
          _internals._crosstabAttributes.add(attribute);
        }
        
        if (_showCount)
        {
          // When both kinds of column are shown, the count label gets the count suffix so the two
          // columns can be told apart.
          Message label = crosstabDisplayValue;
          if (_showAmount)
            label = label.append(" (").append(Message.COUNT).append(")");
          
          // These attributes are not persistent attributes.
          CustomAttribute attribute = new CustomAttribute(null, "col" + col + "_count");
          col++;
          attribute.setColumnLabel(label);
          attribute.setFormat(Format.NUMBER);
          attribute.setType(SimpleType.INTEGER);
          attribute.setPreferredAlignment(BaseAlignment.EAST);
          
          addColumn(attribute, true);
          _internals._crosstabCountAttributes.add(attribute);
          _internals._crosstabValuesByAttribute.put(attribute, crosstabValueList);
          _internals._crosstabAttributesByCrosstabValue.put(crosstabDisplayValue + "_count", attribute);
          _internals._crosstabAttributes.add(attribute);
        }
      }
    }
    
    // Create total attributes.
    if (_showAmount)
    {
      _totalAmountAttribute = new CustomAttribute(getReport().getFrom(), "col" + col);
      col++;
      if (_amountIsCurrency)
      {
        _totalAmountAttribute.setCurrency(true);
        if(_crosstabAmountCurrencyAttribute != null)
          _totalAmountAttribute.setCurrencyAttributeName(_crosstabAmountCurrencyAttribute.getFullName());
        _totalAmountAttribute.setFormat(Format.CURRENCY);
      }
      else
        _totalAmountAttribute.setFormat(Format.NUMBER);
      _totalAmountAttribute.setColumnLabel(Message.TOTAL);
      _totalAmountAttribute.setPreferredAlignment(BaseAlignment.EAST);
      _totalAmountAttribute.setType(SimpleType.DOUBLE);
      addColumn(_totalAmountAttribute, true);
    }
    if (_showCount)
    {
      Message label = Message.TOTAL;
      if (_showAmount)
        label = label.append(" (").append(Message.COUNT).append(")");
      
      _totalCountAttribute = new CustomAttribute(null, "col" + col + "_count");
      col++;
      _totalCountAttribute.setColumnLabel(label);
      _totalCountAttribute.setFormat(Format.NUMBER);
      _totalCountAttribute.setPreferredAlignment(BaseAlignment.EAST);
      _totalCountAttribute.setType(SimpleType.INTEGER);
      addColumn(_totalCountAttribute, true);
    }
  }
  
  /**
   * This routine queries the database and retrieves the distinct values found in the crosstab column.
   * @param report the report definition to use
   * @return the list of distinct values
   */
  private List getDistinctCrosstabValues(TabularReportDefinition report)
  {
    // Runs with the _where set by initWhere, so it must follow that call. Non-primitive results
    // come back as objects that getValue can read.
    AttributeQuery query = new AttributeQuery(report.getFrom(), _crosstabCategory).orderBy(_crosstabCategory);
    query.setDistinct(true);
    query.setReturnPremitive(false);
    query.setWhere(_where);
    return query.execute();
  }

  @Override
  protected List<ObjectTableRow> createRows(TabularReportDefinition report, Expression where) throws ReportException
  {
    // Grouping by the grouping columns plus the category makes each result one row-and-cell pair.
    List<Attribute> groupByAttributes = new ArrayList<Attribute>(_nonCrosstabColumns);
    groupByAttributes.add(_crosstabCategory);
    
    List<GroupByAggregate> groupByAggregates = new ArrayList<GroupByAggregate>();
    // The report's operator decides how amounts are aggregated within each group.
    groupByAggregates.add(new GroupByAggregate(_crosstabAmount, report.getCrosstabOperator()));
    
    GroupByQuery query = new GroupByQuery(report.getFrom(), groupByAttributes, groupByAggregates);
    
    query.setConvertToBaseCurrencyIfNecessary(true);
    
    query.setWhere(where);
    if (_crosstabAmount != null && _crosstabAmount.isCurrency())
    {
      query.setForceCurrencyConversionTo(report.getForceCurrencyConversionTo());
    }

    if (shouldPageQuery())
    {
      query.setPageSize(getPageSize());
    }

    GroupByList list = null;
    try
    {
      query.setThreshold(report.getThreshold());

      // Failures are translated into report exceptions. A threshold failure keeps the row count
      // and the query's threshold, and a currency failure keeps both currency codes.
      list = query.executeMaybe();
      
      report.updateResultMetadata(list);
    }
    catch (PersistenceThresholdException e)
    {
      throw new ReportThresholdException(e.getCount(), query.getThreshold());
    }
    catch (PersistenceCurrencyException e)
    {
      throw new ReportCurrencyException(e.getFromCurrencyCode(), e.getToCurrencyCode());
    }
    catch (PersistenceException e)
    {
      throw new ReportException(e);
    }

    // One row object per formatted key, so several group results can end up in the same row.
    Map<Object, Persistent> crosstabObjectsByKey = new HashMap<Object, Persistent>();
    
    for (GroupByResult gbr : list)
    {
      Object key = createKey(gbr, _nonCrosstabColumns);

      Persistent crosstabObject = crosstabObjectsByKey.get(key);
      
      if (crosstabObject == null)
      {
        crosstabObject = createCrosstabObject(gbr);
        crosstabObjectsByKey.put(key, crosstabObject);
        
        List coList = new ArrayList<Persistent>();
        coList.add(crosstabObject);
        // The row's list starts with the row object itself, so drill-downs always filter on at
        // least its own values.
        _nonCrosstabKeyToValueMap.put(crosstabObject, coList);
      }
      else
      {
        // A later group result with the same key is turned into an object too. It joins the row's
        // list only when it is not equal to the row object.
        Persistent crosstabObject1 = createCrosstabObject(gbr);
        if(!crosstabObject.equals(crosstabObject1))
        {
          List coList = _nonCrosstabKeyToValueMap.get(crosstabObject);
          coList.add(crosstabObject1);
        }
      }

      Object crosstabCategoryValue = gbr.getValue(_crosstabCategory);
      
      // Must build the same Message that addColumns produced for this category value, or the
      // column lookup below finds nothing.
      Message crosstabCategoryDisplayValue = null;
      if (_crosstabCategoryControl != null)
        crosstabCategoryDisplayValue = _crosstabCategoryControl.getDisplayValue(crosstabCategoryValue);
      else if(crosstabCategoryValue == null)
        crosstabCategoryDisplayValue = getNullText(null);
      else if(_crosstabCategory.getFormat() != null)
        crosstabCategoryDisplayValue = new Message(_crosstabCategory.getFormat().getFormattedValue(crosstabCategoryValue));
      else
        crosstabCategoryDisplayValue = new Message(crosstabCategoryValue.toString());
      
      if (_showAmount)
      {
        Attribute attribute = _internals._crosstabAttributesByCrosstabValue.get(crosstabCategoryDisplayValue);
        if (attribute == null)
        {
          s_log.warn("No crosstab attribute found for '" + crosstabCategoryValue + "'!");
        }
        else
        {
          // Adds rather than overwrites, because several group results can land in one cell when
          // their values format identically. Aggregates 10.0 and 5.5 give 15.5. A null aggregate
          // leaves the cell as it was.
          Double dv = (Double)crosstabObject.getValue(attribute);
          if(dv == null)
            dv = new Double(0.0);
          if(gbr.getDouble(_crosstabAmount) != null)
            crosstabObject.setValue(attribute, dv + gbr.getDouble(_crosstabAmount));
          else
            crosstabObject.setValue(attribute, dv);
        }
      }
      
      if (_showCount)
      {
        Attribute attribute = _internals._crosstabAttributesByCrosstabValue.get(crosstabCategoryDisplayValue + "_count");
        if (attribute == null)
        {
          s_log.warn("No crosstab attribute found for '" + crosstabCategoryValue + "_count'!");
        }
        else
        {
          Integer iv = (Integer)crosstabObject.getValue(attribute);
          if (iv == null)
            iv = new Integer(0);
          
          // Each group adds its own record count to the cell.
          crosstabObject.setValue(attribute, iv + gbr.getCount());
        }
      }
    }

    List<ObjectTableRow> rows = new ArrayList<ObjectTableRow>();
    List<Attribute> attributes = getAttributes();
    // Rows come out in HashMap iteration order, which is not defined.
    for (Persistent crosstabObject : crosstabObjectsByKey.values())
    {
      rows.add(new ObjectTableRow(this, attributes, crosstabObject));
    }
    // Totals are computed only after every cell has been filled. The rows are then kept in
    // Internals so a cached report can return them.
    initRowTotals(rows);
    _internals._rows = rows;
    return rows;
  }

  private void initRowTotals(List<ObjectTableRow> rows)
  {
    for (TableRow row : rows)
    {
      Persistent object = ((ObjectTableRow)row).getObject();
      if (_showAmount)
      {
        // Sums every amount column, counting nulls as zero. Cells of 10.0, null and 2.5 give a
        // total of 12.5.
        double rowTotal = 0.0;
        for (Attribute attribute : _internals._crosstabAmountAttributes)
        {
          Double amt = object.getDouble(attribute);
          if (amt == null)
            amt = 0.0;
          
          rowTotal += amt;
        }
        object.setValue(_totalAmountAttribute, rowTotal);
      }
      if (_showCount)
      {
        int rowTotal = 0;
        for (Attribute attribute : _internals._crosstabCountAttributes)
        {
          int count = 0;
          Object value = object.getValue(attribute);
          if (value != null)
            count = ((Integer)SimpleType.INTEGER.toValue(value)).intValue();
          
          rowTotal += count;
        }
        object.setValue(_totalCountAttribute, rowTotal);
      }
    }
  }

  /**
   * Creates a new crosstab object.
   * @param object the object to copy from
   * @return The new object.
   */
  private Persistent createCrosstabObject(Persistent object)
  {
    // Values are keyed by each attribute's full name. The category itself is not copied, because
    // one object stands for a whole row across all categories.
    Map<String, Object> values = new HashMap<String, Object>();
    for (Attribute attribute : _nonCrosstabColumns)
    {
      Object value = object.getValue(attribute);
      values.put(attribute.getFullName(), value);
      if(attribute.isCurrency() && attribute.getCurrencyAttribute()!= null)
      {
        values.put(attribute.getCurrencyAttribute().getFullName(), object.getValue(attribute.getCurrencyAttribute()));
      }
    }
    // Every cell and total starts at zero, so a cell with no matching group result shows 0. The
    // amount type turns the 0 into its double form.
    for (Attribute attribute : _internals._crosstabAmountAttributes)
    {
      values.put(attribute.getFullName(), attribute.getType().toValue(0));
    }
    for (Attribute attribute : _internals._crosstabCountAttributes)
    {
      values.put(attribute.getFullName(), 0);
    }
    
    if (_totalAmountAttribute != null)
      values.put(_totalAmountAttribute.getFullName(), _totalAmountAttribute.getType().toValue(0));
    if (_totalCountAttribute != null)
      values.put(_totalCountAttribute.getFullName(), _totalCountAttribute.getType().toValue(0));
    
    // The amount columns name this attribute as their currency attribute, so each row carries it
    // for currency formatting.
    if(_crosstabAmountCurrencyAttribute != null)
      values.put(_crosstabAmountCurrencyAttribute.getFullName(), object.getValue(_crosstabAmountCurrencyAttribute));
    
    return new AttributeListObject(object.getDefinition(), values);
  }
  
  /**
   * Gives package-level access to the generated amount and count attributes, in column order.
   */
  List<Attribute> getCrosstabAttributes()
  {
    return _internals._crosstabAttributes;
  }

  /**
   * Returns the internal object for this report.  Note that the object implemented is serializable.
   * @return The internal object for this report.
   */
  public Serializable getInternals()
  {
    // This is the object stored in and read back from the report cache.
    return _internals;
  }
  
  @Override
  protected List<? extends TableRow> getRowsFromCache(Expression where)
  {
    // The where argument is ignored. The rows come from the freshly built or cached Internals.
    return _internals._rows;
  }
  
  /**
   * Internal tracking data.
   */
  static final class Internals implements Serializable
  {
    /** The crosstab values indexed by their attribute. */
    Map<Attribute, List<AttributeListObject>> _crosstabValuesByAttribute;
    
    /** The crosstab attribute indexed by crosstab display value. */
    Map<Object, Attribute> _crosstabAttributesByCrosstabValue;

    /** The crosstab amount attributes. */
    List<Attribute> _crosstabAmountAttributes;

    /** The crosstab count attributes. */
    List<Attribute> _crosstabCountAttributes;

    /** The crosstab attributes. */
    List<Attribute> _crosstabAttributes;
    
    /** The rows. */
    List<? extends TableRow> _rows;

    /**
     * Constructs a new Internals object.
     */
    private Internals()
    {
      // All collections start empty. _rows stays null until createRows runs.
      super();
      _crosstabValuesByAttribute = new HashMap<Attribute, List<AttributeListObject>>();
      _crosstabAttributesByCrosstabValue = new HashMap<Object, Attribute>();
      _crosstabAmountAttributes = new ArrayList<Attribute>();
      _crosstabCountAttributes = new ArrayList<Attribute>();
      _crosstabAttributes = new ArrayList<Attribute>();
    }
  }

  @Override
  public InputStream serialize()
  {
    // Serializes only the Internals, meaning the columns, value maps and rows, and not the table
    // around them.
    return ObjectUtil.serialize(_internals);
  }

  @Override
  public ReportView refresh(ReportStyle style, Size size)
  {
    // Returns the same table without querying again. The style and size are not used.
    return this;
  }
}
