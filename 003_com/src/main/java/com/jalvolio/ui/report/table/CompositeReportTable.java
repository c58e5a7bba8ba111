/*
 * Combines several sub-reports into one table whose rows are joined on their shared group-by
 * values. addColumns builds a table or chart for each sub-report. It then defines the composite
 * columns: the group-by columns come from the first sub-report, followed by each sub-report's
 * aggregate, chart-amount or crosstab columns and an optional total column. It records in
 * ReportMappingInfo how each sub-report's attributes map to those columns. createRows reads those
 * maps and components, so it must follow addColumns. It merges rows and chart points that share a
 * key string into AttributeListObject rows, sorts them and applies the result limit. Clicking a
 * cell drills either to the referenced business object or to a dialog listing the source objects
 * behind an aggregate.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.CompositeReportExpression;
import com.jalvolio.report.GroupByInfo;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.chart.BaseChart;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.chart.AbstractReportChart;
import com.jalvolio.ui.report.chart.ReportChartFactory;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * Each composite column is a CustomAttribute named attribute_N. N counts the group-by and
 * non-group-by columns made before it, so the names run attribute_0, attribute_1 and so on in
 * creation order.
 */
public class CompositeReportTable extends SubtotalingReportTable
{
    private static final Logger s_log = Logger.getLogger(CompositeReportTable.class.getName());
    /**
     * Holds the generated table or chart for each sub-report. It is filled in addColumns and
     * emptied at the end of createRows.
     */
    private Map<ReportDefinition, Component> _tablesOrChartsByReport;
    /**
     * Holds the per-sub-report attribute mapping that createRows and the drill methods use to move
     * values between a sub-report and the composite columns.
     */
    private Map<ReportDefinition, ReportMappingInfo> _mappingInfoByReport;
    /**
     * Holds the composite group-by columns in the order of the first sub-report's group-by
     * attributes. It is emptied at the end of createRows.
     */
    private List<Attribute> _groupByAttributes;
    /**
     * Maps each composite aggregate column to its sub-report source attribute. A chart that counts
     * has a null source here.
     */
    private Map<Attribute, Attribute> _nonGroupByAttributes;
    /**
     * Holds the sub-reports' order-by entries, rewritten to point at composite columns. When it is
     * empty, createRows sorts by the group-by columns instead.
     */
    private List<OrderBy> _orderBy;
    /**
     * Caps the number of rows createRows returns. A value of -1 means no limit.
     */
    private int _topResults;
    /**
     * Records which sub-report a composite column came from. Group-by columns all point at the
     * first sub-report, and chart amount columns are not entered.
     */
    private Map<Attribute, ReportDefinition> _reportDefinitionByAttribute;
    private boolean _displayTotalAmount;
    /**
     * The summed total column. It stays null unless the report asks for a total, and
     * createCompositeObject checks that before seeding it.
     */
    private CustomAttribute _totalAmountAttribute;

    /**
     * Package-private, so instances are made from within this package. It forwards its arguments
     * to SubtotalingReportTable with false as the last flag.
     */
    CompositeReportTable(TabularReportDefinition report, Expression where, int topResults, Size size, boolean ignoreCacheSettings)
            throws ReportException
    {
        super(report, where, topResults, size, ignoreCacheSettings, false);
    }

    /**
     * Builds the sub-report components and defines every composite column in four steps. Step 1
     * generates the components. Step 2 adds the group-by columns. Step 3 adds each sub-report's
     * value columns. Step 4 adds the total. Attribute naming depends on the sizes of
     * _groupByAttributes and _nonGroupByAttributes, so columns must be created and registered one
     * at a time in this order.
     */
    @Override
    protected void addColumns(TabularReportDefinition report, Expression where, int topResults, Size size, boolean ignoreCacheSettings)
            throws ReportException
    {
        _displayTotalAmount = report.shouldDisplayTotal();
        _where = where;
        _tablesOrChartsByReport = new HashMap<ReportDefinition, Component>();
        _mappingInfoByReport = new HashMap<ReportDefinition, ReportMappingInfo>();
        _nonGroupByAttributes = new HashMap<Attribute, Attribute>();

        // Each sub-report later pulls its own filter out of a CompositeReportExpression, so any
        // other expression type is rejected here.
        if (where != null && !(where instanceof CompositeReportExpression))
        {
            throw new RMRuntimeException();
        }

        // Clearing this lets step 2 take the group-by columns from the first sub-report again on a
        // repeat call.
        if (_groupByAttributes != null)
        {
            _groupByAttributes = null;
        }

        List<ReportDefinition> reports = report.getReports();
        int numReports = reports.size();

        // At least one sub-report is required, because the group-by columns are copied from the
        // first one.
        if (numReports == 0)
        {
            throw new RMRuntimeException("No reports found!");
        }

        _orderBy = new ArrayList<OrderBy>();
        _topResults = topResults;

// // Step 1: Generate Reports
        int reportsGenerated = 0;

        // Components are built only when where is non-null. With a null where this map stays empty
        // and createRows later finds nothing to merge.
        for (ReportDefinition r : reports)
        {
            // A distinct flag on the composite report is pushed down to every sub-report. A false
            // flag leaves the sub-report's own setting unchanged.
            if (report.isReturnDistinct())
            {
                r.setReturnDistinct(true);
            }

            s_log.debug("Generating report " + (reportsGenerated + 1) + " of " + numReports + ": " + r.getName());

            if (where != null)
            {
                Expression expr = ((CompositeReportExpression) where).getExpression(r);

                if (r instanceof TabularReportDefinition)
                {
                    // Tables are built with no row limit so every group can be merged before the
                    // composite limit is applied. Charts instead receive the composite topResults.
                    BaseTable table = ReportTableFactory.getInstance().createReportTable((TabularReportDefinition) r, expr,
                                                   Integer.MAX_VALUE, size, ignoreCacheSettings);
                    _tablesOrChartsByReport.put(r, table);
                }
                else if (r instanceof ChartReportDefinition)
                {
                    AbstractReportChart chart = ReportChartFactory.getInstance().createChart(
                                                    (ChartReportDefinition) r, expr,
                                                    topResults,
                                                    r.getDefaultStyle(), size,
                                                    BaseColor.TAB, ignoreCacheSettings);
                    _tablesOrChartsByReport.put(r, chart);
                }
            }

            reportsGenerated++;
        }

        int numGroupByAttributes = 0;

// // Step 2: Generate Group By Columns
        for (ReportDefinition r : reports)
        {
            // True only on the first pass, so the group-by columns are defined once, from the
            // first sub-report alone.
            if (_groupByAttributes == null)
            {
                _groupByAttributes = new ArrayList<Attribute>();

                for (Attribute attribute : r.getGroupByAttributes())
                {
                    Message label = null;

                    // A chart has a single category label, which is used for each of its group-by
                    // attributes. Tables use each attribute's column label instead.
                    if (r instanceof ChartReportDefinition)
                    {
                        label = r.getCategoryLabel();
                    }
                    else
                    {
                        // All columns should be defined at this point since the Table
                        // that has been generated should have done that already.
                        label = r.getColumnConfig(attribute).getLabel();
                    }

                    // Falls back to the attribute's own column label when the report supplies
                    // none.
                    if (label == null)
                    {
                        label = attribute.getColumnLabel();
                    }

                    // Suppose the first sub-report groups by two attributes. They become
                    // attribute_0 and attribute_1, because each one is added to _groupByAttributes
                    // before the next name is computed.
                    Attribute targetAttribute = createAttribute(attribute, label);
                    this.addColumn(targetAttribute);
                    _groupByAttributes.add(targetAttribute);

                    // The map is created lazily. Every path that records a column checks for null
                    // first.
                    if (_reportDefinitionByAttribute == null)
                    {
                        _reportDefinitionByAttribute = new HashMap<Attribute, ReportDefinition>();
                    }

                    _reportDefinitionByAttribute.put(targetAttribute, r);
                }

                numGroupByAttributes = _groupByAttributes.size();
            }

            ReportMappingInfo mappingInfo = new ReportMappingInfo();
            List<Attribute> reportGroupByAttributes = r.getGroupByAttributes();

            // Mapping is by position: the i-th group-by attribute of each sub-report feeds the
            // i-th composite group-by column. Each sub-report must therefore have at least as many
            // group-by attributes as the first one, or get(i) goes past the end of its list.
            for (int i = 0; i < numGroupByAttributes; i++)
            {
                Attribute sourceAttribute = reportGroupByAttributes.get(i);
                Attribute targetAttribute = _groupByAttributes.get(i);

                // The forward map drives key building and row creation. The reverse map lets
                // doDrill get back from a composite column to the source attribute.
                mappingInfo._groupingAttributeMap.put(sourceAttribute, targetAttribute);
                mappingInfo._groupingAttributeByTargetAttribute.put(targetAttribute, sourceAttribute);
            }

// // Step 3: Generate Non-Group By Columns
            if (r instanceof ChartReportDefinition)
            {
                Message label = null;
                Attribute sourceAttribute = null;

                // For a count chart there is no amount attribute, so the source stays null. The
                // label becomes the from object's name followed by the count text.
                if (r.getOperator() == AttributeOperator.COUNT)
                {
                    label = r.getFrom().getName().append(" ").append(Message.COUNT);
                }
                else
                {
                    sourceAttribute = r.getAmount();
                    label = r.getAmountLabel();

                    if (label == null)
                    {
                        label = sourceAttribute.getColumnLabel();
                    }
                }

                // A null source makes createAttribute give the column an integer type, a
                // zero-decimal number format and east alignment. The null key is also stored in
                // _attributeMap and _nonGroupByAttributes.
                Attribute targetAttribute = createAttribute(sourceAttribute, label);
                this.addColumn(targetAttribute);
                mappingInfo._attributeMap.put(sourceAttribute, targetAttribute);
                _nonGroupByAttributes.put(targetAttribute, sourceAttribute);
            }
            else if (r.getGroupBy() != null && !r.getGroupBy().isEmpty())
            {
                Map<Attribute, GroupByInfo> groupBy = r.getGroupBy();

                for (Attribute sourceAttribute : r.getColumns())
                {
                    GroupByInfo groupByInfo = groupBy.get(sourceAttribute);

                    // Every column of the sub-report needs an entry in its group-by map, since
                    // switching on a null GroupByInfo throws. GROUP_BY columns add nothing here.
                    switch (groupByInfo)
                    {
                    case AVG:
                    case COUNT:
                    case MAX:
                    case MIN:
                    case SUM:
                        Message label = r.getColumnConfig(sourceAttribute).getLabel();
                        Attribute targetAttribute = createAttribute(sourceAttribute, label);

                        // A count is a plain quantity, so any currency, format or numeric setting
                        // copied from the counted attribute is cleared.
                        if (groupByInfo == GroupByInfo.COUNT)
                        {
                            ((CustomAttribute) targetAttribute).setCurrency(false);
                            ((CustomAttribute) targetAttribute).setFormat(Format.NONE);
                            ((CustomAttribute) targetAttribute).setNumeric(false);
                        }

                        this.addColumn(targetAttribute, true);
                        mappingInfo._attributeMap.put(sourceAttribute, targetAttribute);
                        _nonGroupByAttributes.put(targetAttribute, sourceAttribute);

                        if (_reportDefinitionByAttribute == null)
                        {
                            _reportDefinitionByAttribute = new HashMap<Attribute, ReportDefinition>();
                        }

                        _reportDefinitionByAttribute.put(targetAttribute, r);
                        break;

                    case GROUP_BY:
                        // These are handled above in Step 2
                    }
                }
            }
            else if (r.getCrosstabCategory() != null)
            {
                // A crosstab sub-report must have produced a CrosstabReportTable in step 1.
                // Without a where expression no component exists, and the exception below is
                // thrown.
                Component c = _tablesOrChartsByReport.get(r);
                List<Attribute> crosstabAttributes = null;

                if (c instanceof CrosstabReportTable)
                {
                    crosstabAttributes = ((CrosstabReportTable) c).getCrosstabAttributes();
                }

                if (crosstabAttributes == null)
                {
                    throw new RMRuntimeException();
                }

                for (Attribute sourceAttribute : crosstabAttributes)
                {
                    Message label = sourceAttribute.getColumnLabel();
                    Attribute targetAttribute = createAttribute(sourceAttribute, label);
                    this.addColumn(targetAttribute);
                    mappingInfo._attributeMap.put(sourceAttribute, targetAttribute);
                    _nonGroupByAttributes.put(targetAttribute, sourceAttribute);

                    if (_reportDefinitionByAttribute == null)
                    {
                        _reportDefinitionByAttribute = new HashMap<Attribute, ReportDefinition>();
                    }

                    _reportDefinitionByAttribute.put(targetAttribute, r);
                }
            }

            // The mapping is stored after both loops so it holds the grouping and value entries of
            // this sub-report.
            _mappingInfoByReport.put(r, mappingInfo);

            if (r.getOrderBy() != null)
            {
                for (OrderBy orderBy : r.getOrderBy())
                {
                    // An order-by attribute is looked up first among the value columns and then
                    // among the grouping columns, giving the composite column to sort on.
                    Attribute orderByAttribute = mappingInfo._attributeMap.containsKey(orderBy.getAttribute())
                            ? mappingInfo._attributeMap.get(orderBy.getAttribute())
                            : mappingInfo._groupingAttributeMap.get(orderBy.getAttribute());
                    OrderBy orderByValue = new OrderBy(orderByAttribute, orderBy.getDirection());
                    _orderBy.add(orderByValue);
                }
            }
        }

        // the total amount is treated as currency if any of the amount attributes from the sub reports is a currency
        boolean totalAmountIsCurrency = false;
        Attribute totalAmountCurrencyAttribute = null;

        // Any currency source makes the total a currency. When several sources are currencies, the
        // currency attribute kept is whichever comes last in HashMap iteration order. The null
        // check skips count-chart sources.
        for (Attribute attribute : _nonGroupByAttributes.values())
        {
            if (attribute != null && attribute.isCurrency())
            {
                totalAmountCurrencyAttribute = attribute.getCurrencyAttribute();
                totalAmountIsCurrency = true;
            }
        }

        // Step 4: Generate Total Amount Column
        if (_displayTotalAmount)
        {
            // The name takes the next free index. With 2 group-by and 3 value columns the total
            // becomes attribute_5.
            int numAttributes = _groupByAttributes.size() + _nonGroupByAttributes.size();
            String attributeName = "attribute_" + numAttributes;

            // Unlike the other columns, the total is built on getReport().getFrom() rather than on
            // getBusinessObjectDefinition().
            _totalAmountAttribute = new CustomAttribute(getReport().getFrom(), attributeName);

            if (totalAmountIsCurrency)
            {
                _totalAmountAttribute.setCurrency(true);

                if (totalAmountCurrencyAttribute != null)
                {
                    _totalAmountAttribute.setCurrencyAttributeName(totalAmountCurrencyAttribute.getFullName());
                }

                _totalAmountAttribute.setFormat(Format.CURRENCY);
            }
            else
            {
                _totalAmountAttribute.setFormat(Format.NUMBER);
            }

            _totalAmountAttribute.setColumnLabel(Message.TOTAL);
            _totalAmountAttribute.setPreferredAlignment(BaseAlignment.EAST);
            _totalAmountAttribute.setType(SimpleType.DOUBLE);
            this.addColumn(_totalAmountAttribute);
        }
    }

    /**
     * Creates a composite column copying display properties from the source. The labels come from
     * the caller, not from the source attribute.
     */
    private Attribute createAttribute(Attribute sourceAttribute, Message label)
    {
        // Callers must register the returned attribute in _groupByAttributes or
        // _nonGroupByAttributes before calling again, or two columns get the same name.
        int numAttributes = _groupByAttributes.size() + _nonGroupByAttributes.size();
        String attributeName = "attribute_" + numAttributes;
        CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
        attribute.setFormLabel(label);
        attribute.setColumnLabel(label);

        // Only count-chart columns pass a null source. They get integer settings because there is
        // nothing to copy.
        if (sourceAttribute == null)
        {
            attribute.setFormat(Format.getNumberFormatter(0));
            attribute.setType(SimpleType.INTEGER);
            attribute.setPreferredAlignment(BaseAlignment.EAST);
        }
        else
        {
            attribute.setCurrency(sourceAttribute.isCurrency());
            // The currency column name is set only when the source is a currency with a currency
            // attribute. Otherwise it is set to an empty string.
            attribute.setCurrencyAttributeName(sourceAttribute.isCurrency() && sourceAttribute.getCurrencyAttribute() != null
                    ? sourceAttribute.getCurrencyAttribute().getName() : "");
            attribute.setNumeric(sourceAttribute.isNumeric());
            attribute.setFormat(sourceAttribute.getFormat());
            attribute.setType(sourceAttribute.getType());
            attribute.setPreferredAlignment(sourceAttribute.getPreferredAlignment());
            attribute.setValidationValues(sourceAttribute.getValidationValues());
        }

        return attribute;
    }

    /**
     * Merges every sub-report component into one row per distinct key. It then adds totals, sorts,
     * applies the row limit and clears the working state. It relies on _tablesOrChartsByReport and
     * _mappingInfoByReport from addColumns, so each call must follow an addColumns call.
     */
    @Override
    protected List<ObjectTableRow> createRows(TabularReportDefinition report, Expression where)
            throws ReportException
    {
        // Rows from different sub-reports with the same key string share one composite object.
        // Example: table rows of two sub-reports both keyed East:Widget fill different value
        // columns of the same row.
        Map<String, Persistent> compositeObjectsByKey = new HashMap<String, Persistent>();

// // Step 5: Aggregate BOs from particular table / chart
        for (ReportDefinition r : _tablesOrChartsByReport.keySet())
        {
            Component c = _tablesOrChartsByReport.get(r);

            // For a chart, each key-value pair is one group. The pair's key forms the lookup key,
            // and its value fills the chart's value column.
            if (c instanceof BaseChart)
            {
                BaseChart chart = (BaseChart) c;
                for (KeyValue keyValue : chart.getKeyValues())
                {
                    // Chart keys are the key's toString alone. They match table keys only when the
                    // composite has a single group-by column whose value prints the same way.
                    String key = createKey(keyValue);
                    Persistent compositeObject = compositeObjectsByKey.get(key);

                    if (compositeObject == null)
                    {
                        compositeObject = createCompositeObject(r, keyValue);
                        compositeObjectsByKey.put(key, compositeObject);
                    }

                    updateCompositeObject(r, keyValue, compositeObject);
                }
            }

            // A component that is both a BaseChart and an AbstractReportChart passes through both
            // blocks. This is harmless because updateCompositeObject sets values rather than
            // adding them.
            if (c instanceof AbstractReportChart)
            {
                AbstractReportChart chart = (AbstractReportChart) c;

                for (KeyValue keyValue : chart.getKeyValues())
                {
                    String key = createKey(keyValue);
                    Persistent compositeObject = compositeObjectsByKey.get(key);

                    if (compositeObject == null)
                    {
                        compositeObject = createCompositeObject(r, keyValue);
                        compositeObjectsByKey.put(key, compositeObject);
                    }

                    updateCompositeObject(r, keyValue, compositeObject);
                }
            }
            else if (c instanceof BaseTable)
            {
                BaseTable table = (BaseTable) c;
                // The page size is raised to the largest int before the row count is read and rows
                // are fetched by index.
                table.setPageSize(Integer.MAX_VALUE);
                int numRows = table.getRowCount();

                for (int i = 0; i < numRows; i++)
                {
                    Persistent sourceObject = table.getObject(i);
                    // The key is built from this sub-report's grouping values in group-by order,
                    // so it lines up with keys from other sub-reports.
                    String key = createKey(r, sourceObject);
                    Persistent compositeObject = compositeObjectsByKey.get(key);

                    if (compositeObject == null)
                    {
                        // The first sub-report to reach a key fixes that row's grouping values.
                        // The others only fill in their own value columns.
                        compositeObject = createCompositeObject(r, sourceObject);
                        compositeObjectsByKey.put(key, compositeObject);
                    }

                    updateCompositeObject(r, sourceObject, compositeObject);
                }
            }
            else
            {
                throw new RMRuntimeException();
            }
        }

        DefaultObjectList<Persistent> objects = new DefaultObjectList<Persistent>();

        for (Persistent compositeObject : compositeObjectsByKey.values())
        {
            // Totals are computed only after all sub-reports are merged, so each total sums every
            // sub-report's contribution.
            if (_displayTotalAmount)
            {
                updateCompositeObjectTotal(compositeObject);
            }

            objects.add(compositeObject);
        }

//// Make sure objects are sorted
        List<OrderBy> orderByValues = new ArrayList<OrderBy>();

        // With no order-by from any sub-report, rows are sorted by the group-by columns in order.
        if (_orderBy.isEmpty())
        {
            for (Attribute groupByAttribute : _groupByAttributes)
            {
                orderByValues.add(new OrderBy(groupByAttribute));
            }
        }
        else
        {
            orderByValues.addAll(_orderBy);
        }

        objects.sort(orderByValues);
        List<Attribute> attributes = getAttributes();
        List<ObjectTableRow> rows = new ArrayList<ObjectTableRow>();
        // The count is checked after each add. With _topResults 3 the loop stops after three rows,
        // and a limit of 0 still yields one row.
        int topResults = 0;

        for (Persistent compositeObject : objects)
        {
            rows.add(new ObjectTableRow(this, attributes, compositeObject));
            topResults++;

            if (_topResults != -1 && topResults >= _topResults)
            {
                break;
            }
        }

        // After this the components and group-by columns are gone. A second createRows without a
        // new addColumns merges nothing, and its default sort has no columns.
        _tablesOrChartsByReport.clear();
        _groupByAttributes.clear();

        _where = where;

        return rows;
    }

    /**
     * Sums every value column of one row and stores the result in the total column, treating a
     * null as 0. Example: 10.0, null and 5.5 give 15.5.
     */
    private void updateCompositeObjectTotal(Persistent compositeObject)
    {
        double rowTotal = 0;

        for (Attribute attribute : _nonGroupByAttributes.keySet())
        {
            // Values are read as Double, so integer counts and decimal amounts add together.
            Double amt = compositeObject.getDouble(attribute);

            if (amt == null)
            {
                amt = 0.0;
            }

            rowTotal += amt;
        }

        compositeObject.setValue(_totalAmountAttribute, Double.valueOf(rowTotal));
    }

    /**
     * Copies this sub-report's value columns from a table row into the composite row, overwriting
     * any earlier value for the same target.
     */
    private void updateCompositeObject(ReportDefinition report, Persistent sourceObject, Persistent compositeObject)
    {
        ReportMappingInfo mapInfo = _mappingInfoByReport.get(report);

        for (Attribute sourceAttribute : mapInfo._attributeMap.keySet())
        {
            Attribute targetAttribute = mapInfo._attributeMap.get(sourceAttribute);
            Object value = sourceObject.getValue(sourceAttribute);
            compositeObject.setValue(targetAttribute, value);

            // This block is added to support in currency conversion by maintaining the currency codes of the source objects
            if (sourceAttribute.isCurrency() && sourceAttribute.getCurrencyAttribute() != null)
            {
                // The currency code is stored under the source's currency attribute name, not
                // under a composite column, so the row can later be converted.
                String currencyName = sourceAttribute.getCurrencyAttribute().getName();

                if (sourceObject instanceof AttributeListObject && ((AttributeListObject) sourceObject).isAttributePresent(currencyName))
                {
                    compositeObject.setValue(currencyName, ((AttributeListObject) sourceObject).getValue(currencyName));
                }
            }
        }
    }

    /**
     * Starts a composite row. Grouping columns come from this source row. Every value column and
     * the total start at a default, so columns from sub-reports with no matching row read as zero
     * or null.
     */
    private Persistent createCompositeObject(ReportDefinition report, Persistent sourceObject)
    {
        Map<String, Object> valuesByName = new HashMap<String, Object>();
        ReportMappingInfo mapInfo = _mappingInfoByReport.get(report);

        for (Attribute sourceAttribute : mapInfo._groupingAttributeMap.keySet())
        {
            Object value = sourceObject.getValue(sourceAttribute);
            Attribute targetAttribute = mapInfo._groupingAttributeMap.get(sourceAttribute);
            valuesByName.put(targetAttribute.getFullName(), value);
        }

        // Value columns of all sub-reports are seeded, not just this one's, so each row has an
        // entry for every column.
        for (Attribute targetAttribute : _nonGroupByAttributes.keySet())
        {
            Object value = getDefaultValue(targetAttribute);
            valuesByName.put(targetAttribute.getFullName(), value);
        }

        if (_totalAmountAttribute != null)
        {
            Object value = getDefaultValue(_totalAmountAttribute);
            valuesByName.put(_totalAmountAttribute.getFullName(), value);
        }

        return new AttributeListObject(this.getBusinessObjectDefinition(), valuesByName);
    }

    /**
     * Numeric columns default to the column type's form of 0. Other columns default to null.
     */
    private static Object getDefaultValue(Attribute attribute)
    {
        Object value = null;

        if (attribute.isNumeric())
        {
            value = attribute.getType().toValue(0);
        }

        return value;
    }

    /**
     * Joins this sub-report's grouping values with colons in group-by order. Example: East and 7
     * give East:7.
     */
    private String createKey(ReportDefinition report, Persistent sourceObject)
    {
        StringBuffer key = new StringBuffer();
        ReportMappingInfo mapInfo = _mappingInfoByReport.get(report);

        for (Attribute sourceAttribute : mapInfo._groupingAttributeMap.keySet())
        {
            Object value = sourceObject.getValue(sourceAttribute);

            if (key.length() > 0)
            {
                key.append(":");
            }

            // A null value is written as the untranslated null text, so null groups from different
            // sub-reports still share a key.
            if (value == null)
            {
                key.append(getNullText(null).getUnTranslatedText());
            }
            else
            {
                key.append(value.toString());
            }
        }

        return key.toString();
    }

    // This method is for handling charts
    private void updateCompositeObject(ReportDefinition report, KeyValue keyValue, Persistent compositeObject)
    {
        // Every value column of the chart receives the single value of the pair. A chart maps
        // exactly one, which is its amount or count column.
        ReportMappingInfo mapInfo = _mappingInfoByReport.get(report);

        for (Attribute sourceAttribute : mapInfo._attributeMap.keySet())
        {
            Attribute targetAttribute = mapInfo._attributeMap.get(sourceAttribute);
            Object value = keyValue.getValue();
            compositeObject.setValue(targetAttribute, value);
        }
    }

    /**
     * Same as the table version, except the chart's key is stored in every grouping column because
     * a chart point carries only one key.
     */
    private Persistent createCompositeObject(ReportDefinition report, KeyValue keyValue)
    {
        Map<String, Object> valuesByName = new HashMap<String, Object>();
        ReportMappingInfo mapInfo = _mappingInfoByReport.get(report);

        for (Attribute sourceAttribute : mapInfo._groupingAttributeMap.keySet())
        {
            Attribute targetAttribute = mapInfo._groupingAttributeMap.get(sourceAttribute);
            Object value = keyValue.getKey();
            valuesByName.put(targetAttribute.getFullName(), value);
        }

        for (Attribute targetAttribute : _nonGroupByAttributes.keySet())
        {
            Object value = getDefaultValue(targetAttribute);
            valuesByName.put(targetAttribute.getFullName(), value);
        }

        if (_totalAmountAttribute != null)
        {
            Object value = getDefaultValue(_totalAmountAttribute);
            valuesByName.put(_totalAmountAttribute.getFullName(), value);
        }

        return new AttributeListObject(this.getBusinessObjectDefinition(), valuesByName);
    }

    /**
     * Must stay in step with the key the table path builds. For one grouping column both reduce to
     * the value's toString.
     */
    private String createKey(KeyValue keyValue)
    {
        return keyValue.getKey().toString();
    }

    /**
     * Per-sub-report translation between its attributes and the composite columns. Instances are
     * built in addColumns and only read afterwards.
     */
    private static final class ReportMappingInfo implements Serializable
    {
        /**
         * A LinkedHashMap keeps the group-by order, which createKey relies on so that keys from
         * different sub-reports line up.
         */
        private Map<Attribute, Attribute> _groupingAttributeMap = new LinkedHashMap<Attribute, Attribute>();
        /**
         * Maps source value attributes to composite value columns. For count charts the key is
         * null.
         */
        private Map<Attribute, Attribute> _attributeMap = new HashMap<Attribute, Attribute>();
        /**
         * The reverse of the grouping map. doDrill uses it to find the source attribute behind a
         * clicked group-by column.
         */
        private Map<Attribute, Attribute> _groupingAttributeByTargetAttribute = new HashMap<Attribute, Attribute>();
    }

    /**
     * Returns null, so a cell action opens no form. Any result is shown by doDrill itself.
     */
    @Override
    public BaseForm doActionPerformed(int row, Attribute attribute)
            throws RMException
    {
        doDrill(row, attribute);

        return null;
    }

    /**
     * Works out whether the clicked column is an aggregate or a group-by column by looking its
     * source up in the owning sub-report's group-by map, then drills accordingly.
     */
    @Override
    public void doDrill(int row, Attribute attribute)
    {
        TabularReportDefinition report = (TabularReportDefinition) _reportDefinitionByAttribute.get(attribute);
        Map<Attribute, GroupByInfo> groupByMap = report.getGroupBy();
        Attribute sourceAttribute = _nonGroupByAttributes.get(attribute);
        GroupByInfo groupByInfo = groupByMap.get(sourceAttribute);

        // A group-by column is absent from _nonGroupByAttributes, so the first lookup finds
        // nothing. The source is then looked up through the reverse grouping map of the first
        // sub-report.
        if (groupByInfo == null)
        {
            ReportMappingInfo mapInfo = _mappingInfoByReport.get(report);
            sourceAttribute = mapInfo._groupingAttributeByTargetAttribute.get(attribute);
            groupByInfo = groupByMap.get(sourceAttribute);
        }

        // A column that is neither a sub-report aggregate nor a sub-report group-by column has no
        // drill.
        if (groupByInfo == null)
        {
            throw new RMRuntimeException();
        }

        switch (groupByInfo)
        {
        case AVG:
        case COUNT:
        case MAX:
        case MIN:
        case SUM:
            doDrillAggregate(row, attribute);
            break;

        case GROUP_BY:
            doDrillGroupByAttribute(row, attribute, sourceAttribute);
            break;

        default:
            throw new RMRuntimeException();
        }
    }

    /**
     * Opens the business object referenced by a group-by cell. It does nothing when the column
     * does not refer to a business object or when no key is found.
     */
    private void doDrillGroupByAttribute(int row, Attribute attribute, Attribute sourceAttribute)
    {
        BusinessObjectDefinition<? extends Persistent> bod = null;

        Serializable key = null;

        // createAttribute copied the source type onto the composite column, so the composite
        // attribute's type can be cast here.
        if (sourceAttribute.getType() instanceof BusinessObjectDefinition)
        {
            bod = (BusinessObjectDefinition<? extends Persistent>) attribute.getType();

            key = getKey(row, attribute);
        }

        if (bod != null && key != null)
        {
            try
            {
                Application.getInstance().drillTo(bod, key);
            }
            catch (NoSuchObjectException e)
            {
                new ErrorDialog(e).setVisible(true);

                return;
            }
        }
    }

    /**
     * Finds the primary key of the object shown in a cell. A Persistent value yields its key
     * directly; any other value is looked up with a query. The result is null when nothing
     * matches.
     */
    private Serializable getKey(int row, Attribute attribute)
    {
        Object value = this.getValueAt(row, attribute);

        if (value instanceof Persistent)
        {
            return ((Persistent) value).getPrimaryKey();
        }
        else
        {
            // The cell holds a plain value here, such as a display name, so the object must be
            // found by searching on it.
            BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) attribute.getType();
            Expression rls = bod.getRowLevelSecurity().getWhere();
            Attribute searchByAttribute = attribute.getSearchByAttribute();

            // For a path, only its final attribute is searched, because the query runs directly on
            // the target business object.
            if (searchByAttribute instanceof AttributePath)
            {
                searchByAttribute = ((AttributePath) searchByAttribute).getRight();
            }

            // Equality on the search-by attribute identifies the object. Only the first match is
            // used.
            Expression where = searchByAttribute.isEqualTo(value);

            // The row-level security filter is ANDed in so the drill cannot reach objects the
            // user's queries would exclude.
            if (rls != null)
            {
                where = rls.and(where);
            }

            // Only the key attribute is selected, so each list entry is a key. Currency conversion
            // follows the composite report's forced currency.
            AttributeQuery query = new AttributeQuery(bod, bod.getKeyAttribute()).where(where);
            query.setConvertToBaseCurrencyIfNecessary(true);
            query.setForceCurrencyConversionTo(this.getReport().getForceCurrencyConversionTo());
            query.setReturnPremitive(false);
            AttributeList list = query.execute();

            this.getReport().updateResultMetadata(list);
            Serializable key = null;

            if (!list.isEmpty())
            {
                key = (Serializable) list.get(0);
            }

            return key;
        }
    }

    /**
     * Opens a dialog listing the source objects behind an aggregate cell. It filters the owning
     * sub-report's from object by its own filter plus the row's visible, non-derived group-by
     * values, and titles the dialog with those values.
     */
    private void doDrillAggregate(int row, Attribute drillAttribute)
    {
        TabularReportDefinition report = (TabularReportDefinition) _reportDefinitionByAttribute.get(drillAttribute);

        // Drilling needs the sub-report's own filter, which only a CompositeReportExpression can
        // supply, so any other expression ends the drill.
        if (_where != null && !(_where instanceof CompositeReportExpression))
        {
            return;
        }

        Expression where = ((CompositeReportExpression) _where).getExpression(report);
        Message name = null;
        Map<Attribute, GroupByInfo> groupByMap = report.getGroupBy();
        ReportMappingInfo mapInfo = _mappingInfoByReport.get(report);

        for (Attribute attribute : groupByMap.keySet())
        {
            // Group-by attributes with no column configuration are included. Hidden ones are left
            // out of both the filter and the title.
            if (report.getColumnConfig(attribute) == null || report.getColumnConfig(attribute).isVisible())
            {
                GroupByInfo groupByInfo = groupByMap.get(attribute);

                if (groupByInfo == GroupByInfo.GROUP_BY && !attribute.isDerived())
                {
                    // The row's value is read from the composite grouping column that this source
                    // attribute maps to.
                    Object value = this.getValueAt(row, mapInfo._groupingAttributeMap.get(attribute));

                    Expression subExpr = null;

                    // A null group value is matched with isNull, since equality would not match a
                    // missing value.
                    if (value != null)
                    {
                        subExpr = attribute.getSearchByAttribute().isEqualTo(value);
                    }
                    else
                    {
                        subExpr = attribute.getSearchByAttribute().isNull();
                    }

                    if (where == null)
                    {
                        where = subExpr;
                    }
                    else
                    {
                        where = where.and(subExpr);
                    }

                    // The title starts with the composite report's name, or the untitled text when
                    // it has none. Example: Sales - Region = East, Product = Widget.
                    if (name == null)
                    {
                        name = getReport().getName();

                        if (name == null)
                        {
                            name = MessageReport.UNTITLED;
                        }

                        name = name.append(" - ");
                    }
                    else
                    {
                        name = name.append(", ");
                    }

                    name = name.append(report.getColumnConfig(attribute).getLabel());
                    name = name.append(" = ");

                    if (value != null)
                    {
                        name = name.append(value);
                    }
                    else
                    {
                        name = name.append(getNullText(null));
                    }
                }
            }
        }

        // The query runs on the sub-report's from object, but the security and distinct settings
        // come from the composite report.
        ObjectQuery<? extends Persistent> query = report.getFrom().select().where(where);
        // Row-level security is added unless the composite report bypasses it.
        if (!this.getReport().isBypassRowLevelSecurity())
        {
            Expression rlsWhere = report.getFrom().getRowLevelSecurity().getWhere();
            query = query.and(rlsWhere);
        }

        if (this.getReport().isReturnDistinct())
        {
            query.setDistinct(true);
        }

        query.setName(name);

        // The dialog shows up to 20 rows per page, and the query builder and the title are hidden.
        BaseTable table = query.getFrom().createDefaultTable();
        table.setPageSize(20);
        table.setQueriesVisible(false);
        table.setRowLevelSecurity(query);
        table.executeDefaultQuery();
        table.setTitleVisible(false);
        TableDialog dialog = new TableDialog(table);
        dialog.setTitle(query.getName());
        dialog.setVisible(true);
    }

}
