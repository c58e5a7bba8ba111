/*
 * Stand-in for EchoPointNG's echopointng.DateField (a text field for a date with a drop-down
 * calendar), written from this project's calls. Built on Echo2's own components so that Echo2
 * renders it: a Row with the text field, a button that shows or hides a DateChooser beside it, and
 * the chooser. The text and the model's selected date follow each other through the date format:
 * typing a date that parses selects it; selecting a date writes it into the field.
 */
package echopointng;

import echopointng.model.CalendarEvent;
import echopointng.model.CalendarSelectionListener;
import echopointng.model.CalendarSelectionModel;
import echopointng.model.DefaultCalendarSelectionModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.event.DocumentEvent;
import nextapp.echo2.app.event.DocumentListener;

public class DateField extends Row {

    public static final String PROPERTY_WIDTH = "width";
    public static final String PROPERTY_TOGGLE_ICON = "toggleIcon";

    private TextField _textField;
    private final Button _toggle;
    private final DateChooser _dateChooser;
    private final CalendarSelectionModel _model;
    private DateFormat _dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    private final DocumentListener _textListener = new DocumentListener() {
        public void documentUpdate(DocumentEvent e) {
            updateDateFromText();
        }
    };

    public DateField() {
        this(Calendar.getInstance());
    }

    public DateField(Calendar date) {
        setCellSpacing(new Extent(2));
        _model = new DefaultCalendarSelectionModel(date);
        _model.addListener(new CalendarSelectionListener() {
            public void selectedDateChange(CalendarEvent e) {
                updateTextFromDate();
            }

            public void displayedDateChange(CalendarEvent e) {
            }
        });

        _toggle = new Button("...");
        _toggle.setFocusTraversalParticipant(false);
        _toggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!_dateChooser.isVisible() && _model.getSelectedDate() != null) {
                    _model.setDisplayedDate((Calendar) _model.getSelectedDate().clone());
                }
                _dateChooser.setVisible(!_dateChooser.isVisible());
            }
        });

        _dateChooser = new DateChooser(_model);
        _dateChooser.setVisible(false);
        _dateChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _dateChooser.setVisible(false);
            }
        });

        setTextField(new TextField());
        add(_toggle);
        add(_dateChooser);
        updateTextFromDate();
    }

    public TextField getTextField() {
        return _textField;
    }

    /**
     * Puts the given field in place of the current one.
     */
    public void setTextField(TextField textField) {
        boolean replacing = _textField != null;
        if (replacing) {
            _textField.getDocument().removeDocumentListener(_textListener);
            remove(_textField);
        }
        _textField = textField;
        _textField.getDocument().addDocumentListener(_textListener);
        add(_textField, 0);
        if (replacing) {
            updateTextFromDate();
        }
    }

    public DateChooser getDateChooser() {
        return _dateChooser;
    }

    public CalendarSelectionModel getModel() {
        return _model;
    }

    public DateFormat getDateFormat() {
        return _dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        _dateFormat = dateFormat;
        updateTextFromDate();
    }

    public Calendar getSelectedDate() {
        return _model.getSelectedDate();
    }

    public void setSelectedDate(Calendar date) {
        _model.setSelectedDate(date);
    }

    public void setDisplayedDate(Calendar date) {
        _model.setDisplayedDate(date);
    }

    /**
     * The text in the field.
     */
    public String getText() {
        return _textField.getText();
    }

    public Extent getWidth() {
        return (Extent) getProperty(PROPERTY_WIDTH);
    }

    public void setWidth(Extent width) {
        setProperty(PROPERTY_WIDTH, width);
    }

    /**
     * Writes the selected date into the field (empty when there is none).
     */
    protected void updateTextFromDate() {
        if (_textField == null) {
            return;
        }
        Calendar date = _model.getSelectedDate();
        _textField.setText(date == null ? "" : _dateFormat.format(date.getTime()));
    }

    /**
     * Selects the date the field holds: none for an empty field, the parsed date for a valid one;
     * a text that does not parse leaves the selection as it is.
     */
    protected void updateDateFromText() {
        String text = _textField.getText();
        if (text == null || text.trim().length() == 0) {
            if (_model.getSelectedDate() != null) {
                _model.setSelectedDate(null);
            }
            return;
        }
        try {
            Calendar date = Calendar.getInstance(_dateFormat.getTimeZone());
            date.setTime(_dateFormat.parse(text.trim()));
            _model.setSelectedDate(date);
            _model.setDisplayedDate((Calendar) date.clone());
        } catch (ParseException e) {
            // Not a date yet: the user may still be typing, so the selection stays.
        }
    }

    /**
     * Takes the toggle's icon from the style, if the style gives one.
     */
    @Override
    public void validate() {
        super.validate();
        ImageReference icon = (ImageReference) getRenderProperty(PROPERTY_TOGGLE_ICON);
        if (icon != null && _toggle.getIcon() != icon) {
            _toggle.setIcon(icon);
            _toggle.setText(null);
        }
    }
}
