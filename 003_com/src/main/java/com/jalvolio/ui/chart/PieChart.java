package com.jalvolio.ui.chart;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.CurrencyFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.Size;

import java.awt.BasicStroke;
import java.io.Serializable;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.urls.PieURLGenerator;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;

public class PieChart extends BaseChart {

    /**
     * Creates a pie chart.
     *
     * @param data The data to plot.
     * @param size The <code>Size</code> enumeration value, indicating if this
     * channel is being rendered in the narrow mobile device format, the wide
     * mobile device format, or a maximized screen.
     * @param format The number format to use for the chart values.
     * @param backgroundColor The color to use as the chart background.
     */
    public PieChart(List<KeyValue> data, Size size, Format format, Color backgroundColor) {
        this(data, size, format, backgroundColor, null); 
    }
    
    /**
     * Creates a pie chart.
     *
     * @param data The data to plot.
     * @param size The <code>Size</code> enumeration value, indicating if this
     * channel is being rendered in the narrow mobile device format, the wide
     * mobile device format, or a maximized screen.
     * @param format The number format to use for the chart values.
     * @param backgroundColor The color to use as the chart background.
     * @param currencyCode The code of the currency to display for the chart 
     * values.
     */
    @SuppressWarnings("unchecked")
    public PieChart(List<KeyValue> data, Size size, Format format, Color backgroundColor, String currencyCode) {
        // Slices are built from the preprocessed list, while the base chart receives the original
        // data list.
        super(createChart(preProcessKeyValues(data), size, format, backgroundColor, currencyCode), data, size, Message.PIE_CHART);
    }

    /**
     * Creates the <code>JFreeChart</code> instance for a pie chart, using the
     * specified arguments.
     *
     * @param data The data to plot.
     * @param size The <code>Size</code> enumeration value, indicating if this
     * channel is being rendered in the narrow mobile device format, the wide
     * mobile device format, or a maximized screen.
     * @param format The number format to use for the chart values.
     * @param backgroundColor The color to use as the chart background.
     * @param currencyCode The code of the currency to display for the chart 
     * values.
     * @return A new chart instance.
     */
    @SuppressWarnings("unchecked")
    private static JFreeChart createChart(List<KeyValue> data, Size size,
            Format format, Color backgroundColor, String currencyCode) {
        boolean legend = false;
        boolean tooltips = true;
        boolean urls = true;

        int labelFontSize = 8;
        // Every layout except narrow uses 11-point labels.
        if (!size.isNarrow()) {
            labelFontSize = 11;
        }
        setStandardChartTheme(labelFontSize);
        JFreeChart chart = ChartFactory.createPieChart3D(null, new MyPieDataset(data), legend, tooltips, urls);
        java.awt.Color bg = new java.awt.Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
        chart.setBackgroundPaint(bg);
        chart.setAntiAlias(true);
        chart.setBorderVisible(false);
        chart.setPadding(new RectangleInsets(0d, 0d, 0d, 0d));

        PiePlot3D plot = (PiePlot3D) chart.getPlot();
        plot.setForegroundAlpha(1.0f);
        plot.setBackgroundPaint(bg);
        plot.setOutlineVisible(false);
        plot.setDarkerSides(true);
        // Non-circular lets the pie stretch to fill the plot area rather than being kept round.
        plot.setCircular(false);
        StringBuffer tooltipFormat = new StringBuffer();
        tooltipFormat.append("{0}");
        // Narrow layouts keep a null label generator, so slices are drawn without section labels.
        PieSectionLabelGenerator labelGenerator = null;
        if (!size.isNarrow()) {
            if (format instanceof CurrencyFormat) {
                // A null currency code means the application's base currency, unlike the line
                // chart, which falls back to the default Currency instance.
                if(currencyCode == null) { // fall back to the base currency
                    currencyCode = ApplicationProperties.getBaseCurrency();
                }
                Currency currency = Currency.getInstance(currencyCode);
                tooltipFormat.append(": ");
                tooltipFormat.append(currency.getSymbol());
                // Example tooltip pattern: "{0}: $ {1} USD" style text, the symbol before the
                // value and the code after it.
                tooltipFormat.append("{1} ");
                tooltipFormat.append(currency.getCurrencyCode());
            	labelGenerator = new CurrencyLabelGenerator(currency);
            } else {
                tooltipFormat.append(" ({1})");
                labelGenerator = new StandardPieSectionLabelGenerator(tooltipFormat.toString());
            }
        }
        PieToolTipGenerator ttg = new StandardPieToolTipGenerator(tooltipFormat.toString());
        plot.setToolTipGenerator(ttg);
        plot.setLabelGenerator(labelGenerator);
        plot.setMaximumLabelWidth(0.20d);
        plot.setLabelBackgroundPaint(BaseColor.LIGHTGRAY3.createColor());
        plot.setLabelOutlinePaint(BaseColor.JALVOLIO_BLUE.createColor());
        // A zero-width stroke draws the thinnest outline the graphics device supports.
        plot.setLabelOutlineStroke(new BasicStroke(0f));
        plot.setLabelShadowPaint(new java.awt.Color(255, 255, 255));

        PieURLGenerator urlg = new MyURLGenerator();
        plot.setURLGenerator(urlg);

        return chart;
    }

    /**
     * Maps each displayed key to its KeyValue so label and URL generators can recover the source
     * item; duplicate keys keep only the last item and its value.
     */
    private static final class MyPieDataset extends DefaultPieDataset implements Serializable {

        private Map<Comparable, KeyValue> _keyValuesByKey = new HashMap<Comparable, KeyValue>();

        @SuppressWarnings("unchecked")
        private MyPieDataset(List<KeyValue> data) {
            for (KeyValue keyValue : data) {
                _keyValuesByKey.put(keyValue.getKeyDisplay(), keyValue);
                setValue(keyValue.getKeyDisplay(), keyValue.getValue());
            }
        }

        private KeyValue getKeyValue(Comparable key) {
            return _keyValuesByKey.get(key);
        }
    }

    private static final class MyURLGenerator implements PieURLGenerator, Serializable {

        @SuppressWarnings("unchecked")
        @Override
        public String generateURL(PieDataset dataset, Comparable key, int pieIndex) {
            if (dataset instanceof MyPieDataset) {
                MyPieDataset ds = (MyPieDataset) dataset;
                // The identity hash of the KeyValue serves as the slice's URL, identifying the
                // clicked item; an unknown key yields "0".
                return ""+System.identityHashCode(ds.getKeyValue(key));
            }
            return null;
        }
    }
    
    /**
     * Builds labels as "key: amount" using CurrencyAmount formatting; it assumes the dataset is a
     * MyPieDataset and throws ClassCastException otherwise.
     */
    private static final class CurrencyLabelGenerator implements PieSectionLabelGenerator {
    	
    	private Currency _currency = null;
    	
    	public CurrencyLabelGenerator(Currency currency) {
    		_currency = currency;
    	}

		@Override
		public String generateSectionLabel(PieDataset dataset, Comparable key) {
			MyPieDataset mydataset = (MyPieDataset)dataset;
			KeyValue keyValue = mydataset.getKeyValue(key);
			Number value = keyValue.getValue();
			CurrencyAmount currencyAmount = null;
			// Values already carrying their own currency keep it; plain numbers are wrapped with
			// the chart's currency.
			if (value != null && value instanceof CurrencyAmount) {
				currencyAmount = (CurrencyAmount)value;
			} else {
				currencyAmount = new CurrencyAmount(_currency, value);
			}
			StringBuilder sb = new StringBuilder();
			sb.append(key).append(": ").append(currencyAmount.toString());
			return sb.toString();
		}

		@Override
		public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key) {
			// Returning null lets the plot use the plain string label instead.
			return null;
		}
    	
    }
}
