/*
 * Dial chart report that shows one aggregated number. It replaces the grouped query with a single
 * attribute query of the amount under the report's operator, and draws a dial bounded by the
 * report's KPI minimum and maximum, with its red and green thresholds.
 */
package com.jalvolio.ui.report.chart;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ChartReportDefinition;
import com.jalvolio.report.ReportCurrencyException;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.chart.BaseChart;
import com.jalvolio.ui.chart.DialChart;
import com.jalvolio.ui.chart.KeyValue;
import com.jalvolio.ui.misc.Size;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Color;

/**
 * Only attributeOperators work on DialCharts, not series
 */
class DialReportChart extends AbstractReportChart {

	DialReportChart(ChartReportDefinition report, Expression where, int topResults, ReportStyle style, Size size, Color backgroundColor, boolean ignoreCacheSettings) throws ReportException {
		// The superclass constructor calls this class's getKeyValues and createChart before this
		// constructor returns.
		super(report, where, topResults, style, size, backgroundColor, ignoreCacheSettings);
    }

	@Override
    protected List<KeyValue> getKeyValues(ChartReportDefinition report, Expression where, int topResults) throws ReportException {
        List<KeyValue> keyValues = new ArrayList<KeyValue>();

		AttributeQuery query = new AttributeQuery(report.getFrom(), report.getAmount(), report.getOperator());
		// The where clause already includes row-level security merged by the superclass
		// constructor.
		if (where != null) {
			query.setWhere(where);
		}
		query.setConvertToBaseCurrencyIfNecessary(true);
        query.setForceCurrencyConversionTo(report.getForceCurrencyConversionTo());
        AttributeList list = null;
		try {
			// Unlike the grouped query, no threshold is set here, so only currency and general
			// persistence failures are mapped.
			list = query.executeMaybe();
		} catch (PersistenceCurrencyException e) {
			throw new ReportCurrencyException(e.getFromCurrencyCode(), e.getToCurrencyCode());
		} catch (PersistenceException e1) {
			throw new ReportException(e1);
		}

		report.updateResultMetadata(list);

		// The key is the count message for COUNT, otherwise the amount's form label.
		Message key = null;
		if (report.getOperator() == AttributeOperator.COUNT) {
			key = Message.COUNT;
		} else {
			key = report.getAmount().getFormLabel();
		}

        // The first list element holds the aggregate; a null aggregate becomes 0, so the dial
        // always has a number.
        Number value = (Number)list.get(0);
        if (value == null) {
        	value = 0;
        }
        keyValues.add(new KeyValue(key, value));

		return keyValues;
    }

    @Override
    protected BaseChart createChart(ChartReportDefinition report, ReportStyle style, Size size, Color backgroundColor, List<KeyValue> keyValues) {
        // Reads the single point built by getKeyValues. Label and currency flag are dropped for
        // COUNT, and the title text is the dial-chart message with the value, followed by the
        // amount label when there is one.
        double min = report.getKPIMin();
        double max = report.getKPIMax();
        double redThreshold = report.getKPIRedThreshold();
        double greenThreshold = report.getKPIGreenThreshold();
        Message label = report.getAmountLabel();
        if (report.getOperator() == AttributeOperator.COUNT) {
            label = null;
        }
        boolean currency = false;
        if (report.getOperator() != AttributeOperator.COUNT && report.getAmount() != null) {
            if (report.getAmount().isCurrency()) {
                currency = true;
            }
        }
        Number value = keyValues.get(0).getValue();
        Message chartTypeWithUnit = MessageReport.DAIL_CHART.args(value);
        if (label != null) {
            chartTypeWithUnit = chartTypeWithUnit.append(" " + label);
        }
        return new DialChart(min, max, value.doubleValue(), redThreshold, greenThreshold, label, size, backgroundColor, currency, report.getResultsCurrencyCode(), chartTypeWithUnit);
    }

}
