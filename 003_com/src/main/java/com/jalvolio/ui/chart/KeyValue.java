/*
 * Holds one chart data point: a key, a numeric value, an optional series and series value, and an
 * optional display text for the key. The natural order sorts entries by value, largest first.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Currency;

import java.io.Serializable;

/** Convenience class for storing key value pairs. */
public class KeyValue implements Comparable<KeyValue> ,Serializable{

  private Currency _currency;
  private Comparable _key;
  private Comparable _keyDisplay;
  private Number _value;
  private Comparable _series;
  private Comparable _seriesValue;

  public KeyValue(Comparable key, Number value) {
    this(key, value, null);
  }

  public KeyValue(Comparable key, Number value, Comparable series) {
    this(key, value, series, null);
  }

  public KeyValue(Comparable key, Number value, Comparable series, Comparable seriesValue) {
    _key = key;
    _value = value;
    _series = series;
    // A null value is stored as 0, so getValue returns a number unless setValue later stores null.
    if (_value == null) {
      _value = 0;
    }
    _seriesValue = seriesValue;
  }

  public Comparable getKey() {
    return _key;
  }

  /**
   * Uses the display override if set, otherwise the key. A Message is translated and anything else
   * goes through toString. A null result becomes the translated Message.NONE text.
   */
  public Comparable getKeyDisplay() {
    Comparable keyDisplayValue = null;

    if (_keyDisplay == null) {
      keyDisplayValue = _key;
    } else {
      keyDisplayValue = _keyDisplay;
    }

    if (keyDisplayValue instanceof Message) {
      keyDisplayValue = ((Message) keyDisplayValue).getTranslatedText();
    } if (keyDisplayValue != null) {
      return keyDisplayValue.toString();
    } else {
      return Message.NONE.getTranslatedText();
    }
  }

  public void setKeyDisplay(Comparable keyDisplay) {
    _keyDisplay = keyDisplay;
  }

  public Number getValue() {
    return _value;
  }

  public void addToValue(Number valueToAdd) {
    // The sum is a Double even when both operands are integers, e.g. 2 plus 3 gives 5.0.
    _value = _value.doubleValue() + valueToAdd.doubleValue();
  }

  public CurrencyAmount getCurrencyAmount() {
    return new CurrencyAmount(_currency, _value);
  }

  public Comparable getSeries() {
    return _series;
  }

  public Comparable getSeriesValue() {
    return _seriesValue;
  }

  @Override
  public int compareTo(KeyValue that) {
    // Negating the Double comparison reverses the order, so an entry with value 9 sorts before one
    // with value 5.
    return -1 * new Double(_value.doubleValue()).compareTo(new Double(that._value.doubleValue()));
  }

  public void setValue(Number value) {
    _value = value;
  }

  @Override
  public String toString() {
    return getKey() + "=" + getValue();
  }
}
