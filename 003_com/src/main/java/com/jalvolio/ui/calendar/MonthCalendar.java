/*
 * Builds a month-view calendar from an Echo2 Column: a title row on top and a seven-column grid of
 * MonthDay cells below it. The constructor and setSize call initUI, which rebuilds the title
 * controls and then refreshCalendar. refreshCalendar redraws the grid from the values in the month
 * and year selects. Those selects are the single source of the shown month; the arrows, the
 * selects' own events and getFromDate/getEndDate all read or write them. setCalendarItems then
 * places items on the MonthDay cells registered in _days, keeping the list so that a size change
 * can put them back.
 */
package com.jalvolio.ui.calendar;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.misc.Size;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;

import java.util.Calendar;
import java.util.Date;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class MonthCalendar extends Column implements BaseActionListener {
	
  private Row _titleRow;
  private Size _size;
  
  private SelectControl _month;
  private SelectControl _year;
  private int _firstYear;
  private int _lastYear;
  /**
   * Day cells keyed as "year,month,day", with the month zero-based as in Calendar;
   * setCalendarItems builds the same key to find the cell for an item.
   */
  private java.util.HashMap<String,MonthDay> _days = new java.util.HashMap<String,MonthDay>();
  /**
   * External listeners, kept here as well as on the selects so that initUI can reattach them to
   * new selects and fireActionPerformed can notify them after arrow clicks.
   */
  private java.util.ArrayList<BaseActionListener> _listeners = new java.util.ArrayList<BaseActionListener>();
	
  /**
   * Last list given to setCalendarItems, or null after reset; setSize uses it to repopulate the
   * rebuilt cells.
   */
  private java.util.ArrayList<CalendarItem>	_calendarItems;
	
  /**
   * Creates a new instance, and sets the selected date to the given date.
   * 
   * @param date desired date to set
   */
  public MonthCalendar(Date date, Size size) {
    _size = size;
    
    // The year and month are read in the default time zone and locale; the month is zero-based, so
    // March gives 2.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    
    initUI(year, month);
  }
  
  /**
   * Replaces every child and both selects, so it can run again from setSize without leaving old
   * controls behind.
   */
  private void initUI(int year, int month) {
    this.removeAll();
    
    Calendar cal = Calendar.getInstance();
	cal.clear();
    cal.set(year, month, 1);
    
    _month = new SelectControl();
    for (int i=0; i<=11; i++) {
      _month.addOption(""+i, DateUtil.getMonthName(i));
    }
    _month.setValue(""+month);
    
    _year = new SelectControl();
    // The year list covers at least 1990 to 2020 and is widened to include the given year. For
    // example, 2025 gives options 1990 to 2025.
    _firstYear = Math.min(1990, year);
    _lastYear = Math.max(2020, year);
    for (int i=_firstYear; i<=_lastYear; i++) {
      _year.addOption(""+i, new Message(""+i));
    }
    _year.setValue(""+year);
    
    _titleRow = new Row();
    
    // In narrow mode the title is a fixed label with no selects or arrows, so the shown month
    // can't be changed from the title.
    if (_size.isNarrow()) {
      BaseLabel l = new BaseLabel(DateUtil.getMonthName(month).append(" " + year));
      l.setFont(BaseFont.DEFAULT_BOLD);
      l.setForeground(BaseColor.GRAY);
      RowLayoutData rld = new RowLayoutData();
      rld.setAlignment(BaseAlignment.CENTERED);
      l.setLayoutData(rld);
      _titleRow.add(l);
    } else {
      Icon previous = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "cal-previous"));
      previous.setWidth(new Extent(24));
      previous.setHeight(new Extent(24));
      previous.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          doPrevious();
        }
      });
      RowLayoutData rld = new RowLayoutData();
      rld.setInsets(new Insets(0,0,10,0));
      previous.setLayoutData(rld);
      _titleRow.add(previous);

      // This component listens to its own selects so that picking a month or year redraws the
      // grid; the stored external listeners are then added to the new selects.
      _month.addActionListener(this);
      for (BaseActionListener l:_listeners) {
        _month.addActionListener(l);
      }
      _titleRow.add(_month);
      _year.addActionListener(this);
      for (BaseActionListener l:_listeners) {
        _year.addActionListener(l);
      }
      _titleRow.add(_year);
      
      Icon next = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "cal-next"));
      next.setWidth(new Extent(24));
      next.setHeight(new Extent(24));
      next.addActionListener(new BaseActionListener() {
        public void actionPerformed(ActionEvent e) {
          doNext();
        }
      });
      rld = new RowLayoutData();
      rld.setInsets(new Insets(10,0,0,0));
      next.setLayoutData(rld);
      _titleRow.add(next);
      
      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.CENTERED);
      _titleRow.setLayoutData(cld);
      this.add(_titleRow);
    }
    
    refreshCalendar();
  }

  /**
   * Process the little go previous button.
   */
  protected void doPrevious() {
    int year = Integer.parseInt(_year.getValue().toString());
    int month = Integer.parseInt(_month.getValue().toString());
    // Wraps January back to December of the previous year; a year before the listed range is
    // added as the first year, after the null option.
    if (--month < 0) {
      year--;
      month = 11;
    }
    if (year < _firstYear) {
      _firstYear = year;
      _year.addOption(1, ""+year, new Message(""+year));
    }
    _year.setValue(""+year);
    _month.setValue(""+month);
    refreshCalendar();
    fireActionPerformed();
  }
  /**
   * Process the little go next button.
   */
  protected void doNext() {
    // Mirrors doPrevious: December rolls over to January of the next year, and a year past the
    // list is appended at the end.
    int year = Integer.parseInt(_year.getValue().toString());
    int month = Integer.parseInt(_month.getValue().toString());
    if (++month > 11) {
      year++;
      month = 0;
    }
    if (year > _lastYear) {
      _lastYear = year;
      _year.addOption(""+year, new Message(""+year));
    }
    _year.setValue(""+year);
    _month.setValue(""+month);
    refreshCalendar();
    fireActionPerformed();
  }
  /**
   * Only the stored listeners hear this event; it is raised after arrow navigation, since no
   * select event occurs then.
   */
  private void fireActionPerformed() {
    ActionEvent e = new ActionEvent(this, "actionPerformed");
    for (BaseActionListener l:_listeners) {
      l.actionPerformed(e);
    }    		
  }
  /**
   * Clear out the current calendar UI and create it again.
   */
  private void refreshCalendar() {
	
    // Keeps the first child, which is the title row in wide mode, and drops the previous grid
    // before building a new one.
    while (this.getComponentCount() > 1) {
      this.remove(1);
    }
    
    int year = Integer.parseInt(_year.getValue().toString());
    int month = Integer.parseInt(_month.getValue().toString());
	
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(year, month, 1);	

    BaseGrid grid = new BaseGrid(7);
    grid.setWidth(new Extent(100,Extent.PERCENT));
    
    if (!_size.isNarrow()) {
      grid.setBorder(new Border(1, BaseColor.GRAY3, Border.STYLE_SOLID));  

      // Rows 1 to 6 are sized because a month spans at most six week rows below the header row 0.
      for (int i=1; i<7; i++) {
        grid.setRowHeight(i, new Extent(50));
      }
    }

    for (int i=0; i<7; i++) {
      grid.setColumnWidth(i, new Extent(14,Extent.PERCENT));
    }

    // Header
    for (int i=1; i<=7; i++) {
      Message dayOfWeekText = null;
      if (_size.isNarrow()) {
        // Narrow mode shows only the first letter of the translated day name.
        dayOfWeekText = new Message(DateUtil.getDayOfWeekName(i).getTranslatedText().substring(0, 1));
      } else {
        dayOfWeekText = DateUtil.getDayOfWeekName(i);
      }
      BaseLabel l = new BaseLabel(dayOfWeekText);
      l.setFont(BaseFont.DEFAULT_BOLD);
      l.setForeground(BaseColor.DEFAULT_WHITE);
      GridLayoutData gld = new GridLayoutData();
      gld.setAlignment(BaseAlignment.CENTERED);
      gld.setBackground(BaseColor.GRAY);
      l.setLayoutData(gld);
      grid.add(l);
    }
    if (!_size.isNarrow()) {
      grid.setRowHeight(0, new Extent(32));
    }

    int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    Calendar temp = Calendar.getInstance();
    temp.clear();
    temp.set(year, month, 1); 
    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), matching the header loop, so the leading
    // filler count is this value minus one. For example, a month starting on Wednesday (4) gets
    // three fillers.
    int firstDayOfMonthFallsOn = cal.get(Calendar.DAY_OF_WEEK);
    
    for (int i=1; i<=7; i++) {
      if (i == firstDayOfMonthFallsOn) {
        break;
      }
      Column filler = new Column();
      if (!_size.isNarrow()) {
        GridLayoutData gld = new GridLayoutData();
        gld.setBackground(BaseColor.LIGHTGRAY3);
        filler.setLayoutData(gld);
      }
      grid.add(filler);
    }

    BaseAlignment alignment = BaseAlignment.NORTHEAST;
    if (_size.isNarrow()) {
      alignment = BaseAlignment.CENTERED;
    }

    for (int i=1; i<=daysInMonth; i++) {
      MonthDay day = new MonthDay(year, month, i, _size);
      String code = year + "," + month + "," + i;
      
      GridLayoutData gld = new GridLayoutData();
      gld.setAlignment(alignment);
      day.setLayoutData(gld);
      grid.add(day);
      _days.put(code, day);
    }

    // Fill up the remainder of the last week row
 	int numSpacersNeeded = (7 - grid.getComponentCount()%7) % 7;
	for (int i=0; i<numSpacersNeeded; i++) {
      Column filler = new Column();
      if (!_size.isNarrow()) {
        GridLayoutData gld = new GridLayoutData();
        gld.setBackground(BaseColor.LIGHTGRAY3);
        filler.setLayoutData(gld);
      }
		grid.add(filler);
	}
    
    if (_size.isNarrow()) {
      Column col = new Column();
      col.setBorder(new Border(1, BaseColor.GRAY3, Border.STYLE_SOLID));  
      col.add(grid);

      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.CENTERED);
      col.setLayoutData(cld);
      this.add(col);
    } else {
      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.CENTERED);
      cld.setInsets(new Insets(0,10,0,0));
      grid.setLayoutData(cld);
      this.add(grid);
    }
  }
  /**
   * Place links on the days.
   */
  public void setCalendarItems(java.util.ArrayList<CalendarItem> items) {
    // Clears earlier items first, so each call replaces the items already shown instead of adding
    // to them.
    reset();
    
    // Only show up to maxItemsPerDay on any given day.
    int maxItemsPerDay = 3;
    
    Calendar cal = Calendar.getInstance();
    for (CalendarItem item:items) {
      cal.setTime(item.getDate());
      String code = cal.get(Calendar.YEAR) + "," + cal.get(Calendar.MONTH) + "," + cal.get(Calendar.DAY_OF_MONTH);
      MonthDay day = _days.get(code);
      // Items dated outside the displayed month have no cell and are skipped.
      if (day == null) {
        continue;
      }
      // When a cell already counts three contents, one "More..." link is added, which raises the
      // count to four. Later items for that day fail the equality check and are dropped without
      // another link.
      if (day.getContentCount() >= maxItemsPerDay) { 
        if (day.getContentCount() == maxItemsPerDay) {
          Hyperlink more = new Hyperlink(Message.MORE.append("..."));
          more.setForeground(BaseColor.GRAY);
          day.addContent(more);
        }
        continue;
      }
      
      // The first item on a day highlights that cell's background; reset puts back the plain
      // layout.
      if (day.getContentCount() == 0) {
        GridLayoutData gld = new GridLayoutData();
        if (_size.isNarrow()) {
          gld.setAlignment(BaseAlignment.CENTERED);
          gld.setBackground(BaseColor.ROLLOVER_SELECTION);
        } else {
          gld.setAlignment(BaseAlignment.NORTHEAST);
          gld.setBackground(BaseColor.ROLLOVER_SELECTION);
        }
        day.setLayoutData(gld);
      }
      
      Hyperlink link = item.getLink();
      if (link != null) {
        link.setLineWrap(true);
    	day.addContent(link);
      } else {
    	day.addContent(new BaseLabel(item.getText()));
      }
    }
    
    _calendarItems = items;
  }
  /**
   * Remove any previously set events on the calendar.
   */
  public void reset() {
    // Uses the same default alignment as refreshCalendar and drops the highlight background on
    // every registered cell.
    BaseAlignment alignment = BaseAlignment.NORTHEAST;
    if (_size.isNarrow()) {
      alignment = BaseAlignment.CENTERED;
    }
    for (MonthDay day:_days.values()) {
      GridLayoutData gld = new GridLayoutData();
      gld.setAlignment(alignment);
      day.setLayoutData(gld);
      day.reset();
    }
    _calendarItems = null;
  }
  /**
   * Return the beginning date visible on the calendar.
   * 
   * @return date
   */
  public Date getFromDate() {
    int year = Integer.parseInt(_year.getValue().toString());
    int month = Integer.parseInt(_month.getValue().toString());
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(year, month, 1);
    return cal.getTime();
  }
  /**
   * Return the first date after the month visible on the calendar.
   * 
   * @return date
   */
  public Date getEndDate() {
    // A month of 11 plus one is 12, which lenient Calendar rolls into January of the next year.
    // For example, December 2020 gives 1 January 2021.
    int year = Integer.parseInt(_year.getValue().toString());
    int month = Integer.parseInt(_month.getValue().toString());
    Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(year, month+1, 1);
    return cal.getTime();
  }
  
  /**
   * Registers the listener on both selects, so month or year picks reach it directly. The list
   * check keeps it from being stored twice.
   */
  public void addActionListener(BaseActionListener l) {
    _month.addActionListener(l);
    _year.addActionListener(l);
    if (!_listeners.contains(l)) {
      _listeners.add(l);
    }
  }
  
  public void removeActionListener(BaseActionListener l) {
    _month.removeActionListener(l);
    _year.removeActionListener(l);
    _listeners.remove(l);
  }
  
  /**
   * Called for changes in the month and year selects.
   */
  public void actionPerformed(ActionEvent e) {
    refreshCalendar();
  }

  /**
   * Rebuilds the whole UI for the current month and year under the new size. Stored items are then
   * reapplied, because the new day cells start empty.
   */
  public void setSize(Size size) {
    _size = size;
    int year = Integer.parseInt(_year.getValue().toString());
    int month = Integer.parseInt(_month.getValue().toString());
    initUI(year, month);
    
    if (_calendarItems != null) {
      setCalendarItems(_calendarItems);
    }
  }
  
  public void setTitleVisible(boolean titleVisible) {
    _titleRow.setVisible(titleVisible);
  }
	
}
