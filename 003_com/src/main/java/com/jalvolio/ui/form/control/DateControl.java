/*
 * Wraps a date field in a Row as a form control, and can append hour, minute and AM/PM select
 * fields when a time-bearing format is set. setControlValue pushes a Date, or the name of a
 * RuntimeParameter, into the field and resets _origValue and _lastValue, then setTime copies the
 * stored time into the selects. When the user picks a date, selectedDateChange validates it,
 * rebuilds _lastValue from the text with updateLastValue, and notifies the registered action
 * listeners. getControlValue returns one of three things: a RuntimeParameter for "@" text, null
 * for empty text, or _lastValue with the selected time applied. For the two time-zone formats,
 * every Calendar used here is set to the application user's time zone.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseDateField;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.misc.Spacer;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import echopointng.DateField;
import echopointng.model.CalendarEvent;
import echopointng.model.CalendarSelectionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.list.DefaultListModel;

public class DateControl extends FormControl implements CalendarSelectionListener, BaseActionListener
{
	/**
	 * Listeners notified only after a user date selection passes validation; addActionListener
	 * keeps this list free of duplicates.
	 */
	private ArrayList<BaseActionListener> _actionListeners = new ArrayList<BaseActionListener>();

	/** The saved date value. */
	private Date _origValue;

	/** The last date value returned by getControlValue(). */
	private Date _lastValue;

	/** Controls whether the listeners should be ignored. */
	private int _ignoreCount = 0;

	/** Controls whether the time is visible. */
	private boolean _timeVisible = false;

	/** The composite control. */
	private Row _row;

	/** The date field. */
	private DateField _dateField;

	/** Components. */
	private SelectField _hours;
	private SelectField _minutes;
	/**
	 * Never assigned in this class, so it stays null: actionPerformed skips it and _secondsVal is
	 * set only by setTime from the stored value.
	 */
	private SelectField _seconds;
	/**
	 * Holds two translated entries, AM at index 0 and PM at index 1, matching the Calendar.AM_PM
	 * values 0 and 1.
	 */
	private SelectField _amPm;

	/** Values saved from the UI controls. */
	private int _hoursVal;
	/**
	 * _hoursVal is on a 1..12 scale, where 12 stands for Calendar.HOUR 0 (see getControlValue and
	 * setTime).
	 */
	private int _minutesVal;
	private int _secondsVal;
	private int _amPmVal;

	/**
	 * Constructor.
	 */
	public DateControl()
	{
		// Blank label, not required.
		this(Message.BLANK, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param label - the label of the control.
	 * @param required - true if the field is required.
	 */
	public DateControl(Message label, boolean required)
	{
		// The control is a Row so that the time selects can be appended after the date field.
		super(ControlType.DATE_CHOOSER, new Row(), label, required);
		_row = (Row) getControl();

		//Set the row height for browsers other than Internet Explorer
		RequestContext reqContext = RequestContext.getInstance();
		// A missing request context is treated like a browser other than Internet Explorer, so it
		// also gets the 12-pixel height.
		if( reqContext == null || !(reqContext.isInternetExplorer()) )
		{
			_row.setProperty("height", new Extent(12));
		}

		_dateField = new BaseDateField();

		//Set render ids for the date field and its chooser
		if(label!=null)
		{
			// Suffixes "df" and "dc" give the field and its chooser distinct render ids derived
			// from the same label.
			RenderIdentifierUtil.setRenderId(_dateField, label.append("df"));
			RenderIdentifierUtil.setRenderId(_dateField.getDateChooser(), label.append("dc"));
		}


		//Allow the year to be selected in the date chooser.
		_dateField.getDateChooser().setYearSelectable(true);
		// Lets selectedDateChange react to date selections. Programmatic updates made in
		// setControlValue are muted through _ignoreCount.
		_dateField.getModel().addListener(this);
		_row.add(_dateField);

		// DATE does not turn on the time selects; setFormat only does that for DATE_WITH_TIME and
		// DATETIME_WITH_TZ.
		setFormat(Format.DATE);
	}

	@Override
	protected Component[] getTargetControls()
	{
		// Falls back to the superclass targets until _dateField has been assigned in the
		// constructor.
		if(_dateField != null)
		{
			return new Component[] {_dateField.getTextField(), _dateField};
		}
		else
		{
			return super.getTargetControls();
		}
	}

	/**
	 * Get control label
	 */

	@Override
	public Component getLabelControl(boolean buildIfRequired)
	{
		// The label is built only once; on that first build the aria-labelledby value already on
		// the text field is extended onto the date field.
		if( buildIfRequired && _controlLabel == null && getLabel() != null )
		{
			_controlLabel = super.getLabelControl(true);
			//Need to update date field label attribute
			if(_dateField!=null && _dateField.getTextField()!=null)
			{
				String controlLabelRenderId = (String)_dateField.getTextField().getElementAttributes().get("aria-labelledby");
				setLabelledByForDateField(controlLabelRenderId);
			}
		}
		return _controlLabel;
	}

	/**
	 * Set labelled by attribute for date field
	 * 
	 */
	private void setLabelledByForDateField(String controlLabelRenderId)
	{
		// aria-labelledby takes a space-separated id list, so the date field is labelled by both
		// the label and its own text field.
		String labelledByValues = controlLabelRenderId + " " + RenderIdentifierUtil.getClientRenderId(_dateField.getTextField());
		_dateField.setElementAttribute("aria-labelledby", labelledByValues);
	}


	/**
	 * Return label with Date format
	 */
	@Override
	protected String getLabelForAccessibility()
	{
		// Service requests get an empty label. Otherwise the user's date format is shown next to
		// the base label, like "Start (format)".
		String labelForAccessibility = "";
		//The accessibility label is not built for service requests.
		if ( !ServiceRequestContext.isServiceRequest() )
		{
			//Add agents/user's date preference
			labelForAccessibility = MessageCommon.OBJECT_0_SPACE_BRACE_OBJECT_1.args(super.getLabelForAccessibility(), Application.getInstance().getApplicationUser().getDateFormat()).getTranslatedText();
		}
		return labelForAccessibility;
	}

	/**
	 * Set date value
	 */
	@Override
	public void setValue(Object value)
	{
		super.setValue(value);
	}

	//////////////////////////////////
	// FormControl methods.
	//////////////////////////////////
	/**
	 * Is it UserTimeZone format.
	 */
	private boolean isUserTimeZoneFormat()
	{
		Format format = getFormat();

		// Only the two time-zone formats use the user's zone; all other formats leave the calendar
		// in the default zone.
		if (format != null && (format.equals(Format.DATETIME_WITH_TZ) || format.equals(Format.DATE_WITH_TZ)))
			return true;

		return false;
	}

	/**
	 * Set Application User TimeZone into Calendar.
	 * 
	 * @param cal - calendar.
	 */
	private void setUserTimeZoneIntoCalendar(Calendar cal)
	{
		// A null user time zone also leaves the default zone in place.
		if(isUserTimeZoneFormat())
		{
			ApplicationUser user = (ApplicationUser)ApplicationUser.getInstance();
			TimeZone tz = user.getJavaTimeZone();

			if (tz != null)
				cal.setTimeZone(tz);
		}
	}

	/**
	 * Set the value of the control.
	 */
	@Override
	protected void setControlValue(Object value)
	{
		// The counter goes up before the field is touched and down in finally, so even the
		// exception for a non-date value cannot leave listeners muted.
		_ignoreCount++;
		try
		{
			// Null clears both the selection and the visible text.
			if(value == null)
			{
				_origValue = null;
				_dateField.setSelectedDate(null);
				_dateField.getTextField().setText("");
			}
			else if(value instanceof Date)
			{
				_origValue = (Date) value;

				// The zone is set before the instant so that the fields the date field reads come
				// from the user's zone.
				Calendar cal = Calendar.getInstance();
				setUserTimeZoneIntoCalendar(cal);
				cal.setTimeInMillis(((Date) value).getTime());

				_dateField.setSelectedDate(cal);
				// Moves the displayed month to the selected date.
				_dateField.setDisplayedDate(cal);
			}
			else if(value instanceof RuntimeParameter)
			{
				// A runtime parameter shows its name as text; no Date is stored, so _lastValue
				// becomes null too.
				_origValue = null;
				((BaseDateField)_dateField).setText(((RuntimeParameter)value).getName());
			}
			else
			{
				throw new RMRuntimeException("Non date value given to DateControl! (" + value.getClass().getName() + ")");
			}

			// _lastValue restarts from the new value so that getControlValue returns nothing
			// stale; setTime then moves the selects to match.
			_lastValue = _origValue;
			setTime();
		}
		finally
		{
			_ignoreCount--;
		}
	}

	/**
	 * Return the value of the control.
	 */
	@Override
	protected Object getControlValue()
	{
		// The text decides the result before any cached date is used. Whitespace-only text is not
		// empty here, so it falls through to the cached or parsed date.
		String text = _dateField.getText();
		if(text != null && text.trim().startsWith("@"))
		{
			//Return RuntimeParam object
			return RuntimeParameter.getInstance(text);
		}
		else if(text != null && text.length() == 0)
		{
			return null;
		}

		// Lazily parses the text when no value is cached, for example after a RuntimeParameter or
		// a failed parse.
		if(_lastValue == null)
		{
			updateLastValue();
		}
		// The time is the one the hour, minute and AM/PM fields show.
		if(_lastValue != null && _timeVisible)
		{
			// Refreshes the *Val fields from the current selections before they are applied.
			actionPerformed(null);
			Calendar cal = Calendar.getInstance();
			// Cleared first, then zoned, then set to the cached instant, so the time fields below
			// are in the user's zone.
			cal.clear();
			setUserTimeZoneIntoCalendar(cal);

			cal.setTime(_lastValue);

			if(cal != null)
			{
				// Change the date to what it is displaying
				if(_hoursVal == 12)
					cal.set(Calendar.HOUR, 0);
				else
					cal.set(Calendar.HOUR, _hoursVal);

				cal.set(Calendar.MINUTE, _minutesVal);
				cal.set(Calendar.SECOND, _secondsVal);
				cal.set(Calendar.AM_PM,	 _amPmVal);
			}
			// Overwrites the cache with the combined date and time, so each call reapplies
			// whatever the selects currently show.
			_lastValue = cal.getTime();
		}

		return _lastValue;
	}

	/**
	 * Add the given component as an action listener.
	 */
	@Override
	public void addActionListener(BaseActionListener l)
	{
		if(!_actionListeners.contains(l))
		{
			_actionListeners.add(l);
		}
	}

	/**
	 * Remove the given component as an action listener.
	 */
	@Override
	public void removeActionListener(BaseActionListener l)
	{
		_actionListeners.remove(l);
	}

	/**
	 * Set the preferred width of the control.
	 */
	@Override
	public void setWidth(Extent width)
	{
		// The width goes to the inner text field, while getWidth reads the DateField's own width.
		_dateField.getTextField().setWidth(width);
	}

	/**
	 * Return the preferred width of the control.
	 */
	@Override
	public Extent getWidth()
	{
		return _dateField.getWidth();
	}


	//////////////////////////////////////////
	// CalendarSelectionListener methods.
	//////////////////////////////////////////
	/**
	 * Called by the DateField when the selected date changes.
	 */
	public void selectedDateChange(CalendarEvent e)
	{
		// Disable for CONFIGURATION mode
		if( getMode() == FormMode.CONFIGURATION )
			_dateField.getTextField().setEnabled(false);
		else
			_dateField.getTextField().setEnabled(true);

		// Zero means the change came from the user, not from setControlValue.
		if(_ignoreCount == 0)
		{
			// In configuration mode the pick is undone, the text is cleared and a dialog explains
			// why; nothing is notified.
			if( getMode() == FormMode.CONFIGURATION )
			{
				_dateField.getTextField().setText("");
				_dateField.getSelectedDate().clear();

				new MessageDialog(Message.CONTROL_DISABLED, Message.DATE_CHOOSER_ARE_DISABLED_IN_CONFIGURATION_MODE, Buttons.OK).setVisible(true);
				return;
			}

			//Validate the date before firing the event
			try
			{
				// On failure the error message is shown and the method returns early, so
				// _lastValue keeps its old value and no listener fires.
				validateValue();
			}
			catch (ValidationException e1)
			{
				setErrorMessage(Message.INVALID_DATE_OBJECTS.args(e1.getMessage()));
				return;
			}

			// Recomputed before notifying, so listeners that read the value see the new date.
			updateLastValue();

			for(BaseActionListener l : _actionListeners)
			{
				l.actionPerformed(new ActionEvent(this, "actionPerformed"));
			}
		}
	}

	/**
	 * Update the last value from the text field.
	 */
	private void updateLastValue()
	{
		// Reset first, so an empty or unparsable text leaves the cache null.
		_lastValue = null;

		String dateText = _dateField.getTextField().getText().trim();
		if(dateText.length() == 0)
			return;

		Format format = getFormat();
		// NONE is matched by name, and it is parsed as DATE, like a missing format.
		if( format == null || Format.NONE.getName().equals(format.getName()) )
		{
			//If there is no format or the format is None, use DATE
			format = Format.DATE;
		}
		try
		{

			//Set the Application User TimeZone into the Calendar.
			Calendar cal = Calendar.getInstance();
			setUserTimeZoneIntoCalendar(cal);
			// Any exception from parsing or the cast is swallowed by the catch below, which leaves
			// _lastValue null.
			cal.setTime((Date)format.getValue(dateText));
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			//Keep the time of the original value and only change the year, month and day.

			//Get a new calendar each time as we want to reset it, but call setUserTimeZoneIntoCalendar
			//so it has the right time zone.
			cal = Calendar.getInstance();
			setUserTimeZoneIntoCalendar(cal);
			// Keeps the time of day of the original value. For example, an original at 14:30 and a
			// newly picked day give that day at 14:30; with no original, the cleared calendar
			// gives midnight.
			if (_origValue != null)
			{
				//Copy the time of _origValue so the original Date is not modified.
				cal.setTimeInMillis( _origValue.getTime() );
			}
			else
				cal.clear();

			// Sets only year, month and day, leaving the copied time fields untouched.
			cal.set(year, month, day);
			_lastValue = cal.getTime();
		}
		catch(Throwable t)
		{
		}
	}

	/**
	 * Called by the DateField when the displayed date changes.
	 */
	public void displayedDateChange(CalendarEvent e)
	{
	}


	//////////////////////////////////
	// Misc. methods.
	//////////////////////////////////
	/**
	 * Return a reference to the DateField component.
	 */
	public DateField getDateField()
	{
		return _dateField;
	}

	/**
	 * Set the time frame to be visible.
	 */
	public void setTimeVisible()
	{
		setTimeVisible(true);
	}

	/**
	 * Show or hide the time frame.
	 */
	public void setTimeVisible(boolean timeVisible)
	{
		// Acts only on a real change, so repeated calls do not add a second set of selects.
		if (timeVisible && !_timeVisible)
		{
			initTime();
			// The flag is set before setFormat, because setFormat calls back into setTimeVisible()
			// and now finds nothing to do.
			_timeVisible = true;

			// Format mapping: null or DATE becomes DATE_WITH_TIME, DATE_WITH_TZ becomes
			// DATETIME_WITH_TZ, and other formats are kept.
			if (getFormat() != null && !getFormat().equals(Format.DATE))
			{
				if(getFormat().equals(Format.DATE_WITH_TZ))
					setFormat(Format.DATETIME_WITH_TZ);
			}
			else
				setFormat(Format.DATE_WITH_TIME);
		}
		else if (!timeVisible && _timeVisible)
		{
			// Keeps only the first component, the date field, and drops the spacer, separators and
			// selects; a later show rebuilds them with initTime.
			if(_row.getComponentCount() > 0)
			{
				Component dateControl = _row.getComponent(0);
				_row.removeAll();
				_row.add(dateControl);
			}

			_timeVisible = false;

			// Format mapping on hide: DATETIME_WITH_TZ becomes DATE_WITH_TZ, and every other
			// format becomes DATE.
			if (getFormat() != null && !getFormat().equals(Format.DATE_WITH_TIME))
			{
				if(getFormat().equals(Format.DATETIME_WITH_TZ))
					setFormat(Format.DATE_WITH_TZ);
				else
					setFormat(Format.DATE);
			}
			else
			{
				setFormat(Format.DATE);
			}
		}
	}

	/**
	 * Set the time values for the components when date value changes.
	 */
	private void setTime()
	{
		if(_lastValue != null && _timeVisible)
		{
			Calendar cal = Calendar.getInstance();
			cal.clear();
			setUserTimeZoneIntoCalendar(cal);
			cal.setTime(_lastValue);

			// HOUR gives 0..11; both 00:xx and 12:xx show as 12 on the 1..12 select.
			int hours = cal.get(Calendar.HOUR);

			// The hours are 12 based and Calendar uses "0" for 12, so switch it
			if(hours == 0)
				hours = 12;

			setSelected(_hours, "" + hours);
			_hoursVal = hours;

			int minutes = cal.get(Calendar.MINUTE);
			// Pads to match the option text, so 5 minutes selects "05".
			String sMin = minutes + "";
			if(minutes < 10)
				sMin = "0" + sMin;

			setSelected(_minutes, sMin);

			_minutesVal = minutes;

			int seconds = cal.get(Calendar.SECOND);
			_secondsVal = seconds;

			int amPm = cal.get(Calendar.AM_PM);

			if(amPm == 0)
				_amPm.setSelectedIndex(0);
			else
				_amPm.setSelectedIndex(1);

			// Visibility is toggled off and on after the selection changes, as setSelected also
			// does.
			_amPm.setVisible(false);
			_amPm.setVisible(true);
			_amPmVal = amPm;
		}
	}

	/**
	 * Create and add the components for entering the time.
	 */
	private void initTime()
	{
		// Order in the row: spacer, hours, ":", minutes, ":", AM/PM.
		_row.add(new Spacer(25));

		_hours = new BaseSelectField(MessageCommon.HOURS);
		// Hours are "1".."12" unpadded; minutes are "00".."59" zero-padded.
		initControl(_hours, 1, 12, true, false);

		_row.add(new BaseLabel(new Message(":")));

		_minutes = new BaseSelectField(Message.MINUTES);
		initControl(_minutes, 0, 59, true, true);

		_row.add(new BaseLabel(new Message(":")));

		_amPm = new BaseSelectField(MessageCommon.AM_PM);
		DefaultListModel model = (DefaultListModel)_amPm.getModel();
		model.add(MessageAdministration.AM.getTranslatedText());
		model.add(MessageAdministration.PM.getTranslatedText());
		// The AM/PM entries were added above, so no range is generated here.
		initControl(_amPm, 0, 0, false, false);

		int width = 48;

		_hours.setWidth(new Extent(width));
		_minutes.setWidth(new Extent(width));
		_amPm.setWidth(new Extent(width));
	}

	/**
	 * Initialize the select field, optionally filling it with the options from start to end,
	 * and add it to the row.
	 */
	private void initControl(SelectField select, int start, int end, boolean addOptions, boolean pad)
	{
		DefaultListModel model = (DefaultListModel) select.getModel();

		if(addOptions)
		{
			for(int i = start; i <= end; i ++)
			{
				if(pad && i < 10)
					model.add("0" + i);
				else
					model.add(i + "");
			}
		}

		// Every select starts at its first option and reports changes to actionPerformed, which
		// keeps the *Val fields current.
		select.setSelectedIndex(0);
		select.setFont(BaseFont.DEFAULT);
		select.setVisible(true);
		select.addActionListener(this);
		_row.add(select);
	}

	/**
	 * Return a reference to the row that holds all of the components.
	 */
	public Row getRow()
	{
		return _row;
	}

	/**
	 * Set the value specified in the select field.
	 */
	private static void setSelected(SelectField select, String val)
	{
		// Linear search by string equality; if nothing matches, the selection stays as it was.
		DefaultListModel model = (DefaultListModel) select.getModel();
		int numOfOptions = model.size();
		for(int i = 0; i < numOfOptions; i++)
		{
			Object choice = model.get(i);
			if(choice.equals(val))
			{
				select.setSelectedIndex(i);
				select.setVisible(false);
				select.setVisible(true);
				break;
			}
		} // /for
	}

	
	/**
	 * Implementation of the ActionListener. This method will be triggered by all
	 * components, so we will update the variables as the user makes their changes.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if(_hours != null)
		{
			// Option text such as "05" parses to 5.
			_hoursVal = Integer.parseInt(_hours.getSelectedItem() + "");
		}

		if(_minutes != null)
		{
			_minutesVal = Integer.parseInt(_minutes.getSelectedItem() + "");
		}

		if(_seconds != null)
		{
			_secondsVal = Integer.parseInt(_seconds.getSelectedItem() + "");
		}

		// The AM/PM choice is found by comparing against the translated AM text.
		if(_amPm != null && MessageAdministration.AM.getTranslatedText().equals(_amPm.getSelectedItem() + ""))
			_amPmVal = 0;
		else
			_amPmVal = 1;
	}

	////////////////////////////////////
	// Validation.
	////////////////////////////////////
	/**
	 * Validates the entered value for the control. If there is a problem with
	 * the value, throw a ValidationException. This is called when a transaction
	 * is requested.
	 */
	@Override
	public void validateValue() throws ValidationException
	{
		validateValue(false);
	}

	/**
	 * Validates the entered value for the control. If there is a problem with
	 * the value, throw a ValidationException. This is called when a transaction
	 * is requested.
	 * 
	 * @param skipRequiredFieldsValidation
	 *        - value to indicate whether required files check is needed or not.
	 */
	@Override
	public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException
	{
		// Continues when the text is non-blank, the field is not required, or the required check
		// is skipped; null or blank text on a required field goes to the else branch.
		String text = _dateField.getText();if(((text != null && (text == null || text.trim().length() != 0)) || !(isRequired())) || skipRequiredFieldsValidation)
		{
			if(text != null && text.trim().length() > 0)
			{
				if(text.startsWith("@"))
				{
					//RuntimeParam is specified. Validate the name.  Value cannot be obtained
					//here since !!USER! is not resolved.
					try
					{
						// Only the parameter name can be checked here; a failure becomes a
						// ValidationException.
						RuntimeParameter.getInstance(text);
					}
					catch(RMRuntimeException e)
					{
						throw new ValidationException(new Message(e.getMessage()));
					}

					return;
				}

				if(getFormat() != null)
				{
					//Return an error message relative to the Format specified.
					try
					{
						// The format check comes first, so a malformed text gets a message naming
						// the label (or "date") before any parse is tried.
						getFormat().validateText(text);
					}
					catch(ValidationException e)
					{
						setErrorMessage(Message.NOT_A_VALID_DATE);
						
						if( getLabel() != null)
						{
							throw new ValidationException(Message.IS_NOT_A_VALID_OBJECTS.args(text, getLabel().toLowerCase(), e.getMessage()));
						}
						else
						{
							throw new ValidationException(Message.IS_NOT_A_VALID_OBJECTS.args(text, Message.DATE.toLowerCase(), e.getMessage()));
						}
					}
				}

				Object value = null;
				try
				{
					// Exceptions are swallowed; a null result means the text could not become a
					// date.
					value = getControlValue();
				}
				catch (Throwable t)
				{
				}

				if(value == null)
				{
					throw new ValidationException(Message.IS_NOT_A_VALID_DATE_OBJECTS.args(text.trim()));
				}
			}

			// The error message is cleared only when the value passes, or when the text is blank
			// and allowed.
			clearErrorMessage();
		}
		else
		{
			setErrorMessage(Message.VALUE_IS_REQUIRED);
			throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(getLabel()));
		}
	}

	@Override
	public void setFormat(Format format)
	{
		// The superclass is called first, so setTimeVisible sees the new format; other formats
		// never hide the time selects here.
		super.setFormat(format);

		if(format != null)
		{
			if( format.equals(Format.DATE_WITH_TIME) || format.equals(Format.DATETIME_WITH_TZ) )
			{
				setTimeVisible();
			}
		}
	}

	/**
	 * Get the client render id(dom id) for form control.
	 * 
	 * @return the client render id(dom id) for form control.
	 */
	@Override
	public String getFormControlRenderId()
	{
		return RenderIdentifierUtil.getClientRenderId(_dateField);
	}

	/**
	 * Set accessibility properties for editable or read only fields
	 * 
	 * @param editable
	 *            Flag for editable or read only
	 */
	@Override
	protected void setAriaEditableProperties(boolean editable)
	{
		// Inverted on purpose: an editable field gets "false" for both aria-readonly and
		// aria-disabled.
		String elementAttrValue = editable ? "false" : "true";
		_dateField.getTextField().setElementAttribute("aria-readonly", elementAttrValue);
		_dateField.getTextField().setElementAttribute("aria-disabled", elementAttrValue);
		_dateField.setElementAttribute("aria-disabled", elementAttrValue);
	}

	/**
	 * Set element attributes for date and its containing controls. 
	 * If the aria attribute is 'aria-labelledby' then we need to set the values to date field
	 * if not we will set normally
	 */
	@Override
	public void setElementAttribute(String name, String value)
	{
		// aria-labelledby goes unchanged to the text field and, with the text field's id appended,
		// to the date field.
		if( name.equals("aria-labelledby") )
		{
			//Need to set the label for date field and its text field			
			_dateField.getTextField().setElementAttribute("aria-labelledby", value);
			setLabelledByForDateField(value);
		}
		else
		{
			super.setElementAttribute(name, value);
		}	
		
	}
}
