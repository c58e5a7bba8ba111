/*
 * Stand-in for EchoPointNG's echopointng.model.CalendarSelectionModel, written from this project's
 * calls: the date chosen in a calendar (null for none) and the month being shown.
 */
package echopointng.model;

import java.util.Calendar;

public interface CalendarSelectionModel {

    public Calendar getSelectedDate();

    public void setSelectedDate(Calendar date);

    public Calendar getDisplayedDate();

    public void setDisplayedDate(Calendar date);

    public void addListener(CalendarSelectionListener l);

    public void removeListener(CalendarSelectionListener l);
}
