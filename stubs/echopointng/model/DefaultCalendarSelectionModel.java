/*
 * Stand-in for EchoPointNG's echopointng.model.DefaultCalendarSelectionModel, written from this
 * project's calls: holds the selected and displayed dates and tells listeners of each change.
 */
package echopointng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DefaultCalendarSelectionModel implements CalendarSelectionModel, Serializable {

    private Calendar _selectedDate;
    private Calendar _displayedDate;
    private final List<CalendarSelectionListener> _listeners = new ArrayList<CalendarSelectionListener>();

    public DefaultCalendarSelectionModel(Calendar selectedDate) {
        _selectedDate = selectedDate;
        _displayedDate = selectedDate == null ? Calendar.getInstance() : (Calendar) selectedDate.clone();
    }

    public Calendar getSelectedDate() {
        return _selectedDate;
    }

    public void setSelectedDate(Calendar date) {
        _selectedDate = date;
        CalendarEvent e = new CalendarEvent(this, date);
        for (CalendarSelectionListener l : new ArrayList<CalendarSelectionListener>(_listeners)) {
            l.selectedDateChange(e);
        }
    }

    public Calendar getDisplayedDate() {
        return _displayedDate;
    }

    public void setDisplayedDate(Calendar date) {
        _displayedDate = date == null ? Calendar.getInstance() : date;
        CalendarEvent e = new CalendarEvent(this, _displayedDate);
        for (CalendarSelectionListener l : new ArrayList<CalendarSelectionListener>(_listeners)) {
            l.displayedDateChange(e);
        }
    }

    public void addListener(CalendarSelectionListener l) {
        _listeners.add(l);
    }

    public void removeListener(CalendarSelectionListener l) {
        _listeners.remove(l);
    }
}
