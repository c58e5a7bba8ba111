/*
 * Answers work-hour questions about dates, using configured work days and a daily work window
 * given in minutes after midnight. The constructor splits the window bounds into hours and
 * minutes. getStartOfDay and getEndOfDay pin a date's day to those bounds, and the other methods
 * build on them to test dates, count remaining minutes and move to the next work start. Several
 * methods reuse the shared _cal field, so one instance must not be used by several threads at once
 * without external locking.
 */
package com.jalvolio.util;

import com.jalvolio.app.gateway.GatewayProperties;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BusinessCalendar {
	private List<Integer> _workDays;
	private int _workStartsAtHours;
	private int _workStartsAtMinutes;
	private int _workEndsAtHours;
	private int _workEndsAtMinutes;
	private int _workDaysStartAt;
	private int _workDaysEndAt;
	private int _workdayLengthMinutes;
	private Calendar _cal = Calendar.getInstance();
	
	public BusinessCalendar() {
		_workDays = GatewayProperties.getTaskWorkDays();
		_workDaysStartAt = (int) GatewayProperties.getTaskWorkDaysStartAt();
		_workDaysEndAt = (int) GatewayProperties.getTaskWorkDaysEndAt();
				
		// E.g. a start of 480 and an end of 1020 give 8:00 and 17:00, and a 540-minute workday.
		_workStartsAtHours = _workDaysStartAt / 60;
		_workStartsAtMinutes = _workDaysStartAt % 60;
		
		_workEndsAtHours = _workDaysEndAt / 60;
		_workEndsAtMinutes = _workDaysEndAt % 60;
		
		_workdayLengthMinutes = (_workDaysEndAt - _workDaysStartAt);
	}

	public long getWorkdayLengthMinutes() {
		return _workdayLengthMinutes;
	}
	
	public boolean isDuringWorkHours(Date date) {
		return isWorkDay(date) && isWorkHours(date);
	}

	public boolean isWorkDay(Date date) {
		_cal.setTime(date);
		int day = _cal.get(Calendar.DAY_OF_WEEK);
		// The list must hold Calendar.DAY_OF_WEEK values, where Sunday is 1 and Saturday is 7.
		return _workDays.contains(day);
	}

	public boolean isWorkHours(Date date) {
		Date businessStart = getStartOfDay(date);
		Date businessEnd = getEndOfDay(date);

		// The window includes its start and excludes its end, so 17:00 sharp is outside an 8:00 to
		// 17:00 window.
		return (date.equals(businessStart) || date.after(businessStart)) && date.before(businessEnd);
	}

	/**
	 * Returns the start of work hours of the first work day after the day of the given date.
	 */
	public Date getNextBusinessDateUnconditionally(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getStartOfDay(date));
		cal.add(Calendar.DATE, 1);
		return advanceToNextBusinessDate(cal.getTime());
	}

	/**
	 * Returns the given date if it still has business minutes left, otherwise the next
	 * start of work hours on a work day.
	 */
	public Date getNextBusinessDate(Date date) {
		// A date with less than one whole minute left, e.g. 16:59:30 for a 17:00 end, counts as
		// used up and falls through to a later work start.
		if (isDuringWorkHours(date) && getRemainingBusinessMinutes(date) > 0) {
			return date;
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(getStartOfDay(date));
		// True when the date lies after today's start, including after its end, so the search
		// begins tomorrow; with Monday to Friday as work days, Friday 18:00 yields Monday 8:00.
		if (cal.getTime().before(date)) {
			cal.add(Calendar.DATE, 1);
			return advanceToNextBusinessDate(cal.getTime());
		} 

		// Reached only for a date at or before today's start, which is in work hours only when it
		// equals the start exactly.
		if (isWorkHours(date)) {
			return advanceToNextBusinessDate(date);
		}

		return advanceToNextBusinessDate(cal.getTime());
	}

	public Date advanceToNextBusinessDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Only the day moves; the input's time of day is kept.
		while (!isDuringWorkHours(cal.getTime())) {
			cal.add(Calendar.DATE, 1);
		}

		return cal.getTime();
	}

	public int getRemainingBusinessMinutes(Date date) {
		Date startOfDay = getStartOfDay(date);
		Date endOfDay = getEndOfDay(date);
		// Before the start the whole window counts; otherwise it counts minutes to the end, e.g.
		// 15:30 gives 90 for a 17:00 end and 18:00 gives -60.
		return (date.before(startOfDay) ? getDiffMinBetweenDates(startOfDay, endOfDay) : getDiffMinBetweenDates(date, endOfDay));
	}

	public int getDiffMinBetweenDates(Date start, Date end) {
		long diffMs = end.getTime()-start.getTime();
		return (int)((diffMs / 1000) / 60);
	}

	public Date getStartOfDay(Date date) {
		_cal.setTime(date);
		int year = _cal.get(Calendar.YEAR);
		int month = _cal.get(Calendar.MONTH);
		int day = _cal.get(Calendar.DATE);
		// clear() zeroes seconds and milliseconds so the result lies exactly on the minute, which
		// the exact comparison in isEndOfDay relies on.
		_cal.clear();
		_cal.set(year, month, day, _workStartsAtHours, _workStartsAtMinutes, 0);
		return _cal.getTime();
	}

	public Date getEndOfDay(Date date) {
		_cal.setTime(date);
		int year = _cal.get(Calendar.YEAR);
		int month = _cal.get(Calendar.MONTH);
		int day = _cal.get(Calendar.DATE);
		_cal.clear();
		_cal.set(year, month, day, _workEndsAtHours, _workEndsAtMinutes, 0);
		return _cal.getTime();
	}
	
	public Date getEndOfYesterday(Date d) {
		_cal.setTime(d);
		_cal.add(Calendar.DATE, -1);
		_cal.set(Calendar.HOUR_OF_DAY, _workEndsAtHours);
		_cal.set(Calendar.MINUTE, _workEndsAtMinutes);
		return _cal.getTime();
	}
	
	public boolean isEndOfDay(Date d) {
		return (d.compareTo(getEndOfDay(d)) == 0);
	}
	
	public boolean isEndOfDay(Calendar cal) {
		return isEndOfDay(cal.getTime());
	}
	
	public boolean isBeforeBusinessHours(Date d) {
		return d.before(getStartOfDay(d));
	}
	
	public boolean isBeforeBusinessHours(Calendar cal) {
		return isBeforeBusinessHours(cal.getTime());
	}
	
	public boolean isAfterBusinessHours(Date d) {
		return d.after(getEndOfDay(d));
	}
	
	public boolean isAfterBusinessHours(Calendar cal) {
		return isAfterBusinessHours(cal.getTime());
	}
	
	/** 
	 * Returns today's start of work hours, or tomorrow's if today's has already passed.
	 */
	public Date getClosestStartOfDay() {
		Date now = new Date();
		Date closestStartOfDay = getStartOfDay(now);
		if (closestStartOfDay.before(now)) {
			_cal.setTime(closestStartOfDay); 
			_cal.add(Calendar.DATE, 1);
			closestStartOfDay = _cal.getTime();
		}
		
		return closestStartOfDay;
	}
}
