/*
 * Stand-in for EchoPointNG's echopointng.model.CalendarSelectionListener, written from this
 * project's calls: told when the selected or the displayed date of a calendar model changes.
 */
package echopointng.model;

import java.util.EventListener;

public interface CalendarSelectionListener extends EventListener {

    public void selectedDateChange(CalendarEvent e);

    public void displayedDateChange(CalendarEvent e);
}
