/*
 * Builds a vertical stacked 3D bar chart image map from a list of KeyValue entries, first folding
 * small entries into an 'Other' entry and handing the same list to BaseChart. createChart installs
 * the shared chart theme and fills a MyDataset whose columns are the sorted distinct key display
 * values and whose rows are series. It then sets up tooltips, URL generation, axis labels and the
 * legend. MyURLGenerator writes each bar's URL as the identity hash code of its KeyValue, which
 * BaseChart uses as the image map action command to map a click back to its entry. The size flags
 * decide the legend, the label font size and whether category labels show.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.CurrencyFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

@SuppressWarnings("serial")
public class BarChart extends BaseChart {

	/** Creates a vertical stacked 3D bar chart. */
	public BarChart(List<KeyValue> data, Size size, Message categoryLabel, Message amountLabel, Format format, Color backgroundColor){
		// Passing a null currency code makes createChart use the symbol of the default Currency
		// instance.
		this(data, size, categoryLabel, amountLabel, format, backgroundColor, null);
	}

	/** Creates a vertical stacked 3D bar chart. */
	public BarChart(List<KeyValue> data, Size size, Message categoryLabel, Message amountLabel, Format format, Color backgroundColor, String currencyCode){
		// preProcessKeyValues edits data in place and returns that same list, so the chart and
		// BaseChart's click lookup see the same KeyValue objects, including any 'Other' entry;
		// data must not be null because it is iterated.
		super(createChart(preProcessKeyValues(data), size, categoryLabel, amountLabel, format, backgroundColor, currencyCode), data, size, Message.BAR_CHART);
	}

	/** Create chart. */
	private static JFreeChart createChart(List<KeyValue> data, Size size, Message categoryLabel, Message amountLabel, Format format, Color backgroundColor, String currencyCode){
		// Show the legend only on wide or maximized charts whose data has series or an 'Other' entry.
        boolean legend = false;            	
        boolean tooltips = true;
        boolean urls = true;
    	if((size.isWide() || size.isMaximized()) && data != null && !data.isEmpty()){
    		KeyValue first = data.get(0);
    		// When preprocessing folded small entries, the list starts with its OtherKeyValue, so
    		// the first element shows whether that happened.
    		if(first.getSeries() != null || (first instanceof OtherKeyValue)){
    			legend = true;
    		}
    	}
        
		String catLabel = null;
		String amtLabel = null;
		if(categoryLabel != null){
			catLabel = categoryLabel.getTranslatedText();
		}
		if(amountLabel != null){
			amtLabel = amountLabel.getTranslatedText();
		}
    	
		MyDataset dataset = new MyDataset(data);
		
		int labelFontSize = 8;
		if(!size.isNarrow()){
			labelFontSize = 11;
		}
		// The theme must be installed before the factory call, because ChartFactory applies its
		// current theme to each chart it creates; narrow charts get 8 point fonts, all others 11.
		setStandardChartTheme(labelFontSize);
		
		JFreeChart chart = ChartFactory.createStackedBarChart3D(null, catLabel, amtLabel, dataset, PlotOrientation.VERTICAL, legend, tooltips, urls);
		// Copies only red, green and blue from the Echo color, giving an opaque AWT color.
		java.awt.Color bg = new java.awt.Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
		chart.setBackgroundPaint(bg);
		chart.setAntiAlias(true);
        chart.setBorderVisible(false);
        
        CategoryPlot plot = (CategoryPlot)chart.getPlot();
        plot.setForegroundAlpha(1.0f);
        StringBuffer tooltipFormat = new StringBuffer();
        tooltipFormat.append("{0}");
        
        String currencySymbol = null;
        
        if(currencyCode == null){
        	currencySymbol = Currency.getInstance().getSymbol();
        }
        else{
        	currencySymbol = Currency.getInstance(currencyCode).getSymbol();
        }
        
        if(size.isWide()){
	        if(format instanceof CurrencyFormat){
	        	// Category with currency symbol.
	        	tooltipFormat.append(": " + currencySymbol + "{1}");
	        }
	        else{
	        	// Category in parentheses.
	        	tooltipFormat.append(" ({1})");
	        }
        }

        // The stacked 3D factory installs a StackedBarRenderer3D, a subclass of BarRenderer3D, so
        // this cast holds.
        BarRenderer3D renderer = (BarRenderer3D)plot.getRenderer();
        
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        
		CategoryToolTipGenerator ttg = null;
        String labelFormat = null;
        // In StandardCategoryToolTipGenerator {1} is the category key and {2} the formatted value,
        // so a currency bar for Food with 1234.6 reads "Food: " plus the symbol and "1,235", since
        // #,##0 groups thousands and drops decimals.
        if(format instanceof CurrencyFormat){
        	// Category, currency symbol and value.
        	labelFormat = "{1}: " + currencySymbol + "{2}";
        }
        else{
        	// Category and value.
        	labelFormat = "{1}: {2}";
        }
       	DecimalFormat numberFormat = new DecimalFormat("#,##0");
       	ttg = new StandardCategoryToolTipGenerator(labelFormat, numberFormat);
        renderer.setBaseToolTipGenerator(ttg);
        // Each bar's URL becomes its image map action command in BaseChart.
        renderer.setBaseItemURLGenerator(new MyURLGenerator());
        
        // Hide category labels on narrow charts.
        if(size.isNarrow()){
        	plot.getDomainAxis().setTickLabelsVisible(false);
        }
        
        if(legend){
        	LegendTitle title = chart.getLegend();
        	if(title != null){
        		LegendItemSource[] sources = title.getSources();
        		if(sources != null){
	        		// Only the first source is examined; for a chart built by the factory this is
	        		// the chart's own plot.
	        		LegendItemSource legendSource = sources[0];
	        		if(legendSource instanceof CategoryPlot){
	        			CategoryPlot legendPlot = (CategoryPlot)legendSource;
	        			LegendItemCollection legendItems = legendPlot.getLegendItems();
	        			Iterator<LegendItem> itr = legendItems.iterator();
	        			while(itr.hasNext()){
	        				LegendItem item = itr.next();
	        				// Bars with no series sit in the row keyed by an empty string, whose
	        				// legend entry has an empty label; those entries are removed and the
	        				// rest fixed on the plot, so the legend lists only named series.
	        				if(item != null && "".equals(item.getLabel())){
	        					itr.remove();
	        				}
	        			}
	        			legendPlot.setFixedLegendItems(legendItems);
	        		}
        		}
        	}
        }
        
		return chart;
	}
	
	/**
	 * Dataset whose rows are series and columns are key display values, with a side index from
	 * series and key back to the original KeyValue for URL generation.
	 */
	private final static class MyDataset extends DefaultCategoryDataset implements Serializable{
		/**
		 * Keyed by series, or the empty string for none, then by key display value; a later
		 * KeyValue with the same pair replaces the earlier one here, as addValue also does in the
		 * dataset.
		 */
		private Map<Comparable, Map<Comparable, KeyValue>> _keyValuesByKeyBySeries = new HashMap<Comparable, Map<Comparable, KeyValue>>();
       
        /** Constructor. */
        private MyDataset(List<KeyValue> data){
        	// Collect the distinct categories, sorted.
			List<Comparable> keyDisplayValues = new ArrayList<Comparable>();
            for(KeyValue keyValue : data){
            	Comparable keyDisplayValue = keyValue.getKeyDisplay();
        		if(!keyDisplayValues.contains(keyDisplayValue)){
        			keyDisplayValues.add(keyDisplayValue);
        		}
            }
            // Sorting fixes the column order, so categories appear left to right in natural order
            // whatever the input order; all key display values must be mutually comparable.
            Collections.sort(keyDisplayValues);
            
            // Add values in order by category.
            for(Comparable keyDisplayValue : keyDisplayValues){
	            // Within a category, entries are added in list order, which sets the row order for
	            // series first seen here.
	            for(KeyValue keyValue : data){
	            	if(!ObjectUtil.equals(keyValue.getKeyDisplay(), keyDisplayValue)){
	            		continue;
	            	}
		            Comparable series = keyValue.getSeries();
		            if(series == null){
		            	// DefaultCategoryDataset rejects null keys, so entries without a series
		            	// share the empty-string row.
		            	series = "";
		            }
		
		            Map<Comparable, KeyValue> keyValuesByKey = _keyValuesByKeyBySeries.get(series);
		            if(keyValuesByKey == null){
		            	keyValuesByKey = new HashMap<Comparable, KeyValue>();
		            	_keyValuesByKeyBySeries.put(series, keyValuesByKey);
		            }
		            keyValuesByKey.put(keyValue.getKeyDisplay(), keyValue);
		    		addValue(keyValue.getValue(), series, keyDisplayValue);
	            }
            }
        }

        /** Gets KeyValue based on series and key. */
        private KeyValue getKeyValue(Comparable series, Comparable key){
            // Returns null when the series or the key has no entry.
            Map<Comparable, KeyValue> keyValuesByKey = _keyValuesByKeyBySeries.get(series);
            if(keyValuesByKey != null){
        		return keyValuesByKey.get(key);
        	}
        	return null;    	
        }
        
	}
	
	private final static class MyURLGenerator implements CategoryURLGenerator, Serializable {
      /** Generates a URL with the id associated with the KeyValue. */
      public String generateURL(CategoryDataset dataset, int series, int category){
    	  KeyValue keyValue;
    	  if(dataset instanceof MyDataset){
    		  // Row and column indexes are turned back into the series and category keys that
    		  // MyDataset used to build its index.
    		  Comparable comparableSeries = dataset.getRowKey(series);
    		  Comparable comparableKey = dataset.getColumnKey(category);
    		  keyValue = ((MyDataset)dataset).getKeyValue(comparableSeries, comparableKey);
    		  // The identity hash code matches the action command key BaseChart stored for the
    		  // same object; a missing entry yields identityHashCode(null), which is 0.
    		  return "" + System.identityHashCode(keyValue);
    	  }
    	  else{
    		  // Returning null gives the entity no URL.
    		  return null;
    	  }
      }

	}
}
