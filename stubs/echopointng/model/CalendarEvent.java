/*
 * Stand-in for EchoPointNG's echopointng.model.CalendarEvent, written from this project's calls:
 * a change of the date of a calendar model.
 */
package echopointng.model;

import java.util.Calendar;
import java.util.EventObject;

public class CalendarEvent extends EventObject {

    private final Calendar _date;

    public CalendarEvent(Object source, Calendar date) {
        super(source);
        _date = date;
    }

    public Calendar getDate() {
        return _date;
    }
}
