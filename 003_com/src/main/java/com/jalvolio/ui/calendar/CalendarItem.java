/*
 * Plain holder for one calendar entry: a date, a text and an optional link. It has no setters, so
 * all three are fixed at construction.
 */
package com.jalvolio.ui.calendar;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.Hyperlink;

import java.util.Date;

/**
 * Something shown on a day of a MonthCalendar: a link to open it, or else its text.
 */
public class CalendarItem {

  private Date _date;
  private Message _text;
  private Hyperlink _link;

  /**
   * No argument is checked, so any of them may be null.
   */
  public CalendarItem(Date date, Message text, Hyperlink link) {
    _date = date;
    _text = text;
    _link = link;
  }

  public Date getDate() {
    return _date;
  }

  public Message getText() {
    return _text;
  }

  /**
   * The link to show, or null to show the text.
   */
  public Hyperlink getLink() {
    return _link;
  }
}
