/*
 * Parses free-form date text by trying a fixed list of SimpleDateFormat patterns in order, with
 * non-lenient parsing, and accepts the first pattern that consumes the whole text. A new format
 * object is built for each attempt, so calls share no format state.
 */
package com.jalvolio.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads dates that users type in their many usual forms ("2024-01-31", "01/31/2024", "31-Jan-2024",
 * "January 31, 2024", "20240131", with or without a time) and writes them in the ISO form
 * yyyy-MM-dd that the database takes.
 */
public class DateFormatUtility
{
	/** The forms tried in turn; the first that reads the whole text wins. */
	private static final String[] PATTERNS = {
		"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd",
		"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd",
		"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy hh:mm a", "MM/dd/yy", "MM/dd/yyyy",
		"MM-dd-yyyy", "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy",
		"dd-MMM-yyyy HH:mm:ss", "dd-MMM-yy", "dd-MMM-yyyy", "dd MMM yyyy", "dd MMMM yyyy",
		"MMM dd, yyyy", "MMMM dd, yyyy", "MMM dd yyyy", "EEE MMM dd HH:mm:ss zzz yyyy"
	};

	/**
	 * @param userString the date as the user wrote it
	 * @return the date as yyyy-MM-dd, or null if the text is no date in a known form
	 */
	public String convertUserStringToOracleDate(String userString)
	{
		Date date = parse(userString);
		if (date == null)
		{
			return null;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * @param userString the date as the user wrote it
	 * @return the date, or null if the text is no date in a known form
	 */
	public Date parse(String userString)
	{
		if (userString == null)
		{
			return null;
		}
		// Trimming and collapsing whitespace runs to one space lets "Jan  31,   2024" match the
		// single-spaced patterns.
		String text = userString.trim().replaceAll("\\s+", " ");
		if (text.length() == 0)
		{
			return null;
		}
		for (String pattern : PATTERNS)
		{
			// Locale.US keeps month and day names such as Jan and January in English whatever the
			// server's default locale is.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			// A pattern that reads only a prefix is refused. For example, yyyy-MM-dd reading just
			// the first ten characters of "2024-01-31 junk" is rejected, so the next pattern is
			// tried, or null is returned at the end.
			if (date != null && position.getIndex() == text.length())
			{
				return date;
			}
		}
		return null;
	}
}
