/*
 * Builds the rows of a tabular report and, when the report defines total-by attributes, inserts
 * subtotal rows between groups of adjacent query rows. getRows loads the plain rows through
 * createRows, then walks them in order and keeps one running total object and one last-seen key
 * per grouping level. When a level's key changes, the finished total is emitted as a TotalRow
 * built by createSubtotalRow, and a fresh total is started by createTotalObject. Numeric values in
 * other currencies are converted into the report currency before they are added. Sorting is turned
 * off while totals are defined, because subtotals rely on each group's rows staying adjacent in
 * query order.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ExchangeRateCache;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceThresholdException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportCurrencyException;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportThresholdException;
import com.jalvolio.report.TabularReportDefinition;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.table.AttributeTableRowList;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubtotalingReportTable extends AbstractReportTable {
	
	/**
     * Creates a new <code>SubtotalingReportTable</code>.
     *
     * @param report the defining <code>TabularReportDefinition</code>
     * @param topResults the initial number of top results to return
     * @param size the size of the window to create content for
     * @param ignoreCacheSettings Indicates if the cache should be ignored when creating content
     * @throws ReportException thrown on any error constructing the table data
     */
    public SubtotalingReportTable(TabularReportDefinition report, Expression where, int topResults, Size size, boolean ignoreCacheSettings, boolean pageQuery)
    throws ReportException {
        super(report, where, topResults, size, ignoreCacheSettings, pageQuery);
        
        List<Attribute> totalBy = report.getTotalBy();
		if(totalBy != null && !totalBy.isEmpty()) {
			// Grouping compares each row only with the one before it, so re-sorting would split
			// groups and produce wrong subtotals; the table is therefore made unsortable.
			setSortable(false);
        }
    }

    @Override
    public void sort(List<OrderBy> orderByValues) {
		List<Attribute> totalBy = getReport().getTotalBy();
		// Sort requests are silently ignored whenever total-by attributes exist, matching the
		// unsortable flag set in the constructor.
		if(totalBy == null || totalBy.isEmpty()) {
			super.sort(orderByValues);
		}
	}

	/**
     * @see com.jalvolio.ui.report.table.AbstractReportTable#getRows(com.jalvolio.report.TabularReportDefinition, com.jalvolio.or.expression.Expression)
     */
    @Override
    protected final List<? extends TableRow> getRows(TabularReportDefinition report, Expression where)
    throws ReportException {
        
    	List<Attribute> totalBy = report.getTotalBy();
        
        int numTotalBy = 0;
        if(totalBy != null) {
            numTotalBy = totalBy.size();
        }
        // Without total-by attributes the query rows are returned unchanged and no subtotal work
        // is done.
        if(numTotalBy == 0) {
            return createRows(report, where);
        }
        
        // Builds one key per grouping level, from prefixes of the total-by list. For total-by [A,
        // B, C] the keys are [A,B,C], [A,B] and [A], innermost first, so inner subtotals are
        // emitted before outer ones. Hidden attributes are left out, and a level whose own
        // attribute is hidden gets no key.
        List<TotalByKey> totalByKeys = new ArrayList<TotalByKey>();
        for(int i = 0; i < numTotalBy; i++) {
            if(!getColumnConfig(totalBy.get(i)).isVisible()) {
                continue;
            }
            List<Attribute> attributes = new ArrayList<Attribute>();
            for(int j = 0; j <= i; j++) {
                Attribute groupByAttribute = totalBy.get(j);
                if(getColumnConfig(groupByAttribute).isVisible()) {
                    attributes.add(groupByAttribute);
                }
            }
            if(!attributes.isEmpty()) {
                totalByKeys.add(0, new TotalByKey(attributes));
            }
        }
        
        // Per-level state: the formatted key of the previous row and that group's running total.
        // TotalByKey does not override equals or hashCode, so both maps are keyed by the identity
        // of the instances in totalByKeys.
        Map<TotalByKey, String> lastKeysByTotalByKey = new HashMap<TotalByKey, String>();
        Map<TotalByKey, Persistent> totalObjectsByTotalByKey = new HashMap<TotalByKey, Persistent>();
        
        List<Attribute> attributes = getAttributes();
        List<String> attributeNames = new ArrayList<String>();
        for(Attribute attribute : attributes) {
            attributeNames.add(attribute.getFullName());
        }
        
        // One rate cache per call, so repeated lookups for the same currency and date during this
        // pass reuse earlier results.
        ExchangeRateCache exchangeRateCache = new ExchangeRateCache();
        
        List<? extends TableRow> sourceData = createRows(report, where);
        List<TableRow> rows = new ArrayList<TableRow>();
        
        Currency currency = null;
        // Totals are expressed in the report's results currency if it has one, otherwise in the
        // currency from the no-argument Currency.getInstance().
        if(report.getResultsCurrencyCode() != null) {
            currency = Currency.getInstance(report.getResultsCurrencyCode());
        } else {
            currency = Currency.getInstance();
        }
        
        for(TableRow tr : sourceData) {
            if(!(tr instanceof ObjectTableRow)) {
                // Totals are read from each row's backing object, so every row must be an
                // ObjectTableRow whose object is an AttributeListObject.
                throw new RMRuntimeException();
            }
            ObjectTableRow row = (ObjectTableRow) tr;
            
            AttributeListObject object = (AttributeListObject) row.getObject();
            
            // Skipped for the first row, when no previous key exists yet to compare against.
            if(!lastKeysByTotalByKey.isEmpty()) {
                for(TotalByKey totalByKey : totalByKeys) {
                    String lastKey = lastKeysByTotalByKey.get(totalByKey);
                    String key = totalByKey.getKey(object);
                    
                    // A changed key closes the group. For levels [A,B] and [A], a row moving from
                    // "East, Q1" to "East, Q2" closes only the [A,B] group, while a move to "West,
                    // Q1" closes both, innermost first.
                    if(!lastKey.equals(key)) {
                        Persistent totalObject = totalObjectsByTotalByKey.get(totalByKey);
                        
                        rows.add(createSubtotalRow(attributes, totalObject, lastKey));
                
                        // The new total starts at zero and is filled by the accumulation loop
                        // below, which also adds the current row.
                        totalObjectsByTotalByKey.put(totalByKey, createTotalObject(object, currency));
                    }
                }
            }
            
            // The data row is added after any subtotals that close the previous groups, so each
            // subtotal directly follows the last row of its group.
            rows.add(row);
            
            for(TotalByKey totalByKey : totalByKeys) {
                String key = totalByKey.getKey(object);
                
                lastKeysByTotalByKey.put(totalByKey, key);
                
                Persistent totalObject = totalObjectsByTotalByKey.get(totalByKey);
                if(totalObject == null) {
                    totalObject = createTotalObject(object, currency);
                    totalObjectsByTotalByKey.put(totalByKey, totalObject);
                }
                Persistent rowObject = row.getObject();
                for(Attribute attribute : attributes) {
                    if(attribute.isNumeric()) {
                        
                        Object amt = rowObject.getValue(attribute);
                        
                        // A missing amount counts as zero in the attribute's own type.
                        if(amt == null) {
                            amt = attribute.getType().toValue(0);
                        }
                        
                        if(attribute.isCurrency() && attribute.getCurrencyAttribute() != null) {
                            Object currencyValue = rowObject.getValue(attribute.getCurrencyAttribute());
                            if(currencyValue != null) {
                                String currencyCode = null;
                                if(currencyValue instanceof Currency) {
                                    currencyCode = ((Currency) currencyValue).getCurrencyCode();
                                } else if(currencyValue instanceof String) {
                                    currencyCode = (String) currencyValue;
                                }
                                // Conversion runs only when the row's currency code is known and
                                // differs from the report currency; otherwise the amount is summed
                                // as is.
                                if(currencyCode != null && !currencyCode.equals(currency.getCurrencyCode())) {
                                    double curAmt = ((Double) SimpleType.DOUBLE.toValue(amt)).doubleValue();
                                    Date currencyDate = null;
                                    if(attribute.getCurrencyDateAttribute() != null) {
                                        currencyDate = (Date) rowObject.getValue(attribute.getCurrencyDateAttribute());
                                    }
                                    try {
                                        // Two-step conversion through the base currency: the
                                        // amount is multiplied by its currency's rate to reach
                                        // base, then divided by the target's rate. For example,
                                        // 100 at rate 1.1 gives 110 in base, and with a target
                                        // rate of 2.0 the result is 55. The second step is skipped
                                        // when the target is the base currency.
                                        double rateToConvertToBase = exchangeRateCache.getRate(currencyCode, currencyDate);
                                        double baseAmt = curAmt * rateToConvertToBase;
                                        if(currency.getCurrencyCode().equals(ApplicationProperties.getBaseCurrency())) {
                                            amt = Double.valueOf(baseAmt);
                                        } else {
                                            double rateToConvertToRequestedCurrency = exchangeRateCache.getRate(currency.getCurrencyCode(), currencyDate);
                                            double convertedAmt = baseAmt / rateToConvertToRequestedCurrency;
                                            amt = Double.valueOf(convertedAmt);
                                        }
                                    }
                                    catch(PersistenceCurrencyException e) {
                                        // A missing exchange rate aborts the whole report with the
                                        // currency pair that failed.
                                        throw new ReportCurrencyException(e.getFromCurrencyCode(), e.getToCurrencyCode());
                                    }
                                }
                            }
                        }
                        Object curAmt = totalObject.getValue(attribute);
                        if(curAmt == null) {
                            curAmt = attribute.getType().toValue(0);
                        }
                        // The sum is computed in double and converted back to the attribute's
                        // type, so an integer attribute gets its running total in its own type.
                        totalObject.setValue(attribute, attribute.getType().toValue(
                                Double.valueOf(
                                        ((Number) curAmt).doubleValue() + ((Number) amt).doubleValue())));
                    }
                }
            }
        }
        
        // Flushes the still-open group of every level after the last row, innermost first. With no
        // source rows nothing was recorded, so no subtotal rows are added.
        if(!lastKeysByTotalByKey.isEmpty()) {
            for(TotalByKey totalByKey : totalByKeys) {
                Persistent totalObject = totalObjectsByTotalByKey.get(totalByKey);
                String lastKey = lastKeysByTotalByKey.get(totalByKey);
                
                rows.add(createSubtotalRow(attributes, totalObject, lastKey));
            }
        }
        
        return rows;
    }
    
    /**
     * The subtotal row of the group of the key. The label is written into the first column so it
     * shows on the subtotal row itself.
     */
    private TotalRow createSubtotalRow(List<Attribute> attributes, Persistent totalObject, String key) {
        // The label is written into the total object's first attribute, replacing whatever value
        // that attribute held in the total.
        Message label = MessageReport.TOTAL_FOR_KEY.args(key);
        
        if(!attributes.isEmpty()) {
            Attribute firstAttribute = attributes.get(0);
            totalObject.setValue(firstAttribute, label);
        }
        
        return new TotalRow(this, attributes, totalObject, label);
    }
    
    protected List<? extends TableRow> createRows(TabularReportDefinition report, Expression where)
    throws ReportException {
        
        // The query's own where is stored in _where after creation, so it is the query's
        // expression, not the argument, that is kept. The page size, forced currency conversion
        // and distinct flag are copied from the table and the report.
        AttributeQuery query = createQuery(report, where);
        query.setPageSize(getPageSize());
        _where = query.getWhere();
        query.setForceCurrencyConversionTo(report.getForceCurrencyConversionTo());
        if(report.isReturnDistinct()) {
        	query.setReturnDistinct(true);
        }
        try {
            // When the threshold is exceeded, PersistenceThresholdException reports the row count,
            // which is rethrown as ReportThresholdException along with the threshold. Currency
            // failures are rethrown with the same currency pair, and any other persistence failure
            // is wrapped in ReportException.
            query.setThreshold(report.getThreshold());
            
            AttributeList list = query.executeMaybe();
            
            // The report's result metadata is updated from the executed list before the rows are
            // wrapped for the table.
            report.updateResultMetadata(list);
            
            return new AttributeTableRowList(this, getAttributes(), list);
        }
        catch(PersistenceThresholdException e) {
            throw new ReportThresholdException(e.getCount(), query.getThreshold());
        }
        catch(PersistenceCurrencyException e) {
            throw new ReportCurrencyException(e.getFromCurrencyCode(), e.getToCurrencyCode());
        }
        catch(PersistenceException e) {
            throw new ReportException(e);
        }
    }
    
    /**
     * Starts a blank total row for the object's definition: numeric attributes are zero and
     * everything else is null. Each currency attribute's currency field, including those of
     * attributes it is derived from, is set to the report currency and its currency-date field is
     * cleared. This keeps later currency checks from treating the total as foreign.
     */
    private Persistent createTotalObject(AttributeListObject object, Currency currency) {
        Map<String, Object> totalValues = new HashMap<String, Object>();
        for(Attribute attribute : getAttributes()) {
            Object value = null;
            if(attribute.isNumeric()) {
                value = attribute.getType().toValue(0);
            }
            if(attribute.isCurrency()) {
                if(attribute.getCurrencyAttribute() != null) {
                    totalValues.put(attribute.getCurrencyAttribute().getFullName(), currency);
                }
                if(attribute.getCurrencyDateAttribute() != null) {
                    totalValues.put(attribute.getCurrencyDateAttribute().getFullName(), null);
                }
                if(attribute.isDerived()) {
                	for(Attribute derivedFrom : attribute.getAttributesDerivedFrom()) {
                		if(derivedFrom.isCurrency()) {
                			if(derivedFrom.getCurrencyAttribute() != null) {
                                totalValues.put(derivedFrom.getCurrencyAttribute().getFullName(), currency);
                            }
                            if(derivedFrom.getCurrencyDateAttribute() != null) {
                                totalValues.put(derivedFrom.getCurrencyDateAttribute().getFullName(), null);
                            }
                		}
                	}
                }
            }
            // Put after the currency entries, so if an attribute is also another's currency or
            // date attribute, its own value here takes precedence.
            totalValues.put(attribute.getFullName(), value);
        }
        return new AttributeListObject(object.getDefinition(), totalValues);
    }
    
    
    /**
     * A grouping level: the visible total-by attributes whose formatted values together identify a
     * group.
     */
    private static final class TotalByKey implements Serializable {
        
        private List<Attribute> _attributes;
        
        private TotalByKey(List<Attribute> attributes) {
            _attributes = attributes;
        }
        
        /**
         * Joins the formatted values with ", "; for the values East and Q1 the key is "East, Q1".
         * The same string serves both to detect group changes and as the subtotal label.
         */
        public String getKey(Persistent object) {
            StringBuffer key = new StringBuffer();
            for(Attribute attribute : _attributes) {
                if(key.length() > 0) {
                    key.append(", ");
                }
                key.append(object.getFormattedValue(attribute));
            }
            return key.toString();
        }
    }
}
