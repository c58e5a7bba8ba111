package com.jalvolio.util;

import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.model.ApplicationUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers for formatting, parsing and shifting dates; every Calendar here uses the JVM
 * default time zone and locale, so results depend on the server settings.
 */
public class DateUtil {

	// Maps of days of the week in different languages to their Integer equivalents
	// The available languages is based on the messages available in Message -- any languages
	// that are not available in Message are ignored here
	// Note that Calendar's day of the week numbers start at Sunday with a value of 1
	private static Map<Locale, Map<String, Integer>> DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE = new HashMap<Locale, Map<String, Integer>>();

	/**
	 * English is seeded up front from the untranslated texts so that English names always resolve,
	 * whatever language the current user has; other locales are added lazily in
	 * getDayOfTheWeekByString.
	 */
	static
	{
		DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.put(Locale.ENGLISH, new HashMap<String, Integer>());

		// Define names for English from the untranslated texts so that the default will be correct
		DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(Locale.ENGLISH).put(Message.SUNDAY.getUnTranslatedText(), 1);
		DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(Locale.ENGLISH).put(Message.MONDAY.getUnTranslatedText(), 2);
		DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(Locale.ENGLISH).put(Message.TUESDAY.getUnTranslatedText(), 3);
		DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(Locale.ENGLISH).put(Message.WEDNESDAY.getUnTranslatedText(), 4);
		DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(Locale.ENGLISH).put(Message.THURSDAY.getUnTranslatedText(), 5);
		DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(Locale.ENGLISH).put(Message.FRIDAY.getUnTranslatedText(), 6);
		DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(Locale.ENGLISH).put(Message.SATURDAY.getUnTranslatedText(), 7);
	}

	/**
	 * Generate a date format with a string in oracle sql format including the time
	 * @param d Date to format
	 * @return Date in string format
	 */
	public static String getOracleFormattedDate(Date d)
	{
		// No time zone is set on the formatter, so the wall-clock time is rendered in the JVM
		// default zone, e.g. "2008-03-15 14:05:09"; this text must keep matching the 'YYYY-MM-DD
		// HH24:MI:SS' mask used in the SQL wrappers below.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/**
	 * Generate a timestamp with a string in oracle sql format including the time and milliseconds
	 * @param d date to generate timestamp
	 * @return String formatted timestamp
	 */
	public static String getOracleFormattedTimestamp(Date d)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(d);
	}

	/**
	 * @return A sql date conversion for the current dialect with a ? in it to be used with a
	 * PreparedStatement
	 */
	public static String getParameterizedOracleToDateFunction()
	{
		return getParameterizedOracleToDateFunction("?");
	}

	public static String getOracleToDate(Date d)
	{
		// The formatted date is wrapped in single quotes so it becomes a SQL string literal inside
		// the dialect-specific conversion.
		return getParameterizedOracleToDateFunction(new StringBuilder("'").append(getOracleFormattedDate(d)).append("'").toString());
	}

	/**
	 * MySQL and SQL Server take the 'yyyy-MM-dd HH:mm:ss' text as is, DB2 wraps it in
	 * to_timestamp, and every other dialect falls back to to_date with the same mask; the param is
	 * either "?" or an already quoted literal.
	 */
	private static String getParameterizedOracleToDateFunction(String param)
	{
		StringBuilder toDate = new StringBuilder();
		if(DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {
			toDate.append(param);
		}
		else if(DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
			toDate.append(param);
		}
		else if(DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
			toDate.append("to_timestamp(");
			toDate.append(param);
			toDate.append(", 'YYYY-MM-DD HH24:MI:SS')");
		}
		else {
			toDate.append("to_date(");
			toDate.append(param);
			toDate.append(", 'YYYY-MM-DD HH24:MI:SS')");
		}
		return toDate.toString();
	}

	/**
	 * Unlike getOracleToDate, this always emits to_timestamp whatever the dialect, and the value
	 * passed in carries seconds only, no milliseconds.
	 */
	public static String getOracleToTimestamp(Date d) {
		StringBuffer toDate = new StringBuffer();
		toDate.append("to_timestamp('");
		toDate.append(getOracleFormattedDate(d));
		toDate.append("', 'YYYY-MM-DD HH24:MI:SS.FF')");
		return toDate.toString();
	}

	/**
	 * Get the translatable name of a day of the week when given its number
	 * @param day Day of the week as a number where 1 = Sunday, 2 = Monday, etc.
	 * @return Message object for the day of the week
	 */
	public static Message getDayOfWeekName(int day)
	{
		// The case labels are Calendar's constants, so 1 is Sunday and 7 is Saturday; any other
		// value throws a RuntimeException with no message.
		switch(day)
		{
			case Calendar.SUNDAY: return Message.SUNDAY;
			case Calendar.MONDAY: return Message.MONDAY;
			case Calendar.TUESDAY: return Message.TUESDAY;
			case Calendar.WEDNESDAY: return Message.WEDNESDAY;
			case Calendar.THURSDAY: return Message.THURSDAY;
			case Calendar.FRIDAY: return Message.FRIDAY;
			case Calendar.SATURDAY: return Message.SATURDAY;
			default: throw new RuntimeException(); // Day not specified
		}
	}

	/**
	 * Parse a string into the day of the week that string corresponds to. For example, Wednesday
	 * corresponds to 4. Note that the string will either be expressed as a number 1-7 or as a string.
	 * @param dayStringValue The day of the week as a string (names accepted)
	 * @return The number of the day of the week
	 */
	public static Integer getDayOfTheWeekByString(String dayStringValue)
	{
		Integer dayOfTheWeek = null;

		// The lookup map is keyed by the current user's locale, so the same string can resolve
		// differently for users with different languages.
		Locale locale = ((ApplicationUser) ApplicationUser.getInstance()).getLanguage().getLocale();
		Map<String, Integer> daysOfTheWeekMap = DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(locale);
		if(daysOfTheWeekMap == null)
		{
			// The first call for a locale builds its map from the translated texts and stores it
			// for later calls; the shared HashMap is written here without any locking.
			daysOfTheWeekMap = new HashMap<String, Integer>();

			// Define the names for the current locale
			daysOfTheWeekMap.put(Message.SUNDAY.getTranslatedText(), 1);
			daysOfTheWeekMap.put(Message.MONDAY.getTranslatedText(), 2);
			daysOfTheWeekMap.put(Message.TUESDAY.getTranslatedText(), 3);
			daysOfTheWeekMap.put(Message.WEDNESDAY.getTranslatedText(), 4);
			daysOfTheWeekMap.put(Message.THURSDAY.getTranslatedText(), 5);
			daysOfTheWeekMap.put(Message.FRIDAY.getTranslatedText(), 6);
			daysOfTheWeekMap.put(Message.SATURDAY.getTranslatedText(), 7);

			// Save off the names for this Locale
			DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.put(locale, daysOfTheWeekMap);
		}

		// First attempt to retrieve in the current locale
		dayOfTheWeek = daysOfTheWeekMap.get(dayStringValue);

		// If not found, check English as a backup
		if(dayOfTheWeek == null && locale != Locale.ENGLISH)
		{
			// The comparison is by reference, which works for the Locale.ENGLISH constant; a
			// distinct but equal English Locale object just repeats the same lookup.
			dayOfTheWeek = DAYS_OF_THE_WEEK_MAP_BY_LANGUAGE.get(Locale.ENGLISH).get(dayStringValue);
		}

		// If using numeric values, check to see if it is valid
		if(dayOfTheWeek == null)
		{
			try
			{
				// Numeric input is parsed as a double and truncated, so "4" and "4.9" both give 4;
				// a non-numeric string leaves the result null.
				dayOfTheWeek = Double.valueOf(dayStringValue).intValue();
			}
			catch(NumberFormatException ex)
			{
				// Nothing to do
			}

			if(dayOfTheWeek != null)
			{
				// A number counts as a day only if it is one of the values 1 to 7 stored in the
				// map; for example "8" or "0" returns null.
				if(!daysOfTheWeekMap.containsValue(dayOfTheWeek))
				{
					dayOfTheWeek = null;
				}
			}
		}

		return dayOfTheWeek;
	}

	/**
	 * Gets the abbreviated translatable name of a month number
	 * @param month Month as a number where 0 = January, 1 = February, etc.
	 * @return Message object for the month
	 */
	public static Message getMonthAbbreviation(int month)
	{
		// Months are zero-based here as in Calendar, so 0 is January and 11 is December; anything
		// else throws.
		switch(month)
		{
			case Calendar.JANUARY: return Message.MONTH_ABBREVIATION_JAN;
			case Calendar.FEBRUARY: return Message.MONTH_ABBREVIATION_FEB;
			case Calendar.MARCH: return Message.MONTH_ABBREVIATION_MAR;
			case Calendar.APRIL: return Message.MONTH_ABBREVIATION_APR;
			case Calendar.MAY: return Message.MONTH_ABBREVIATION_MAY;
			case Calendar.JUNE: return Message.MONTH_ABBREVIATION_JUN;
			case Calendar.JULY: return Message.MONTH_ABBREVIATION_JUL;
			case Calendar.AUGUST: return Message.MONTH_ABBREVIATION_AUG;
			case Calendar.SEPTEMBER: return Message.MONTH_ABBREVIATION_SEP;
			case Calendar.OCTOBER: return Message.MONTH_ABBREVIATION_OCT;
			case Calendar.NOVEMBER: return Message.MONTH_ABBREVIATION_NOV;
			case Calendar.DECEMBER: return Message.MONTH_ABBREVIATION_DEC;
			default: throw new RuntimeException();
		}
	}

	/**
	 * Gets the translatable name of a month number
	 * @param month Month as a number where 0 = January, 1 = February, etc.
	 * @return Message object for the month
	 */
	public static Message getMonthName(int month)
	{
		switch(month)
		{
			case Calendar.JANUARY: return Message.JANUARY;
			case Calendar.FEBRUARY: return Message.FEBRUARY;
			case Calendar.MARCH: return Message.MARCH;
			case Calendar.APRIL: return Message.APRIL;
			case Calendar.MAY: return Message.MAY;
			case Calendar.JUNE: return Message.JUNE;
			case Calendar.JULY: return Message.JULY;
			case Calendar.AUGUST: return Message.AUGUST;
			case Calendar.SEPTEMBER: return Message.SEPTEMBER;
			case Calendar.OCTOBER: return Message.OCTOBER;
			case Calendar.NOVEMBER: return Message.NOVEMBER;
			case Calendar.DECEMBER: return Message.DECEMBER;
			default: throw new RuntimeException();
		}
	}

    /**
     * Format a date as a string in the format of "YYYY-MM-DD"
     * @param d Date to format
     * @return Formatted date
     */
    public static String formatDate(Date d) {
        // Gives "yyyy-MM-dd" with separators and no time, e.g. "2008-03-05".
        return formatDate(d, false, false);
    }

    /**
     * Format a date as a string in the format of "YYYYMMDD" with no separator
     * @param d Date to format
     * @return Formatted date
     */
    public static String formatDateWithoutSeparator(Date d) {
        // Gives "yyyyMMdd", e.g. "20080305".
        return formatDate(d, false, false, false);
    }
    
    /**
     * Format a date as a string in the format of "YYYY-MM-DD HH:MM:SS"
     * or optionally "YYYY-MM-DD HH:MM:SS.SSS"
     * @param d Date to format
     * @param includeMilliseconds true to include milliseconds.  false to exclude
     * @return formatted date
     */
    public static String formatDateWithTime(Date d, boolean includeMilliseconds) {
        return formatDate(d, true, includeMilliseconds);
    }

    public static String formatDate(Date d, boolean includeTime, boolean includeMilliseconds, boolean includeSeparator) {
    	return formatDate(d, includeTime, includeMilliseconds, includeSeparator, false);
    }
    
    private static String formatDate(Date d, boolean includeTime, boolean includeMilliseconds) {
        return formatDate(d, includeTime, includeMilliseconds, true);
    }

    /**
     * Each field is padded by hand; the year is not padded, so a year below 1000 prints with fewer
     * than four digits.
     */
    public static String formatDate(Date d, boolean includeTime, boolean includeMilliseconds, boolean includeSeparator, boolean includesystemTZCode) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        StringBuffer sb = new StringBuffer();
        sb.append(cal.get(Calendar.YEAR));
        if (includeSeparator) sb.append("-");
        // MONTH is zero-based, so a value below 9 means months 1 to 9, which need a leading zero
        // once 1 is added.
        if (cal.get(Calendar.MONTH) < 9)
            sb.append("0");
        sb.append(cal.get(Calendar.MONTH) + 1);
        if (includeSeparator) sb.append("-");
        if (cal.get(Calendar.DAY_OF_MONTH) < 10)
            sb.append("0");
        sb.append(cal.get(Calendar.DAY_OF_MONTH));
        if (includeTime){
	        if (includeSeparator) sb.append(" ");
	        if (cal.get(Calendar.HOUR_OF_DAY) < 10)
	            sb.append("0");
	        sb.append(cal.get(Calendar.HOUR_OF_DAY));
	        if (includeSeparator) sb.append(":");
	        if (cal.get(Calendar.MINUTE) < 10)
	            sb.append("0");
	        sb.append(cal.get(Calendar.MINUTE));
	        if (includeSeparator) sb.append(":");
	        if (cal.get(Calendar.SECOND) < 10)
	            sb.append("0");
	        sb.append(cal.get(Calendar.SECOND));
	        if (includeMilliseconds){
	            if (includeSeparator) sb.append(".");
	            // Milliseconds are padded to three digits, e.g. 7 becomes "007" and 45 becomes
	            // "045".
	            if (cal.get(Calendar.MILLISECOND) < 10)
	                sb.append("00");
	            else if (cal.get(Calendar.MILLISECOND) < 100)
	                sb.append("0");
	            sb.append(cal.get(Calendar.MILLISECOND));
	        } 
        }

        if (includesystemTZCode) {
        	sb.append(" ");
            TimeZone tz = TimeZone.getDefault();
            // The short zone name uses the default zone and whether d itself falls in daylight
            // time, so the same zone may print as a standard or a daylight code, for example "EST"
            // or "EDT".
            sb.append(tz.getDisplayName(tz.inDaylightTime(d), TimeZone.SHORT));
        }
        return sb.toString();
    }

    /**
     * Converts a date string to a date object
     * @param dateStr
     * @return
     */
	public static Date convertStringToDate(String dateStr) {
        Date date = null;

        // A dash is tried first, then a slash; a string with neither returns null, and a null
        // string throws NullPointerException.
        if (dateStr.indexOf("-") >= 0)
            date = convertStringToDate(dateStr, "-");
        else if (dateStr.indexOf("/") >= 0)
            date = convertStringToDate(dateStr, "/");
        else if (dateStr.indexOf("-") >= 0)
            date = convertStringToDate(dateStr, "-");
        else
        {
            date = null;
        }

        return date;
    }

    /**
     * Helper method to convert a date string to a Date
     * @param dateStr
     * @param delimiter
     * @return
     */
    public static Date convertStringToDate(String dateStr, String delimiter) {
        Calendar cal = Calendar.getInstance();

        // Tokens are expected in year, month, day order, e.g. "2008-03-05" or "2008/3/5"; fewer
        // than three tokens throws NoSuchElementException.
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(dateStr, delimiter);

        String year = tokenizer.nextToken();
        String month = tokenizer.nextToken();
        if (month.charAt(0) == '0')
            month = month.substring(1);
        String day = tokenizer.nextToken();
        if (day.charAt(0) == '0')
            day = day.substring(1);

        // The month is one-based in the input and becomes zero-based for Calendar; the time of day
        // keeps the current clock time, because only the date fields are set.
        cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));

        return cal.getTime();
    }

    /**
     * Prepare the date object from year, month and day
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static Date convertToDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // The month is one-based, e.g. (2008, 3, 15) gives March 15, 2008, with the time of day
        // taken from now.
        cal.set(year,month-1,day);
        return cal.getTime();
    }

    /**
     * Generate a date format that a job server will accept in the format of "MM/dd/yyyy"
     * @param d date to format into string
     * @return formatted date string
     */
    public static String getDateInJobServerFormat(Date d) {
    	return new SimpleDateFormat("MM/dd/yyyy").format(d);
    }

    /**
     * Parses a date string using the given format
     * @param d date string to convert
     * @param format format of the date string
     * @return parsed date
     */
    public static Date getUserDateFromFormat(String d, String format) throws ParseException  {
    	return new SimpleDateFormat(format).parse(d);
    }

    /**
     * Prepare the date with out time.
     * @return
     */
    public static Date getTodayDateWithOutTime() {
        Calendar cal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the result is local midnight of today.
        calendar.clear();
        calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, cal.get(Calendar.DATE));
        Date d = calendar.getTime();
        return new Date(d.getTime());
    }

    /*
     * Prepare the date with out time.
     */
    public static Date getDateWithOutTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, cal.get(Calendar.DATE));
        Date d = calendar.getTime();
        return new Date(d.getTime());
    }

    /**
     * Gets the first date of the previous month for the date passed in
     * Example: If date supplied is for Mar, 2008, we will get Feb 1, 2008
     * Also note--we will clear all time information for the returned date, so
     * even though 9/29/2001 14:45:30 is passed in, Aug 1, 2001 00:00:00 will
     * be returned
     * @param thisDate Date in current month
     * @return First date of previous month
     */
    public static Date getFirstDateOfPreviousMonth(Date thisDate) {
    	Calendar cal = Calendar.getInstance();
        cal.setTime(thisDate);

        // calendar.clear() discards time and other information in the calendar
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        // For January this sets month -1, which the lenient Calendar rolls back to December of the
        // year before.
        calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH)-1);
        calendar.set(Calendar.DATE, 1);
        Date d = calendar.getTime();
        return new Date(d.getTime());
    }

    /**
     * Gets the last date of the previous month for the date passed in
     * Example: If date supplied is for Mar, 2008, we will get Feb 29, 2008
     * Also note--we will clear all time information for the returned date, so
     * even though 9/29/2001 14:45:30 is passed in, Aug 31, 2001 23:59:59 will
     * NOT be returned
     * @param thisDate Date in current month
     * @return Last date of previous month
     */
    public static Date getLastDateOfPreviousMonth(Date thisDate) {
    	Calendar cal = Calendar.getInstance();
        cal.setTime(thisDate);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH)-1);
        // The month must be set before getActualMaximum is called, so the maximum is for the
        // previous month, e.g. 29 for February 2008; the result is midnight, not the end of the
        // day.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        Date d = calendar.getTime();
        return new Date(d.getTime());
    }

    /**
     * Add the months to the date passed in
     * Example: If date supplied is Mar 15, 2008, with 1, we will get Apr 15, 2008
     * @param thisDate Date to add the months to
     * @param months Number of months to add
     * @return Date with the months added
     */
    public static Date addMonthsToDate(Date thisDate, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(thisDate);

        // Set the date of current month
        calendar.add(Calendar.MONTH, months);

        Date d = calendar.getTime();
        return new Date(d.getTime());
    }

    /**
     * Calculates the number of months between the two dates.
     * Finds the difference between the two dates and divides
     * it by the length of 30 days.
     * @param startDate
     * @param endDate
     * @return number of months.
     */
    public static int getMonthsBetweenDate(Date startDate, Date endDate){
    	// A "month" here is a flat 30 days; e.g. 59 days between the dates gives 1, and a negative
    	// span floors toward the more negative number.
    	final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    	double number = (endDate.getTime() - startDate.getTime()) / (MILLIS_PER_DAY * 30.0) ;
    	return (int)Math.floor(number);
    }
    
    /**
     * Add the days to the date passed in
     * Example: If date supplied is for Mar, 1 2008, with 1, we will get Mar 2, 2008
     * @param thisDate
     * @param days
     * @return Date plus days
     */
    public static Date addDayToDate(Date thisDate, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(thisDate);
        // The lenient Calendar carries the extra days across month and year ends; negative values
        // go back in time.
        calendar.set(Calendar.DAY_OF_MONTH, (calendar.get(Calendar.DAY_OF_MONTH) + days));
        Date d = calendar.getTime();
        return new Date(d.getTime());
    }

    /**
     * Add the minutes to the date passed in
     * @param thisDate
     * @param minutes
     * @return Date plus minutes
     */
    public static Date addMinutesToDate(Date thisDate, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(thisDate);
        // 60L forces long arithmetic so a large minute count does not overflow an int.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + (minutes * 60L * 1000));
        Date d = calendar.getTime();
        return new Date(d.getTime());
    }


    /**
     * Gets the current date in the format YYYYMMDD
     *
     * @return the date
     */
    public static String getDateFormatForSequence() {
        StringBuffer seq = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        seq.append(cal.get(Calendar.YEAR));
        if (cal.get(Calendar.MONTH) < 9)
            seq.append('0');
        seq.append(cal.get(Calendar.MONTH) + 1);
        if (cal.get(Calendar.DAY_OF_MONTH) < 10)
            seq.append('0');
        seq.append(cal.get(Calendar.DAY_OF_MONTH));
        return seq.toString();
    }

    /**
     * Gets the days since the epoch for the local midnight of the given date.
     * @param d Date to convert into days
     * @return Days since epoch
     */
    public static int getDays(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        cal.clear();
        cal.set(year, month, day);

        long ms = cal.getTimeInMillis();

        // ms is local midnight as UTC millis, so the integer division gives whole days only in
        // zones at or behind UTC; ahead of UTC it can come out one day lower.
        return (int)(ms/1000/60/60/24);
    }

    /**
     * Returns the first date of the current month
     *
     * @return The first date of the current month
     */
    public static Date getFirstDateOfCurrentMonth()
    {
        Calendar firstDayOfCurrentMonth = Calendar.getInstance();
        // Only the day is reset, so the time of day stays the current time.
        firstDayOfCurrentMonth.set(Calendar.DATE, 1);

        return firstDayOfCurrentMonth.getTime();
    }

    /**
     * Returns the last date of the current month
     *
     * @return The last date of the current month
     */
    public static Date getLastDateOfCurrentMonth()
    {
        Calendar lastDayOfCurrentMonth = Calendar.getInstance();
        lastDayOfCurrentMonth.set(Calendar.DATE, 1);
        lastDayOfCurrentMonth.add(Calendar.MONTH, 1);
        // The first day of next month minus one day gives the last day; the time of day stays the
        // current time.
        lastDayOfCurrentMonth.add(Calendar.DAY_OF_YEAR, -1);

        return lastDayOfCurrentMonth.getTime();
    }

    /**
     * Returns the first date of the current week
     *
     * @return The first date of the current week
     */
    public static Date getFirstDateOfCurrentWeek()
    {
        Calendar firstDayOfCurrentWeek = Calendar.getInstance();
        // Sets the day to Sunday within the current week; which Sunday that is depends on the
        // locale's first day of the week, and the time of day is kept.
        firstDayOfCurrentWeek.set(Calendar.DAY_OF_WEEK, 1);

        return firstDayOfCurrentWeek.getTime();
    }

    /**
     * Returns the last date of the current week
     *
     * @return The last date of the current week
     */
    public static Date getLastDateOfCurrentWeek()
    {
    	Calendar lastDayOfCurrentWeek = Calendar.getInstance();
    	lastDayOfCurrentWeek.set(Calendar.DAY_OF_WEEK, 1);
    	lastDayOfCurrentWeek.add(Calendar.WEEK_OF_YEAR, 1);
    	// A week is added and then one day taken away, giving the day before the following week's
    	// Sunday.
    	lastDayOfCurrentWeek.add(Calendar.DAY_OF_YEAR, -1);

    	return lastDayOfCurrentWeek.getTime();
    }

    /**
     * Normalizes a date by removing time information
     * @param d
     * @return The normalized date without time information
     */
public static Date normalizeDate(Date d) {
	    if (d == null) return null;
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(d);
	    int year = cal.get(Calendar.YEAR);
	    int month = cal.get(Calendar.MONTH);
	    int day = cal.get(Calendar.DATE);
	    cal.clear();
	    cal.set(year, month, day);

	    return cal.getTime();
	}

/**
 * Checks whether or not a date corresponds to the same date (with no regard to the time) as another date
 * @param oneDate The one date
 * @param otherDate The other date
 * @return true if the two dates correspond to the same date (day, month and year, with no time included)
 */
public static boolean isSameDate(Date oneDate, Date otherDate)
{
	Calendar one = Calendar.getInstance();
	one.setTime(oneDate);
	Calendar other = Calendar.getInstance();
	other.setTime(otherDate);

	// Fields are compared in the default zone, so two instants can share a date in one zone and
	// not in another.
	if(one.get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
			one.get(Calendar.MONTH) == other.get(Calendar.MONTH) &&
			one.get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH))
	{
		return true;
	}

	return false;
}
}
