/*
 * Builds a JFreeChart dial gauge for a single value and hands it to BaseChart along with a
 * one-entry KeyValue list holding that value. createChart stretches the scale to include the value
 * and divides it into five major steps. It paints red, yellow and green bands from the two
 * thresholds. It also writes the value inside the dial, formatted either as a currency amount or
 * as a plain number.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.Size;

import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Point;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialTextAnnotation;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.general.ValueDataset;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.StandardGradientPaintTransformer;

public class DialChart extends BaseChart {

  public DialChart(
      double min,
      double max,
      double value,
      double redThreshold,
      double greenThreshold,
      Message label,
      Size size,
      Color backgroundColor,
      boolean currency,
      Message chartTypeWithUnit) {
    // A null currency code makes currency values use Currency.getInstance().
    this(min, max, value, redThreshold, greenThreshold, label, size, backgroundColor, currency, null, chartTypeWithUnit);
  }

  public DialChart(
      double min,
      double max,
      double value,
      double redThreshold,
      double greenThreshold,
      Message label,
      Size size,
      Color backgroundColor,
      boolean currency,
      String currencyCode,
      Message chartTypeWithUnit) {
    super(
      createChart(min, max, value, redThreshold, greenThreshold, label, backgroundColor, currency, currencyCode),
      createKeyValues(value),
      size,
      chartTypeWithUnit);
  }

  /**
   * The single entry has a null key and the dial value as its value.
   */
  private static List<KeyValue> createKeyValues(double value) {
    List<KeyValue> keyValues = new ArrayList<KeyValue>();
    keyValues.add(new KeyValue(null, value));
    return keyValues;
  }

  private static JFreeChart createChart(
      double min,
      double max,
      double value,
      double redThreshold,
      double greenThreshold,
      Message valueLabel,
      Color backgroundColor,
      boolean isCurrency,
      String currencyCode) {

    // The scale is widened so the needle lies on it. For example, min 0, max 100 and value 130
    // give a scale from 0 to 130. If min, max and value are all equal, max is raised by one so the
    // span is never zero.
    if (value < min) {
      min = value;
    }

    if (value > max) {
      max = value;
    }

    if (min == value && min == max) {
      max = value + 1d;
    }

    DialPlot plot = new DialPlot();

    ValueDataset dataset = new DefaultValueDataset(value);
    plot.setDataset(dataset);
    plot.setDialFrame(new StandardDialFrame());
    plot.setBackground(new DialBackground());

    DecimalFormat numberFormat = null;

    Currency currency = null;
    if (isCurrency) {
      if (currencyCode == null) {
        currency = Currency.getInstance();
      } else {
        currency = Currency.getInstance(currencyCode);
      }

      // A currency's display pattern formats the tick labels only when one is defined. Otherwise,
      // and for plain numbers, "#,##0" rounds the ticks to whole numbers.
      if (currency.getDisplayFormat() != null
          && currency.getDisplayFormat().getJavaDisplayFormat() != null) {
        numberFormat =
          new DecimalFormat(currency.getDisplayFormat().getJavaDisplayFormat());
      }
    }

    if (numberFormat == null) {
      numberFormat = new DecimalFormat("#,##0");
    }

    double lowerBound = min;
    double upperBound = max;

    // The span is cut into five major steps, e.g. 20 on a scale from 0 to 100, with four minor
    // ticks inside each step. The scale starts at -120 degrees and sweeps 300 degrees, which
    // leaves a 60-degree gap.
    double majorTickIncrement = (upperBound - lowerBound) / 5d;

    int minorTickCount = 4;

    StandardDialScale scale = new StandardDialScale(
      lowerBound,
      upperBound,
      -120,
      -300,
      majorTickIncrement,
      minorTickCount);
    scale.setTickRadius(0.88);
    scale.setTickLabelOffset(0.15);
    scale.setTickLabelFont(new Font("Verdana", Font.PLAIN, 10));
    scale.setTickLabelFormatter(numberFormat);
    plot.addScale(0, scale);
    plot.addPointer(new DialPointer.Pin());
    DialCap cap = new DialCap();
    plot.setCap(cap);

    JFreeChart chart = new JFreeChart(null, plot);

    chart.setBackgroundPaint(new java.awt.Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue()));

    double innerRadius = 0.5;
    double outerRadius = 0.55;

    // The bands depend on which threshold is lower. With red 30 and green 70, red runs from 0 to
    // 30, yellow from 30 to 70 and green from 70 to max. With red 70 and green 30, red runs from
    // 70 to max, yellow from 30 to 70 and green from 0 to 30. The low band starts at 0, not at
    // min.
    double redLower = redThreshold;
    double redUpper = max;

    if (redThreshold < greenThreshold) {
      redLower = 0d;
      redUpper = redThreshold;
    }

    StandardDialRange redRange = new StandardDialRange(
      redLower,
      redUpper,
      java.awt.Color.red);
    redRange.setInnerRadius(innerRadius);
    redRange.setOuterRadius(outerRadius);
    plot.addLayer(redRange);

    double yellowLower = greenThreshold;
    double yellowUpper = redThreshold;

    if (yellowUpper < yellowLower) {
      yellowLower = redThreshold;
      yellowUpper = greenThreshold;
    }

    StandardDialRange yellowRange = new StandardDialRange(
      yellowLower,
      yellowUpper,
      java.awt.Color.yellow);
    yellowRange.setInnerRadius(innerRadius);
    yellowRange.setOuterRadius(outerRadius);
    plot.addLayer(yellowRange);

    double greenLower = 0d;
    double greenUpper = greenThreshold;

    if (redThreshold < greenThreshold) {
      greenLower = greenThreshold;
      greenUpper = max;
    }

    StandardDialRange greenRange = new StandardDialRange(
      greenLower,
      greenUpper,
      java.awt.Color.green);
    greenRange.setInnerRadius(innerRadius);
    greenRange.setOuterRadius(outerRadius);
    plot.addLayer(greenRange);

    // This gradient background replaces the plain DialBackground set earlier and runs vertically
    // from white to the tab colour.
    java.awt.Color gradientStart = new java.awt.Color(255, 255, 255);
    java.awt.Color gradientEnd = BaseColor.TAB.createColor();
    GradientPaint gp = new GradientPaint(new Point(), gradientStart, new Point(), gradientEnd);
    DialBackground db = new DialBackground(gp);
    db.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.VERTICAL));
    plot.setBackground(db);

    // The pin added earlier sits at index 0; it is removed and replaced by a DialPointer.Pointer.
    plot.removePointer(0);
    DialPointer.Pointer p = new DialPointer.Pointer();
    plot.addPointer(p);

    StringBuffer label = new StringBuffer();

    // currency is non-null only when isCurrency was set. Currency values are shown as
    // CurrencyAmount text and other values with the tick format, followed by the translated label
    // when one is given.
    if (currency != null) {
      label.append(new CurrencyAmount(currency, value));
    } else {
      label.append(numberFormat.format(value));
    }

    if (valueLabel != null) {
      label.append(" ");
      label.append(valueLabel.getTranslatedText());
    }

    DialTextAnnotation labelAnnotation = new DialTextAnnotation(label.toString());
    labelAnnotation.setFont(new Font("Sans", Font.BOLD, 12));
    labelAnnotation.setRadius(0.25);
    plot.addLayer(labelAnnotation);

    return chart;
  }
}
