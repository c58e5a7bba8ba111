package com.jalvolio.app.admin.job;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A job schedule class that represents arrays of valid minutes, hours, days of the month, months, and days
 * of the week. This is similar to the UnixCron format where you can execute an entry at different
 * minutes, hours, etc. from each other.
 */
public class RepeatingSchedule
{
	/** Minute values can range from 0 to 59 */
	private int _minutes[] = {0};

	/** Hour values can range from 0 to 23 */
	private int _hours[] = {0};

	/** Day of month values can range from 1 to 31 */
	private int _daysOfMonth[] = null;

	/** Month values can range from 0 (January) to 11 (December) */ 
	private int _months[] = null;

	/** Day of week values can range from 1 (Sunday) to 7 (Saturday), <b>not</b> zero to 6 */ 
	private int _daysOfWeek[] = null;

	/**
	 * Default constructor
	 */
	public RepeatingSchedule()
	{
		// Do nothing.
	}

	/**
	 * Constructs a new schedule
	 * @param minutes zero or more minute values (0-59)
	 * @param hours zero or more hour values (0-23)
	 * @param daysOfWeek zero or more day of the week values (1-7, 1 is Sunday)
	 * @param daysOfMonth zero or more day of the month values (1-31)
	 * @param months zero or more month values (0-11, 0 is January)
	 */
	public RepeatingSchedule(int minutes[], int hours[], int daysOfWeek[], int daysOfMonth[], int months[])
	{
		// The arrays are stored as given, so callers that change them later change this schedule.
		// getNextExecutionAfter expects minutes and hours in ascending order and months sorted so
		// that a search can stop at the first match.
		_minutes = minutes;
		_hours = hours;
		_daysOfMonth = daysOfMonth;
		_months = months;
		_daysOfWeek = daysOfWeek;
	}

	/**
	 * Set the minute
	 * @param minutes The minute to set.
	 */
	public void setMinutes(int minutes[])
	{
		_minutes = minutes;
	}

	/**
	 * Get the minutes
	 * @return The minutes.
	 */
	public int[] getMinutes()
	{
		return _minutes;
	}

	/**
	 * Set the hours
	 * @param hours The hours to set.
	 */
	public void setHours(int hours[])
	{
		_hours = hours;
	}

	/**
	 * Get the hours
	 * @return The hours.
	 */
	public int[] getHours()
	{
		return _hours;
	}

	/**
	 * Set the daysOfMonth
	 * @param daysOfMonth The daysOfMonth to set.
	 */
	public void setDaysOfMonth(int daysOfMonth[])
	{
		_daysOfMonth = daysOfMonth;
	}

	/**
	 * Get the daysOfMonth
	 * @return The daysOfMonth.
	 */
	public int[] getDaysOfMonth()
	{
		return _daysOfMonth;
	}

	/**
	 * Set the months
	 * @param months The months to set.
	 */
	public void setMonths(int months[])
	{
		_months = months;
	}

	/**
	 * Get the months
	 * @return The months.
	 */
	public int[] getMonths()
	{
		return _months;
	}

	/**
	 * Set the daysOfWeek
	 * @param daysOfWeek The daysOfWeek to set.
	 */
	public void setDaysOfWeek(int daysOfWeek[])
	{
		_daysOfWeek = daysOfWeek;
	}

	/**
	 * Get the daysOfWeek
	 * @return The daysOfWeek.
	 */
	public int[] getDaysOfWeek()
	{
		return _daysOfWeek;
	}

	/**
	 * Create a string from an array of ints
	 * @param startingElement the number of the first element that could be set (e.g. 1 for day of month)
	 * @param endingElement the number of the last element that could be set (e.g. 31 for day of month)
	 * @return the string as a concatenated list of integers, separated by commas
	 */
	private static String createStringFromIntArray(int[] array, int startingElement, int endingElement)
	{
		// An empty array gives "0", which toString never treats as "*", so an empty field never
		// counts as "every".
		if (array.length == 0)
			return "0";

		// Create a list of all possible values then remove all values specified in the array
		ArrayList<Integer> everyElement = new ArrayList<Integer>();

		for (int i = startingElement; i <= endingElement; i++)
		{
			everyElement.add(new Integer(i));
		}

		// Create a comma-separated list of all of the specified values
		MessageBuffer mb = new MessageBuffer();

		for (int i = 0; i < array.length; i++)
		{
			int value = array[i];

			// If it's not the first element then add a comma
			if (i > 0)
				mb.append(",");
			mb.append(Integer.valueOf(value));

			// The value is removed by object, not by index; a duplicate or out-of-range value
			// removes nothing more. For days of month 1..31 with all 31 listed, the list empties
			// and "*" is returned.
			everyElement.remove(new Integer(value));
		}

		// If every possible element is specified then make it an asterisk, else, use the specified list
		if (everyElement.isEmpty())
			return "*";
		
		return mb.toString();
	}

	/**
	 * Get the hour string and 'am' or 'pm' based on the passed in hour
	 * @param hour the hour
	 * @return a string with the hour and am/pm
	 */
	private static String getAmPm(int hour)
	{
		// Only the suffix changes here; the hour keeps its 24-hour number, so 14 gives "14pm".
		if (hour < 12)
		{
			return hour + MessageAdministration.AM_LOWERCASE.getTranslatedText();
		}
		else
		{
			return hour + MessageAdministration.PM_LOWERCASE.getTranslatedText();
		}
	}

	private static String getDayOfMonthName(int day)
	{
		// 11, 12 and 13 fall in the 4..20 range, so they get "th" and not "st", "nd", "rd"; 21
		// gives "21st" and 22 gives "22nd".
		if (day >= 4 && day <= 20)
		{
			return day + "th";
		}
		int endsWith = day % 10;

		switch (endsWith)
		{
			case 1:
			{
				return day + "st";
			}

			case 2:
			{
				return day + "nd";
			}

			case 3:
			{
				return day + "rd";
			}
		}

		return day + "th";
	}

	/*  (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		MessageBuffer mb = new MessageBuffer();
		mb.append(MessageAdministration.RECURRING);
		mb.append(" ");

		boolean everyHour = (createStringFromIntArray(_hours, 0, 23).equals("*"));
		boolean everyMinute = (createStringFromIntArray(_minutes, 0, 59).equals("*"));
		boolean everyMonth = (createStringFromIntArray(_months, 0, 11).equals("*"));
		boolean everyDayOfMonth = (createStringFromIntArray(_daysOfMonth, 1, 31).equals("*"));
		boolean everyDayOfWeek = (createStringFromIntArray(_daysOfWeek, 1, 7).equals("*"));

		// Both length checks read the arrays directly, so toString needs non-null hours and
		// minutes.
		boolean justOneHour = (_hours.length == 1);
		boolean justOneMinute = (_minutes.length == 1);

		if (everyMinute)
		{
			if (everyHour)
			{
				mb.append(MessageAdministration.EVERY_MINUTE_OF_EVERY_HOUR);
			}
			else if (justOneHour)
			{
				mb.append(MessageAdministration.EVERY_MINUTE_AT);
				mb.append(" ");
				mb.append(getAmPm(_hours[0]));
			}
			else
			{
				// The hours don't take up the whole day, meaning they group together
				// in some interesting way. I'll guess we'll just display them as a 
				// comma-separated list...
				mb.append(MessageAdministration.EVERY_MINUTE_DURING_THE_FOLLOWING_HOURS);
				mb.append(": ");

				for (int i = 0; i < _hours.length; i++)
				{
					if (i > 0)
						mb.append(", ");
					mb.append(getAmPm(_hours[i]));
				}
			}
		}
		else if (everyHour)
		{
			if (justOneMinute)
			{
				mb.append(MessageAdministration.AT);
				mb.append(" ");
				mb.append(Integer.valueOf(_minutes[0]));
				mb.append(" ");
				mb.append(MessageAdministration.MINUTES_PAST_THE_HOUR_EVERY_HOUR);
			}
			else
			{
				mb.append(MessageAdministration.AT_THE_FOLLOWING_MINUTES_PAST_THE_HOUR_EVERY_HOUR);
				mb.append(": ");

				for (int i = 0; i < _minutes.length; i++)
				{
					if (i > 0)
						mb.append(", ");
					if (_minutes[i] < 10)
						mb.append("0");
					mb.append(Integer.valueOf(_minutes[i]));
				}
			}
		}
		else
		{
			mb.append(MessageAdministration.AT);
			mb.append(" ");

			for (int i = 0; i < _hours.length; i++)
			{
				for (int j = 0; j < _minutes.length; j++)
				{
					if (i > 0 || j > 0)
						mb.append(", ");

					// Hour 0 shows as 12, 13..23 as 1..11, and 12 stays 12 with pm. For example,
					// 13 with minute 5 gives "1:05 pm".
					if (_hours[i] == 0)
						mb.append("12");
					else if (_hours[i] > 12)
						mb.append(Integer.valueOf(_hours[i] - 12));
					else
						mb.append(Integer.valueOf(_hours[i]));
					mb.append(":");

					int minute = _minutes[j];
					if (minute < 10)
						mb.append("0");
					mb.append(Integer.valueOf(minute));

					if (_hours[i] >= 12)
					{
						mb.append(" ");
						mb.append(MessageAdministration.PM_LOWERCASE);
					}
					else
					{
						mb.append(" ");
						mb.append(MessageAdministration.AM_LOWERCASE);
					}
				}
			}
		}

		if (everyDayOfWeek)
		{
			mb.append(" every day of the week");
		}
		else if (_daysOfWeek.length != 0)
		{
			mb.append(" ");
			mb.append(MessageAdministration.ON_THE_DAYS);
			mb.append(": ");

			for (int i = 0; i < _daysOfWeek.length; i++)
			{
				if (i > 0)
					mb.append(", ");
				mb.append(DateUtil.getDayOfWeekName(_daysOfWeek[i]));
			}
		}

		// With no weekdays listed and every date covered, the text ends in " every day" instead of
		// ", every day"; an empty days-of-month array is not "*", so the dates branch prints
		// nothing after its label.
		if (_daysOfWeek.length == 0 && everyDayOfMonth)
		{
			mb.append(" every day");
		}
		else if (everyDayOfMonth)
		{
			mb.append(", ");
			mb.append(MessageAdministration.EVERY_DAY);
		}
		else
		{
			mb.append(", ");
			mb.append(MessageAdministration.ON_THE_DATES);
			mb.append(": ");

			for (int i = 0; i < _daysOfMonth.length; i++)
			{
				if (i > 0)
					mb.append(", ");
				mb.append(Integer.valueOf(_daysOfMonth[i]));
			}
		}

		if (everyMonth)
		{
			mb.append(" ");
			mb.append(MessageAdministration.OF_EVERY_MONTH);
		}
		else
		{
			// Here "IN_MONTH" is used when specific weekdays or no weekdays were given, and "OF"
			// follows " every day of the week".
			if (!everyDayOfWeek)
			{
				mb.append(" ");
				mb.append(MessageAdministration.IN_MONTH);
				mb.append(" ");
			}
			else
			{
				mb.append(" ");
				mb.append(MessageAdministration.OF);
				mb.append(" ");
			}

			for (int i = 0; i < _months.length; i++)
			{
				if (i > 0)
					mb.append(", ");
				mb.append(DateUtil.getMonthAbbreviation(_months[i]));
			}
		}

		return mb.toString();
	}

	/**
	 * Find the next execution after the passed date
	 * @param nextExecution the date to start from
	 * @return the next execution time after the passed date
	 */
	public Date getNextExecutionAfter(Date nextExecution)
	{
		// The search starts from the date, month and year of the given time and looks for the
		// first slot strictly later; with a matching minute the same instant is skipped.
		long nextExecutionMs = nextExecution.getTime();
		Calendar cal = Calendar.getInstance();

		cal.setTime(nextExecution);
		int nextExecutionsYear = cal.get(Calendar.YEAR);
		int nextExecutionsMonth = cal.get(Calendar.MONTH);
		int nextExectionsDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

		// Clear the cal so that all time fields are reset
		cal.clear();

		// Set the year as the year of the next execution then loop through the months
		// starting with the month of the next execution
		int year = nextExecutionsYear;
		cal.set(Calendar.YEAR, year);
		int monthIndex = 0;
		boolean inTheFuture = false;

		// This finds the first listed month that is not before the start month. If none is found,
		// the search moves to January of the next year, beginning at the first listed month.
		while (monthIndex < _months.length)
		{
			if (_months[monthIndex] >= nextExecutionsMonth)
			{
				// A later month than the one of the next execution is searched
				// from its first day instead of from the current day
				if (_months[monthIndex] > nextExecutionsMonth)
				{
					inTheFuture = true;
				}

				// We found the month to start from, just break
				break;
			}

			// Advance the month
			monthIndex++;

			// If we reach the end and didn't find a month then 
			// advance to the following year
			if (monthIndex == _months.length)
			{
				year++;

				// Restart, clearing the cal so it resets its own fields, then set the year before
				// we start checking for a month to use
				cal.clear();
				cal.set(Calendar.YEAR, year);
				monthIndex = 0;
				inTheFuture = true;
				break;
			}
		}

		// If we have no days of month specified or all days are specified then
		// we advance by day (e.g. Monday, Tuesday, etc.) instead of by date (e.g. first, second, etc.)
		boolean dayOfWeekBased = ((_daysOfMonth.length == 31 || _daysOfMonth.length == 0) && _daysOfWeek.length != 0);

		while (monthIndex < _months.length)
		{
			cal.set(Calendar.MONTH, _months[monthIndex]);

			// Get the last day of the month
			int maxDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

			// Loop through each day in the month
			int dayOfMonth = inTheFuture ? 1 : nextExectionsDayOfMonth;

			// getActualMaximum limits the days to those in the month, so day 31 is never tried in
			// a 30-day month and February follows leap years.
			for (; dayOfMonth <= maxDaysInMonth; dayOfMonth++)
			{
				// Set the day of the month and test against whatever basis we choose to use (date/day of week)
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				boolean isSpecified = false;

				if (dayOfWeekBased)
					isSpecified = isDayOfWeekSpecified(cal.get(Calendar.DAY_OF_WEEK));
				else
					isSpecified = isDayOfMonthSpecified(cal.get(Calendar.DAY_OF_MONTH));

				if (isSpecified)
				{
					for (int i = 0; i < _hours.length; i++)
					{
						cal.set(Calendar.HOUR_OF_DAY, _hours[i]);

						for (int j = 0; j < _minutes.length; j++)
						{
							cal.set(Calendar.MINUTE, _minutes[j]);

							if (cal.getTimeInMillis() > nextExecutionMs)
							{
								return cal.getTime();
							}
						}
					}
				}
			}

			// Clear and set the year
			cal.clear();
			cal.set(Calendar.YEAR, year);

			// Advance the month and now we will be in the future
			monthIndex++;
			inTheFuture = true;

			// advance the year if we've hit the end
			if (monthIndex == _months.length)
			{
				year++;

				// The Gregorian calendar repeats every 400 years, so a schedule with no
				// match in that span never matches
				if (year > nextExecutionsYear + 400)
					break;

				cal.clear();
				cal.set(Calendar.YEAR, year);
				monthIndex = 0;
			}
		}

		// This is reached when the months array is empty or when a schedule never matches a day
		// within one full calendar cycle.
		throw new RMRuntimeException();
	}

	/**
	 * Check to see if the given day of week is one of the days we execute on
	 * @param dayOfWeek the day of week as defined in the Calendar class
	 * @return true if we should run on that day of the week
	 */
	private boolean isDayOfWeekSpecified(int dayOfWeek)
	{
		for (int i = 0; i < _daysOfWeek.length; i++)
		{
			if (_daysOfWeek[i] == dayOfWeek)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Check to see if the given day of month is one of the dates we execute on
	 * @param dayOfMonth the day of the month (1-31)
	 * @return true if we should run on that day of the month
	 */
	private boolean isDayOfMonthSpecified(int dayOfMonth)
	{
		for (int i = 0; i < _daysOfMonth.length; i++)
		{
			if (_daysOfMonth[i] == dayOfMonth)
			{
				return true;
			}
		}

		return false;
	}
}
