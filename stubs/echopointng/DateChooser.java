/*
 * Stand-in for EchoPointNG's echopointng.DateChooser (a month calendar to pick a day from),
 * written from this project's calls. Built on Echo2's Column, Row, Grid and Button so that Echo2
 * renders it: a heading with the month and year and buttons to step back and forth (by year too
 * when the year is selectable), then a grid of the month's days. Picking a day sets the selected
 * date of the model; stepping sets its displayed date.
 */
package echopointng;

import echopointng.model.CalendarEvent;
import echopointng.model.CalendarSelectionListener;
import echopointng.model.CalendarSelectionModel;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * Rebuilds all its child components on the next validate after the model, the locale or the year
 * flag changes, since each of these marks the view stale. The grid starts with weekday names from
 * the locale's first day, so with Monday (2) first the seventh label is index (2-1+6)%7+1 = 1,
 * Sunday; blank cells follow for days before the 1st, so a month starting on Wednesday (4) gets
 * (4-2+7)%7 = 2. Then comes one button per day until the month changes. Picking a day keeps the
 * earlier selection's time and zone, stores it in the model, then notifies action listeners.
 */
public class DateChooser extends Column implements CalendarSelectionListener {

    private final CalendarSelectionModel _model;
    private boolean _yearSelectable = false;
    private boolean _valid = false;

    public DateChooser(CalendarSelectionModel model) {
        _model = model;
        _model.addListener(this);
        setInsets(new Insets(2));
        setCellSpacing(new Extent(2));
    }

    public CalendarSelectionModel getModel() {
        return _model;
    }

    public void setYearSelectable(boolean yearSelectable) {
        _yearSelectable = yearSelectable;
        _valid = false;
    }

    @Override
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        _valid = false;
    }

    public void selectedDateChange(CalendarEvent e) {
        _valid = false;
    }

    public void displayedDateChange(CalendarEvent e) {
        _valid = false;
    }

    @Override
    public void validate() {
        super.validate();
        if (!_valid) {
            _valid = true;
            build();
        }
    }

    private Locale locale() {
        Locale locale = getLocale();
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Moves the displayed month by the given number of months.
     */
    private void step(int months) {
        Calendar displayed = (Calendar) _model.getDisplayedDate().clone();
        displayed.set(Calendar.DAY_OF_MONTH, 1);
        displayed.add(Calendar.MONTH, months);
        _model.setDisplayedDate(displayed);
    }

    private Button stepButton(String text, final int months) {
        Button b = new Button(text);
        b.setInsets(new Insets(3, 0));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                step(months);
            }
        });
        return b;
    }

    private void build() {
        removeAll();
        Locale locale = locale();
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        Calendar displayed = (Calendar) _model.getDisplayedDate().clone();

        Row heading = new Row();
        heading.setCellSpacing(new Extent(4));
        if (_yearSelectable) {
            heading.add(stepButton("<<", -12));
        }
        heading.add(stepButton("<", -1));
        heading.add(new Label(symbols.getMonths()[displayed.get(Calendar.MONTH)] + " " + displayed.get(Calendar.YEAR)));
        heading.add(stepButton(">", 1));
        if (_yearSelectable) {
            heading.add(stepButton(">>", 12));
        }
        add(heading);

        Grid days = new Grid(7);
        days.setInsets(new Insets(2));
        int firstDayOfWeek = Calendar.getInstance(locale).getFirstDayOfWeek();
        String[] weekdays = symbols.getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            days.add(new Label(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]));
        }

        Calendar day = (Calendar) displayed.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int lead = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < lead; i++) {
            days.add(new Label());
        }
        Calendar selected = _model.getSelectedDate();
        int month = day.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == month) {
            final Calendar thisDay = (Calendar) day.clone();
            Button b = new Button(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            b.setInsets(new Insets(2, 0));
            if (selected != null && selected.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && selected.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                b.setBackground(Color.LIGHTGRAY);
            }
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Calendar chosen = (Calendar) thisDay.clone();
                    Calendar old = _model.getSelectedDate();
                    // The time of day of an earlier selection is kept.
                    if (old != null) {
                        chosen.set(Calendar.HOUR_OF_DAY, old.get(Calendar.HOUR_OF_DAY));
                        chosen.set(Calendar.MINUTE, old.get(Calendar.MINUTE));
                        chosen.set(Calendar.SECOND, old.get(Calendar.SECOND));
                        chosen.set(Calendar.MILLISECOND, old.get(Calendar.MILLISECOND));
                        chosen.setTimeZone(old.getTimeZone());
                    }
                    _model.setSelectedDate(chosen);
                    fireActionPerformed();
                }
            });
            days.add(b);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        add(days);
    }

    public void addActionListener(ActionListener l) {
        getEventListenerList().addListener(ActionListener.class, l);
    }

    /**
     * Tells the listeners that a day was picked.
     */
    private void fireActionPerformed() {
        if (!hasEventListenerList()) {
            return;
        }
        ActionEvent e = new ActionEvent(this, null);
        java.util.EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((ActionListener) listeners[i]).actionPerformed(e);
        }
    }
}
