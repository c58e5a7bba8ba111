/*
 * Builds a report table whose rows come from one grouped query, where each report column is either
 * a group-by key or an average, count, max, min or sum over its search-by attribute. createRows
 * builds and runs that query and keeps it in _lastQuery; shouldTotal and createTotalsRow read its
 * aggregates and filter, so they depend on createRows having run first. Clicking a group-by cell
 * opens the business object it refers to. Clicking an aggregate cell lists the underlying source
 * objects that match that row's group-by values.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.GroupByAggregate;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByQuery;
import com.jalvolio.or.GroupByResult;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceThresholdException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.GroupByInfo;
import com.jalvolio.report.ReportCurrencyException;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportThresholdException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.composite.CompositeDrilldownReport;
import com.jalvolio.ui.table.AttributeTableRowList;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.ObjectTableRowList;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.ui.table.TableRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;

public class GroupingReportTable extends SubtotalingReportTable {

  private static final Logger s_log = Logger.getLogger(GroupingReportTable.class.getName());

  /**
   * Grouped query from the latest createRows call; its where clause and aggregate list drive the
   * totals row and the aggregate drilldown.
   */
  private GroupByQuery _lastQuery;

  public GroupingReportTable(TabularReportDefinition report, Expression where, int topResults, Size size,
      boolean ignoreCacheSettings) throws ReportException {
    super(report, where, topResults, size, ignoreCacheSettings, false);
    int rowCount = getModel().getRowCount();
    if (isTotalRow(rowCount - 1)) {
      TableRow totalRow = super.getRow(rowCount - 1);
      Map<Attribute, GroupByInfo> groupByMap = getReport().getGroupBy();
      int numColumns = getColumnCount();
      // Column 0 is skipped because the query-based totals row puts its label there.
      for (int col = 1; col < numColumns; col++) {
        Attribute attribute = getAttribute(col);
        if (shouldTotal(attribute)) {
          GroupByInfo groupByInfo = groupByMap.get(attribute);
          if (groupByInfo == GroupByInfo.COUNT) {
            Object value = totalRow.getValue(col);
            if (value != null) {
              // A count column whose total is a CurrencyAmount keeps only the bare number, so the
              // count shows without a currency.
              if (value instanceof CurrencyAmount) {
                totalRow.setValue(col, ((CurrencyAmount) value).getAmount());
              }
            }
          }
        }
      }
    }
  }

  /**
   * Turns each report column into either a group-by attribute or an aggregate over its search-by
   * attribute, then runs the grouped query under row-level security and the caller's filter.
   */
  @Override
  protected List<? extends TableRow> createRows(TabularReportDefinition report, Expression where)
      throws ReportException {
    List<Attribute> groupByAttributes = new ArrayList<>();
    List<GroupByAggregate> groupByAggregates = new ArrayList<>();
    Map<Attribute, GroupByInfo> groupByMap = report.getGroupBy();
    for (Attribute attribute : report.getColumns()) {
      GroupByInfo groupByInfo = groupByMap.get(attribute);
      Attribute searchBy = attribute.getSearchByAttribute();
      // Every report column needs an entry in the group-by map: a missing entry makes this switch
      // throw NullPointerException, and any other unlisted value throws RMRuntimeException.
      switch (groupByInfo) {
        case GROUP_BY:
          groupByAttributes.add(searchBy);
          break;
        case AVG:
          groupByAggregates.add(new GroupByAggregate(searchBy, AttributeOperator.AVERAGE));
          break;
        case COUNT:
          groupByAggregates.add(new GroupByAggregate(searchBy, AttributeOperator.COUNT));
          break;
        case MAX:
          groupByAggregates.add(new GroupByAggregate(searchBy, AttributeOperator.MAX));
          break;
        case MIN:
          groupByAggregates.add(new GroupByAggregate(searchBy, AttributeOperator.MIN));
          break;
        case SUM:
          groupByAggregates.add(new GroupByAggregate(searchBy, AttributeOperator.SUM));
          break;
        default:
          throw new RMRuntimeException();
      }
    }
    // The source object's row-level security filter applies unless the report is set to bypass it.
    Expression rls = null;
    if (!report.isBypassRowLevelSecurity()) {
      rls = report.getFrom().getRowLevelSecurity().getWhere();
    }
    // The two filters are merged so both must hold: with no caller filter only security applies,
    // with no security filter the caller's filter stays as is, and with both the result is rls AND
    // where.
    if (where == null) {
      where = rls;
    } else if (rls != null) {
      where = rls.and(where);
    }

    _lastQuery = new GroupByQuery(report.getFrom(), groupByAttributes, groupByAggregates, report.getOrderBy());
    // Currency values are converted to the base currency or to the report's forced currency, and
    // results come back as objects rather than primitives.
    _lastQuery.setConvertToBaseCurrencyIfNecessary(true);
    _lastQuery.setForceCurrencyConversionTo(report.getForceCurrencyConversionTo());
    _lastQuery.setReturnPremitive(false);
    if (report.isReturnDistinct()) {
      _lastQuery.setReturnDistinct(true);
    }
    if (shouldPageQuery()) {
      _lastQuery.setPageSize(getPageSize());
    }
    if (where != null) {
      _lastQuery.setWhere(where);
    }

    // The final combined filter is kept in _where so the aggregate drilldown can apply it again.
    _where = _lastQuery.getWhere();

    GroupByList list = null;
    try {
      // The threshold is set before execution. Persistence errors become report errors: a
      // threshold error carries the count and the limit, a currency error carries both currency
      // codes, and any other error is wrapped in ReportException.
      _lastQuery.setThreshold(report.getThreshold());
      list = _lastQuery.executeMaybe();
      report.updateResultMetadata(list);
    } catch (PersistenceThresholdException e) {
      throw new ReportThresholdException(e.getCount(), _lastQuery.getThreshold());
    } catch (PersistenceCurrencyException e) {
      throw new ReportCurrencyException(e.getFromCurrencyCode(), e.getToCurrencyCode());
    } catch (PersistenceException e) {
      throw new ReportException(e);
    }

    // A paged result is wrapped directly. Otherwise every GroupByResult is copied into an object
    // list so each row is handled as a Persistent object.
    if (_lastQuery.getPageSize() > 0) {
      return new AttributeTableRowList(this, getAttributes(), list);
    } else {
      ObjectList<Persistent> data = new DefaultObjectList<>();
      for (GroupByResult gbr : list) {
        data.add(gbr);
      }
      return new ObjectTableRowList<Persistent>(this, getAttributes(), data);
    }
  }

  /**
   * @see com.jalvolio.ui.table.BaseTable#getFormattedValueAt(int,
   *      com.jalvolio.metadata.Attribute)
   */
  @Override
  public String getFormattedValueAt(int row, Attribute attribute) {
    Map<Attribute, GroupByInfo> groupByMap = getReport().getGroupBy();
    GroupByInfo groupByInfo = groupByMap.get(attribute);
    if (groupByInfo == GroupByInfo.COUNT) {
      Persistent obj = getObject(row);
      if (obj.getValue(attribute) == null) {
        return "0";
      }
      return obj.getValue(attribute).toString();
    }
    return super.getFormattedValueAt(row, attribute);
  }

  /**
   * @see com.jalvolio.ui.table.BaseTable#getColumnLabel(com.jalvolio.metadata.Attribute)
   */
  @Override
  public String getColumnLabel(Attribute attribute) {
    // An attribute with no column is an error; the concatenation turns the label into a String.
    BaseTableColumn tc = getColumn(attribute);
    if (tc == null) {
      throw new RMRuntimeException();
    }
    return "" + tc.getColumnLabel();
  }

  @Override
  protected void addColumns(TabularReportDefinition report, Expression where, int topResults, Size size,
      boolean ignoreCacheSettings) {
    // Aggregate columns are always added, with the label from their column config, whatever its
    // visibility. Group-by columns, and columns with no group-by entry, are added only when their
    // config is visible.
    Map<Attribute, GroupByInfo> groupByMap = report.getGroupBy();
    for (Attribute column : report.getColumns()) {
      GroupByInfo groupByInfo = groupByMap.get(column);
      if (groupByInfo != null) {
        switch (groupByInfo) {
          case AVG:
          case COUNT:
          case MAX:
          case MIN:
          case SUM:
            BaseTableColumn col = addColumn(column, true);
            QueryColumn columnConfig = getColumnConfig(column);
            col.setColumnLabel(columnConfig.getLabel());
            continue;
          default:
            break;
        }
      }

      QueryColumn columnConfig = getColumnConfig(column);
      if (columnConfig.isVisible()) {
        Message label = columnConfig.getLabel();
        addColumn(column, label);
      }
    }
  }

  @Override
  public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
    // The drill opens its own dialog or navigates, so no form is returned.
    doDrill(row, attribute);
    return null;
  }

  /**
   * Puts up a dialog where you see a breakdown of
   * information in a "drill down" manner.
   */
  @Override
  public void doDrill(int row, Attribute attribute) {
    // A group-by cell opens its referenced object, while any aggregate cell opens the rows behind
    // the whole row. An attribute with no group-by entry throws.
    Map<Attribute, GroupByInfo> groupByMap = getReport().getGroupBy();
    GroupByInfo groupByInfo = groupByMap.get(attribute);
    if (groupByInfo == null) {
      throw new RMRuntimeException();
    }
    switch (groupByInfo) {
      case GROUP_BY:
        doDrillGroupByAttribute(row, attribute);
        break;
      case AVG:
      case COUNT:
      case MAX:
      case MIN:
      case SUM:
        doDrillAggregate(row);
        break;
      default:
        throw new RMRuntimeException();
    }
  }

  @SuppressWarnings("unchecked")
  private void doDrillGroupByAttribute(int row, Attribute attribute) {
    // Only attributes typed as a business object definition can be opened. Anything else, or a key
    // that cannot be found, does nothing, and a key whose object no longer exists shows an error
    // dialog.
    BusinessObjectDefinition<? extends Persistent> bod = null;
    Serializable key = null;
    if (attribute.getType() instanceof BusinessObjectDefinition<?>) {
      bod = (BusinessObjectDefinition<? extends Persistent>) attribute.getType();
      key = getKey(row, attribute);
    }
    if (bod != null && key != null) {
      try {
        Application.getInstance().drillTo(bod, key);
      } catch (NoSuchObjectException e) {
        new ErrorDialog(e).setVisible(true);
        return;
      }
    }
  }

  @SuppressWarnings("unchecked")
  private Serializable getKey(int row, Attribute attribute) {
    // A cell that holds a Persistent gives its primary key directly. Otherwise the cell holds the
    // search-by value, and the key is looked up by querying the business object for that value
    // under its own row-level security.
    Object value = getValueAt(row, attribute);
    if (value instanceof Persistent) {
      return ((Persistent) value).getPrimaryKey();
    }

    // The unchecked cast relies on the caller having checked that the type is a
    // BusinessObjectDefinition.
    BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) attribute
        .getType();
    Expression rls = bod.getRowLevelSecurity().getWhere();
    Attribute searchByAttribute = attribute.getSearchByAttribute();
    // The query runs against the referenced object itself, so only the right-hand attribute of a
    // path is matched.
    if (searchByAttribute instanceof AttributePath) {
      searchByAttribute = ((AttributePath) searchByAttribute).getRight();
    }
    Expression where = searchByAttribute.isEqualTo(value);
    if (rls != null) {
      where = rls.and(where);
    }
    AttributeQuery query = new AttributeQuery(bod, bod.getKeyAttribute()).where(where);
    query.setConvertToBaseCurrencyIfNecessary(true);
    query.setForceCurrencyConversionTo(getReport().getForceCurrencyConversionTo());
    query.setReturnPremitive(false);

    AttributeList list = query.execute();
    getReport().updateResultMetadata(list);
    Serializable key = null;
    // No match gives null, so the caller does nothing. If several objects match, the first key is
    // used.
    if (!list.isEmpty()) {
      key = (Serializable) list.get(0);
    }
    return key;
  }

  /**
   * Builds a filter and a title from the row's group-by values. For example, a report "Sales"
   * grouped by Region and Status, on a row with West and Open, gets the title "Sales - Region =
   * West, Status = Open" and the values text "West, Open". Derived group-by attributes are left
   * out of the filter, the title and the values text.
   */
  private void doDrillAggregate(int row) {
    TabularReportDefinition report = getReport();
    Expression where = null;
    Message title = null;
    Message valuesDescription = null;
    Map<Attribute, GroupByInfo> groupByMap = getReport().getGroupBy();
    for (Attribute attribute : groupByMap.keySet()) {
      // Attributes with no column config count as visible; hidden columns add nothing to the
      // filter.
      if ((getColumnConfig(attribute) == null) || (getColumnConfig(attribute).isVisible())) {
        GroupByInfo groupByInfo = groupByMap.get(attribute);
        if (groupByInfo == GroupByInfo.GROUP_BY) {
          if (attribute.isDerived()) {
            continue;
          }
          Object value = getValueAt(row, attribute);
          Expression subExpr = null;
          if (value != null) {
            // A null group value is matched with an is-null test, so a row for the blank group
            // drills into the objects with no value.
            subExpr = attribute.getSearchByAttribute().isEqualTo(value);
          } else {
            subExpr = attribute.getSearchByAttribute().isNull();
          }
          if (where == null) {
            where = subExpr;
          } else {
            where = where.and(subExpr);
          }

          if (title == null) {
            title = report.getName();
            if (title == null) {
              title = MessageReport.UNTITLED;
            }
            title = title.append(" - ");
          } else {
            title = title.append(", ");
          }

          title = title.append(attribute.getColumnLabel());
          title = title.append(" = ");
          Message valueDescription = null;
          if (value != null) {
            valueDescription = attribute.getDisplayValue(value);
          } else {
            valueDescription = getNullText(null);
          }
          title = title.append(valueDescription);

          if (valuesDescription == null) {
            valuesDescription = valueDescription;
          } else {
            valuesDescription = valuesDescription.append(", ");
            valuesDescription = valuesDescription.append(valueDescription);
          }
        }
      }
    }

    // Inside a composite drilldown report, the enclosing component handles the drill with the row
    // filter alone and this method stops here.
    for (Component parent = getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof CompositeDrilldownReport) {
        ((CompositeDrilldownReport) parent).doDrill(report, where, title, valuesDescription);
        return;
      }
    }

    // Otherwise the table's own query filter is ANDed in, so the list shows the same objects the
    // row aggregated.
    if (_where != null) {
      if (where == null) {
        where = _where;
      } else {
        where = _where.and(where);
      }
    }

    doDrill(report, where, title);
  }
  
  /**
   * Opens a dialog that lists the report's source objects matching where, 20 per page, with the
   * title shown only as the dialog title.
   */
  public static void doDrill(ReportDefinition report, Expression where, Message title) {
    ObjectQuery<? extends Persistent> query = report.getFrom().select().where(where);
    query.setName(title);
    if (report.isReturnDistinct()) {
      query.setDistinct(true);
    }
    
    BaseTable table = query.getFrom().createDefaultTable();
    table.setPageSize(20);
    table.setQueriesVisible(false);
    // Row-level security is set on the table before its default query runs, so the first fetch is
    // already restricted.
    table.setRowLevelSecurity(query);
    table.executeDefaultQuery();
    table.setTitleVisible(false);
    TableDialog dialog = new TableDialog(table);
    dialog.setTitle(query.getName());
    dialog.setVisible(true);
    
  }

  /**
   * @see com.jalvolio.ui.report.table.SubtotalingReportTable#shouldTotal(com.jalvolio.metadata.Attribute)
   */
  @Override
  public boolean shouldTotal(Attribute attribute) {
    // A column is totaled only when it is a mapped numeric or currency attribute that _lastQuery
    // aggregates with COUNT or SUM. Average, min and max columns are never totaled here.
    if ((attribute.isNumeric() || attribute.isCurrency()) && (attribute.isMapped())) {
      for (GroupByAggregate gba : _lastQuery.getGroupByAggregates()) {
        if (gba.getAttribute() != null) {
          if (gba.getAttribute().equals(attribute)) {
            if ((gba.getOperator() == AttributeOperator.COUNT) || (gba.getOperator() == AttributeOperator.SUM)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  /**
   * @see com.jalvolio.ui.report.table.SubtotalingReportTable#createTotalsRow()
   */
  @Override
  protected TableRow createTotalsRow() {
    // When totals come from the database, each COUNT or SUM aggregate is run again as a single
    // query over the whole filtered source, so the total covers every matching object and not just
    // the rows the table has loaded.
    if (!shouldTotalByQuery()) {
      return super.createTotalsRow();
    }
    long t0 = System.currentTimeMillis();
    BaseTableRow totalsRow = new BaseTableRow(this);
    int numColumns = getColumnCount();
    // The row-selection column is left out so the totals row holds one value per data column.
    if (isRowSelectionColumnVisible()) {
      numColumns--;
    }
    // Column 0 gets the totals label and every other column starts empty; columns without a count
    // or sum stay empty.
    for (int i = 0; i < numColumns; i++) {
      if (i == 0) {
        totalsRow.addValue(MessageReport.TOTALS);
      } else {
        totalsRow.addValue("");
      }
    }
    for (int col = 1; col < numColumns; col++) {
      Attribute attribute = getAttribute(col);
      for (GroupByAggregate gba : _lastQuery.getGroupByAggregates()) {
        if (gba.getAttribute() != null) {
          if ((gba.getOperator() == AttributeOperator.COUNT) || (gba.getOperator() == AttributeOperator.SUM)) {
            if (gba.getAttribute().equals(attribute)) {
              AttributeQuery query = new AttributeQuery(getReport().getFrom(), gba.getAttribute(), gba.getOperator());
              query.setWhere(_lastQuery.getWhere());
              query.setConvertToBaseCurrencyIfNecessary(true);
              query.setForceCurrencyConversionTo(_lastQuery.getForceCurrencyConversionTo());
              // The first list entry is the aggregate. If the query fails, the error is logged and
              // the cell shows the insufficient exchange rate data message instead of a number.
              Object columnTotal = 0;
              Currency currency = null;
              try {
                AttributeList list = query.executeMaybe();
                columnTotal = (Number) list.get(0);
                if (list.getResultsCurrencyCode() != null) {
                  currency = Currency.getInstance(list.getResultsCurrencyCode());
                }
              } catch (PersistenceException e) {
                s_log.error(e);
                columnTotal = Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION;
              }
              // Sums of currency attributes become CurrencyAmount values, taking the currency from
              // the query result, then the report's results currency, then the base currency. For
              // example, a sum of 1500 with neither code set shows 1500 in the base currency.
              // Counts stay plain numbers.
              if (gba.getOperator() != AttributeOperator.COUNT) {
                if (attribute.isCurrency()) {
                  if (columnTotal != null && columnTotal instanceof Number) {
                    if (currency == null) {
                      String currencyCode = getReport().getResultsCurrencyCode();
                      if (currencyCode == null) {
                        currencyCode = ApplicationProperties.getBaseCurrency();
                      }
                      currency = Currency.getInstance(currencyCode);
                    }
                    columnTotal = new CurrencyAmount(currency, (Number) columnTotal);
                  }
                }
              }
              totalsRow.setValue(col, columnTotal);
              // Only the first matching aggregate is used, so each column runs at most one query.
              break;
            }
          }
        }
      }
    }
    long t1 = System.currentTimeMillis();
    s_log.debug("Took " + (t1 - t0) + "ms to calculate totals");
    return totalsRow;
  }
}
