/*
 * Base for a report chart component. The constructor checks the report's category, series and
 * amount, merges the row-level security filter into the where clause, and loads the chart points
 * either from the report cache or by running a grouped query. It then draws the chart through
 * refresh. getKeyValues turns each grouped result row into a KeyValue through createKeyValue,
 * which uses the select controls and formats prepared in the constructor to derive display text,
 * and can trim the points to the top categories or top series. Subclasses supply createChart and
 * may override getKeyValues. refresh rebuilds the chart from the stored points and places it in
 * this column, and clicks on the chart are passed on to the listeners registered here.
 */
package com.jalvolio.ui.report.chart;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.DateResolutionAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.GroupByAggregate;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByQuery;
import com.jalvolio.or.GroupByResult;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceThresholdException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.ReportCurrencyException;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.ReportThresholdException;
import com.jalvolio.report.cache.ReportCache;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.chart.BaseChart;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.ui.report.ReportView;
import com.jalvolio.ui.util.ComponentUtil;
import com.jalvolio.util.ObjectUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.event.ActionEvent;

public abstract class AbstractReportChart extends Column implements ReportView {

	private static final Logger s_log = Logger.getLogger(AbstractReportChart.class.getName());

	/**
	 * The report definition given to the constructor. createKeyValues reads its default style and
	 * KPI minimum from here, not from its parameter, and refresh passes it to createChart.
	 */
	private ChartReportDefinition _report;

	/**
	 * Kept so that every refresh builds the new chart with the same background.
	 */
	private Color _backgroundColor;

	/**
	 * Category format, set only for string or date-resolution categories. createKeyValue uses it
	 * for key display text only when there is no select control and the format's name differs from
	 * the no-format name.
	 */
	private Format _format;

	/**
	 * Category select control, created only when the category has a validation query, a reference
	 * category, validation SQL or a non-empty value list. When present it takes precedence over
	 * _format for key display text.
	 */
	private SelectControl _select;

	/**
	 * Series counterpart of _format, set under the same type rule and used for series display
	 * text.
	 */
	private Format _seriesFormat;

	/**
	 * Series counterpart of _select, created under the same four validation conditions.
	 */
	private SelectControl _seriesSelect;

	private List<BaseActionListener> _listeners = new ArrayList<BaseActionListener>();
	
	/**
	 * The chart currently shown. It is null until the first refresh, which adds it to this column;
	 * later refreshes swap a new chart into its place.
	 */
	private BaseChart _chart;

	/**
	 * Set to true only after the cache returned its content without throwing.
	 */
	private boolean _cached;

	private Date _cachedDate;

    /**
     * Chart points loaded once in the constructor. Every refresh reuses this list, so a change of
     * style or size never runs the query again.
     */
    private List<KeyValue> _keyValues;

    /**
     * Where clause after the row-level security filter is merged in. Together with the report it
     * is also the key for the cache lookup.
     */
    private Expression _where;

	/**
	 * @param topResults if -1, then return all
	 * @param ignoreCacheSettings - if true, then the cache will not be read from
	 */
	protected AbstractReportChart(ChartReportDefinition report, Expression where, int topResults, ReportStyle style, Size size, Color backgroundColor, boolean ignoreCacheSettings) throws ReportException {
		_report = report;
        _backgroundColor = backgroundColor;
        {
			// Category and series checks run only for reports whose default style is not
			// KPI_CHART, so a KPI report passes here without a category.
			Attribute category = report.getCategory();
			if (report.getDefaultStyle() != ReportStyle.KPI_CHART) {
	            if (category == null) {
	                throw new ReportException(new Message("Category is null!"));
				}
	            // Only string or date-resolution categories get a format, and possibly a select
	            // control. For other types both stay null and createKeyValue derives no formatted
	            // key display.
	            if (category.getType() == SimpleType.STRING || category instanceof DateResolutionAttribute || category.getDateResolution() != null) {
	            	_format = category.getFormat();
	            	if (category.getValidationQuery() != null ||
	            			category.getValidationReferenceCategory() != null ||
	            			category.getValidationSQL() != null ||
	            			(category.getValidationValues() != null && category.getValidationValues().size() > 0)) {
	            		// Any one of the four validation sources is enough to create a select
	            		// control, which later maps stored category values to display values.
	            		_select = (SelectControl)category.createControl(ControlType.SELECT);
	            	}
	            }

	            if (report.getSeries() != null) {
	            	Attribute series = report.getSeries();
	    			// Same rule as for the category, applied to the optional series attribute.
	    			if (series.getType() == SimpleType.STRING || series instanceof DateResolutionAttribute || series.getDateResolution() != null) {
	    				_seriesFormat = series.getFormat();
	    				if (series.getValidationQuery() != null ||
	    						series.getValidationReferenceCategory() != null ||
	    						series.getValidationSQL() != null ||
	    						(series.getValidationValues() != null && series.getValidationValues().size() > 0)) {
	    					_seriesSelect = (SelectControl)series.createControl(ControlType.SELECT);
	    				}
	    			}
	            }
			}

			// COUNT needs no numeric amount. Any other operator requires one, otherwise
			// construction fails with a message naming the amount's type.
			if (report.getOperator() != AttributeOperator.COUNT) {
				if (!report.getAmount().isNumeric()) {
					throw new ReportException(Message.AMOUNT_MUST_BE_NUMERIC.args(report.getAmount().getType()));
				}
			}
		}
		// Row-level security of the queried entity applies unless the report bypasses it. With
		// both filters the result is rls AND where; with only one, that one is used; with neither,
		// where stays null.
		Expression rls = null;
		if (!report.isBypassRowLevelSecurity()) {
			rls = report.getFrom().getRowLevelSecurity().getWhere();
		}
		if (rls != null) {
			if (where == null) {
				where = rls;
			} else {
				where = rls.and(where);
			}
		}
		_where = where;
        // The cache is consulted only when the report enables caching and the caller did not ask
        // to ignore it. If reading the cache throws, the error is logged, _cached stays false and
        // the query below runs instead.
        if (report.isCachingEnabled() && !ignoreCacheSettings) {
        	ReportCache cache = ReportCacheManager.getInstance().getCache(report, _where);
        	if (cache != null) {
        		try {
					_keyValues = (List<KeyValue>)cache.get();
					_cached = true;
					_cachedDate = cache.getDate(); 
				} catch (Exception e) {
					s_log.error(e);
				}
        	}
        }
        // Runs the query, which a subclass may override, when the cache supplied nothing. It
        // receives the merged where, so row-level security applies here as well.
        if (_keyValues == null) {
        	_keyValues = getKeyValues(report, where, topResults);
        }
        // An empty result is only logged; the chart is still built, with no points.
        if (_keyValues.isEmpty()) {
        	s_log.error("keyValues is empty for report" + report.getName());
        }
        // Builds the first chart from the loaded points and adds it to this column.
        refresh(style, size);
	}

    /**
     * Runs one grouped query over the report's from entity with a single aggregate, the amount
     * under the report's operator, and turns each result row into a KeyValue. Persistence failures
     * become report exceptions: a threshold overrun keeps the row count and the threshold, and a
     * currency failure keeps both currency codes. A topResults of -1 keeps every point. Otherwise,
     * without a series the topResults largest points are kept, and with a series the topResults
     * series with the largest totals are kept whole.
     */
    protected List<KeyValue> getKeyValues(final ChartReportDefinition report, Expression where, final int topResults) throws ReportException {
        // The series is added before the category, so rows group first by series. Either attribute
        // is left out when the report has none.
        List<Attribute> groupByAttributes = new ArrayList<Attribute>();
        if (report.getSeries() != null) {
            groupByAttributes.add(report.getSeries());
        }
        if (report.getCategory() != null) {
            groupByAttributes.add(report.getCategory());
        }
        List<GroupByAggregate> groupByAggregates = new ArrayList<GroupByAggregate>();
        groupByAggregates.add(new GroupByAggregate(report.getAmount(), report.getOperator()));
        GroupByQuery query = new GroupByQuery(report.getFrom(), groupByAttributes, groupByAggregates).where(where);
        query.setConvertToBaseCurrencyIfNecessary(true);
        query.setForceCurrencyConversionTo(report.getForceCurrencyConversionTo());
        query.setReturnPremitive(false);
        if (report.isReturnDistinct()) {
        	query.setReturnDistinct(true);
        }
        // The report's threshold bounds the query; exceeding it raises
        // PersistenceThresholdException, which is mapped below.
        query.setThreshold(report.getThreshold());
        GroupByList results = null;
        try {
            results = query.executeMaybe();
            // The report's result metadata is updated before any row is turned into a point.
            report.updateResultMetadata(results);
        } catch (PersistenceThresholdException e) {
            throw new ReportThresholdException(e.getCount(), query.getThreshold());
        } catch (PersistenceCurrencyException e) {
            throw new ReportCurrencyException(e.getFromCurrencyCode(), e.getToCurrencyCode());
        } catch (PersistenceException e) {
            throw new ReportException(e);
        }
        Attribute series = report.getSeries();
        Attribute category = report.getCategory();
        Attribute amount = report.getAmount();
        List<KeyValue> keyValues = createKeyValues(results, series, category, amount);
        if (topResults != -1) {
            if (series != null) {
                return createKeyValuesForTopResultsWithSeries(keyValues, topResults, series);
            } else {
                return createKeyValuesForTopResults(keyValues, topResults);
            }
        }
        return keyValues;
    }

    protected abstract BaseChart createChart(ChartReportDefinition report, ReportStyle style, Size size, Color backgroundColor, List<KeyValue> keyValues);

    /**
     * Maps the rows to points in row order. For a KPI_CHART default style, each point is followed
     * by a "Benchmark" point with the same key and the KPI minimum as its value, so the list holds
     * two entries per row.
     */
    private List<KeyValue> createKeyValues(GroupByList results, Attribute series, Attribute category, Attribute amount) {
        List<KeyValue> data = new ArrayList<KeyValue>();
        int numResults = results.size();
        for (int i = 0; i < numResults; i++) {
        	KeyValue keyValue = createKeyValue(results.get(i), series, category, amount);
            data.add(keyValue);
            if (_report.getDefaultStyle() == ReportStyle.KPI_CHART) {
            	KeyValue benchKeyValue = new KeyValue(keyValue.getKey(), _report.getKPIMin(), "Benchmark");
            	data.add(benchKeyValue);
            }
        }
        return data;
    }

    /**
     * Sorts the caller's list in place by value, largest first, and copies the first topResults
     * entries. For example, values 5, 9 and 2 with topResults 2 give 9 and 5. When topResults is 0
     * or below, the break never triggers and every entry is kept.
     */
    private List<KeyValue> createKeyValuesForTopResults(List<KeyValue> allKeyValues, int topResults) {
        Collections.sort(allKeyValues, new KeyValueComparator(SortDirection.DESCENDING));
        List<KeyValue> newKeyValues = new ArrayList<KeyValue>();
        int numKeyValues = allKeyValues.size();
        for (int i = 0; i < numKeyValues; i++) {
            newKeyValues.add(allKeyValues.get(i));
            if (i == topResults - 1) {
                break;
            }
        }
        return newKeyValues;
    }

    /**
     * Sums the values of each series, ranks the series by total, and keeps every point whose
     * series is among the top topResults, in the original order. For example, series A with points
     * 3 and 4 (total 7) and series B with point 5, with topResults 1, keep only the two A points.
     * Each value must be non-null.
     */
    private static List<KeyValue> createKeyValuesForTopResultsWithSeries(List<KeyValue> allKeyValues, int topResults, Attribute series) {
        Map<Comparable, BigDecimal> runningTotalBySeries = new HashMap<Comparable, BigDecimal>();
        for (KeyValue keyValue : allKeyValues) {
            Comparable seriesValue = keyValue.getSeries();
            Number value = keyValue.getValue();
            BigDecimal runningTotal = runningTotalBySeries.get(seriesValue);
            if (runningTotal == null) {
                runningTotal = new BigDecimal(0);
            }
            // Each value passes through doubleValue, so the totals carry binary floating-point
            // rounding into BigDecimal.
            runningTotal = runningTotal.add(new BigDecimal(value.doubleValue()));
            runningTotalBySeries.put(seriesValue, runningTotal);
        }
        List<KeyValue> fakeKeyValues = new ArrayList<KeyValue>();
        // Each total becomes a temporary KeyValue keyed by the series value, so KeyValueComparator
        // can rank series the same way it ranks points.
        for (Comparable seriesValue : runningTotalBySeries.keySet()) {
            fakeKeyValues.add(new KeyValue(seriesValue, runningTotalBySeries.get(seriesValue)));
        }
        Collections.sort(fakeKeyValues, new KeyValueComparator(SortDirection.DESCENDING));
        List<Comparable> topSeries = new ArrayList<Comparable>();
        int numSeries = fakeKeyValues.size();
        for (int i = 0; i < numSeries; i++) {
            topSeries.add(fakeKeyValues.get(i).getKey());
            // Same cut-off as in createKeyValuesForTopResults: stop after index topResults - 1.
            if (i == topResults - 1) {
                break;
            }
        }
        List<KeyValue> data = new ArrayList<KeyValue>();
        for (KeyValue keyValue : allKeyValues) {
            // Membership uses equals on series values. Points keep their input order; only the
            // filter changes the list.
            if (topSeries.contains(keyValue.getSeries())) {
                data.add(keyValue);
            }
        }
        return data;
    }

    /**
     * Builds one chart point from a grouped row: the key is the category value, the value is the
     * count or amount, and the point also carries the series value. Display texts for key and
     * series come from the select controls, formats or user display-name rule set up in the
     * constructor.
     */
    private KeyValue createKeyValue(GroupByResult result, Attribute series, Attribute category, Attribute amount) {
        Comparable seriesValue = null;
        if (series != null) {
            Object temp = result.getValue(series);
            if (temp instanceof Comparable) {
                seriesValue = (Comparable)temp;
            } else {
                // A series value that is not Comparable becomes a string by concatenation, so a
                // null series value becomes the text "null".
                seriesValue = temp + "";
            }
        }
        Comparable key = null;
        Comparable keyDisplay = null;
        Comparable seriesDisplay = null;
        Object categoryValue = result.getValue(category);
        if (categoryValue == null) {
        	// Null categories are replaced by an empty string
        	categoryValue = "";
        }
        // A category value that is not Comparable uses its toString as the key.
        if (categoryValue instanceof Comparable) {
            key = (Comparable)categoryValue;
        } else {
            key = categoryValue.toString();
        }

        // Key display precedence is: the select control's display value; then the category format,
        // unless it is the no-format entry; then, for a display-name attribute declared on the
        // application user, a translated message when the value equals the display name of
        // AdminUser's user. Otherwise no key display is set here.
        if (_select != null) {
        	keyDisplay = _select.getDisplayValue(categoryValue);
        } else if (_format != null && !_format.getName().equals(MessageAdministration.NO_FORMAT.getUnTranslatedText())) {
        	keyDisplay = _format.getFormattedValue(categoryValue);
        } else if (category != null && ApplicationUser.DEFINITION.equals(category.getLastDeclaredBy())) {
           	String fullName = category.getFullName();
           	if (fullName.endsWith(ApplicationUser.DISPLAY_NAME.getName())) {
               	if (AdminUser.getInstance().getUser().getDisplayName().equals(categoryValue)) {
               		// The cast holds because String.equals matched only if categoryValue is a
               		// String.
               		keyDisplay = new Message((String)categoryValue).getTranslatedText();
               	}
           	}
        }

        // The series display starts as the raw series value and follows the same precedence as the
        // key display, ending with the translated display-name rule.
        seriesDisplay = seriesValue;
        if (_seriesSelect != null) {
        	seriesDisplay = _seriesSelect.getDisplayValue(seriesValue);
        } else if (_seriesFormat != null && !_seriesFormat.getName().equals(MessageAdministration.NO_FORMAT.getUnTranslatedText())) {
        	seriesDisplay = _seriesFormat.getFormattedValue(seriesValue);
        } else if (series != null  && ApplicationUser.DEFINITION.equals(series.getLastDeclaredBy())) {
           	String fullName = series.getFullName();
           	if (fullName.endsWith(ApplicationUser.DISPLAY_NAME.getName())) {
               	if (AdminUser.getInstance().getUser().getDisplayName().equals(seriesValue)) {
               		seriesDisplay = new Message((String)seriesValue).getTranslatedText();
               	}
           	}
        }

        // With no amount attribute the row count is used. Currency amounts come from
        // getCurrencyAmount; other amounts are cast directly to Number.
        Number value = null;
        if (amount == null) {
        	value = result.getCount();
        } else {
        	if (amount.isCurrency()) {
        		value = result.getCurrencyAmount(amount);
        	} else {
        		value = (Number)result.getValue(amount);
        	}
        }
        KeyValue keyValue = new KeyValue(key, value, seriesDisplay, seriesValue);
        if (keyDisplay != null) {
        	keyValue.setKeyDisplay(keyDisplay);
        }
        // Persistent categories are displayed by their toString()
        if (categoryValue instanceof Persistent) {
        	// This runs after the other display rules, so for Persistent values it overrides any
        	// display set above.
        	keyValue.setKeyDisplay(categoryValue.toString());
        }
        return keyValue;
    }

    /**
     * Orders points by value compared as doubles. The DESCENDING direction multiplies the result
     * by -1, so larger values come first. Values must be non-null.
     */
    private final static class KeyValueComparator implements Comparator<KeyValue>, Serializable {
        private int _factor = 1;
        private KeyValueComparator(SortDirection direction) {
            if (direction == SortDirection.DESCENDING) {
                _factor = -1;
            }
        }
        public int compare(KeyValue o1, KeyValue o2) {
            return _factor*new Double(o1.getValue().doubleValue()).compareTo(o2.getValue().doubleValue());
        }
    }

    /**
     * A listener that is already registered is not added again, so each one is notified once per
     * event.
     */
    public void addActionListener(BaseActionListener l) {
        if (!_listeners.contains(l)) {
            _listeners.add(l);
        }
    }

    public void removeActionListener(BaseActionListener l) {
        _listeners.remove(l);
    }

    private void fireActionPerformed() {
        ActionEvent e = new ActionEvent(this, "actionPerformed");
        // Iterates over a copy, so a listener may add or remove listeners while being notified.
        for (BaseActionListener l : new ArrayList<BaseActionListener>(_listeners)) {
            l.actionPerformed(e);
        }
    }

    public KeyValue getLastKeyValueClicked() {
        // Delegates to the chart built by the latest refresh, which the constructor always runs
        // once.
        return _chart.getLastKeyValueClicked();
    }

    public Collection<KeyValue> getKeyValues() {
        return _chart.getKeyValues();
    }

    /**
     * Copies the chart's points into a new ArrayList before serializing them, whatever collection
     * type the chart returns.
     */
    public InputStream serialize() {
        List<KeyValue> keyValues = new ArrayList<KeyValue>();
        keyValues.addAll(_chart.getKeyValues());
        return ObjectUtil.serialize(keyValues);
    }

    public Date getCachedDate() {
	    return _cachedDate;
    }

    public Message getTitle() {
        return null;
    }

	public boolean isFetchedFromCache() {
	    return _cached;
    }

	/**
	 * Rebuilds the chart from the stored points with the given style and size. The first call adds
	 * the chart to this column, and later calls replace the old chart in place. Action events from
	 * the new chart are passed on to this component's listeners, and the method returns this
	 * component.
	 */
	public ReportView refresh(ReportStyle style, Size size) {
        BaseChart newChart = createChart(_report, style, size, _backgroundColor, _keyValues);
        // Each new chart gets its own relay, so events from replaced charts are not passed on by
        // this one.
        newChart.addActionListener(new BaseActionListener() {

            public void actionPerformed(ActionEvent e) {
                fireActionPerformed();
            }
        });
        if (_chart == null) {
            add(newChart);
        } else {
            ComponentUtil.replaceComponent(_chart, newChart);
        }
		_chart = newChart;
		return this;
    }

    public Expression getWhere() {
	    return _where;
    }

    public BaseChart getChart() {
	    return _chart;
    }

}
