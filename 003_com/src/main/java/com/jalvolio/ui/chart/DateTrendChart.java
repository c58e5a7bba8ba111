/*
 * Builds a JFreeChart bar or time-series line chart from a list of KeyValue entries whose keys are
 * dates, and hands it to BaseChart together with the raw list. createChart first groups the
 * entries into one TimeSeries per series name through createTimeSeriesByName. Values that fall
 * into the same day, month, quarter or year are summed there. It then wraps those series in a
 * TimeSeriesCollection, picks the chart type from the ReportStyle, styles the plot, date axis and
 * renderer, and attaches tooltip and URL generators. Each plotted item keeps a reference to its
 * source KeyValue, which MyURLGenerator reads when it builds a link for a point.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.report.DateResolution;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.Size;

import java.awt.BasicStroke;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.labels.StandardXYSeriesLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.Quarter;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.time.Year;
import org.jfree.data.xy.XYDataset;

/** Bar or line chart of values grouped by date. */
public class DateTrendChart extends BaseChart {

  public DateTrendChart(List<KeyValue> data,
      Size size,
      Message categoryLabel,
      Message amountLabel,
      Color backgroundColor,
      ReportStyle style,
      DateResolution categoryDateResolution,
      boolean amountIsCurrency) {
    // Delegates with a null currency code, so currency amounts use the symbol from
    // Currency.getInstance().
    this(data, size, categoryLabel, amountLabel, backgroundColor, style, categoryDateResolution, amountIsCurrency, null);
  }

  public DateTrendChart(List<KeyValue> data,
      Size size,
      Message categoryLabel,
      Message amountLabel,
      Color backgroundColor,
      ReportStyle style,
      DateResolution categoryDateResolution,
      boolean amountIsCurrency,
      String currencyCode) {

    // The chart is built in a static helper because the call to super must be the first statement.
    // BaseChart receives Message.LINE_CHART here whatever ReportStyle was passed.
    super(
      createChart(data, size, categoryLabel, amountLabel, backgroundColor, style, categoryDateResolution, amountIsCurrency, currencyCode),
      data,
      size,
      Message.LINE_CHART);
  }

  private static JFreeChart createChart(List<KeyValue> data,
      Size size,
      Message categoryLabel,
      Message amountLabel,
      Color backgroundColor,
      ReportStyle style,
      DateResolution categoryDateResolution,
      boolean amountIsCurrency,
      String currencyCode) {

    boolean legend = false;
    boolean tooltips = true;
    boolean urls = true;

    // The first entry stands for the whole list, so a list whose first item has a null series gets
    // no legend even if later items carry one.
    if ((size.isWide() || size.isMaximized())
        && data != null && !data.isEmpty() && data.get(0).getSeries() != null) {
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

    // Grouping happens before the chart is created because both factory methods below take the
    // finished dataset.
    Map<Comparable, TimeSeries> timeSeriesByName = createTimeSeriesByName(data, categoryDateResolution);

    TimeSeriesCollection dataset = createTimeSeriesCollection(timeSeriesByName);

    JFreeChart chart = null;

    // Labels use 8 point type, raised to 11 only on wide charts, and the theme is set before the
    // factory call so the chart is created after it.
    int labelFontSize = 8;

    if (size.isWide()) {
      labelFontSize = 11;
    }

    setStandardChartTheme(labelFontSize);

    // Any style other than these three throws, so chart is non-null past this switch. Both factory
    // calls give the plot a DateAxis, which the cast further down relies on.
    switch (style) {
      case BAR_CHART:
        chart = ChartFactory.createXYBarChart(
            null,
            catLabel,
            true,
            amtLabel,
            dataset,
            PlotOrientation.VERTICAL,
            legend,
            tooltips,
            urls);
        break;
      case LINE_CHART:
      case KPI_CHART:
        chart = ChartFactory.createTimeSeriesChart(
            null,
            catLabel,
            amtLabel,
            dataset,
            legend,
            tooltips,
            urls);

        break;
      default:
        throw new RMRuntimeException();
    }

    // The Echo2 colour is copied channel by channel into an AWT colour; only red, green and blue
    // are carried over.
    java.awt.Color bg = new java.awt.Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
    chart.setBackgroundPaint(bg);
    chart.setAntiAlias(true);
    chart.setBorderVisible(false);

    LegendTitle legendTitle = chart.getLegend();
    if (legendTitle != null) {
      legendTitle.setBackgroundPaint(BaseColor.TAB.createColor());
      legendTitle.setBorder(BlockBorder.NONE);
    }

    XYPlot plot = (XYPlot) chart.getPlot();
    plot.setDomainCrosshairVisible(true);
    plot.setRangeCrosshairVisible(true);
    plot.setDomainGridlinePaint(new java.awt.Color(128, 128, 128)); // Grey
    plot.setRangeGridlinePaint(new java.awt.Color(128, 128, 128));
    plot.setBackgroundPaint(new java.awt.Color(255, 255, 255)); // White
    plot.setOutlinePaint(BaseColor.JALVOLIO_BLUE.createColor());

    DateAxis axis = (DateAxis) plot.getDomainAxis();

    DateFormat dateFormat = categoryDateResolution.getFormat();

    // Each resolution gets one tick per period. A quarter has no DateTickUnit of its own, so it is
    // written as a step of three months. The labels use the same DateFormat as the tooltips.
    switch (categoryDateResolution) {
      case DAY:
        axis.setTickUnit(new DateTickUnit(DateTickUnit.DAY, 1, dateFormat));
        break;
      case MONTH:
        axis.setTickUnit(new DateTickUnit(DateTickUnit.MONTH, 1, dateFormat));
        break;
      case QUARTER:
        axis.setTickUnit(new DateTickUnit(DateTickUnit.MONTH, 3, dateFormat));
        break;
      case YEAR:
        axis.setTickUnit(new DateTickUnit(DateTickUnit.YEAR, 1, dateFormat));
        break;
      default:
        throw new RMRuntimeException();
    }

    AbstractXYItemRenderer renderer = (AbstractXYItemRenderer) plot.getRenderer();
    switch (style) {
      case BAR_CHART:
        // The cast holds because this style built the chart with createXYBarChart, whose renderer
        // is an XYBarRenderer.
        XYBarRenderer xyb = (XYBarRenderer) renderer;
        xyb.setDrawBarOutline(false);

        if (!legend) {
          xyb.setBaseSeriesVisibleInLegend(false);
        }

        // Placing the tick in the middle of each period centres each bar under its date label.
        axis.setTickMarkPosition(DateTickMarkPosition.MIDDLE);
        xyb.setMargin(0.5); // Trim each bar's width by half
        break;
      case LINE_CHART:
        // set the stroke for the series
        int numSeries = dataset.getSeriesCount();
        // Each line series gets a stroke of width 1.0 for the line and 4.0 for shape outlines.
        // Only LINE_CHART reaches this loop; KPI_CHART keeps the renderer defaults.
        for (int i = 0; i < numSeries; i++) {
          renderer.setSeriesStroke(i, new BasicStroke(1.0f));
          renderer.setSeriesOutlineStroke(i, new BasicStroke(4.0f));
        }
      default:
    }
    renderer.setBaseFillPaint(new java.awt.Color(255, 255, 255)); // White
    renderer.setLegendItemToolTipGenerator(new StandardXYSeriesLabelGenerator("{0}"));

    // Narrow charts hide the date labels; on all sizes any visible labels are rotated vertically.
    if (size.isNarrow()) {
      axis.setTickLabelsVisible(false);
    }

    axis.setVerticalTickLabels(true);

    // Only the time-series chart has an XYLineAndShapeRenderer. It draws a shape at each point,
    // outlined and filled with the white base fill paint set above.
    if (renderer instanceof XYLineAndShapeRenderer) {
      ((XYLineAndShapeRenderer) renderer).setBaseShapesVisible(true);
      ((XYLineAndShapeRenderer) renderer).setDrawOutlines(true);
      ((XYLineAndShapeRenderer) renderer).setUseFillPaint(true);
    }

    // Tooltips
    DecimalFormat numberFormat = new DecimalFormat("#,##0");
    // In StandardXYToolTipGenerator patterns {0} is the series name and {2} the y value formatted
    // with "#,##0". For example, a currency value 1234.6 in series "North" renders as "North: ",
    // then the symbol, then "1,235". When the first entry has no series, the name prefix is left
    // out.
    String formatString = null;
    // A given currencyCode selects that currency's symbol; null falls back to
    // Currency.getInstance().
    if (amountIsCurrency) {
      String currencySymbol = null;
      if (currencyCode == null) {
        currencySymbol = Currency.getInstance().getSymbol();
      } else {
        currencySymbol = Currency.getInstance(currencyCode).getSymbol();
      }
      formatString = currencySymbol + "{2}";

      if (data != null
          && !data.isEmpty() && data.get(0).getSeries() != null) {
        formatString = "{0}: " + currencySymbol + "{2}";
      }
    } else {
      formatString = "{2}";
      if (data != null
          && !data.isEmpty()
          && data.get(0).getSeries() != null) {
        formatString = "{0}: {2}";
      }
    }

    StandardXYToolTipGenerator ttg = new StandardXYToolTipGenerator(
      formatString,
      dateFormat,
      numberFormat);
    // The tooltip date format is the one used for the tick labels, so tooltip dates match the
    // axis.
    renderer.setBaseToolTipGenerator(ttg);

    // URLs
    XYURLGenerator urlg = new MyURLGenerator();
    // The generator is set on the renderer, so it is asked for a link for every item in every
    // series.
    renderer.setURLGenerator(urlg);

    return chart;
  }

  /**
   * Returns one TimeSeries per distinct series name, keyed by that name, with one item per period.
   * A second map, keyed by series and then by period, records which periods already hold an item.
   * A repeated period is therefore found without querying the series. Example at MONTH resolution:
   * entries (3 March, 5) and (20 March, 7) in series "A" give one March item with value 12.
   */
  private static Map<Comparable, TimeSeries> createTimeSeriesByName(
      List<KeyValue> data,
      DateResolution categoryDateResolution) {

    Map<Comparable, TimeSeries> timeSeriesByName = new HashMap<Comparable, TimeSeries>();
    Map<Comparable, Map<Object, MyTimeSeriesDataItem>> timeSeriesDataItemsBySeries = new HashMap<Comparable, Map<Object, MyTimeSeriesDataItem>>();

    // Build timeSeriesByName map
    for (Iterator it = data.iterator(); it.hasNext();) {
      // Entries whose key is not a Date are skipped, so a list without dates yields an empty map
      // and an empty dataset.
      KeyValue keyValue = (KeyValue) it.next();

      if (!(keyValue.getKey() instanceof Date)) {
      	continue;
      }

      // An AttributeListObject series is replaced by its display value. A null series becomes
      // Message.BLANK, so all entries without a series share one series.
      Comparable series = keyValue.getSeries();
      if (series instanceof AttributeListObject) {
        series = ((AttributeListObject) series).toDisplay();
      }

      if (series == null) {
        series = Message.BLANK;
      }

      TimeSeries timeSeries = timeSeriesByName.get(series);

      if (timeSeries == null) {
        // The TimeSeries is fixed to the period class of the resolution, which matches the periods
        // MyTimeSeriesDataItem creates for the same resolution.
        Class timePeriod = null;

        switch (categoryDateResolution) {
          case DAY:
            timePeriod = Day.class;
            break;
          case MONTH:
            timePeriod = Month.class;
            break;
          case QUARTER:
            timePeriod = Quarter.class;
            break;
          case YEAR:
            timePeriod = Year.class;
            break;
          default:
            throw new RMRuntimeException();
        }

        timeSeries = new MyTimeSeries(series, timePeriod);
        timeSeriesByName.put(series, timeSeries);
        Map<Object, MyTimeSeriesDataItem> timeSeriesDataItemByPeriod = new HashMap<Object, MyTimeSeriesDataItem>();
        timeSeriesDataItemsBySeries.put(series, timeSeriesDataItemByPeriod);
      }

      MyTimeSeriesDataItem di = new MyTimeSeriesDataItem(keyValue, categoryDateResolution);

      // Values falling into an existing period are summed
      if (timeSeriesDataItemsBySeries.get(series).get(di.getPeriod()) == null) {
        // For the first value in a period the MyTimeSeriesDataItem itself is added, so the series
        // holds an item that carries its KeyValue.
        timeSeries.add(di);
        timeSeriesDataItemsBySeries.get(series).put(di.getPeriod(), di);
      } else {
        // When the stored value is an Integer the new value is added in int arithmetic; in every
        // other case both are added as doubles.
        if (timeSeries.getDataItem(di.getPeriod()).getValue() instanceof Integer) {
          timeSeries.addOrUpdate(
            di.getPeriod(),
            timeSeries.getDataItem(di.getPeriod()).getValue().intValue()
              + di.getValue().intValue());
        } else {
          timeSeries.addOrUpdate(
            di.getPeriod(),
            timeSeries.getDataItem(di.getPeriod()).getValue().doubleValue()
              + di.getValue().doubleValue());
        }
      }
    }

    return timeSeriesByName;
  }

  /**
   * Series are added in HashMap iteration order, which does not follow the input order, so their
   * order in the dataset can differ from the list.
   */
  private static TimeSeriesCollection createTimeSeriesCollection(
      Map<Comparable, TimeSeries> timeSeriesByName) {

    TimeSeriesCollection dataset = new TimeSeriesCollection();
    for (Iterator it = timeSeriesByName.values().iterator(); it.hasNext();) {
      TimeSeries timeSeries = (TimeSeries) it.next();
      dataset.addSeries(timeSeries);
    }

    return dataset;
  }

  // Convenience class
  private final static class MyTimeSeriesDataItem extends TimeSeriesDataItem implements Serializable {

    /**
     * The source entry of this point, read by MyURLGenerator.
     */
    private KeyValue _keyValue;

    /**
     * Both superclass arguments come from static helpers because they must be computed before the
     * superclass constructor runs.
     */
    private MyTimeSeriesDataItem(
        KeyValue keyValue,
        DateResolution categoryDateResolution) {
      super(
        createPeriod(keyValue, categoryDateResolution),
        createValue(keyValue));
      _keyValue = keyValue;
    }

    /**
     * Maps the Date key to a JFreeChart period with the default Calendar, so day, month and year
     * follow the JVM's default time zone. Calendar months run from 0 to 11, hence the +1 for Day
     * and Month. Quarters split the months in threes: month 7 (August) gives quarter 3 and month 9
     * (October) gives quarter 4.
     */
    private static RegularTimePeriod createPeriod(
        KeyValue keyValue,
        DateResolution categoryDateResolution) {
      Calendar cal = Calendar.getInstance();

      // The caller must pass only entries with Date keys; createTimeSeriesByName filters out the
      // others before building items.
      Date date = (Date) keyValue.getKey();
      cal.setTime(date);

      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH);
      int day = cal.get(Calendar.DAY_OF_MONTH);

      switch (categoryDateResolution) {
        case DAY:
          return new Day(day, month + 1, year);
        case MONTH:
          return new Month(month + 1, year);
        case QUARTER:
          int quarter = 1;
          if (month >= 9) {
            quarter = 4;
          } else if (month >= 6) {
            quarter = 3;
          } else if (month >= 3) {
            quarter = 2;
          } else if (month >= 0) {
            quarter = 1;
          } else {
            throw new RMRuntimeException();
          }
          return new Quarter(quarter, year);
        case YEAR:
          return new Year(year);
        default:
          throw new RMRuntimeException();
      }
    }

    /**
     * The KeyValue constructor replaces a null value with 0.
     */
    private static Number createValue(KeyValue keyValue) {
      return keyValue.getValue();
    }
  }

  private final static class MyTimeSeries extends TimeSeries implements Serializable {

    private MyTimeSeries(Comparable series, Class timePeriod) {
      super(series, timePeriod);
    }
  }

  // The URL of an item is the identity hash of its source KeyValue
  private final static class MyURLGenerator implements XYURLGenerator, Serializable {

    /**
     * Returns the identity hash as a decimal string, or null when the dataset is not a
     * TimeSeriesCollection or the item is not a MyTimeSeriesDataItem.
     */
    public String generateURL(XYDataset dataset, int series, int item) {

      if (dataset instanceof TimeSeriesCollection) {
        TimeSeriesCollection tsc = (TimeSeriesCollection) dataset;
        TimeSeries ts = tsc.getSeries(series);
        TimeSeriesDataItem di = ts.getDataItem(item);

        if (di instanceof MyTimeSeriesDataItem) {
          return "" + System.identityHashCode(((MyTimeSeriesDataItem) di)._keyValue);
        }
      }
      return null;
    }
  }
}
