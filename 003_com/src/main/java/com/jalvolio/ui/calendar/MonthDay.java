/*
 * Builds one calendar day cell as a column. Child 0 is always the day number label, and later
 * children are the day's items. Counting and clearing both rely on that fixed first child.
 */
package com.jalvolio.ui.calendar;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Size;

import java.util.Calendar;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * One day cell of a MonthCalendar: the day number, today's in bold, followed by the items of
 * the day. A narrow calendar shows the number only.
 */
public class MonthDay extends Column {

  private BaseLabel _number;
  private boolean _narrow;

  public MonthDay(int year, int month, int day, Size size) {
    _narrow = size.isNarrow();
    _number = new BaseLabel(new Message(String.valueOf(day)));
    // The month is compared with Calendar.MONTH, which counts from 0, so callers pass January as
    // 0. Today is checked once, when the cell is built.
    Calendar today = Calendar.getInstance();
    if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month
        && today.get(Calendar.DAY_OF_MONTH) == day) {
      _number.setFont(BaseFont.DEFAULT_BOLD);
      _number.setForeground(BaseColor.DEFAULT_BLACK);
    } else {
      _number.setFont(BaseFont.DEFAULT);
      _number.setForeground(BaseColor.GRAY);
    }
    add(_number);
  }

  /**
   * The number of items placed on the day.
   */
  public int getContentCount() {
    // The day number label is always child 0, so a cell with two items has three children and
    // returns 2.
    return getComponentCount() - 1;
  }

  /**
   * Places an item on the day; a narrow calendar only counts it, as its cells show the day
   * number alone.
   */
  public void addContent(Component content) {
    add(content);
    content.setVisible(!_narrow);
  }

  /**
   * Removes the items of the day.
   */
  public void reset() {
    // Index 1 is removed until only the number label is left, so the label survives every reset.
    while (getComponentCount() > 1) {
      remove(1);
    }
  }
}
