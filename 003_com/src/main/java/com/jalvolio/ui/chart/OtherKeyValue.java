/*
 * Accumulates small chart entries into one entry labelled Other that starts at value 0. Each add
 * records the entry's key and adds its value.
 */
package com.jalvolio.ui.chart;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Other" slice of a chart: the entries too small to show on their own, folded together.
 * Its value is the sum of theirs and its keys are theirs.
 */
public class OtherKeyValue extends KeyValue {

  /**
   * Returned as it is by getKeys, so changes to that list change this entry's keys.
   */
  private List<Comparable> _keys = new ArrayList<Comparable>();

  public OtherKeyValue() {
    super(Message.OTHER, 0);
  }

  /**
   * Folds the entry in.
   */
  public void add(KeyValue keyValue) {
    _keys.add(keyValue.getKey());
    addToValue(keyValue.getValue());
  }

  /**
   * The keys of the entries folded in, in the order they were added.
   */
  public List<Comparable> getKeys() {
    return _keys;
  }

  /**
   * The number of entries folded in.
   */
  public int size() {
    return _keys.size();
  }
}
