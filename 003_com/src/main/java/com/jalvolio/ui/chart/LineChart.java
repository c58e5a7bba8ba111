package com.jalvolio.ui.chart;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.CurrencyFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.misc.Size;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class LineChart extends BaseChart {

    /**
     * Creates a line chart.
     *
     * @param data The data to plot.
     * @param size The <code>Size</code> enumeration value, indicating if this
     * channel is being rendered in the narrow mobile device format, the wide
     * mobile device format, or a maximized screen.
     * @param categoryLabel The label to display for the keys/category
     * dimension.
     * @param amountLabel The label to display for the amount/data dimension.
     * @param format The number format to use for the chart values.
     * @param backgroundColor The color to use as the chart background.
     */
    public LineChart(List<KeyValue> data, Size size, Message categoryLabel, Message amountLabel, 
            Format format, Color backgroundColor) {
        this(data, size, categoryLabel, amountLabel, format, backgroundColor, null);
    }

    /**
     * Creates a line chart.
     *
     * @param data The data to plot.
     * @param size The <code>Size</code> enumeration value, indicating if this
     * channel is being rendered in the narrow mobile device format, the wide
     * mobile device format, or a maximized screen.
     * @param categoryLabel The label to display for the keys/category
     * dimension.
     * @param amountLabel The label to display for the amount/data dimension.
     * @param format The number format to use for the chart values.
     * @param backgroundColor The color to use as the chart background.
     * @param currencyCode The code of the currency to display for the chart 
     * values.
     */
    @SuppressWarnings("unchecked")
    public LineChart(List<KeyValue> data, Size size, Message categoryLabel, Message amountLabel, 
            Format format, Color backgroundColor, String currencyCode) {
        super(createChart(data, size, categoryLabel, amountLabel, format, 
                backgroundColor, currencyCode), data, size, Message.LINE_CHART);
    }

    /**
     * Creates the <code>JFreeChart</code> instance for a line chart, using the
     * specified arguments.
     *
     * @param data The data to plot.
     * @param size The <code>Size</code> enumeration value, indicating if this
     * channel is being rendered in the narrow mobile device format, the wide
     * mobile device format, or a maximized screen.
     * @param categoryLabel The label to display for the keys/category
     * dimension.
     * @param amountLabel The label to display for the amount/data dimension.
     * @param format The number format to use for the chart values.
     * @param backgroundColor The color to use as the chart background.
     * @param currencyCode The code of the currency to display for the chart 
     * values.
     * @return A new chart instance.
     */
    @SuppressWarnings("unchecked")
    private static JFreeChart createChart(List<KeyValue> data, Size size, 
        Message categoryLabel, Message amountLabel, Format format, 
        Color backgroundColor, String currencyCode) {
        boolean legend = false;
        boolean tooltips = true;
        boolean urls = true;
        
        // The legend is shown only on wide or maximized layouts, and only when the first item
        // carries a series; a null or empty list never gets a legend. Only the first element is
        // checked, so mixed lists follow it.
        if ((size.isWide()||size.isMaximized()) && data != null && !data.isEmpty() && data.get(0).getSeries() != null) {
            legend = true;
        }
        
        String catLabel = null;
        String amtLabel = null;
        if (categoryLabel != null) {
            catLabel = categoryLabel.getTranslatedText();
        }
        if (amountLabel != null) {
            amtLabel = amountLabel.getTranslatedText();
        }
        
        // Only the wide layout gets the larger 11-point labels; narrow and maximized both use 8.
        int labelFontSize = 8;
        if (size.isWide()) {
            labelFontSize = 11;
        }
        setStandardChartTheme(labelFontSize);

        JFreeChart chart = ChartFactory.createLineChart3D(null, catLabel, amtLabel,
                new MyDataset(data), PlotOrientation.VERTICAL, legend, tooltips, urls);
        
        java.awt.Color bg = new java.awt.Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
        chart.setBackgroundPaint(bg);
        chart.setAntiAlias(true);
        chart.setBorderVisible(false);

        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        plot.setForegroundAlpha(1.0f);
        StringBuffer tooltipFormat = new StringBuffer();
        tooltipFormat.append("{0}");
        String currencySymbol = null;
        // With no currency code the default Currency instance supplies the symbol; otherwise the
        // code is looked up.
        if(currencyCode == null) { // apply system currency
        	currencySymbol = Currency.getInstance().getSymbol();
        } else { // apply the given currency
        	currencySymbol = Currency.getInstance(currencyCode).getSymbol();
        }
        if (size.isWide()) {
            if (format instanceof CurrencyFormat) {
                tooltipFormat.append(": "+currencySymbol+"{1}");
            } else {
                tooltipFormat.append(" ({1})");
            }
        }
        // The cast holds because createLineChart3D installs a LineRenderer3D on its plot.
        LineRenderer3D renderer = (LineRenderer3D) plot.getRenderer();
        DecimalFormat numberFormat = new DecimalFormat("#,##0");
        // Tooltips use the column key and the value in whole numbers with grouping, for example
        // 12345.6 shows as "12,346" after the symbol. The currency symbol is prefixed whether or
        // not the format is a currency format.
        CategoryToolTipGenerator ttg = new StandardCategoryToolTipGenerator("{1}: "+currencySymbol+"{2}", numberFormat);
        renderer.setBaseToolTipGenerator(ttg);
        
        
        renderer.setBaseItemURLGenerator(new MyURLGenerator());

        // Narrow layouts hide the category tick labels, keeping only the line itself.
        if (size.isNarrow()) {
            plot.getDomainAxis().setTickLabelsVisible(false);
        }
        
        return chart;
    }

    /**
     * Keeps each KeyValue reachable by series and displayed key so the URL generator can map a
     * plotted cell back to the item that produced it.
     */
    private static final class MyDataset extends DefaultCategoryDataset implements Serializable {
        
        private Map<Comparable,Map<Comparable,KeyValue>> _keyValuesByKeyBySeries = new HashMap<Comparable,Map<Comparable,KeyValue>>();
        
        private MyDataset(List<KeyValue> data) {
            for (KeyValue keyValue : data) {
                Comparable series = keyValue.getSeries();
                if (series == null) {
                    // Items without a series are grouped under the empty string, so all of them
                    // form a single row of the dataset.
                    series = "";
                }
                Map<Comparable,KeyValue> keyValuesByKey = _keyValuesByKeyBySeries.get(series);
                if (keyValuesByKey == null) {
                    keyValuesByKey = new HashMap<Comparable,KeyValue>();
                    _keyValuesByKeyBySeries.put(series, keyValuesByKey);
                }
                // A repeated key within one series replaces the earlier entry here, and addValue
                // likewise overwrites that cell, so only the last duplicate is plotted and linked.
                keyValuesByKey.put(keyValue.getKeyDisplay(), keyValue);
                addValue(keyValue.getValue(), series, keyValue.getKeyDisplay());
            }
        }

        private KeyValue getKeyValue(Comparable series, Comparable key) {
            Map<Comparable,KeyValue> keyValuesByKey = _keyValuesByKeyBySeries.get(series);
            if (keyValuesByKey != null) {
                return keyValuesByKey.get(key);
            }
            return null;
        }
    }

    /**
     * Produces the identity hash code of the KeyValue behind a point, not a real link, letting a
     * click be matched to the same object in memory.
     */
    private static final class MyURLGenerator implements CategoryURLGenerator, Serializable {

        @Override
        public String generateURL(CategoryDataset dataset, int series, int category) {
            if (dataset instanceof MyDataset) {
                Comparable comparableSeries = dataset.getRowKey(series);
                Comparable comparableKey = dataset.getColumnKey(category);
                KeyValue keyValue = ((MyDataset) dataset).getKeyValue(comparableSeries, comparableKey);
                // If no KeyValue is found the result is the identity hash of null, which is "0",
                // rather than a null URL.
                return ""+System.identityHashCode(keyValue);
            }
            return null;
        }
    }
}
