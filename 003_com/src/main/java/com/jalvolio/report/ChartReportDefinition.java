/*
 * Base for chart reports that turns a clicked chart point into a drill-down query over the
 * report's source objects. createDrillDownQuery first adds a series filter when the point belongs
 * to a series. It then adds a category filter chosen by the kind of key: an other-bucket, a
 * business object, or a calculated, date or plain attribute. Both filters are ANDed with any
 * incoming where clause and set on the source definition's row-level-security query, which is
 * named after the report, series and key. clone produces a CustomChartReport through the copy
 * constructor.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.DateResolutionAttribute;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.chart.OtherKeyValue;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ChartReportDefinition extends ReportDefinition
{

    /**
     * Constructor.
     * @param from the class
     * @param name the name of the chart
     * @param description the description of the chart
     * @param defaultStyle the default style
     * @param categoryLabel the label on the categories
     * @param amountLabel the label on the amounts
     */
    protected ChartReportDefinition(BusinessObjectDefinition<? extends Persistent> from, Message name, Message description,
            ReportStyle defaultStyle, Message categoryLabel, Message amountLabel)
    {
        super(from, name, description, defaultStyle);
        setCategoryLabel(categoryLabel);
        setAmountLabel(amountLabel);
    }
    
    /**
     * Delegates wholly to the superclass copy constructor; clone depends on it.
     */
    protected ChartReportDefinition(ChartReportDefinition report) {
        super(report);        
    }
    
    public ObjectQuery<? extends Persistent> createDrillDownQuery(Expression where, KeyValue keyValue)
    {
        if (keyValue.getSeries() != null)
        {
            Attribute seriesAttribute = null;
            if (getSeries() != null)
            {
                seriesAttribute = getSeries().getSortByAttribute();
                // The point's series value, when set, is preferred over its series label as the
                // value to compare against.
                Object expressionValue = keyValue.getSeriesValue() != null ? keyValue.getSeriesValue() : keyValue
                        .getSeries();
                // When the series is a business object sorted by a path attribute, the compare
                // value is a Persistent. The path's right side is read from it, so the filter
                // matches the sorted-by property and not the object itself.
                if (getSeries().getType() instanceof BusinessObjectDefinition && seriesAttribute != getSeries())
                {
                    expressionValue = ((Persistent) expressionValue).getValue(((AttributePath) seriesAttribute)
                            .getRight());
                }
                Expression seriesExpr = seriesAttribute.isEqualTo(expressionValue);
                if (where == null)
                {
                    where = seriesExpr;
                }
                else
                {
                    where = where.and(seriesExpr);
                }

            }
        }

        Expression categoryExpr = null;
        Comparable categoryValue = keyValue.getKey();
        // Captured before categoryValue may be converted below, so the query name shows the key as
        // the chart displayed it.
        String keyDisplayValue = categoryValue.toString();
        Attribute categoryAttribute = getCategory();

        if (keyValue instanceof OtherKeyValue)
        {
            // Do 'in' clause
            List<Comparable> keyList = new ArrayList<Comparable>(((OtherKeyValue) keyValue).getKeys());
            // An empty-string key stands for the null category. It is removed from the in-list and
            // replaced by an isNull test, so keys A, B and "" yield category in (A, B) or category
            // is null.
            if (keyList.contains(""))
            {
                keyList.remove("");
                categoryExpr = QueryUtil.createInClause(categoryAttribute, keyList)
                        .or(categoryAttribute.isNull());
            }
            else
            {
                categoryExpr = QueryUtil.createInClause(categoryAttribute, keyList);
            }

        }
        else if ((categoryAttribute.getType() instanceof BusinessObjectDefinition)
                && (categoryValue instanceof Persistent))
        {
            categoryExpr = categoryAttribute.isEqualTo(categoryValue);
        }
        else
        {
            // The remaining cases compare on the category's sort-by attribute instead of the
            // category itself.
            categoryAttribute = categoryAttribute.getSortByAttribute();
            if (categoryAttribute.isCalculated())
            {
                categoryExpr = categoryAttribute.getCalculatedExpression(null, categoryValue);
            }
            else if (categoryAttribute.isDate())
            {
                if (StringUtil.isEmptyString(keyValue.getKey().toString()))
                {
                    categoryExpr = categoryAttribute.isNull();
                }
                else
                {
                    Date d = (Date) keyValue.getKey();
                    // Resolution comes from the sort-by attribute and defaults to MONTH, but a
                    // DateResolutionAttribute category overrides it. The range is then built on
                    // the category itself; for example, MONTH on a key in March covers March 1
                    // inclusive to April 1 exclusive.
                    DateResolution dateResolution = categoryAttribute.getDateResolution();
                    if (dateResolution == null)
                    {
                        dateResolution = DateResolution.MONTH;
                    }
                    Attribute category = getCategory();
                    if (category instanceof DateResolutionAttribute)
                    {
                        dateResolution = ((DateResolutionAttribute)category).getDateResolution();
                    }
                    categoryExpr = dateResolution.createExpression(category, d);
                }
            }
            else
            {
                // The key is converted through the attribute type's toValue before comparing, and
                // an empty result is treated as the null category.
                categoryValue = (Comparable) categoryAttribute.getType().toValue(categoryValue);
                if (categoryValue.equals(""))
                {
                    categoryExpr = categoryAttribute.isNull();
                }
                else
                {
                    categoryExpr = categoryAttribute.isEqualTo(categoryValue);
                }
            }
        }

        if (where == null)
        {
            where = categoryExpr;
        }
        else
        {
            where = where.and(categoryExpr);
        }

        // Create the query
        ObjectQuery<? extends Persistent> query = getFrom().getRowLevelSecurity();
        // The combined series and category filter becomes the where clause of the query obtained
        // from the source definition's getRowLevelSecurity.
        query.setWhere(where);

        Message name = getName();
        // The name reads: report name, " - ", an optional "series, ", then the key, as in Orders -
        // East, Open.
        name = name.append(" - ");

        if (keyValue.getSeries() != null)
        {
            name = name.append(keyValue.getSeries());
            name = name.append(", ");
        }
        // Date keys on bar and line charts are named by their period, with the resolution chosen
        // as above, so a MONTH key prints as month abbreviation and year. Other styles and
        // non-date keys use the key text captured earlier.
        if (keyValue.getKey() instanceof Date &&
                (getDefaultStyle() == ReportStyle.BAR_CHART ||
                getDefaultStyle() == ReportStyle.LINE_CHART))
        {
            Date d = (Date) keyValue.getKey();
            Attribute category = getCategory();
            DateResolution dateResolution = category.getDateResolution();
            if (dateResolution == null)
            {
                dateResolution = DateResolution.MONTH;
            }
            if (category instanceof DateResolutionAttribute)
            {
                dateResolution = ((DateResolutionAttribute)category).getDateResolution();
            }
            name = name.append(dateResolution.getFormattedValue(d));
        }
        else
        {
            name = name.append(keyDisplayValue);
        }

        query.setName(name);

        return query;
    }
    
    @Override
    public Object clone()
    {
        // Returns a CustomChartReport built from this report, whatever the runtime subclass is.
        return new CustomChartReport(this);

    }
}
